/*
 * Shows a list of goods fetched through Index.goodsList and lets the user re-sort it by best
 * match, sales or price, or narrow it by price range, port and category. onCreate reads the
 * intent's "source" extra (1, 2 or 3) to choose which extras feed the first request. Every
 * goodsList reply arrives in onComplete, which replaces list_pro, drops items priced "0.00" and
 * rebinds the list or grid adapter; both adapters read list_pro directly. The filter fields
 * (g_t_id, g_t_id2, haven_id, down_price, up_price) are written by the filter panel and by
 * onActivityResult, and read by baseData, salesData and priceData. The filter panel and the
 * product container take turns on screen, and isShow switches back to the products.
 */
package com.Alsavo.seaman.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.com.Tools.SeaManTools;
import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.homepage.ChooseShippingportAty;
import com.Alsavo.seaman.http.Index;
import com.Alsavo.seaman.show.MyWindows;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.config.Settings;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.tool.Toolkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @desc: 商品搜索，实现根据筛选条件自动更新商品列表
 */
public class ProductListAty extends BaseAty {

	@ViewInject(R.id.message_relayout_2) // 消息条背后的Layout
	public FrameLayout message_relayout_2;
	@ViewInject(R.id.aty_title_img_right_message_2) // 消息图标
	public ImageView aty_title_img_right_message_2;
	@ViewInject(R.id.aty_title_img_right_message_num_2) // 消息条数
	public TextView aty_title_img_right_message_num_2;
	@ViewInject(R.id.aty_title2_tv_center) // 标题
	public TextView aty_title2_tv_center;
	@ViewInject(R.id.aty_title2_icon) // 搜索按钮icon
	public ImageView aty_title2_icon;
	@ViewInject(R.id.aty_title2_layout) // 搜索按钮
	public LinearLayout aty_title2_layout;
	@ViewInject(R.id.search_item_tv) // 搜索类型
	public TextView search_item_tv;
	@ViewInject(R.id.search_tv) // 搜索按钮
	public TextView search_tv;
	@ViewInject(R.id.title2_search_ev) // 搜索框
	public EditText title2_search_ev;
	@ViewInject(R.id.title2_search_tv) // 搜索框
	public TextView title2_search_tv;
	@ViewInject(R.id.title2_search_bar) // 搜索layout
	public LinearLayout title2_search_bar;
	@ViewInject(R.id.best_match_cb) // 最佳匹配
	private CheckBox best_match_cb;
	@ViewInject(R.id.sales_cb) // 销量
	private CheckBox sales_cb;
	@ViewInject(R.id.sales_iv) // 销量iv
	private ImageView sales_iv;
	@ViewInject(R.id.price_cb) // 价格
	private CheckBox price_cb;
	@ViewInject(R.id.price_iv) // 价格iv
	private ImageView price_iv;
	@ViewInject(R.id.filter_cb) // 筛选
	private CheckBox filter_cb;
	@ViewInject(R.id.views_switch_cb) // 切换正常视图、宫格视图
	private CheckBox views_switch_cb;

	@ViewInject(R.id.filter_layout) // 筛选布局
	private RelativeLayout filter_layout;
	@ViewInject(R.id.price_1_tv) // 最低价格
	private EditText price_1_tv;
	@ViewInject(R.id.price_2_tv) // 最高价格
	private EditText price_2_tv;
	@ViewInject(R.id.filter_iv) // 筛选箭头
	private ImageView filter_iv;
	@ViewInject(R.id.gangkou_tv) // 港口
	private TextView gangkou_tv;
	@ViewInject(R.id.fenlei_tv) // 分类
	private TextView fenlei_tv;

	@ViewInject(R.id.product_lv_gv) // lv & gv 容器
	private FrameLayout product_lv_gv;
	@ViewInject(R.id.item_product_lv) // 列表视图
	private ListView item_product_lv;
	@ViewInject(R.id.item_product_gv) // 宫格视图
	private GridView item_product_gv;
	@ViewInject(R.id.product_no_data_iv) // 无数据时显示
	private ImageView product_no_data_iv;
	@ViewInject(R.id.reback_to_top)
	private ImageView reback_to_top;

