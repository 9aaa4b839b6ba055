/*
 * Lets the user pick one value from each attribute group of a product and a quantity, then either
 * add the item to the cart or go on to choose a receiving port for an order. onCreate reads the
 * product and its groups from the intent, turns each list-valued group into a list row, and
 * restores the quantity and id key saved in the "seaMokey" preferences. MyAdapter binds each row
 * to a single-select box; its listener records the chosen id and name and calls getProductPrice,
 * which joins all row ids into a comma key and looks its price up among the product entries.
 * shuxing_num counts rows with a choice, and makeOrder and addProductToCart go ahead only when the
 * user is logged in, that count equals the row count and a price was found. finish saves the
 * current state for the next opening, except after a successful cart request, when onComplete
 * wipes the preferences first.
 */
package com.Alsavo.seaman.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.Choose_receiving_port.ChooseReceivingportAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.http.Cart;
import com.Alsavo.seaman.login.LoginAty;
import com.Alsavo.seaman.object.SizeColorAndSoOn;
import com.Alsavo.seaman.view.SingleSelectCheckBoxs;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.config.Settings;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.tool.Toolkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectSizeColorAty extends BaseAty {

	/**
	 * Preferences that carry the selection between openings of this screen; edit is the one editor
	 * used both by finish to save and by onComplete to wipe.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	/**
	 * from and to are intent flags that pick which buttons show and what submit_order does;
	 * attr_con_id_str is the comma-joined id key and attr_con_name_str the matching display
	 * string, both rewritten by every getProductPrice call.
	 */
	private String from, attr_con_id_str, m_id, haven_id, attr_con_name_str,
			attr_str, goods_id, to;
	@ViewInject(R.id.select_lv)
	private ListView select_lv;
	@ViewInject(R.id.sizr_color_relayout)
	private FrameLayout sizr_color_relayout;
	@ViewInject(R.id.fin_tv)
	private TextView fin_tv;
	@ViewInject(R.id.select_size_color_goods_price)
	private TextView select_size_color_goods_price;
	@ViewInject(R.id.add_to_cart)
	private TextView add_to_cart;
	@ViewInject(R.id.submit_order)
	private TextView submit_order;
	@ViewInject(R.id.select_size_color_tv)
	private TextView select_size_color_tv;
	@ViewInject(R.id.select_size_color_tv2)
	private TextView select_size_color_tv2;
	@ViewInject(R.id.product_total_minus)
	private ImageView product_total_minus;
	@ViewInject(R.id.product_size_img_iv)
	private ImageView product_size_img_iv;
	private ImageLoader imageLoader;

	@ViewInject(R.id.product_num_tv)
	private TextView product_num_tv;

	/**
	 * goods_attr_group and product_list hold raw JSON from the intent; priceforgoods is the price
	 * of the current combination, and null means no product entry has been matched yet.
	 */
	private String goods_name, goods_attr_group, product_list, product_price,
			priceforgoods;
	private String product_pic, product_id;
	private String merchant_name;

	/**
	 * Name map of the row most recently bound, index to value name; each bind replaces it, so
	 * listeners read list_temp instead.
	 */
	private Map<Integer, String> list_lin;
	private Map<String, String> attr_con;
	/**
	 * JSON form of list_json, built just before the cart request.
	 */
	private String attr_con_json;

	/**
	 * list_json holds one {"attr_con_id": id} map per row for the cart request; goods_price holds
	 * the product entries, each with an attr_key_group key and a price.
	 */
	private List<Map<String, String>> list_json, list_goods_attr,
			list_goods_attr_remove, goods_price;

	/**
	 * One name map per row, keyed by row index; a row bound again replaces its own. Listeners read
	 * it by row index.
	 */
	private Map<Integer, Map<Integer, String>> list_temp;

	/**
	 * One entry per shown row, in the order of goods_attr_group; its checked flag marks whether
	 * that row currently counts towards shuxing_num.
	 */
	private List<SizeColorAndSoOn> list;

	/**
	 * Static, so the list makeOrder appends to is the same object other screens read as
	 * SelectSizeColorAty.goods_submit, until the next instance's initialized() replaces it.
	 */
	public static List<Map<String, String>> goods_submit;
	private Cart cart;

	/**
	 * Chosen attr_con_id for rows 0..9, or "" when nothing is chosen or restored. getProductPrice
	 * joins them in this order.
	 */
	private String attr1 = "", attr2 = "", attr3 = "", attr4 = "", attr5 = "",
			attr6 = "", attr7 = "", attr8 = "", attr9 = "", attr10 = "";
	/**
	 * Display text for each row's pick, "attr_name:attr_con_name", joined by getProductPrice with
	 * two spaces.
	 */
	private String attr_name1 = "", attr_name2 = "", attr_name3 = "",
			attr_name4 = "", attr_name5 = "", attr_name6 = "", attr_name7 = "",
			attr_name8 = "", attr_name9 = "", attr_name10 = "";
	/**
	 * num is the quantity, at least 1 through the buttons; first_int counts saves made by finish,
	 * and zero means there is no saved selection to restore.
	 */
	private int num, first_int = 0;
	/**
	 * Set only after a cart response, so finish does not write the selection back into the file
	 * onComplete has just cleared.
	 */
	private boolean isClear = false;

	private MyAdapter adapter;
	/**
	 * "cn" selects the Chinese toast texts; any other value selects English.
	 */
	private String lan;

	/**
	 * Number of rows that have a choice; it must equal list.size() before an order or cart request
	 * is made, and with no rows both are 0.
	 */
	private int shuxing_num = 0;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The selection sheet takes 70% of the screen height and fin_tv the 30% above it, so a tap
		// outside the sheet reaches fin_tv and closes the screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Settings.displayWidth, Settings.displayHeight * 7 / 10);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				Settings.displayWidth, Settings.displayHeight * 3 / 10);
		sizr_color_relayout.setLayoutParams(params);
		fin_tv.setLayoutParams(params2);

		product_price = getIntent().getExtras().getString("product_price");
		from = getIntent().getExtras().getString("from");
		to = getIntent().getExtras().getString("to");

		goods_name = getIntent().getExtras().getString("goods_name");
		goods_attr_group = getIntent().getExtras().getString(
				"goods_attr_group");
		product_list = getIntent().getExtras().getString("product_list");
		product_pic = getIntent().getExtras().getString("product_pic");
		merchant_name = getIntent().getExtras().getString("merchant_name");

		attr_str = getIntent().getExtras().getString("attr_str");
		// attr_str is a previous selection shown as text; an empty one hides both labels.
		if ("".equals(attr_str)) {
			select_size_color_tv.setVisibility(View.GONE);
			select_size_color_tv2.setVisibility(View.GONE);
		} else {
			select_size_color_tv.setVisibility(View.VISIBLE);
			select_size_color_tv2.setVisibility(View.VISIBLE);
			select_size_color_tv2.setText(attr_str);
		}

		showProgressDialog();
		imageLoader.disPlay(product_size_img_iv, product_pic);
		removeProgressDialog();

		// Reads the saved display string under the key "attr_con_nane_str", the same spelling
		// finish and makeOrder use.
		attr_con_name_str = sp.getString("attr_con_nane_str", "");
		// The attribute branch runs only when goods_attr_group is present and not the literal
		// empty JSON array "[]".
		if (!"[]".equals(goods_attr_group) && goods_attr_group != null) {

			list_goods_attr = JSONUtils
					.parseKeyAndValueToMapList(goods_attr_group);
			select_lv.setVisibility(View.VISIBLE);

			// With an empty product list no combination can be priced, so 0.00 is shown and the
			// rows are hidden; the rows are still collected below, so list.size() counts them
			// though none is visible.
			if ("".equals(product_list)) {
				select_size_color_goods_price.setText("0.00");
				select_lv.setVisibility(View.GONE);
			} else {

				goods_price = JSONUtils.parseKeyAndValueToMapList(product_list);
				// A saved key restores the price of the last pick. Unlike getPrice this loop does
				// not break, so with duplicate keys the last entry's price wins; with no match
				// priceforgoods stays null and the price text is not set here.
				attr_con_id_str = sp.getString("attr_con_id_str", "");

				if ("".equals(attr_con_id_str)) {
					select_size_color_goods_price.setText(product_price);
				} else {
					for (Map<String, String> temp : goods_price) {
						if (attr_con_id_str.equals(temp.get("attr_key_group"))) {
							priceforgoods = temp.get("price");
							select_size_color_goods_price
									.setText(priceforgoods);
						}
					}
				}

				select_lv.setVisibility(View.VISIBLE);

			}

			// Groups with a missing or empty attr_content get no row; those Toolkit.IsList accepts
			// become unchecked rows in server order, which is also the order of attr1..attr10 and
			// of the id key; the others are removed from list_goods_attr.
			for (Map<String, String> map : list_goods_attr) {
				if ("".equals(map.get("attr_content"))
						|| map.get("attr_content") == null) {
				} else {
					if (Toolkit.IsList(map, "attr_content")) {
						list.add(new SizeColorAndSoOn(map, false));
					} else {
						list_goods_attr_remove.add(map);
					}

				}

			}

			list_goods_attr.removeAll(list_goods_attr_remove);

		} else {
			// Without attribute groups the base price is final and list stays empty, so
			// shuxing_num (0) equals list.size() (0) and both actions can proceed with no pick.
			select_size_color_goods_price.setText(product_price);
			priceforgoods = product_price;
			select_lv.setVisibility(View.GONE);

		}

		// from "1" shows both cart and buy buttons; from "2" shows only a confirm button, whose
		// action onClick chooses by to.
		if ("1".equals(from)) {
			add_to_cart.setVisibility(View.VISIBLE);
			submit_order.setVisibility(View.VISIBLE);
			add_to_cart.setText(R.string.add_to_cart);
			submit_order.setText(R.string.buy_now);
		} else if ("2".equals(from)) {
			add_to_cart.setVisibility(View.GONE);
			submit_order.setVisibility(View.VISIBLE);
			submit_order.setText(R.string.confirm);
		}

		goods_id = getIntent().getExtras().getString("goods_id");
		// Set after list is filled, so the first layout already counts every row.
		select_lv.setAdapter(adapter);

		// The quantity saved by the last finish, 1 if none; setItClick must follow so the minus
		// button matches it.
		num = sp.getInt("num", 1);
		product_num_tv.setText(num + "");

		setItClick();

	}

	/**
	 * Disables the minus button while the quantity text reads exactly 1 and enables it otherwise,
	 * which keeps the minus case in onClick from lowering a count of 1. It parses the text rather
	 * than num, so it must run after the text is set.
	 */
	private void setItClick() {

		if (Integer.valueOf(product_num_tv.getText().toString()) == 1) {

			product_total_minus.setClickable(false);
			product_total_minus.setImageResource(R.drawable.icon_minus_unclick);

		} else {
			product_total_minus.setClickable(true);
			product_total_minus.setImageResource(R.drawable.icon_minus_click);

		}

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_select_size_color;
	}

	@Override
	protected void initialized() {
		// Creates the collections, adapter, image loader and preferences that onCreate and getView
		// use; onCreate dereferences sp, list, adapter and imageLoader, so they must exist by the
		// time its body runs.
		list = new ArrayList<SizeColorAndSoOn>();
		list_temp = new HashMap<Integer, Map<Integer, String>>();
		list_goods_attr = new ArrayList<Map<String, String>>();
		list_goods_attr_remove = new ArrayList<Map<String, String>>();
		goods_price = new ArrayList<Map<String, String>>();
		adapter = new MyAdapter();
		imageLoader = new ImageLoader(this);
		sp = getSharedPreferences("seaMokey", MODE_APPEND);
		edit = sp.edit();
		// Read once here and again on every row bind, so getView sees the count finish last saved.
		first_int = sp.getInt("first_int", 0);
		lan = Config.getLanguage(this);
		// If reading the user info throws NullPointerException, m_id falls back to "" and is sent
		// that way with a cart request.
		try {
			m_id = application.getUserInfo().get("m_id");
		} catch (NullPointerException e) {
			m_id = "";
		}
		// Port id sent with the cart request.
		haven_id = Config.getInfo(SelectSizeColorAty.this, "port_id");

		list_json = new ArrayList<Map<String, String>>();
		cart = new Cart();
		// A fresh, empty order list for each new instance of this screen.
		goods_submit = new ArrayList<Map<String, String>>();
	}

	@Override
	protected void requestData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Language and member id are read again on each resume, so a login done in LoginAty, which
		// the action methods open when the user is not logged in, is used on return.
		lan = Config.getLanguage(this);
		try {
			m_id = application.getUserInfo().get("m_id");
		} catch (NullPointerException e) {
			m_id = "";
		}


	}

	@SuppressWarnings("static-access")
	@Override
	public void finish() {
		// The fin_tv and unselect_size_iv taps and a successful makeOrder all end here and save
		// the current picks, quantity, key and price so the next opening can restore them.
		if (!isClear) {
			// Raising first_int makes getView look up the saved ids on the next opening; before
			// the first save it is 0 and every row starts unchecked.
			edit.putInt("first_int", first_int + 1);
			edit.putString("attr1", attr1);
			edit.putString("attr2", attr2);
			edit.putString("attr3", attr3);
			edit.putString("attr4", attr4);
			edit.putString("attr5", attr5);
			edit.putString("attr6", attr6);
			edit.putString("attr7", attr7);
			edit.putString("attr8", attr8);
			edit.putString("attr9", attr9);
			edit.putString("attr10", attr10);

			edit.putInt("num", num);
			edit.putString("attr_con_id_str", attr_con_id_str);
			edit.putString("goods_name", goods_name);
			edit.putString("attr_con_nane_str", attr_con_name_str);
			edit.putString("priceforgoods", priceforgoods);

			// commit writes synchronously, so the values are stored before the activity finishes
			// and a new instance can read them.
			edit.commit();
			super.finish();
		} else {
			super.finish();
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// Only the cart response is handled: its message is toasted, the whole preferences file is
		// cleared, and isClear keeps finish from saving again, so the next opening starts with
		// nothing chosen.
		if (requestUrl.contains("shoppingCart")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			showToast(map.get("message"));
			edit.clear();
			edit.commit();
			isClear = true;
			finish();
		}
	}

	@Override
	@OnClick({ R.id.product_total_minus, R.id.product_total_add,
			R.id.add_to_cart, R.id.submit_order, R.id.fin_tv,
			R.id.unselect_size_iv })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both tapping outside the sheet and the close icon leave through finish, which saves the
		// selection.
		case R.id.fin_tv:
			finish();
			break;

		case R.id.unselect_size_iv:
			finish();
			break;

		// Each quantity button parses the current text, changes it by one and refreshes the minus
		// button; there is no upper limit.
		case R.id.product_total_minus:
			num = Integer.valueOf(product_num_tv.getText().toString());
			num--;
			product_num_tv.setText(num + "");
			setItClick();
			break;

		case R.id.product_total_add:
			num = Integer.valueOf(product_num_tv.getText().toString());
			num++;
			product_num_tv.setText(num + "");
			setItClick();
			break;

		case R.id.add_to_cart:
			addProductToCart();
			break;
		case R.id.submit_order:

			// from "1" always orders here; from "2" sends this single button to the cart when to
			// is "1" and to an order otherwise.
			if ("1".equals(from)) {

				makeOrder();

			} else if ("2".equals(from)) {
				if ("1".equals(to)) {
					addProductToCart();
				} else {
					makeOrder();
				}

			}

			break;

		default:
			break;
		}

	}

	public void makeOrder() {
		// Without a login the user is sent to LoginAty and nothing is submitted.
		if (Config.isLogin()) {
			if (priceforgoods != null) {

				// The item map uses the same keys finish saves, including "attr_con_nane_str" as
				// spelled, so later screens can read either source.
				Map<String, String> submit = new HashMap<String, String>();
				submit.put("product_pic", product_pic);
				submit.put("goods_name", goods_name);
				submit.put("attr_con_nane_str", attr_con_name_str);
				submit.put("priceforgoods", priceforgoods);
				submit.put("num", num + "");

				// attr_con_id_str is still null when no key was ever built or restored, for
				// example a product without attribute groups, and then "" is sent.
				if (attr_con_id_str == null) {
					submit.put("attr_con_id_str", "");
				} else {
					submit.put("attr_con_id_str", attr_con_id_str);
				}
				submit.put("goods_id", goods_id);
				submit.put("is_integrity", getIntent().getExtras()
						.getString("is_integrity"));
				submit.put("merchant_name", merchant_name);

				Intent intent = new Intent();
				// Tells the port picker it was opened with form "1" and order_type "1".
				intent.putExtra("form", "1");
				intent.putExtra("order_type", "1");
				intent.setClass(SelectSizeColorAty.this,
						ChooseReceivingportAty.class);

				// Leaves only when every row has a choice: only then does the item join the list,
				// which is serialised into goods_info for the port picker.
				if (shuxing_num == list.size()) {
					goods_submit.add(submit);
					intent.putExtra("goods_info", Toolkit.getJson(goods_submit));
					startActivity(intent);
					finish();
				} else {
					if ("cn".equals(lan)) {
						showToast("请选择商品相关属性");
					} else {
						showToast("Select attribute");
					}
				}

			} else {
				// No price was found: if some row has no choice the user is asked to select; if
				// every row counts but there are no rows the user is asked too; otherwise the
				// chosen combination has no product entry and the sold-out toast appears.
				if (shuxing_num != list.size()) {
					if ("cn".equals(lan)) {
						showToast("请选择商品相关属性");
					} else {
						showToast("Select attribute");
					}
				} else {

					if (shuxing_num == 0) {
						if ("cn".equals(lan)) {
							showToast("请选择商品属性");
						} else {
							showToast("Select attribute");
						}
					} else {
						if ("cn".equals(lan)) {
							showToast("该属性商品已卖完");
						} else {
							showToast("The attribute has been sold out");
						}
					}

				}

			}
		} else {
			startActivity(LoginAty.class, null);
		}
	}

	/**
	 * Builds the cart request from the id key rather than the attrN fields, checks that it has one
	 * id per row, that a price was found and that every row is chosen, then sends it; success is
	 * handled in onComplete.
	 */
	public void addProductToCart() {
		if (Config.isLogin()) {
			// Cleared so ids from an earlier failed attempt are not sent again.
			list_json.clear();
			List<String> temp = new ArrayList<String>(list.size());
			goods_id = getIntent().getExtras().getString("goods_id");

			// A null key throws in setAttrsIdJson; the saved key is then used, or "" if none.
			// Example: a product with no groups has a null key, gets "" here, and temp becomes one
			// empty id.
			try {
				setAttrsIdJson(temp);
			} catch (NullPointerException e) {
				attr_con_id_str = sp.getString("attr_con_id_str", "");
				setAttrsIdJson(temp);
			}

			// One single-entry map per id, in row order, so the request carries the ids in the
			// same order as the key.
			for (int i = 0; i < temp.size(); i++) {
				attr_con = new HashMap<String, String>();
				attr_con.put("attr_con_id", temp.get(i));
				list_json.add(attr_con);
			}
			// Fewer ids than rows means some rows are missing. Example with three rows: the key
			// "5,9," splits into only two ids and the toast asks for a selection; with no rows,
			// temp's one empty id passes this check.
			if (temp.isEmpty() || temp.size() < list.size()) {
				if ("cn".equals(lan)) {
					showToast("请选择商品相关属性");
				} else {
					showToast("Select attribute");
				}
			} else {
				// A null price means the combination has no product entry, or no row was ever
				// picked on this opening.
				if (priceforgoods != null) {

					if (shuxing_num == list.size()) {

						showProgressDialog();
						// The ids are serialised only after every check has passed.
						attr_con_json = Toolkit.getJson(list_json);
						showProgressDialog();
						// onComplete handles the response whose URL contains shoppingCart.
						cart.shoppingCart(lan, m_id, haven_id, goods_id, num
								+ "", attr_con_json, SelectSizeColorAty.this);
					} else {
						if ("cn".equals(lan)) {
							showToast("请选择商品属性");
						} else {
							showToast("Select attribute");
						}
					}

				} else {
					// Zero chosen rows means nothing was picked; otherwise the picked combination
					// is not in the product list, which is reported as sold out.
					if (shuxing_num == 0) {
						if ("cn".equals(lan)) {
							showToast("请选择商品属性");
						} else {
							showToast("Select attribute");
						}
					} else {
						if ("cn".equals(lan)) {
							showToast("该属性商品已卖完");
						} else {
							showToast("The attribute has been sold out");
						}
					}

				}

			}
		} else {
			startActivity(LoginAty.class, null);
		}
	}

	/**
	 * Splits the comma-joined id key built by getProductPrice back into single ids, in row order.
	 * Throws NullPointerException on a null key, and addProductToCart relies on that.
	 */
	public void setAttrsIdJson(List<String> temp) {
		// String.split drops trailing empty pieces but keeps inner ones: "5,,9" gives three ids
		// with an empty middle, "5,9," gives two, and "" gives one empty id.
		String[] attr_con_id = attr_con_id_str.split(",");
		for (String str : attr_con_id) {
			temp.add(str);
		}
	}

	@SuppressLint("UseSparseArrays")
	class MyAdapter extends BaseAdapter {

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Binds a row's label and single-select box; each position has its own case because it
			// writes its own attrN and attr_nameN fields.
			SizeColorAndSoOn attr_info = getItem(position);
			ViewHolder vh;
			// A new view is inflated and its holder injected only when none is recycled; a
			// recycled view reuses the holder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectSizeColorAty.this)
						.inflate(R.layout.item_select_size, null);
				vh = new ViewHolder();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Positions 0 to 9 each have a case; a position of 10 or more falls to default and is
			// returned without label or values.
			switch (position) {
			case 0:
				vh.product_property_tv.setText(attr_info.getMap().get(
						"attr_name"));
				// Value names are indexed in attr_content order, the same order the box reports
				// selections in.
				list_lin = new HashMap<Integer, String>();
				List<Map<String, String>> teMaps = JSONUtils.parseKeyAndValueToMapList(attr_info.getMap()
						.get("attr_content"));
				final int len = teMaps.size();
				for (int i = 0; i < teMaps.size(); i++) {
					list_lin.put(i, teMaps.get(i).get("attr_con_name"));
				}

				// When a selection has been saved, the stored id is looked up to preselect it. If
				// several values share that id, the last index wins, and -1 means no match. A
				// match counts the row as chosen, once however often the list binds the row.
				first_int = sp.getInt("first_int", 0);
				if (first_int != 0) {
					String temp = sp.getString("attr1", "");
					int savedPosition = -1;
					for (int i = 0; i < teMaps.size(); i++) {
						if (temp.equals(teMaps.get(i).get("attr_con_id"))) {
							savedPosition = i;
						}
					}
					vh.sscb.setData(list_lin, savedPosition);
					if (savedPosition != -1 && !list.get(0).isChecked()) {
						list.get(0).setChecked(true);
						shuxing_num++;
					}
				} else {
					vh.sscb.setData(list_lin, -1);
				}
				// Each bind sets attr1 back to the saved id, or "" before any save, so after the
				// row is rebound the key getProductPrice builds uses that value until this row's
				// listener fires again.
				attr1 = sp.getString("attr1", "");
				// Stored by row so the listener, which runs after later binds have replaced
				// list_lin, still finds this row's names.
				list_temp.put(position, list_lin);
				vh.sscb.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
					@Override
					public void onSelect(int position) {

						// A checked row is unchecked only when the box reports a position of -1 or
						// less; an unchecked row becomes checked on any report. Picking M then L
						// in one row therefore leaves shuxing_num raised by 1, not 2.
						if (list.get(0).isChecked()) {
							if (position <= -1) {
								list.get(0).setChecked(false);
								shuxing_num--;
							}

						} else {
							list.get(0).setChecked(true);
							shuxing_num++;
						}

						// The reported index is turned into a name and then matched against the
						// parsed values to recover the id. On a deselect the index has no entry,
						// temp is null, each comparison throws, and the catch leaves attr1,
						// attr_name1 and the price as they were.
						String temp = list_temp.get(0).get(position);

						// The loop does not stop at a match, so if two values share a name the
						// later one's id and name are kept.
						for (int i = 0; i < len; i++) {
							try {
								if (temp
										.equals(teMaps.get(i).get(
												"attr_con_name"))) {
									attr1 = teMaps.get(i).get("attr_con_id");
									attr_name1 = attr_info.getMap().get(
											"attr_name")
											+ ":"
											+ teMaps.get(i).get(
													"attr_con_name");

									// Every getProductPrice call also rewrites attr_con_id_str and
									// attr_con_name_str, so those always reflect the latest pick.
									// A null result means no product entry for this combination.
									priceforgoods = getProductPrice();
									if (getProductPrice() != null) {
										select_size_color_goods_price
												.setText(getProductPrice());
									} else {
										select_size_color_goods_price
												.setText("0.00");
									}

								}
							} catch (NullPointerException e) {

							}
						}

					}
				});
				break;
			// Row 1 repeats row 0's steps with teMaps2, the saved "attr2", list.get(1) and
			// list_temp.get(1), writing attr2 and attr_name2.
			case 1:
				vh.product_property_tv.setText(attr_info.getMap().get(
						"attr_name"));
				list_lin = new HashMap<Integer, String>();
				List<Map<String, String>> teMaps2 = JSONUtils.parseKeyAndValueToMapList(attr_info.getMap()
						.get("attr_content"));
				for (int i = 0; i < teMaps2.size(); i++) {
					list_lin.put(i, teMaps2.get(i).get("attr_con_name"));
				}

				first_int = sp.getInt("first_int", 0);
				if (first_int != 0) {
					String temp = sp.getString("attr2", "");
					int savedPosition = -1;
					for (int i = 0; i < teMaps2.size(); i++) {
						if (temp.equals(teMaps2.get(i).get("attr_con_id"))) {
							savedPosition = i;
						}
					}
					vh.sscb.setData(list_lin, savedPosition);
					if (savedPosition != -1 && !list.get(1).isChecked()) {
						list.get(1).setChecked(true);
						shuxing_num++;
					}
				} else {
					vh.sscb.setData(list_lin, -1);
				}
				attr2 = sp.getString("attr2", "");
				list_temp.put(position, list_lin);
				vh.sscb.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
					@Override
					public void onSelect(int position) {

						if (list.get(1).isChecked()) {
							if (position <= -1) {
								list.get(1).setChecked(false);
								shuxing_num--;
							}

						} else {
							list.get(1).setChecked(true);
							shuxing_num++;
						}

						String temp = list_temp.get(1).get(position);
						for (int i = 0; i < teMaps2.size(); i++) {
							try {
								if (temp.equals(teMaps2.get(i).get(
										"attr_con_name"))) {
									attr2 = teMaps2.get(i).get("attr_con_id");
									attr_name2 = attr_info.getMap().get(
											"attr_name")
											+ ":"
											+ teMaps2.get(i).get(
													"attr_con_name");

									priceforgoods = getProductPrice();
									if (getProductPrice() != null) {
										select_size_color_goods_price
												.setText(getProductPrice());
									} else {
										select_size_color_goods_price
												.setText("0.00");
									}

								}
							} catch (NullPointerException e) {

							}
						}
					}
				});
				break;
			// Row 2: teMaps3, the saved "attr3", list.get(2), list_temp.get(2), writing attr3 and
			// attr_name3.
			case 2:
				vh.product_property_tv.setText(attr_info.getMap().get(
						"attr_name"));
				list_lin = new HashMap<Integer, String>();
				List<Map<String, String>> teMaps3 = JSONUtils.parseKeyAndValueToMapList(attr_info.getMap()
						.get("attr_content"));
				for (int i = 0; i < teMaps3.size(); i++) {
					list_lin.put(i, teMaps3.get(i).get("attr_con_name"));
				}

				first_int = sp.getInt("first_int", 0);
				if (first_int != 0) {
					String temp = sp.getString("attr3", "");
					int savedPosition = -1;
					for (int i = 0; i < teMaps3.size(); i++) {
						if (temp.equals(teMaps3.get(i).get("attr_con_id"))) {
							savedPosition = i;
						}
					}
					vh.sscb.setData(list_lin, savedPosition);
					if (savedPosition != -1 && !list.get(2).isChecked()) {
						list.get(2).setChecked(true);
						shuxing_num++;
					}
				} else {
					vh.sscb.setData(list_lin, -1);
				}
				attr3 = sp.getString("attr3", "");
				list_temp.put(position, list_lin);
				vh.sscb.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
					@Override
					public void onSelect(int position) {

						if (list.get(2).isChecked()) {
							if (position <= -1) {
								list.get(2).setChecked(false);
								shuxing_num--;
							}

						} else {
							list.get(2).setChecked(true);
							shuxing_num++;
						}

						String temp = list_temp.get(2).get(position);
						for (int i = 0; i < teMaps3.size(); i++) {
							try {
								if (temp.equals(teMaps3.get(i).get(
										"attr_con_name"))) {
									attr3 = teMaps3.get(i).get("attr_con_id");
									attr_name3 = attr_info.getMap().get(
											"attr_name")
											+ ":"
											+ teMaps3.get(i).get(
													"attr_con_name");

									priceforgoods = getProductPrice();
									if (getProductPrice() != null) {
										select_size_color_goods_price
												.setText(getProductPrice());
									} else {
										select_size_color_goods_price
												.setText("0.00");
									}

								}
							} catch (NullPointerException e) {

							}
						}
					}
				});
				break;
			// Row 3: teMaps4, the saved "attr4", list.get(3), list_temp.get(3), writing attr4 and
			// attr_name4.
			case 3:
				vh.product_property_tv.setText(attr_info.getMap().get(
						"attr_name"));
				list_lin = new HashMap<Integer, String>();
				List<Map<String, String>> teMaps4 = JSONUtils.parseKeyAndValueToMapList(attr_info.getMap()
						.get("attr_content"));
				for (int i = 0; i < teMaps4.size(); i++) {
					list_lin.put(i, teMaps4.get(i).get("attr_con_name"));
				}

				first_int = sp.getInt("first_int", 0);
				if (first_int != 0) {
					String temp = sp.getString("attr4", "");
					int savedPosition = -1;
					for (int i = 0; i < teMaps4.size(); i++) {
						if (temp.equals(teMaps4.get(i).get("attr_con_id"))) {
							savedPosition = i;
						}
					}
					vh.sscb.setData(list_lin, savedPosition);
					if (savedPosition != -1 && !list.get(3).isChecked()) {
						list.get(3).setChecked(true);
						shuxing_num++;
					}
				} else {
					vh.sscb.setData(list_lin, -1);
				}
				attr4 = sp.getString("attr4", "");
				list_temp.put(position, list_lin);
				vh.sscb.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
					@Override
					public void onSelect(int position) {

						if (list.get(3).isChecked()) {
							if (position <= -1) {
								list.get(3).setChecked(false);
								shuxing_num--;
							}

						} else {
							list.get(3).setChecked(true);
							shuxing_num++;
						}

						String temp = list_temp.get(3).get(position);
						for (int i = 0; i < teMaps4.size(); i++) {
							try {
								if (temp.equals(teMaps4.get(i).get(
										"attr_con_name"))) {
									attr4 = teMaps4.get(i).get("attr_con_id");
									attr_name4 = attr_info.getMap().get(
											"attr_name")
											+ ":"
											+ teMaps4.get(i).get(
													"attr_con_name");

									priceforgoods = getProductPrice();

									if (getProductPrice() != null) {
										select_size_color_goods_price
												.setText(getProductPrice());
									} else {
										select_size_color_goods_price
												.setText("0.00");
									}

								}
							} catch (NullPointerException e) {

							}
						}
					}
				});
				break;
			// Row 4: teMaps5, the saved "attr5", list.get(4), list_temp.get(4), writing attr5 and
			// attr_name5.
			case 4:
				vh.product_property_tv.setText(attr_info.getMap().get(
						"attr_name"));
				list_lin = new HashMap<Integer, String>();
				List<Map<String, String>> teMaps5 = JSONUtils.parseKeyAndValueToMapList(attr_info.getMap()
						.get("attr_content"));
				for (int i = 0; i < teMaps5.size(); i++) {
					list_lin.put(i, teMaps5.get(i).get("attr_con_name"));
				}

				first_int = sp.getInt("first_int", 0);
				if (first_int != 0) {
					String temp = sp.getString("attr5", "");
					int savedPosition = -1;
					for (int i = 0; i < teMaps5.size(); i++) {
						if (temp.equals(teMaps5.get(i).get("attr_con_id"))) {
							savedPosition = i;
						}
					}
					vh.sscb.setData(list_lin, savedPosition);
					if (savedPosition != -1 && !list.get(4).isChecked()) {
						list.get(4).setChecked(true);
						shuxing_num++;
					}
				} else {
					vh.sscb.setData(list_lin, -1);
				}
				attr5 = sp.getString("attr5", "");
				list_temp.put(position, list_lin);
				vh.sscb.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
					@Override
					public void onSelect(int position) {

						if (list.get(4).isChecked()) {
							if (position <= -1) {
								list.get(4).setChecked(false);
								shuxing_num--;
							}

						} else {
							list.get(4).setChecked(true);
							shuxing_num++;
						}

						String temp = list_temp.get(4).get(position);
						for (int i = 0; i < teMaps5.size(); i++) {
							try {
								if (temp.equals(teMaps5.get(i).get(
										"attr_con_name"))) {
									attr5 = teMaps5.get(i).get("attr_con_id");
									attr_name5 = attr_info.getMap().get(
											"attr_name")
											+ ":"
											+ teMaps5.get(i).get(
													"attr_con_name");
									priceforgoods = getProductPrice();
									if (getProductPrice() != null) {
										select_size_color_goods_price
												.setText(getProductPrice());
									} else {
										select_size_color_goods_price
												.setText("0.00");
									}

								}
							} catch (NullPointerException e) {

							}
						}
					}
				});
				break;
			// Row 5: teMaps6, the saved "attr6", list.get(5), list_temp.get(5), writing attr6 and
			// attr_name6.
			case 5:
				vh.product_property_tv.setText(attr_info.getMap().get(
						"attr_name"));
				list_lin = new HashMap<Integer, String>();
				List<Map<String, String>> teMaps6 = JSONUtils.parseKeyAndValueToMapList(attr_info.getMap()
						.get("attr_content"));
				for (int i = 0; i < teMaps6.size(); i++) {
					list_lin.put(i, teMaps6.get(i).get("attr_con_name"));
				}

				first_int = sp.getInt("first_int", 0);
				if (first_int != 0) {
					String temp = sp.getString("attr6", "");
					int savedPosition = -1;
					for (int i = 0; i < teMaps6.size(); i++) {
						if (temp.equals(teMaps6.get(i).get("attr_con_id"))) {
							savedPosition = i;
						}
					}
					vh.sscb.setData(list_lin, savedPosition);
					if (savedPosition != -1 && !list.get(5).isChecked()) {
						list.get(5).setChecked(true);
						shuxing_num++;
					}
				} else {
					vh.sscb.setData(list_lin, -1);
				}
				attr6 = sp.getString("attr6", "");
				list_temp.put(position, list_lin);
				vh.sscb.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
					@Override
					public void onSelect(int position) {

						if (list.get(5).isChecked()) {
							if (position <= -1) {
								list.get(5).setChecked(false);
								shuxing_num--;
							}

						} else {
							list.get(5).setChecked(true);
							shuxing_num++;
						}

						String temp = list_temp.get(5).get(position);
						for (int i = 0; i < teMaps6.size(); i++) {
							try {
								if (temp.equals(teMaps6.get(i).get(
										"attr_con_name"))) {
									attr6 = teMaps6.get(i).get("attr_con_id");
									attr_name6 = attr_info.getMap().get(
											"attr_name")
											+ ":"
											+ teMaps6.get(i).get(
													"attr_con_name");
									priceforgoods = getProductPrice();
									if (getProductPrice() != null) {
										select_size_color_goods_price
												.setText(getProductPrice());
									} else {
										select_size_color_goods_price
												.setText("0.00");
									}

								}
							} catch (NullPointerException e) {

							}
						}
					}
				});
				break;
			// Row 6: teMaps7, the saved "attr7", list.get(6), list_temp.get(6), writing attr7 and
			// attr_name7.
			case 6:
				vh.product_property_tv.setText(attr_info.getMap().get(
						"attr_name"));
				list_lin = new HashMap<Integer, String>();
				List<Map<String, String>> teMaps7 = JSONUtils.parseKeyAndValueToMapList(attr_info.getMap()
						.get("attr_content"));
				for (int i = 0; i < teMaps7.size(); i++) {
					list_lin.put(i, teMaps7.get(i).get("attr_con_name"));
				}

				first_int = sp.getInt("first_int", 0);
				if (first_int != 0) {
					String temp = sp.getString("attr7", "");
					int savedPosition = -1;
					for (int i = 0; i < teMaps7.size(); i++) {
						if (temp.equals(teMaps7.get(i).get("attr_con_id"))) {
							savedPosition = i;
						}
					}
					vh.sscb.setData(list_lin, savedPosition);
					if (savedPosition != -1 && !list.get(6).isChecked()) {
						list.get(6).setChecked(true);
						shuxing_num++;
					}
				} else {
					vh.sscb.setData(list_lin, -1);
				}
				attr7 = sp.getString("attr7", "");
				list_temp.put(position, list_lin);
				vh.sscb.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
					@Override
					public void onSelect(int position) {

						if (list.get(6).isChecked()) {
							if (position <= -1) {
								list.get(6).setChecked(false);
								shuxing_num--;
							}

						} else {
							list.get(6).setChecked(true);
							shuxing_num++;
						}

						String temp = list_temp.get(6).get(position);
						for (int i = 0; i < teMaps7.size(); i++) {
							try {
								if (temp.equals(teMaps7.get(i).get(
										"attr_con_name"))) {
									attr7 = teMaps7.get(i).get("attr_con_id");
									attr_name7 = attr_info.getMap().get(
											"attr_name")
											+ ":"
											+ teMaps7.get(i).get(
													"attr_con_name");
									priceforgoods = getProductPrice();
									if (getProductPrice() != null) {
										select_size_color_goods_price
												.setText(getProductPrice());
									} else {
										select_size_color_goods_price
												.setText("0.00");
									}

								}
							} catch (NullPointerException e) {

							}
						}
					}
				});
				break;
			// Row 7: teMaps8, the saved "attr8", list.get(7), list_temp.get(7), writing attr8 and
			// attr_name8.
			case 7:
				vh.product_property_tv.setText(attr_info.getMap().get(
						"attr_name"));
				list_lin = new HashMap<Integer, String>();
				List<Map<String, String>> teMaps8 = JSONUtils.parseKeyAndValueToMapList(attr_info.getMap()
						.get("attr_content"));
				for (int i = 0; i < teMaps8.size(); i++) {
					list_lin.put(i, teMaps8.get(i).get("attr_con_name"));
				}

				first_int = sp.getInt("first_int", 0);
				if (first_int != 0) {
					String temp = sp.getString("attr8", "");
					int savedPosition = -1;
					for (int i = 0; i < teMaps8.size(); i++) {
						if (temp.equals(teMaps8.get(i).get("attr_con_id"))) {
							savedPosition = i;
						}
					}
					vh.sscb.setData(list_lin, savedPosition);
					if (savedPosition != -1 && !list.get(7).isChecked()) {
						list.get(7).setChecked(true);
						shuxing_num++;
					}
				} else {
					vh.sscb.setData(list_lin, -1);
				}
				attr8 = sp.getString("attr8", "");
				list_temp.put(position, list_lin);
				vh.sscb.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
					@Override
					public void onSelect(int position) {

						if (list.get(7).isChecked()) {
							if (position <= -1) {
								list.get(7).setChecked(false);
								shuxing_num--;
							}

						} else {
							list.get(7).setChecked(true);
							shuxing_num++;
						}

						String temp = list_temp.get(7).get(position);
						for (int i = 0; i < teMaps8.size(); i++) {
							try {
								if (temp.equals(teMaps8.get(i).get(
										"attr_con_name"))) {
									attr8 = teMaps8.get(i).get("attr_con_id");
									attr_name8 = attr_info.getMap().get(
											"attr_name")
											+ ":"
											+ teMaps8.get(i).get(
													"attr_con_name");
									priceforgoods = getProductPrice();
									if (getProductPrice() != null) {
										select_size_color_goods_price
												.setText(getProductPrice());
									} else {
										select_size_color_goods_price
												.setText("0.00");
									}

								}
							} catch (NullPointerException e) {

							}
						}
					}
				});
				break;
			// Row 8: teMaps9, the saved "attr9", list.get(8), list_temp.get(8), writing attr9 and
			// attr_name9.
			case 8:
				vh.product_property_tv.setText(attr_info.getMap().get(
						"attr_name"));
				list_lin = new HashMap<Integer, String>();
				List<Map<String, String>> teMaps9 = JSONUtils.parseKeyAndValueToMapList(attr_info.getMap()
						.get("attr_content"));
				for (int i = 0; i < teMaps9.size(); i++) {
					list_lin.put(i, teMaps9.get(i).get("attr_con_name"));
				}

				first_int = sp.getInt("first_int", 0);
				if (first_int != 0) {
					String temp = sp.getString("attr9", "");
					int savedPosition = -1;
					for (int i = 0; i < teMaps9.size(); i++) {
						if (temp.equals(teMaps9.get(i).get("attr_con_id"))) {
							savedPosition = i;
						}
					}
					vh.sscb.setData(list_lin, savedPosition);
					if (savedPosition != -1 && !list.get(8).isChecked()) {
						list.get(8).setChecked(true);
						shuxing_num++;
					}
				} else {
					vh.sscb.setData(list_lin, -1);
				}
				attr9 = sp.getString("attr9", "");
				list_temp.put(position, list_lin);
				vh.sscb.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
					@Override
					public void onSelect(int position) {

						if (list.get(8).isChecked()) {
							if (position <= -1) {
								list.get(8).setChecked(false);
								shuxing_num--;
							}

						} else {
							list.get(8).setChecked(true);
							shuxing_num++;
						}

						String temp = list_temp.get(8).get(position);
						for (int i = 0; i < teMaps9.size(); i++) {
							try {
								if (temp.equals(teMaps9.get(i).get(
										"attr_con_name"))) {
									attr9 = teMaps9.get(i).get("attr_con_id");
									attr_name9 = attr_info.getMap().get(
											"attr_name")
											+ ":"
											+ teMaps9.get(i).get(
													"attr_con_name");
									priceforgoods = getProductPrice();
									if (getProductPrice() != null) {
										select_size_color_goods_price
												.setText(getProductPrice());
									} else {
										select_size_color_goods_price
												.setText("0.00");
									}

								}
							} catch (NullPointerException e) {

							}
						}
					}
				});
				break;
			// Row 9, the last with a case: teMaps10, the saved "attr10", list.get(9),
			// list_temp.get(9), writing attr10 and attr_name10.
			case 9:
				vh.product_property_tv.setText(attr_info.getMap().get(
						"attr_name"));
				list_lin = new HashMap<Integer, String>();
				List<Map<String, String>> teMaps10 = JSONUtils.parseKeyAndValueToMapList(attr_info
						.getMap().get("attr_content"));
				for (int i = 0; i < teMaps10.size(); i++) {
					list_lin.put(i, teMaps10.get(i).get("attr_con_name"));
				}

				first_int = sp.getInt("first_int", 0);
				if (first_int != 0) {
					String temp = sp.getString("attr10", "");
					int savedPosition = -1;
					for (int i = 0; i < teMaps10.size(); i++) {
						if (temp.equals(teMaps10.get(i).get("attr_con_id"))) {
							savedPosition = i;
						}
					}
					vh.sscb.setData(list_lin, savedPosition);
					if (savedPosition != -1 && !list.get(9).isChecked()) {
						list.get(9).setChecked(true);
						shuxing_num++;
					}
				} else {
					vh.sscb.setData(list_lin, -1);
				}
				attr10 = sp.getString("attr10", "");
				list_temp.put(position, list_lin);
				vh.sscb.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
					@Override
					public void onSelect(int position) {

						if (list.get(9).isChecked()) {
							if (position <= -1) {
								list.get(9).setChecked(false);
								shuxing_num--;
							}

						} else {
							list.get(9).setChecked(true);
							shuxing_num++;
						}

						String temp = list_temp.get(9).get(position);
						for (int i = 0; i < teMaps10.size(); i++) {
							try {
								if (temp.equals(teMaps10.get(i).get(
										"attr_con_name"))) {
									attr10 = teMaps10.get(i).get("attr_con_id");
									attr_name10 = attr_info.getMap().get(
											"attr_name")
											+ ":"
											+ teMaps10.get(i).get(
													"attr_con_name");
									priceforgoods = getProductPrice();
									if (getProductPrice() != null) {
										select_size_color_goods_price
												.setText(getProductPrice());
									} else {
										select_size_color_goods_price
												.setText("0.00");
									}

								}
							} catch (NullPointerException e) {

							}
						}
					}
				});
				break;

			default:
				break;
			}

			return convertView;
		}

		/**
		 * The same count chooses the case in getProductPrice and is what makeOrder and
		 * addProductToCart compare shuxing_num with.
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public SizeColorAndSoOn getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Fields filled by ViewUtils.inject from item_select_size, looked up by their view ids.
		 */
		class ViewHolder {
			@ViewInject(R.id.product_property_tv)
			public TextView product_property_tv;
			@ViewInject(R.id.sscb)
			public SingleSelectCheckBoxs sscb;
		}

		/**
		 * Joins the ids of the first getCount() rows with commas and their names with two spaces,
		 * stores both as the current key and display string, and prices the key. Example: two rows
		 * with attr1 "5", attr2 "9", attr_name1 "Color:Red", attr_name2 "Size:L" give key "5,9"
		 * and "Color:Red  Size:L".
		 */
		private String getProductPrice() {
			String price = "";

			// A row whose id is still "" leaves an empty slot, so three rows with only the first
			// and last chosen give "5,,9", which matches only an entry with that exact key.
			switch (getCount()) {
			case 1:
				String temp = attr1;
				price = getPrice(temp);
				attr_con_id_str = temp;
				attr_con_name_str = attr_name1;
				break;
			case 2:
				String temp2 = attr1 + "," + attr2;
				price = getPrice(temp2);
				attr_con_id_str = temp2;
				attr_con_name_str = attr_name1 + "  " + attr_name2;
				break;
			case 3:
				String temp3 = attr1 + "," + attr2 + "," + attr3;

				price = getPrice(temp3);
				attr_con_id_str = temp3;
				attr_con_name_str = attr_name1 + "  " + attr_name2 + "  "
						+ attr_name3;
				break;
			case 4:
				String temp4 = attr1 + "," + attr2 + "," + attr3 + "," + attr4;
				price = getPrice(temp4);
				attr_con_id_str = temp4;
				attr_con_name_str = attr_name1 + "  " + attr_name2 + "  "
						+ attr_name3 + "  " + attr_name4;
				break;
			case 5:
				String temp5 = attr1 + "," + attr2 + "," + attr3 + "," + attr4
						+ "," + attr5;
				price = getPrice(temp5);
				attr_con_id_str = temp5;
				attr_con_name_str = attr_name1 + "  " + attr_name2 + "  "
						+ attr_name3 + "  " + attr_name4 + "  " + attr_name5;
				break;
			case 6:
				String temp6 = attr1 + "," + attr2 + "," + attr3 + "," + attr4
						+ "," + attr5 + "," + attr6;
				price = getPrice(temp6);
				attr_con_id_str = temp6;
				attr_con_name_str = attr_name1 + "  " + attr_name2 + "  "
						+ attr_name3 + "  " + attr_name4 + "  " + attr_name5
						+ "  " + attr_name6;
				break;
			case 7:
				String temp7 = attr1 + "," + attr2 + "," + attr3 + "," + attr4
						+ "," + attr5 + "," + attr6 + "," + attr7;
				price = getPrice(temp7);
				attr_con_id_str = temp7;
				attr_con_name_str = attr_name1 + "  " + attr_name2 + "  "
						+ attr_name3 + "  " + attr_name4 + "  " + attr_name5
						+ "  " + attr_name6 + "  " + attr_name7;
				break;
			case 8:
				String temp8 = attr1 + "," + attr2 + "," + attr3 + "," + attr4
						+ "," + attr5 + "," + attr6 + "," + attr7 + "," + attr8;
				price = getPrice(temp8);
				attr_con_id_str = temp8;
				attr_con_name_str = attr_name1 + "  " + attr_name2 + "  "
						+ attr_name3 + "  " + attr_name4 + "  " + attr_name5
						+ "  " + attr_name6 + "  " + attr_name7 + "  "
						+ attr_name8;

				break;
			case 9:
				String temp9 = attr1 + "," + attr2 + "," + attr3 + "," + attr4
						+ "," + attr5 + "," + attr6 + "," + attr7 + "," + attr8
						+ "," + attr9;
				price = getPrice(temp9);
				attr_con_id_str = temp9;
				attr_con_name_str = attr_name1 + "  " + attr_name2 + "  "
						+ attr_name3 + "  " + attr_name4 + "  " + attr_name5
						+ "  " + attr_name6 + "  " + attr_name7 + "  "
						+ attr_name8 + "  " + attr_name9;

				break;
			case 10:
				String temp10 = attr1 + "," + attr2 + "," + attr3 + "," + attr4
						+ "," + attr5 + "," + attr6 + "," + attr7 + "," + attr8
						+ "," + attr9 + "," + attr10;
				price = getPrice(temp10);
				attr_con_id_str = temp10;
				attr_con_name_str = attr_name1 + "  " + attr_name2 + "  "
						+ attr_name3 + "  " + attr_name4 + "  " + attr_name5
						+ "  " + attr_name6 + "  " + attr_name7 + "  "
						+ attr_name8 + "  " + attr_name9 + "  " + attr_name10;

				break;

			// With no rows or more than ten the stored strings are left unchanged and "" is
			// returned; callers treat that as found, since it is not null.
			default:
				break;
			}
			return price;
		}

		/**
		 * Returns the price of the first product entry whose attr_key_group equals the key
		 * exactly, or null when none does or there are no entries; ids must be in row order, so
		 * "5,9" does not match "9,5".
		 */
		private String getPrice(String str) {
			String price_temp = null;
			for (Map<String, String> temp : goods_price) {
				if (str.equals(temp.get("attr_key_group"))) {
					price_temp = temp.get("price");
					break;
				}
			}
			return price_temp;
		}
	}

}
