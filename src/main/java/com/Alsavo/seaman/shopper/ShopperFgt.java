/*
 * Shows the user's shopping cart as an expandable list with one group per merchant and that
 * merchant's products as children, and lets the user select items, change quantities, delete them,
 * move them to the wish list or check them out. Each server request goes through the Cart helper
 * with this fragment as callback. onComplete dispatches on the request URL; every mutating reply
 * triggers a fresh cartList, which rebuilds groups and children and zeroes the totals. Selection
 * lives in the choosed flags of the group and product objects. The selected price and quantity are
 * kept in all_price and all_num, which click handlers update incrementally and resetToZero clears.
 * The mode string lv_type decides which row layout the adapter shows and what the left title
 * button does.
 */
package com.Alsavo.seaman.shopper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.BaseFgt;
import com.Alsavo.seaman.Choose_receiving_port.ChooseReceivingportAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.collection.ShopInfoAty;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.dialog.Mydialog;
import com.Alsavo.seaman.http.Cart;
import com.Alsavo.seaman.search.GoodsdetailsAty;
import com.Alsavo.seaman.utils.LanguageSettingUtil;
import com.Alsavo.seaman.utils.SwitchLanguageObservable;
import com.Alsavo.seaman.utils.SwitchLanguageObserver;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoApplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.tool.Toolkit;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车
 */
public class ShopperFgt extends BaseFgt {

	/**
	 * Select-all box; a click applies its new state to every group and product through doCheckAll,
	 * and doCheckAlls re-derives it after group or child clicks.
	 */
	@ViewInject(R.id.cart_fgt_iv_allselect)
	private CheckBox cart_fgt_iv_allselect;

	@ViewInject(R.id.cart_fgt_tv_assprice)
	private TextView cart_fgt_tv_assprice;

	/**
	 * Shows all_price with two decimals, or "0.00" when nothing is selected.
	 */
	@ViewInject(R.id.cart_fgt_tv_price)
	private TextView cart_fgt_tv_price;

	@ViewInject(R.id.cart_tv_jiesuan)
	private TextView cart_tv_jiesuan;

	/**
	 * Shows all_num in parentheses, and is also a click target that starts checkout exactly like
	 * cart_tv_jiesuan.
	 */
	@ViewInject(R.id.cart_tv_sellement)
	private TextView cart_tv_sellement;

	@ViewInject(R.id.cart_tv_delete)
	private TextView cart_tv_delete;

	/**
	 * Container shown only in edit mode; setEdit hides it again.
	 */
	@ViewInject(R.id.fgt_shopper_linlayed)
	private LinearLayout fgt_shopper_linlayed;

	@ViewInject(R.id.move_to_wish_tv)
	private TextView move_to_wish_tv;

	/**
	 * One group per merchant, with that merchant's products as children; every group is expanded
	 * again after each data change.
	 */
	@ViewInject(R.id.cart_fgt_lv)
	public ExpandableListView cart_fgt_lv;
	/**
	 * Left title button whose displayed text decides the mode in onClick, so its text must stay
	 * one of "编辑", "Edit", "完成" or "Finish".
	 */
	@ViewInject(R.id.align_frg_left_tv)
	private TextView align_frg_left_tv;
	@ViewInject(R.id.aty_title_layout)
	public LinearLayout aty_title_layout;
	// 港口位置标题
	@ViewInject(R.id.aty_title_port_name)
	public TextView aty_title_port_name;
	// 图标

	@ViewInject(R.id.aty_title_icon)
	public ImageView aty_title_icon;

	// 中间标题
	@ViewInject(R.id.aty_title_tv_center)
	public TextView aty_title_tv_center;

	// 消息按钮
	@ViewInject(R.id.aty_title_img_right_message)
	public ImageView aty_title_img_right_message;
	/**
	 * Badge with the sum of the system notification count and the chat unread count, hidden when
	 * the sum is 0.
	 */
	@ViewInject(R.id.aty_title_img_right_message_num)
	private TextView aty_title_img_right_message_num;
	@ViewInject(R.id.center_linear_callecter)
	public LinearLayout center_linear_callecter;
	// 头部的搜索显示
	@ViewInject(R.id.aty_title_search_ly)
	public LinearLayout aty_title_search_ly;

	/**
	 * Pull-to-refresh wrapper; the scroll listener enables it only while the list is at its top.
	 */
	@ViewInject(R.id.shopper_srl)
	private SwipeRefreshLayout shopper_srl;

	/**
	 * Merchants in server order; an index into this list is the group position the adapter uses.
	 */
	private List<GroupInfo> groups = new ArrayList<>(); // 组列表
	/**
	 * Product lists keyed by merchant id; every group's id needs an entry here, because the
	 * adapter and all selection loops use children.get(id) directly.
	 */
	private Map<String, List<ProductInfo>> children = new HashMap<>(); // 子列表
	private MyAdapter myAdapter;