	private Adapter_ListView adapter_lv;
	private Adapter_GridView adapter_gv;
	/**
	 * Position of the entry last picked in the search-type popup built by showWindow.
	 */
	private int type = 0;
	private GroupAdapter adapter_pop;
	private ListView listView;
	private PopupWindow popupWindow;
	/**
	 * Holds string resource ids rather than strings, so setText(int) on a TextView resolves each
	 * to its localized label; the order (goods, shop, service) matches the icons chosen by
	 * position in GroupAdapter.
	 */
	private List<Integer> list_pop;
	private View view;
	// 请求结束后显示数据
	private List<Map<String, String>> list_pro;
	/**
	 * Collects the items priced "0.00" so that removeAll can strip them from list_pro after each
	 * goodsList reply.
	 */
	private List<Map<String, String>> list_pro_zero;

	/**
	 * Preferences file where a port picked in onActivityResult is stored under "port_name" and
	 * "port_id".
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private String port_id;

	private int sales_times = 0;
	private int price_times = 0;
	/**
	 * Current sort tab: 0 before any tab is tapped, 1 best match, 2 sales, 3 price. onComplete and
	 * the filter confirm button branch on it, so it must be set before the request is sent.
	 */
	private int index = 0;
	private String sales_order;
	private String price_order;
	// 筛选参数
	private String lan;
	/**
	 * Category that baseData, salesData and priceData send when source is 1. It changes only in
	 * onCreate and when the filter is confirmed, which copies g_t_id2 into it.
	 */
	private String g_t_id;
	/**
	 * Pending category from the filter panel. Requests send it directly when source is 2 or 3, so
	 * a category chosen there takes effect on the next request even before confirming; with source
	 * 1 it waits for the confirm button.
	 */
	private String g_t_id2;
	/**
	 * Port id sent with every request; it starts from Config.getInfo("port_id") and a port choice
	 * in onActivityResult replaces it immediately.
	 */
	private String haven_id;
	private String m_id;
	private String keywords;
	/**
	 * Price bounds are read from the two EditTexts only when the filter is confirmed, so text
	 * typed or reset later does not reach a request until confirm is pressed again.
	 */
	private String down_price;
	private String up_price;
	private ImageLoader imageLoader;
	private Drawable drawable;
	private Index index_api;
	/**
	 * Request codes that onActivityResult uses to tell a category choice from a port choice.
	 */
	private static final int GOODS_TYPE = 4626;
	private static final int PORT_RE = 4884;
	// 商品来源，3 表示搜索过来的商品
	private int source = 1;
	/**
	 * Counts taps on the filter tab; its parity picks the arrow icon, so the first tap shows the
	 * up arrow, the second the down arrow, the third up again.
	 */
	private int filter_times = 0;

	/**
	 * Runs after super.onCreate and relies on list_pop, index_api and the filter fields already
	 * being set, as initialized() does. It sets up the title bar for a read-only search box, then
	 * sends the first goodsList request for the chosen source; the reply is handled in onComplete.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置标题Layout显示状态
		title2_search_bar.setVisibility(View.VISIBLE);
		aty_title2_tv_center.setVisibility(View.GONE);
		message_relayout_2.setVisibility(View.VISIBLE);
		search_tv.setVisibility(View.GONE);
		// getInt returns 0 when "index" is absent; the catch falls back to the first popup entry
		// when the intent has no extras at all.
		try {
			search_item_tv.setText(list_pop.get(getIntent().getExtras().getInt("index")));
		} catch (NullPointerException e) {
			search_item_tv.setText(list_pop.get(0));
		}
		title2_search_ev.setVisibility(View.GONE);
		title2_search_tv.setVisibility(View.VISIBLE);
		// 获取或者设置港口相关信息
		if (!"".equals(Config.getPort(this)))
			gangkou_tv.setText(Config.getPort(this));

		// 判断source
		source = getIntent().getExtras().getInt("source");
		if (1 == source) {
			// g_t_id2 gets the same value so a filter confirm without a new category keeps the
			// starting category.
			g_t_id2 = g_t_id = getIntent().getExtras().getString("g_t_id");
			showProgressDialog();
			index_api.goodsList(lan, haven_id, g_t_id, "1", m_id, "", "1", "", "", "", "", this);
		} else if (2 == source) {
			keywords = getIntent().getExtras().getString("f_id");
			g_t_id = getIntent().getExtras().getString("g_t_id");
			// "0" is turned into an empty category, so the request is not limited to one category.
			if ("0".equals(g_t_id))
				g_t_id = "";
			showProgressDialog();
			index_api.goodsList(lan, haven_id, g_t_id, "1", m_id, keywords, "1", "", "", "", "", this);
		} else if (3 == source) {
			// 获取搜索关键词
			keywords = getIntent().getExtras().getString("keywords");
			title2_search_tv.setText(keywords);
			String search_type = getIntent().getExtras().getString("type");
			showProgressDialog();
			// The category is left empty here and the "type" extra replaces the fixed "1" used by
			// sources 1 and 2.
			index_api.goodsList(lan, haven_id, "", search_type, m_id, keywords, "1", "", "", "", "", this);
		}
	}

	// 获取未读消息总数
	@Override
	public int getUnreadMsgCountTotal() {
		return super.getUnreadMsgCountTotal();
	}

	/**
	 * On a failed request the shown goods are cleared, the filter panel is closed if it was open,
	 * and the adapter is rebound so the empty view (the no-data image) appears.
	 */
	public void onError(String requestUrl, Map<String, String> error) {
		super.onError(requestUrl, error);

		// 没有数据时调用
		if (!list_pro.isEmpty())
			list_pro.clear();

		// 显示无数据图片
		if (filter_layout.getVisibility() == View.VISIBLE)
			isShow();
		setLv_Gv_adapter();

	}

	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// Two replies are told apart by the request URL: "screenPage" and "goodsList".
		if (requestUrl.contains("screenPage")) {

			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if ("success".equals(map.get("flag"))) {
				Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
				// The badge counts the server's un_read_num plus the local unread total; for
				// example 2 from the server and 3 locally shows "5", and a total of 0 hides the
				// badge.
				int num = Integer.valueOf(data.get("un_read_num")) + getUnreadMsgCountTotal();
				if (num == 0)
					aty_title_img_right_message_num_2.setVisibility(View.GONE);
				else {
					aty_title_img_right_message_num_2.setVisibility(View.VISIBLE);
					aty_title_img_right_message_num_2.setText(num + "");
				}
				// The first element under "data" is read as a map; when it holds a "goods" list
				// the products are shown and rebound, but list_pro itself is not replaced in this
				// branch.
				Map<String, String> h_map = JSONUtils.parseKeyAndValueToMap(data.get("0"));
				if (SeaManTools.IsList(h_map, "goods")) {
					isShow();
					setLv_Gv_adapter();
				}
			}

		} else if (requestUrl.contains("goodsList")) {
			// 处理未读消息总数
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
			int num = Integer.valueOf(data.get("un_read_num")) + getUnreadMsgCountTotal();
			if (num == 0)
				aty_title_img_right_message_num_2.setVisibility(View.GONE);
			else {
				aty_title_img_right_message_num_2.setVisibility(View.VISIBLE);
				aty_title_img_right_message_num_2.setText(num + "");
			}
			if (Toolkit.IsList(data, "goods")) {
				// 获取商品列表
				list_pro = JSONUtils.parseKeyAndValueToMapList(data.get("goods"));
			} else
				list_pro.removeAll(list_pro);
			// 剔除价格为0的商品
			for (Map<String, String> temp : list_pro) {
				if (temp.get("price").equals("0.00"))
					list_pro_zero.add(temp);
			}
			// list_pro_zero is not cleared between responses. removeAll compares maps by content,
			// so an item equal to any zero-price item seen before is removed too.
			list_pro.removeAll(list_pro_zero);
			// 重新设置标题
			if (source < 3)
				title2_search_tv.setText(data.get("app_search"));
			// 刷新数据
			if (index <= 1) {
				isShow();
				setLv_Gv_adapter();
			} else if (index == 2) {
				showFilterLayout();
				if (filter_layout.getVisibility() == View.VISIBLE) {
					isShow();
					setLv_Gv_adapter();
				}
			} else if (index == 3) {
				showFilterLayout();
				if (filter_layout.getVisibility() == View.VISIBLE) {
					isShow();
					setLv_Gv_adapter();
				}
			} else if (3 == source)
				title2_search_tv.setText(keywords);
			else
				title2_search_tv.setText(data.get("app_search"));
			// With the goods container visible the adapter is bound again and the click listener
			// for whichever of list or grid is visible is attached.
			if (product_lv_gv.getVisibility() == View.VISIBLE) {
				setLv_Gv_adapter();
				setLv_Gv_Item_Click();
			}

		}
	}

	/**
	 * The adapter is set again instead of being notified. That is what makes the view re-read
	 * list_pro after it was replaced. The empty view shows the no-data image whenever list_pro has
	 * no items, and hides the list or grid meanwhile, so the view switch (checked: grid) decides
	 * which one is bound.
	 */
	private void setLv_Gv_adapter() {
		// 设置适配器、空视图和监听器
		if (!views_switch_cb.isChecked()) {
			item_product_lv.setAdapter(adapter_lv);
			item_product_lv.setEmptyView(product_no_data_iv);
			item_product_lv.smoothScrollBy(0, 0);
			item_product_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", list_pro.get(position).get("goods_id"));
					startActivity(GoodsdetailsAty.class, bundle);
				}
			});
			item_product_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// The first child's height times the first visible position, plus how far that
					// child is scrolled off the top, estimates the scrolled distance, assuming
					// rows of equal height. For example a height of 200, first position 3 and top
					// -50 give 650; with a screen 1080 wide the limit is 360, so the back-to-top
					// button shows.
					View c = item_product_lv.getChildAt(0);
					int firstVisiblePosition = item_product_lv.getFirstVisiblePosition();
					int top = c.getTop();
					int x = -top + c.getHeight() * firstVisiblePosition;
					// 给1/3的宽度为过度界限
					if (x > (Settings.displayWidth / 3)) {
						reback_to_top.setVisibility(View.VISIBLE);
					} else {
						reback_to_top.setVisibility(View.GONE);
					}

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});

		} else {
			item_product_gv.setAdapter(adapter_gv);
			item_product_gv.setEmptyView(product_no_data_iv);
			item_product_gv.smoothScrollBy(0, 0);
			item_product_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", list_pro.get(position).get("goods_id"));
					startActivity(GoodsdetailsAty.class, bundle);
				}
			});
			item_product_gv.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Same estimate as the list: grid rows are assumed equal in height, and the
					// back-to-top button shows once the distance passes a third of the screen
					// width.
					View c = item_product_gv.getChildAt(0);
					int firstVisiblePosition = item_product_gv.getFirstVisiblePosition();
					int top = c.getTop();
					int x = -top + c.getHeight() * firstVisiblePosition;
					// 给1/3的宽度为过度界限
					if (x > (Settings.displayWidth / 3)) {
						reback_to_top.setVisibility(View.VISIBLE);
					} else {
						reback_to_top.setVisibility(View.GONE);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
		}
	}

	/**
	 * Attaches the same open-details click handler to whichever of the list or grid is visible; if
	 * neither is visible nothing is attached. Each click looks up list_pro by position, so
	 * list_pro must still match what the adapter shows.
	 */
	private void setLv_Gv_Item_Click() {
		// 根据当前布局是lv还是gv设置监听
		if (item_product_lv.getVisibility() == View.VISIBLE) {
			item_product_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", list_pro.get(position).get("goods_id"));
					startActivity(GoodsdetailsAty.class, bundle);
				}
			});

		} else if (item_product_gv.getVisibility() == View.VISIBLE) {
			item_product_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", list_pro.get(position).get("goods_id"));
					startActivity(GoodsdetailsAty.class, bundle);
				}
			});
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_product_list;
	}

	@Override
	protected void initialized() {

		lan = Config.getLanguage(this);
		imageLoader = new ImageLoader(this);

		// When no user info is available the user id is sent as an empty string.
		try {
			m_id = application.getUserInfo().get("m_id");
		} catch (NullPointerException e) {
			m_id = "";
		}
		haven_id = Config.getInfo(this, "port_id");
		index_api = new Index();
		sp = getSharedPreferences("test", Context.MODE_APPEND);
		edit = sp.edit();
		drawable = getResources().getDrawable(R.drawable.checkbox_style_search_product);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

		adapter_pop = new GroupAdapter();

		list_pop = new ArrayList<Integer>();
		list_pop.add(R.string.commodity);
		list_pop.add(R.string.shop);
		list_pop.add(R.string.service);

		adapter_lv = new Adapter_ListView();
		adapter_gv = new Adapter_GridView();

		list_pro = new ArrayList<Map<String, String>>();
		list_pro_zero = new ArrayList<Map<String, String>>();

	}

	@Override
	protected void requestData() {

	}

	@OnClick({ R.id.views_switch_cb, R.id.best_match_cb, R.id.sales_cb, R.id.price_cb, R.id.filter_cb,
			R.id.confirm_filter_tv, R.id.gangkou_layout, R.id.fenlei_layout, R.id.filter_reset_tv, R.id.reback_to_top,
			R.id.search_item_tv, R.id.title2_search_tv, R.id.message_relayout_2 })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.views_switch_cb:// 视图切换
			// The switch is already toggled: setLv_Gv_adapter below binds the view it now names (checked:
			// grid), together with its click and scroll listeners.
			if (item_product_lv.getVisibility() == View.VISIBLE) {
				item_product_lv.setVisibility(View.GONE);
				item_product_gv.setVisibility(View.VISIBLE);
				item_product_gv.setAdapter(adapter_gv);
				setLv_Gv_Item_Click();
			} else if (item_product_gv.getVisibility() == View.VISIBLE) {
				item_product_lv.setVisibility(View.VISIBLE);
				item_product_gv.setVisibility(View.GONE);
				item_product_lv.setAdapter(adapter_lv);
				setLv_Gv_Item_Click();
			}
			setLv_Gv_adapter();
			break;
		case R.id.best_match_cb:// 最佳匹配
			index = 1;
			filter_cb.setChecked(false);
			setChecked(index);
			baseData();
			break;

		case R.id.sales_cb:// 销量
			index = 2;
			setChecked(index);
			salesData();
			break;

		case R.id.price_cb:// 价格
			index = 3;
			setChecked(index);
			priceData();
			break;

		case R.id.filter_cb:// 筛选
			// The arrow flips on each tap, while the panel itself is toggled by showFilterLayout;
			// filter_cb is kept checked and setChecked(index) restyles the current sort tab.
			filter_times++;
			if (filter_times % 2 == 1) {
				filter_iv.setImageResource(R.drawable.icon_xiangshang);
			} else {
				filter_iv.setImageResource(R.drawable.icon_xiangxi);
			}
			filter_cb.setChecked(true);
			setChecked(index);
			showFilterLayout();
			break;

		case R.id.confirm_filter_tv:// 筛选确定
			// The typed price bounds and the pending category become active only here; the request
			// then repeats the sort tab the user is on.
			down_price = price_1_tv.getText().toString();
			up_price = price_2_tv.getText().toString();
			g_t_id = g_t_id2;
			if (index <= 1)
				baseData();
			else if (2 == index) {
				salesData();
			} else if (3 == index) {
				priceData();
			}
			break;

		case R.id.gangkou_layout:// 港口
			Intent intent = new Intent();
			intent.putExtra("index", "2");
			intent.setClass(this, ChooseShippingportAty.class);
			startActivityForResult(intent, PORT_RE);
			break;

		case R.id.fenlei_layout:// 分类
			Intent intent2 = new Intent();
			intent2.setClass(this, SelectCategoryAty.class);
			startActivityForResult(intent2, GOODS_TYPE);
			break;

		// Clears only the panel's fields and the pending category; down_price, up_price and g_t_id
		// keep their values until the next confirm.
		case R.id.filter_reset_tv:// 筛选重置
			price_1_tv.setText("");
			price_2_tv.setText("");
			gangkou_tv.setText(Config.getPort(this));
			fenlei_tv.setText(R.string.Allcategories);
			g_t_id2 = "";
			break;
		case R.id.reback_to_top:// 返回顶部
			if (item_product_lv.getVisibility() == View.VISIBLE) {
				item_product_lv.smoothScrollToPosition(0);
			} else if (item_product_gv.getVisibility() == View.VISIBLE) {
				item_product_gv.smoothScrollToPosition(0);
			}

			break;

		// Both the search-type label and the search text reopen SearchAty with the same "index"
		// extra, and this screen is closed so that a new search starts a fresh instance.
		case R.id.search_item_tv:
		case R.id.title2_search_tv:

			Bundle bundle = new Bundle();
			bundle.putInt("index", getIntent().getExtras().getInt("index"));
			startActivity(SearchAty.class, bundle);
			finish();
			break;
		case R.id.message_relayout_2:// 消息中心
			new MyWindows(this).showWindow(v);
			break;
		default:
			break;
		}
	}

	// 价格
	public void priceData() {
		price_order = "1";
		price_iv.setImageResource(R.drawable.icon_xiangshang);
		if (1 == source) {
			showProgressDialog();
			index_api.goodsList(lan, haven_id, g_t_id, "1", m_id, "", "2", "", price_order, down_price, up_price, this);
		} else if (2 == source) {
			keywords = getIntent().getExtras().getString("f_id");
			showProgressDialog();
			index_api.goodsList(lan, haven_id, g_t_id2, "1", m_id, keywords, "2", "", price_order, down_price, up_price,
					this);
		} else if (3 == source) {
			keywords = getIntent().getExtras().getString("keywords");
			String search_type = getIntent().getExtras().getString("type");
			showProgressDialog();
			index_api.goodsList(lan, haven_id, g_t_id2, search_type, m_id, keywords, "2", "", price_order, down_price,
					up_price, this);
		}
	}

	// 销量
	public void salesData() {
		sales_order = "2";
		sales_iv.setImageResource(R.drawable.icon_xiangshang);
		if (1 == source) {
			showProgressDialog();
			index_api.goodsList(lan, haven_id, g_t_id, "1", m_id, "", "2", sales_order, "", down_price, up_price, this);
		} else if (2 == source) {
			keywords = getIntent().getExtras().getString("f_id");
			showProgressDialog();
			index_api.goodsList(lan, haven_id, g_t_id2, "1", m_id, keywords, "2", sales_order, "", down_price, up_price,
					this);
		} else if (3 == source) {
			keywords = getIntent().getExtras().getString("keywords");
			String search_type = getIntent().getExtras().getString("type");
			showProgressDialog();
			index_api.goodsList(lan, haven_id, g_t_id2, search_type, m_id, keywords, "2", sales_order, "", down_price,
					up_price, this);
		}

	}

	// 最佳匹配
	public void baseData() {
		if (1 == source) {
			showProgressDialog();
			index_api.goodsList(lan, haven_id, g_t_id, "1", m_id, "", "1", "", "", down_price, up_price, this);
		} else if (2 == source) {
			keywords = getIntent().getExtras().getString("f_id");
			showProgressDialog();
			index_api.goodsList(lan, haven_id, g_t_id2, "1", m_id, keywords, "1", "", "", down_price, up_price, this);
		} else if (3 == source) {
			keywords = getIntent().getExtras().getString("keywords");
			String search_type = getIntent().getExtras().getString("type");
			showProgressDialog();
			index_api.goodsList(lan, haven_id, g_t_id2, search_type, m_id, keywords, "1", "", "", down_price, up_price,
					this);
		}
	}

	// 筛选layout显示or消失
	public void showFilterLayout() {
		if (filter_layout.getVisibility() == View.GONE) {
			filter_layout.setVisibility(View.VISIBLE);
			product_lv_gv.setVisibility(View.GONE);
		} else if (filter_layout.getVisibility() == View.VISIBLE) {
			isShow();
			setLv_Gv_adapter();
		}
	}

	// 显示数据Layout、隐藏筛选Layout
	public void isShow() {
		filter_layout.setVisibility(View.GONE);
		product_lv_gv.setVisibility(View.VISIBLE);
	}

	/**
	 * Checks the tapped sort tab, unchecks the others and colors its label with the theme color
	 * while the others turn black. Tapping sales or price resets the other tab's arrow to the down
	 * icon; best match resets both arrows.
	 */
	private void setChecked(int index) {
		switch (index) {
		case 1:
			best_match_cb.setChecked(true);
			sales_cb.setChecked(false);// 点击最佳匹配，其他checkbx置空
			price_cb.setChecked(false);
			best_match_cb.setTextColor(getResources().getColor(R.color.theme_color));
			sales_cb.setTextColor(Color.parseColor("#000000"));
			sales_iv.setImageResource(R.drawable.icon_xiangxi);
			price_iv.setImageResource(R.drawable.icon_xiangxi);
			price_cb.setTextColor(Color.parseColor("#000000"));
			filter_cb.setTextColor(Color.parseColor("#000000"));
			break;
		case 2:
			sales_times++;
			best_match_cb.setChecked(false);
			price_cb.setChecked(false);
			filter_cb.setChecked(false);
			best_match_cb.setTextColor(Color.parseColor("#000000"));
			sales_cb.setTextColor(getResources().getColor(R.color.theme_color));
			price_iv.setImageResource(R.drawable.icon_xiangxi);
			price_cb.setTextColor(Color.parseColor("#000000"));
			filter_cb.setTextColor(Color.parseColor("#000000"));
			break;
		case 3:
			price_times++;
			best_match_cb.setChecked(false);
			sales_cb.setChecked(false);
			filter_cb.setChecked(false);
			sales_iv.setImageResource(R.drawable.icon_xiangxi);
			best_match_cb.setTextColor(Color.parseColor("#000000"));
			sales_cb.setTextColor(Color.parseColor("#000000"));
			price_cb.setTextColor(getResources().getColor(R.color.theme_color));
			filter_cb.setTextColor(Color.parseColor("#000000"));
			break;
		default:
			break;
		}
	}

	@SuppressLint("InlinedApi")
	private void showWindow(View parent) {
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.search_item_listview, null);
			listView = (ListView) view.findViewById(R.id.item_lv);

			listView.setAdapter(adapter_pop);

			popupWindow = new PopupWindow(view, 260, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// A background is set so that, together with setOutsideTouchable, touching outside the
		// popup dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager systemService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// 计算弹框的横向偏移并显示
		int xPos = Settings.displayWidth / 4 - popupWindow.getWidth() + 80;
		popupWindow.showAsDropDown(parent, xPos, 10);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				search_item_tv.setText(list_pop.get(position));
				type = position;
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data or not RESULT_OK are ignored.
		if (data != null && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			switch (requestCode) {
			// 选择港口返回到此界面执行的操作！
			case PORT_RE:
				String port = data.getExtras().getString("port_name");
				// The new port takes effect on the next request through haven_id and is also
				// written to the preferences.
				haven_id = port_id = data.getExtras().getString("port_id");
				edit.putString("port_name", port);
				edit.putString("port_id", port_id);
				edit.commit();
				gangkou_tv.setText(port);
				break;

			// 选择商品分类返回到此界面执行的操作！
			case GOODS_TYPE:
				// Only the pending category changes here; see g_t_id2 for when it reaches a
				// request.
				g_t_id2 = extras.getString("g_t_id");
				fenlei_tv.setText(extras.getString("type_name"));
				break;

			default:
				break;
			}
		}
	}

	/******************************** 适配器 *****************************************/

	class Adapter_GridView extends BaseAdapter {
		private ViewHolder vh;

		@Override
		public int getCount() {
			return list_pro.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return list_pro.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(ProductListAty.this).inflate(R.layout.item_product_gv, null);
				vh = new ViewHolder();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// The picture is a square of half the screen width minus 10, e.g. 530 by 530 on a
			// screen 1080 wide, giving two columns of matching cells.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Settings.displayWidth / 2 - 10,
					Settings.displayWidth / 2 - 10);
			vh.item_product_pic_iv.setLayoutParams(params);
			imageLoader.disPlay(vh.item_product_pic_iv, map.get("goods_pic"));
			vh.item_product_name_tv.setText(map.get("goods_name"));
			// The marker shows only when "is_integrity" equals "1"; any other value or a missing
			// key hides it, and recycled cells are reset the same way.
			if ("1".equals(map.get("is_integrity")))
				vh.item_product_honesty_tv.setVisibility(View.VISIBLE);
			else
				vh.item_product_honesty_tv.setVisibility(View.GONE);
			vh.item_product_goods_price.setText(map.get("price"));
			vh.item_product_price_sales_Volume_tv.setText(map.get("sales"));
			vh.item_aty_product_comment_tv.setText(map.get("comment_num"));
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.item_product_pic_iv)
			public ImageView item_product_pic_iv;
			@ViewInject(R.id.item_product_name_tv)
			public TextView item_product_name_tv;
			@ViewInject(R.id.item_product_honesty_tv)
			public TextView item_product_honesty_tv;
			@ViewInject(R.id.item_product_goods_price)
			public TextView item_product_goods_price;
			@ViewInject(R.id.item_product_price_sales_Volume_tv)
			public TextView item_product_price_sales_Volume_tv;
			@ViewInject(R.id.item_aty_product_comment_tv)
			public TextView item_aty_product_comment_tv;
		}
	}

	/**
	 * Row layout of the same data as the grid adapter, without resizing the picture.
	 */
	class Adapter_ListView extends BaseAdapter {
		private ViewHolder vh;

		@Override
		public int getCount() {
			return list_pro.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return list_pro.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(ProductListAty.this).inflate(R.layout.item_product_lv, null);
				vh = new ViewHolder();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			imageLoader.disPlay(vh.item_product_img, map.get("goods_pic"));
			vh.item_product_name_tv.setText(map.get("goods_name"));
			if ("1".equals(map.get("is_integrity")))
				vh.item_product_honesty_tv.setVisibility(View.VISIBLE);
			else
				vh.item_product_honesty_tv.setVisibility(View.GONE);
			vh.item_product_price.setText(map.get("price"));
			vh.item_product_sales_Volume_tv.setText(map.get("sales"));
			vh.item_product_comment_tv.setText(map.get("comment_num"));
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.item_product_img)
			public ImageView item_product_img;
			@ViewInject(R.id.item_product_name_tv)
			public TextView item_product_name_tv;
			@ViewInject(R.id.item_product_honesty_tv)
			public TextView item_product_honesty_tv;
			@ViewInject(R.id.item_product_price)
			public TextView item_product_price;
			@ViewInject(R.id.item_product_sales_Volume_tv)
			public TextView item_product_sales_Volume_tv;
			@ViewInject(R.id.item_product_comment_tv)
			public TextView item_product_comment_tv;
		}
	}

	/**
	 * Feeds the search-type popup from list_pop; the first three positions get goods, shop and
	 * service icons, and any later position keeps whatever icon its recycled view last had.
	 */
	private class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_pop.size();
		}

		@Override
		public Object getItem(int position) {
			return list_pop.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ProductListAty.this).inflate(R.layout.item_search_item_lv2, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			switch (position) {
			case 0:
				holder.item_search_iv.setImageResource(R.drawable.icon_goods_iv);
				break;
			case 1:
				holder.item_search_iv.setImageResource(R.drawable.icon_shop_iv);
				break;
			case 2:
				holder.item_search_iv.setImageResource(R.drawable.icon_server_iv);
				break;
			default:
				break;
			}
			holder.item_search_tv.setText(list_pop.get(position));

			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.item_search_tv)
			public TextView item_search_tv;
			@ViewInject(R.id.item_search_iv)
			public ImageView item_search_iv;
		}
	}

}