	@ViewInject(R.id.shopper_no_data_iv)
	private ImageView shopper_no_data_iv;

	/**
	 * Mode flag: "编辑" is normal mode, where children show their finished layout and a row tap
	 * opens details, and "完成" is edit mode with quantity controls; written by onClick and setEdit.
	 */
	private String lv_type = "编辑";

	/**
	 * "true" while select-all is being applied, so checkGroup skips doCheckAlls; group and child
	 * clicks set "false" so that later checkGroup calls re-derive the select-all box.
	 */
	private String allselect_type = "true";

	private Mydialog mydialog;
	private Button btn_ok, btn_quxiao, tv_know;
	private TextView tv_title, tv_content;
	private LinearLayout dialog_lay;

	/**
	 * Created in initialized; every request passes this fragment as its callback, so replies
	 * arrive in onComplete or onError.
	 */
	private Cart cart;
	private ImageLoader imageLoader;
	/**
	 * Language, member id and port id are reloaded on every onResume and sent with every request.
	 */
	private String lan;
	private String m_id;
	private String haven_id;

	// 系统通知消息
	private int systemNewsNum;
	// 聊天未读消息
	private int newsNum;

	/**
	 * Configures the shared title bar for the cart and wires the group click, pull-to-refresh and
	 * scroll listeners; loading the data is left to onResume.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 将公共隐藏的控件同具体显示
		aty_title_port_name.setVisibility(View.GONE);
		aty_title_icon.setVisibility(View.GONE);
		aty_title_tv_center.setVisibility(View.VISIBLE);
		aty_title_tv_center.setText(R.string.shopper);
		
		aty_title_tv_center.setTextColor(getResources().getColor(R.color.white));
		aty_title_layout.setVisibility(View.VISIBLE);
		center_linear_callecter.setVisibility(View.GONE);
		aty_title_search_ly.setVisibility(View.GONE);
		align_frg_left_tv.setVisibility(View.VISIBLE);
		align_frg_left_tv.setText(R.string.edit);
		aty_title_layout.setBackgroundColor(getResources().getColor(
				R.color.theme_color));
		aty_title_img_right_message.setImageResource(R.drawable.icon_message);

		cart_fgt_lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				Bundle bundle = new Bundle();
				// Opens the merchant's shop page, keyed by merchant_id.
				bundle.putString("merchant_id", groups.get(groupPosition)
						.getId());
				startActivity(ShopInfoAty.class, bundle);
				// Returning true consumes the click, so the group is not collapsed and stays
				// expanded.
				return true;
			}
		});

		// 下拉刷新监听
		shopper_srl.setColorSchemeResources(
				android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// After a 3 second delay, asks for the cart list again; the spinner stops as soon as the
		// request is sent, and the progress dialog covers the wait for the reply.
		shopper_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 刷新动作
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// 重新刷新dataList
						showProgressDialog();
						cart.cartList(lan, m_id, haven_id, ShopperFgt.this);
						// 更新完成后调用该方法结束刷新
						shopper_srl.setRefreshing(false);
					}
				}, 3000);

			}
		});

		// 监听购物车加载是否为第一个元素
		cart_fgt_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Estimates the scroll offset as -top + rowHeight × firstVisiblePosition, assuming
				// equal row heights; for example, position 0 with top 0 gives 0, while position 2,
				// height 100 and top -30 give 230.
				View firstVisibleItemView = cart_fgt_lv.getChildAt(0);
				int firstVisiblePosition = cart_fgt_lv
						.getFirstVisiblePosition();
				int top = firstVisibleItemView.getTop();
				int curScrollY = -top + firstVisibleItemView.getHeight()
						* firstVisiblePosition;

				// Any positive offset disables refresh, so a downward pull scrolls the list
				// instead of starting a refresh.
				if (curScrollY > 0) {
					shopper_srl.setEnabled(false);

				} else {
					shopper_srl.setEnabled(true);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});

	}

	// 多语言适配
	private LanguageSettingUtil languageSetting;
	private SwitchLanguageObservable obs;
	private SwitchLanguageObserver obser;

	/**
	 * Registers a fresh language observer, reloads identity and port, requests the cart list and
	 * clears the totals.
	 */
	@Override
	public void onResume() {
		super.onResume();
		final DemoApplication app = (DemoApplication) getActivity()
				.getApplication();
		// 初始化
		languageSetting = app.getLanguageSetting();
		obs = app.getSwitchLangObs();
		// Drops the observer from the previous resume, so repeated resumes do not pile up
		// observers on the application-wide observable.
		obs.deleteObserver(obser); // the one of the last resume
		obser = new SwitchLanguageObserver(obs);

		// 监视到要切换语言，刷新UI
		obser.setOnObserverChange(new SwitchLanguageObserver.ObserverChange() {

			@Override
			public void observerChange() {
				// 在此加入刷新代码
				cart_fgt_iv_allselect.setText(R.string.All_choose);
				cart_fgt_tv_assprice.setText(R.string.Total);
				cart_tv_jiesuan.setText(R.string.Buy__Now);
				cart_tv_delete.setText(R.string.Delete_goods);
				// Picks the label from lv_type, so a language switch keeps the current mode's
				// button text.
				align_frg_left_tv.setText("完成".equals(lv_type) ? R.string.over : R.string.edit);
				aty_title_tv_center.setText(R.string.shopper);
				move_to_wish_tv.setText(R.string.Move_to_Wish_Listes);
				// Invalidation makes the list rebuild its rows, which re-reads the string
				// resources in the new language.
				myAdapter.notifyDataSetInvalidated();
			}
		});

		m_id = application.getUserInfo().get("m_id");
		lan = Config.getLanguage(getActivity());
		// 得到港口id
		haven_id = Config.getInfo(getActivity(), "port_id");
		showProgressDialog();
		cart.cartList(lan, m_id, haven_id, this);
		// Totals are cleared at once; the cartList reply clears them again after the rebuild.
		resetToZero();
	}

	@Override
	public void onDestroy() {
		// The observable lives as long as the application: a destroyed tab leaves it.
		if (obs != null) obs.deleteObserver(obser);
		super.onDestroy();
	}

	// 结算部分控件归零
	public void resetToZero() {
		cart_fgt_iv_allselect.setChecked(false);
		all_price = 0;
		all_num = 0;
		cart_fgt_tv_price.setText("0.00");
		cart_tv_sellement.setText("(" + 0 + ")");
	}

	// 购物车数据
	private List<Map<String, String>> orderList;
	private List<Map<String, String>> goods;
	private List<Map<String, String>> cart_id_list;
	private Map<String, String> cart_id_map;
	private String cart_json;
	// 已选中的
	private double all_price = 0;
	private int all_num = 0;

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);

		// Replies are told apart by a substring of the request URL; delete, collect and modify
		// replies each end by requesting the list again.
		if (requestUrl.contains("cartList")) {
			// The reply's "data" object is itself parsed into a flat map.
			Map<String, String> data = JSONUtils
					.parseKeyAndValueToMap(JSONUtils
							.parseKeyAndValueToMap(jsonStr).get("data"));

			// 消息IMg设置
			systemNewsNum = Integer.valueOf(data.get("un_read_num"));
			int num = systemNewsNum + getUnreadMsgCountTotal();
			if (num == 0) {
				aty_title_img_right_message_num.setVisibility(View.GONE);
			} else {
				aty_title_img_right_message_num.setVisibility(View.VISIBLE);
				aty_title_img_right_message_num.setText(num+"");
			}

			// Clearing first makes a reload replace the cart rather than append to it.
			groups.clear();
			children.clear(); // 清除原有商品数据
			// 数据创建
			if (Toolkit.IsList(data, "cart_list")) {
				orderList = JSONUtils.parseKeyAndValueToMapList(data
						.get("cart_list"));

				for (Map<String, String> teMap : orderList) {

					// Each merchant becomes an unchosen group with its products stored under
					// merchant_id. If two entries share a merchant_id, both groups end up showing
					// the later product list, because put replaces the earlier one.
					GroupInfo groupInfo = new GroupInfo();
					groupInfo.setChoosed(false);
					groupInfo.setId(teMap.get("merchant_id"));
					groupInfo.setName(teMap.get("merchant_name"));
					groupInfo.setIs_integrity(teMap.get("is_integrity"));
					groups.add(groupInfo);
					goods = JSONUtils.parseKeyAndValueToMapList(teMap
							.get("goods"));
					List<ProductInfo> products = new ArrayList<>();
					for (Map<String, String> goodsMap : goods) {
						ProductInfo product = new ProductInfo();
						product.setName(goodsMap.get("goods_name"));
						product.setImageUrl(goodsMap.get("goods_pic"));
						product.setPrice(goodsMap.get("price"));
						// num must be an integer string.
						product.setCount(Integer.valueOf(goodsMap.get("num")));
						product.setCart_id(goodsMap.get("cart_id"));
						product.setGoods_id(goodsMap.get("goods_id"));
						product.setDesc(goodsMap.get("product"));
						products.add(product);
					}
					children.put(teMap.get("merchant_id"), products);

				}
				// 设置按钮可点击
				cart_tv_jiesuan.setClickable(true);
				cart_tv_sellement.setClickable(true);
				align_frg_left_tv.setClickable(true);

			} else {
				groups.clear();
				children.clear();
				cart_fgt_iv_allselect.setChecked(false);
				// 设置按钮不可点击
				cart_tv_jiesuan.setClickable(false);
				cart_tv_sellement.setClickable(false);
				align_frg_left_tv.setClickable(false);

				setEdit();
			}

			// 设置购物车适配器
			cart_fgt_lv.setAdapter(myAdapter);
			// 无数据时显示的控件
			cart_fgt_lv.setEmptyView(shopper_no_data_iv);

			// Expands every group; with group clicks consumed above, the groups stay expanded.
			for (int i = 0; i < myAdapter.getGroupCount(); i++) {
				cart_fgt_lv.expandGroup(i);
			}
			resetToZero();

		} else if (requestUrl.contains("cartdelete")) {
			// 删除返回
			showToast(JSONUtils.parseKeyAndValueToMap(jsonStr).get("message"));
			showProgressDialog();

			cart.cartList(lan, m_id, haven_id, this);
		} else if (requestUrl.contains("cartCollect")) {
			// 移动到收藏
			showToast(JSONUtils.parseKeyAndValueToMap(jsonStr).get("message"));
			showProgressDialog();

			cart.cartList(lan, m_id, haven_id, this);

		} else if (requestUrl.contains("modifyCart")) {
			// 编辑模式返回
			showToast(JSONUtils.parseKeyAndValueToMap(jsonStr).get("message"));
			cart.cartList(lan, m_id, haven_id, this);
		}
	}

	/**
	 * Only hides the progress views; the lists, selection and totals stay as they were.
	 */
	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		removeProgressContent();
		removeProgressDialog();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fgt_shopper;
	}

	/**
	 * Creates the request helper, adapter and scratch lists that onResume, onComplete and the
	 * click handlers use.
	 */
	@Override
	protected void initialized() {
		cart = new Cart();
		// 创建适配器
		myAdapter = new MyAdapter();
		orderList = new ArrayList<>();
		cart_id_list = new ArrayList<>();
		goods = new ArrayList<>();
		imageLoader = new ImageLoader(getActivity());
	}

	@Override
	protected void requestData() {

	}

	@Override
	@OnClick({R.id.cart_fgt_iv_allselect, R.id.align_frg_left_tv,
			R.id.move_to_wish_tv, R.id.cart_tv_jiesuan, R.id.cart_tv_sellement,
			R.id.cart_tv_delete })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// 编辑
			case R.id.align_frg_left_tv:
				// The mode is read from the label text, and both languages are accepted because
				// the label follows the language setting.
				String str = align_frg_left_tv.getText().toString();
				// Leaving edit mode sends every product's cart_id and current count, not only the
				// selected ones, through modifyCart. For example, two products with counts 2 and 1
				// give two entries; an empty cart serializes to "[]" and only restores normal
				// mode.
				if ((str.equals("完成")) || ("Finish").equals(str)) {
					setEdit();
					cart_id_list.clear();
					for (GroupInfo gupif : groups) {
						List<ProductInfo> temp_list = children.get(gupif.getId());
						for (ProductInfo child : temp_list) {

							cart_id_map = new HashMap<>();
							cart_id_map.put("cart_id", child.getCart_id());
							cart_id_map.put("num", child.getCount() + "");
							cart_id_list.add(cart_id_map);

						}
					}

					cart_json = Toolkit.getJson(cart_id_list);
					if (!(cart_json.equals("[]"))) {
						showProgressDialog();
						cart.modifyCart(lan, m_id, cart_json, this);
					} else {
						setEdit();
					}

				} else if (("编辑").equals(str) || ("Edit").equals(str)) {
					align_frg_left_tv.setText(R.string.over);
					cart_tv_delete.setVisibility(View.VISIBLE);
					fgt_shopper_linlayed.setVisibility(View.VISIBLE);
					cart_fgt_tv_assprice.setVisibility(View.GONE);
					cart_fgt_tv_price.setVisibility(View.GONE);
					cart_tv_jiesuan.setVisibility(View.GONE);
					cart_tv_sellement.setVisibility(View.GONE);
					lv_type = "完成";

					// 更新界面
					myAdapter.notifyDataSetChanged();
					for (int i = 0; i < myAdapter.getGroupCount(); i++) {
						cart_fgt_lv.expandGroup(i);
					}
				}
				break;

			// 全选按钮
			case R.id.cart_fgt_iv_allselect:
				// With nothing loaded the box is forced unchecked, so nothing gets selected and
				// the totals below stay 0.
				if (groups.isEmpty() && children.isEmpty()) {
					cart_fgt_iv_allselect.setChecked(false);
				}
				// Marks a select-all pass, so checkGroup inside doCheckAll does not recompute the
				// box it is reading.
				allselect_type = "true";
				doCheckAll();
				// Totals are recomputed from scratch here; for example, product A with price
				// "12.5" and count 2 plus B with "3" and count 1 give 28.0 and 3, shown as "28.00"
				// and "(3)".
				all_num = 0;
				all_price = 0;
				if (cart_fgt_iv_allselect.isChecked()) {

					for (GroupInfo gpif : groups) {
						List<ProductInfo> prodif = children.get(gpif.getId());
						for (ProductInfo pro : prodif) {
							int num = pro.getCount();
							double price = Double.valueOf(pro.getPrice());
							all_price += num * price;
							all_num += num;

						}
					}

					// The ".00" pattern writes no leading zero, so zero formats as ".00" and is
					// replaced by "0.00"; 0.5 would show as ".50".
					DecimalFormat decimalFormat = new DecimalFormat(".00");

					String price_str = decimalFormat.format(all_price);
					if (".00".equals(price_str)) {
						cart_fgt_tv_price.setText("0.00");
					} else {
						cart_fgt_tv_price.setText("" + price_str);
					}

					cart_tv_sellement.setText("(" + all_num + ")");
				} else {
					cart_fgt_tv_price.setText("0.00");
					cart_tv_sellement.setText("(" + 0 + ")");
				}

				break;
			// 移动到收藏
			case R.id.move_to_wish_tv:
				// Moves only the selected products; with none selected, no request is sent.
				getJsonString();
				if (!cart_id_list.isEmpty()) {

					showProgressDialog();
					cart.cartCollect(lan, m_id, cart_json, haven_id, this);
				}

				break;
			// Checkout passes the selected cart ids as cart_json to the port chooser, together
			// with the fixed extras order_type "2" and form "1".
			case R.id.cart_tv_jiesuan:
			case R.id.cart_tv_sellement:
				getJsonString();

				if (!cart_id_list.isEmpty()) {
					Intent intent = new Intent(getActivity(),
							ChooseReceivingportAty.class);
					intent.putExtra("order_type", "2");
					intent.putExtra("form", "1");
					intent.putExtra("cart_json", cart_json);
					startActivity(intent);
					System.out.println("============="+cart_json);
				}

				break;
			case R.id.cart_tv_delete:
				getJsonString();

				if (!cart_id_list.isEmpty()) {
					showProgressDialog();
					cart.cartdelete(lan, m_id, cart_json, this);

				}
				break;
			default:
				break;
		}

	}

	/**
	 * Rebuilds cart_id_list with one map holding only cart_id for each chosen product, in group
	 * order and then product order, and serializes it into cart_json; callers test
	 * cart_id_list.isEmpty() before sending.
	 */
	public void getJsonString() {
		cart_id_list.clear();
		for (GroupInfo del_groupinfo : groups) {
			List<ProductInfo> del_product_list = children.get(del_groupinfo
					.getId());

			for (ProductInfo del_product : del_product_list) {
				cart_id_map = new HashMap<>();
				if (del_product.isChoosed()) {
					cart_id_map.put("cart_id", del_product.getCart_id());
					cart_id_list.add(cart_id_map);
				}
			}
		}
		cart_json = Toolkit.getJson(cart_id_list);

	}

	/**
	 * 编辑状态
	 */
	public void setEdit() {
		align_frg_left_tv.setText(R.string.edit);
		cart_fgt_tv_assprice.setVisibility(View.VISIBLE);
		cart_fgt_tv_price.setVisibility(View.VISIBLE);
		cart_tv_jiesuan.setVisibility(View.VISIBLE);
		cart_tv_sellement.setVisibility(View.VISIBLE);
		fgt_shopper_linlayed.setVisibility(View.GONE);
		cart_tv_delete.setVisibility(View.GONE);

		lv_type = "编辑";

		// 更新界面
		myAdapter.notifyDataSetChanged();

		for (int i = 0; i < myAdapter.getGroupCount(); i++) {
			cart_fgt_lv.expandGroup(i);
		}
	}

	/**
	 * 全选实现
	 */
	private void doCheckAll() {
		for (int i = 0; i < groups.size(); i++) {
			groups.get(i).setChoosed(cart_fgt_iv_allselect.isChecked());
			checkGroup(i, cart_fgt_iv_allselect.isChecked()); // 选中一级元素，将所有子元素选中

		}
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * 选中组,则将所有子元素全部选中
	 *
	 */
	public void checkGroup(int groupPosition, boolean isChecked) {
		GroupInfo group = groups.get(groupPosition);
		List<ProductInfo> childs = children.get(group.getId());
		for (int i = 0; i < childs.size(); i++) {
			childs.get(i).setChoosed(isChecked);

		}

		myAdapter.notifyDataSetChanged();

		if (!(allselect_type.equals("true"))) {
			doCheckAlls();

		}

	}

	/**
	 * 全选按钮是否选中
	 */
	private void doCheckAlls() {
		boolean allChildSameState = true; // 判断所有组是否都被选中
		for (int i = 0; i < groups.size(); i++) {

			// 先判断组元素是否被选中
			if (groups.get(i).isChoosed() != true) {
				allChildSameState = false;
				break;
			}
		}
		if (allChildSameState) {
			cart_fgt_iv_allselect.setChecked(true);// 全部选中
		} else {
			cart_fgt_iv_allselect.setChecked(false);// 全部不选中
		}
	}

	// 选中子元素,判断父元素是否该全选
	// groupPosition组的位置，childPosition子的位置
	public void checkChild(int groupPosition, int childPosition,
						   boolean isChecked) {
		boolean allChildSameState = true; // 判断改组下面的所有子元素是否是同一状态
		GroupInfo group = groups.get(groupPosition);
		List<ProductInfo> childs = children.get(group.getId());
		for (int i = 0; i < childs.size(); i++) {
			// 判断原先每个子元素的状态是否相等
			if (childs.get(i).isChoosed() != isChecked) {
				allChildSameState = false;
				break;
			}
		}
		if (allChildSameState) {
			group.setChoosed(isChecked); // 如果自选全部选择，则设置组元素为选中

		} else {
			group.setChoosed(false);// 否则设置组元素为不选中
		}
		myAdapter.notifyDataSetChanged();
		doCheckAlls();// 是否要全选判断
	}

	/**
	 * Holder for one product row; xUtils injects its views once per inflated row, and the holder
	 * is reused through the row's tag.
	 */
	class childViewHolder {

		@ViewInject(R.id.cart_fgt_iv_select)
		public CheckBox cart_fgt_iv_select;

		@ViewInject(R.id.cart_product_iv)
		public ImageView order_product_iv;

		@ViewInject(R.id.product_color_tv)
		public TextView product_color_tv;

		@ViewInject(R.id.item_my_order_name_tv)
		public TextView item_my_order_name_tv;

		@ViewInject(R.id.item_my_order_product_price)
		public TextView item_my_order_product_price;

		@ViewInject(R.id.cart_fgt_lay_child)
		public LinearLayout cart_fgt_lay_child;

		@ViewInject(R.id.cart_product_total_tv2)
		public TextView cart_product_total_tv2;

		// 编辑状体下的控件

		@ViewInject(R.id.child_ly_bianji)
		public LinearLayout child_ly_bianji;
		@ViewInject(R.id.num_add_tv)
		public TextView num_add_tv;
		@ViewInject(R.id.num_cut_down_tv)
		public TextView num_cut_down_tv;
		@ViewInject(R.id.product_num_tv)
		public TextView product_num_tv;

		@ViewInject(R.id.move_to_wish_list_tv)
		public TextView move_to_wish_list_tv;

		// 完成状体下的控件
		@ViewInject(R.id.child_ly_finished)
		public LinearLayout child_ly_finished;

		@ViewInject(R.id.child_relay_delete)
		public TextView child_relay_delete;

	}

	/**
	 * Serves groups and children straight from the fragment's fields, so edits to them appear
	 * after a notify call.
	 */
	private class MyAdapter extends BaseExpandableListAdapter {
		/**
		 * Holder of the row most recently bound in getChildView.
		 */
		private childViewHolder cvh;
		private ParentViewHolder parentViewHolder;
		/**
		 * Scratch quantity used by the plus and minus handlers.
		 */
		private int num = 1;

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<ProductInfo> childs = children.get(groups.get(groupPosition)
					.getId());
			return childs.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
								 boolean isLastChild, View convertView, ViewGroup arg4) {
			// Product for this row, looked up through the group's merchant id.
			final ProductInfo productInfo = children.get(
					groups.get(groupPosition).getId()).get(childPosition);

			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_childview, null);
				cvh = new childViewHolder();
				// 绑定
				ViewUtils.inject(cvh, convertView);
				convertView.setTag(cvh);
			} else {
				cvh = (childViewHolder) convertView.getTag();
			}
			// 加载图片
			imageLoader.disPlay(cvh.order_product_iv, productInfo.getImageUrl());

			// 商品描述
			cvh.product_color_tv.setText(productInfo.getDesc());
			// 商品名称
			cvh.item_my_order_name_tv.setText(productInfo.getName());
			// 加载价钱
			cvh.item_my_order_product_price.setText(productInfo.getPrice());

			cvh.cart_product_total_tv2.setText(productInfo.getCount() + "");
			// 商品数量
			cvh.product_num_tv.setText(productInfo.getCount() + "");

			// Edit mode shows child_ly_bianji, which holds the quantity controls, and hides
			// child_ly_finished; normal mode does the opposite.
			if (lv_type.equals("完成") || ("Finish").equals(lv_type)) {
				cvh.child_ly_bianji.setVisibility(View.VISIBLE);
				cvh.child_ly_finished.setVisibility(View.GONE);
			} else if (lv_type.equals("编辑") || ("Edit").equals(lv_type)) {
				cvh.child_ly_bianji.setVisibility(View.GONE);
				cvh.child_ly_finished.setVisibility(View.VISIBLE);
			}

			final ProductInfo product = (ProductInfo) getChild(groupPosition,
					childPosition);

			// 设置子view选择框
			cvh.cart_fgt_iv_select.setChecked(product.isChoosed());
			cvh.cart_fgt_iv_select
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The flag must be set before checkChild, which reads every sibling's
							// current flag.
							product.setChoosed(((CheckBox) v).isChecked());
							// 刷新，将子view的checkbox与默认状态同步
							cvh.cart_fgt_iv_select.setChecked(((CheckBox) v)
									.isChecked());

							checkChild(groupPosition, childPosition,
									((CheckBox) v).isChecked());

							// Marks the selection as per-item, so later checkGroup calls re-derive
							// the select-all box.
							allselect_type = "false";

							// Adjusts the totals by count × price of this product: a check adds it
							// and an uncheck subtracts it, so with count 2 and price "9.90" a
							// check adds 19.8 and 2.
							int num = productInfo.getCount();
							double price = Double.valueOf(productInfo
									.getPrice());
							if (((CheckBox) v).isChecked()) {

								all_price += num * price;
								all_num += num;
							} else {
								all_price -= num * price;
								all_num -= num;
							}
							DecimalFormat decimalFormat = new DecimalFormat(
									".00");

							String price_str = decimalFormat
									.format(all_price);
							if (".00".equals(price_str)) {
								cart_fgt_tv_price.setText("0.00");
							} else {
								cart_fgt_tv_price.setText("" + price_str);
							}
							cart_tv_sellement.setText("(" + all_num + ")");

						}
					});

			// A row tap opens the goods details only in normal mode.
			cvh.cart_fgt_lay_child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (lv_type.equals("编辑")) {
						Bundle bundle = new Bundle();
						bundle.putString("goods_id", productInfo.getGoods_id());

						startActivity(GoodsdetailsAty.class, bundle);
					}
				}
			});
			// 增加数量
			cvh.num_add_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Raises the local count with no upper limit; the server receives it only when
					// edit mode is left through modifyCart.
					num = productInfo.getCount();
					num += 1;
					productInfo.setCount(num);
					cvh.product_num_tv.setText(num + "");
					notifyDataSetChanged();
				}
			});
			// 减少数量
			cvh.num_cut_down_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					num = productInfo.getCount();
					// The count never goes below 1.
					if (num > 1) {
						num -= 1;
						productInfo.setCount(num);

						cvh.product_num_tv.setText(num + "");
						notifyDataSetChanged();
					}

				}
			});
			// 移动到收藏
			cvh.move_to_wish_list_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mydialog = new Mydialog(getActivity(), R.style.mydialog11,
							new Mydialog.LeaveMyDialogListener() {
								@Override
								public void onClick(View view) {
									switch (view.getId()) {

										case R.id.btn_quxiao:
											mydialog.dismiss();
											break;
										case R.id.btn_ok:
											cart_id_list.clear();
											cart_id_map = new HashMap<>();
											cart_id_map.put("cart_id",
													productInfo.getCart_id());
											cart_id_list.add(cart_id_map);
											cart_json = Toolkit
													.getJson(cart_id_list);

											showProgressDialog();
											cart.cartCollect(lan, m_id,
													cart_json, haven_id,
													ShopperFgt.this);
											mydialog.dismiss();
											break;
									}
								}
							});
					mydialog.show();
					// Reuses the shared dialog layout: yes and no buttons, the extra button and
					// the title hidden, and the message set below.
					btn_ok = (Button) mydialog.findViewById(R.id.btn_ok);
					btn_ok.setText(R.string.yes);
					btn_quxiao = (Button) mydialog.findViewById(R.id.btn_quxiao);
					btn_quxiao.setText(R.string.no);
					tv_know = (Button) mydialog.findViewById(R.id.tv_know);
					tv_content = (TextView) mydialog.findViewById(R.id.tv_content);
					tv_know.setVisibility(View.GONE);
					tv_title = (TextView) mydialog.findViewById(R.id.tv_title);
					tv_title.setVisibility(View.GONE);
					tv_content.setText(R.string.Move_to_Wish_Listes2);
					dialog_lay = (LinearLayout) mydialog
							.findViewById(R.id.dialog_lay);

				}
			});
			// 删除
			cvh.child_relay_delete.setOnClickListener(new View.OnClickListener() {

				// Same confirmation flow as the wish-list action, but sends cartdelete for this
				// product's cart_id.
				@Override
				public void onClick(View v) {
					mydialog = new Mydialog(getActivity(), R.style.mydialog11,
							new Mydialog.LeaveMyDialogListener() {
								@Override
								public void onClick(View view) {
									switch (view.getId()) {

										case R.id.btn_quxiao:
											mydialog.dismiss();
											break;
										case R.id.btn_ok:

											cart_id_list.clear();
											cart_id_map = new HashMap<>();
											cart_id_map.put("cart_id",
													productInfo.getCart_id());
											cart_id_list.add(cart_id_map);
											cart_json = Toolkit
													.getJson(cart_id_list);

											showProgressDialog();
											cart.cartdelete(lan, m_id,
													cart_json, ShopperFgt.this);
											mydialog.dismiss();
											break;
									}
								}
							});
					mydialog.show();
					btn_ok = (Button) mydialog.findViewById(R.id.btn_ok);
					btn_ok.setText(R.string.yes);
					btn_quxiao = (Button) mydialog.findViewById(R.id.btn_quxiao);
					btn_quxiao.setText(R.string.no);
					tv_know = (Button) mydialog.findViewById(R.id.tv_know);
					tv_content = (TextView) mydialog.findViewById(R.id.tv_content);
					tv_know.setVisibility(View.GONE);
					tv_title = (TextView) mydialog.findViewById(R.id.tv_title);
					tv_title.setVisibility(View.GONE);
					tv_content.setText(R.string.Are_you_sure);
					dialog_lay = (LinearLayout) mydialog
							.findViewById(R.id.dialog_lay);

				}
			});

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			String groupId = groups.get(groupPosition).getId();
			return children.get(groupId).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			int count = 0;
			count = groups.size();
			return count;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		// 组视图的ViewHolder
		private class ParentViewHolder {
			public TextView item_cartfgt_tv_name;
			public LinearLayout item_cartfgt_layout;
			public CheckBox item_cartfgt_img;
			public ImageView item_cartfgt_img_up;
			public ImageView item_cartfgt_imgs;
			// 商家分隔条
			public View cart_fgt_divider;
			// 商家名称
			public TextView cart_shangjianame_tv;

		}

		/**
		 * Binds one merchant header: the name, the divider (hidden above the first group) and the
		 * group checkbox, which mirrors the group's choosed flag.
		 */
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
								 View groupView, ViewGroup arg3) {
			final GroupInfo groupInfo = groups.get(groupPosition);
			if (groupView == null) {
				groupView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_cartfgt, null);
				parentViewHolder = new ParentViewHolder();

				groupView.setTag(parentViewHolder);
			} else {
				parentViewHolder = (ParentViewHolder) groupView.getTag();
			}

			// 商家分隔条
			View cart_fgt_divider = groupView
					.findViewById(R.id.cart_fgt_divider);

			// 商家名字
			parentViewHolder.cart_shangjianame_tv = (TextView) groupView
					.findViewById(R.id.cart_shangjianame_tv);
			parentViewHolder.cart_shangjianame_tv.setText(groupInfo.getName());
			// 商家CheckBox
			final CheckBox item_cartfgt_img = (CheckBox) groupView
					.findViewById(R.id.cart_fgt_iv_groupselect);
			if (groupPosition == 0) {
				cart_fgt_divider.setVisibility(View.GONE);
			} else {
				cart_fgt_divider.setVisibility(View.VISIBLE);
			}
			item_cartfgt_img.setChecked(groupInfo.isChoosed());

			item_cartfgt_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Totals are adjusted only for products whose state will flip: a check adds
					// the unchosen ones and an uncheck subtracts the chosen ones. checkGroup must
					// run after this, because the loops read the old flags. For example, A (2 ×
					// 5.00, chosen) plus B (1 × 3.00, unchosen) adds only 3.00 and 1.
					groupInfo.setChoosed(((CheckBox) v).isChecked());

					allselect_type = "false";
					double this_all_price = 0;
					List<ProductInfo> product = children.get(groupInfo.getId());
					if (item_cartfgt_img.isChecked()) {
						for (ProductInfo products : product) {

							int g_num = products.getCount();
							double g_price = Double.valueOf(products.getPrice());
							if (!(products.isChoosed())) {
								this_all_price = g_num * g_price;
								all_num += g_num;
								all_price += this_all_price;
							}
						}
					} else {
						for (ProductInfo products : product) {
							int g_num = products.getCount();
							double g_price = Double.valueOf(products.getPrice());
							if (products.isChoosed()) {
								this_all_price = g_num * g_price;
								all_num -= g_num;
								all_price -= this_all_price;
							}
						}
					}

					// 将组元素下的所有子元素全部选中
					checkGroup(groupPosition, ((CheckBox) v).isChecked());

					DecimalFormat decimalFormat = new DecimalFormat(".00");

					String price_str = decimalFormat.format(all_price);
					if (".00".equals(price_str)) {
						cart_fgt_tv_price.setText("0.00");
					} else {
						cart_fgt_tv_price.setText("" + price_str);
					}
					cart_tv_sellement.setText("(" + all_num + ")");
				}
			});
			return groupView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Recomputes the badge from the current chat unread count plus the system count kept from the
	 * last cartList reply.
	 */
	public void refresh() {
		newsNum = getUnreadMsgCountTotal();
		int num = newsNum + systemNewsNum;
		if (num == 0) {
			aty_title_img_right_message_num.setVisibility(View.GONE);
		} else {
			aty_title_img_right_message_num.setVisibility(View.VISIBLE);
			aty_title_img_right_message_num.setText(num+"");
		}
	}

	/**
	 * return the total number of unread messages from all chat
	 *
	 * @return number of unread message
	 */
	public int getUnreadMsgCountTotal() {
		// 获取总共未读的消息量
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

}
