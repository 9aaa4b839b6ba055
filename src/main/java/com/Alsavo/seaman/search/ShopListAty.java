/*
 * Shows the shops that match a search keyword and lets the user open a shop or one of its goods.
 * onCreate reads the "index" and "keywords" extras, sets up the title bar and sends one
 * merchant-list request built from the language, port id and member id that initialized()
 * gathered. The reply arrives in onComplete, which updates the unread-message badge, replaces
 * list_shop and binds SearchShopAdapter to the list view. For each shop row the adapter shows from
 * zero to four goods thumbnails with prices, depending on the size of that shop's goods list, and
 * sets click listeners that open the shop or goods detail screens. Tapping the keyword text
 * reopens SearchAty with the same index and closes this screen.
 */
package com.Alsavo.seaman.search;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.collection.ShopInfoAty;
import com.Alsavo.seaman.config.Config;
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
 * 搜索商铺
 *
 */
public class ShopListAty extends BaseAty {
	/**
	 * Created lazily on the first showWindow call and reused on later calls, so it keeps its list
	 * view and size.
	 */
	private PopupWindow popupWindow;
	/**
	 * Request helper created in initialized(); this activity is passed to merchantList as the
	 * listener, and its reply is handled in onComplete.
	 */
	private Index index;
	// 发送到服务器的值
	private String m_id, lan, haven_id, keywords;

	// Popwindow适配器
	private GroupAdapter adapter_pop;
	@ViewInject(R.id.search_shop_lv)
	private ListView search_shop_lv;
	// 回到顶部
	@ViewInject(R.id.shop_reback_to_top)
	private ImageView shop_reback_to_top;

	/**
	 * Reads the list_shop field on every call, so replacing that field and calling setAdapter
	 * again in onComplete is enough to show new results.
	 */
	private SearchShopAdapter adapter;
	private ListView listView;
	private View view;

	/**
	 * String resource ids for the three search types: index 0 commodity, 1 shop, 2 service. Both
	 * the "index" extra and the popup position index into it.
	 */
	private List<Integer> list_pop;
	/**
	 * Rows parsed from "merchant_list". It starts empty, so getCount is 0 and the empty view shows
	 * until a successful reply fills it.
	 */
	private List<Map<String, String>> list_shop;
	/**
	 * Overwritten with the goods of whichever row getView is binding, so it only holds meaningful
	 * data during that call.
	 */
	private List<Map<String, String>> shop_goods;
	/**
	 * Slot-count copies for rows with one to four goods. The one- and two-goods cases point at the
	 * parsed list itself, while the three- and four-goods cases copy its elements.
	 */
	private List<Map<String, String>> shop_goods1;
	private List<Map<String, String>> shop_goods2;
	private List<Map<String, String>> shop_goods3;
	private List<Map<String, String>> shop_goods4;

	// 头布局
	@ViewInject(R.id.title2_search_bar)
	public LinearLayout title2_search_bar;
	@ViewInject(R.id.aty_title2_layout)
	public LinearLayout aty_title2_layout;
	@ViewInject(R.id.aty_title_img_right_message_2)
	public ImageView aty_title_img_right_message_2;
	@ViewInject(R.id.aty_title_img_right_message_num_2)
	public TextView aty_title_img_right_message_num_2;
	@ViewInject(R.id.aty_title2_icon)
	public ImageView aty_title2_icon;
	@ViewInject(R.id.search_item_tv)
	public TextView search_item_tv;
	@ViewInject(R.id.title2_search_tv)
	public TextView title2_search_tv;
	@ViewInject(R.id.search_tv)
	public TextView search_tv;
	@ViewInject(R.id.aty_title2_tv_center)
	public TextView aty_title2_tv_center;
	@ViewInject(R.id.message_relayout_2)
	public FrameLayout message_relayout_2;
	@ViewInject(R.id.title2_search_ev)
	public EditText title2_search_ev;

	//获取选择状态，0-商品，1-商铺，2-服务
	private int type;
	/**
	 * imageLoader draws each shop's head picture; imageLoader1 to imageLoader4 draw the goods
	 * thumbnails in slots one to four.
	 */
	private ImageLoader imageLoader, imageLoader1, imageLoader2, imageLoader3, imageLoader4;
	@ViewInject(R.id.shop_no_data_iv)
	private ImageView shop_no_data_iv; //无数据图片

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_shop_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Shows the search bar and message frame and hides the center title, the search button and
		// the editable field, so the keyword appears only as tappable text.
		title2_search_bar.setVisibility(View.VISIBLE);
		aty_title2_tv_center.setVisibility(View.GONE);
		message_relayout_2.setVisibility(View.VISIBLE);
		search_tv.setVisibility(View.GONE);
		title2_search_ev.setVisibility(View.GONE);
		title2_search_tv.setVisibility(View.VISIBLE);
		// Needs list_pop already filled, which initialized() does, and an "index" extra from 0 to
		// 2. Any other value throws IndexOutOfBoundsException; for example, index 1 shows the
		// R.string.shop label.
		search_item_tv.setText(list_pop.get(getIntent().getExtras().getInt("index")));

		//获取传值的关键词
		keywords = getIntent().getExtras().getString("keywords");
		title2_search_tv.setText(keywords);

		showProgressDialog();
		// Arguments go in the order language, port id, member id, keyword. Only one request is
		// made, and requestData stays empty.
		index.merchantList(lan, haven_id, m_id,keywords, this); //查找店铺

		// 滚动距离超过屏幕宽度的三分之一时显示回到顶部按钮
		search_shop_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Estimates scrolled pixels by assuming every row has the height of the first
				// visible child. For example, first visible position 5, row height 200 and top -50
				// give y = 50 + 1000 = 1050, which exceeds 1080 / 3 = 360 on a 1080-pixel-wide
				// display, so the button shows.
				View c = search_shop_lv.getChildAt(0); //获取可以看见的项目的视值实例
				int firstVisiblePosition = search_shop_lv.getFirstVisiblePosition();//获取第一个可见项序号
				int top = c.getTop();
				int y = -top + firstVisiblePosition * c.getHeight();
				if (y > Settings.displayWidth / 3) { // 这里当滚动了上示距离的1/3出现按钮
					shop_reback_to_top.setVisibility(View.VISIBLE);
				} else {
					shop_reback_to_top.setVisibility(View.GONE);
				}

			}

			// Left empty, so the back-to-top button only changes when the scroll state changes,
			// not on every scrolled pixel.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {

		super.onComplete(requestUrl, jsonStr);
		Map<String, String> result = JSONUtils.parseKeyAndValueToMap(jsonStr);
		// Only a "success" flag is handled. Any other reply leaves the badge and the list as they
		// were.
		if ("success".equals(result.get("flag"))) {

			Map<String, String> data = JSONUtils.parseKeyAndValueToMap(result.get("data"));
			// Integer.valueOf throws NumberFormatException if "un_read_num" is missing or not
			// numeric.
			int sum = Integer.valueOf(data.get("un_read_num")); // 系统消息未读数
			// For example, 3 unread system messages plus 2 unread conversation messages shows "5";
			// a total of 0 hides the badge.
			sum = sum + getUnreadMsgCountTotal(); // 系统消息未读数+会话未读数
			if (sum == 0) {
				aty_title_img_right_message_num_2.setVisibility(View.GONE);
			} else {
				aty_title_img_right_message_num_2.setVisibility(View.VISIBLE);
				aty_title_img_right_message_num_2.setText(sum + "");
			}

			// When "merchant_list" is not a list, list_shop keeps its previous contents, which
			// start as an empty list, so the no-data image appears.
			if (Toolkit.IsList(data, "merchant_list")) {
				list_shop = JSONUtils.parseKeyAndValueToMapList(data.get("merchant_list"));
			}

			// The empty view makes the list show shop_no_data_iv whenever the adapter reports 0
			// rows.
			search_shop_lv.setAdapter(adapter);
			search_shop_lv.setEmptyView(shop_no_data_iv);
		}
	}

	/**
	 * Fills the helper, request parameters, adapters, lists and loaders that onCreate and the
	 * adapters read. The member id comes from the stored user info map and the port id from saved
	 * config under "port_id".
	 */
	@Override
	protected void initialized() {

		index = new Index();

		lan = Config.getLanguage(ShopListAty.this);
		m_id = application.getUserInfo().get("m_id");
		haven_id = Config.getInfo(ShopListAty.this, "port_id");

		// 初始化适配器
		adapter_pop = new GroupAdapter();

		// 初始化内容
		list_pop = new ArrayList<>();
		// This order must match the icon switch in GroupAdapter.getView and the 0/1/2 meaning of
		// type.
		list_pop.add(R.string.commodity);
		list_pop.add(R.string.shop);
		list_pop.add(R.string.service);

		adapter = new SearchShopAdapter();
		list_shop = new ArrayList<>();
		shop_goods = new ArrayList<>();
		// 初始化图片加载器
		imageLoader = new ImageLoader(this);
		imageLoader1 = new ImageLoader(this);
		imageLoader2 = new ImageLoader(this);
		imageLoader3 = new ImageLoader(this);
		imageLoader4 = new ImageLoader(this);
	}

	@Override
	protected void requestData() {

	}

	@Override
	@OnClick({ R.id.aty_title2_layout, R.id.title2_search_tv, R.id.shop_reback_to_top, R.id.message_relayout_2 })
	public void onClick(View v) {
		// Falls through from the keyword text into the type label case: both reopen SearchAty with
		// the same "index" so the search type is kept, then finish() so this results screen is not
		// left under it.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title2_search_tv:
			// 需要传输index，保持上个页面数据不变
		case R.id.search_item_tv:
			// 需要传输index，保证搜索类型不变
			Bundle bundle = new Bundle();
			bundle.putInt("index", getIntent().getExtras().getInt("index"));
			startActivity(SearchAty.class, bundle);
			finish();
			break;
		case R.id.shop_reback_to_top:
			// Scrolls smoothly back to row 0. The button then hides itself through the scroll
			// listener once the list settles near the top.
			search_shop_lv.smoothScrollToPosition(0); // 回到顶部
			break;
		case R.id.message_relayout_2:
			// A new MyWindows is built on each tap and anchored to the tapped message frame.
			MyWindows myWindows = new MyWindows(this);
			myWindows.showWindow(v);
			break;

		default:
			break;

		}
	}

	/**
	 * Inflates the popup of search types once and shows it below parent. Picking a row sets the
	 * label text, stores the position in type and dismisses the popup. The item listener is set
	 * again on each call.
	 */
	@SuppressLint("InlinedApi")
	private void showWindow(View parent) {
		if (popupWindow == null) {

			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.search_item_listview, null);

			listView = (ListView) view.findViewById(R.id.item_lv);
				listView.setAdapter(adapter_pop);
			// 创建一个PopuWidow对象
			popupWindow = new PopupWindow(view, 260, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);

		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager systemService = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		// Offset from the anchor's left edge. For example, with a 1080-pixel display, 270 - 260 +
		// 80 = 90 pixels to the right.
		int xPos = (Settings.displayWidth / 4) - popupWindow.getWidth() + 80;
		popupWindow.showAsDropDown(parent, xPos, 0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				search_item_tv.setText(list_pop.get(position));
				type = position;
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

	}

	/**
	 * Lists the three search types from list_pop, each with an icon chosen by position.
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
			ViewHolder vh;
			// Reuses recycled rows through a tagged holder, so ViewUtils only injects views when a
			// row is first inflated.
			if (null == convertView) {
				convertView = LayoutInflater.from(ShopListAty.this).inflate(R.layout.item_search_item_lv2, null);
				vh = new ViewHolder();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Positions above 2 get no icon here and keep whatever the recycled row last showed.
			switch (position) {
			case 0:
				vh.item_search_iv.setImageResource(R.drawable.icon_goods_iv);
				break;
			case 1:
				vh.item_search_iv.setImageResource(R.drawable.icon_shop_iv);
				break;
			case 2:
				vh.item_search_iv.setImageResource(R.drawable.icon_server_iv);
				break;
			}

			vh.item_search_tv.setText(list_pop.get(position));

			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.item_search_iv)
			public ImageView item_search_iv;
			@ViewInject(R.id.item_search_tv)
			public TextView item_search_tv;
		}
	}

	/**
	 * Binds one shop per row: head picture, name, sales, comment count, an integrity badge, and up
	 * to four goods slots with prices and click targets.
	 */
	class SearchShopAdapter extends BaseAdapter {
		/**
		 * Holds the holder of the row being bound most recently. findGoodsinfo reads this field,
		 * so it must run inside getView after vh is set.
		 */
		private ViewHolder vh;

		@Override
		public int getCount() {
			return list_shop.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return list_shop.get(position);
		}


		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Final so the enter-shop listener below can capture this row's shop.
			final Map<String, String> shop = getItem(position);
			if (null == convertView) {
				convertView = LayoutInflater.from(ShopListAty.this).inflate(R.layout.item_search_shop_lv, null);
				vh = new ViewHolder();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			//商家头像
			imageLoader.disPlay(vh.item_search_shop_iv, shop.get("head_pic"));
			//商铺名称
			vh.item_search_shop_name_tv.setText(shop.get("merchant_name"));
			//销量
			vh.item_search_shop_sales_Volume_tv.setText(shop.get("sales"));
			//评论人数
			vh.item_search_shop_comment_tv.setText(shop.get("count"));
			//查找商品数据
			shop_goods = JSONUtils.parseKeyAndValueToMapList(shop.get("goods_list"));

			//诚信商家图片展示
			if ("1".equals(shop.get("is_integrity"))) {
				// The integrity badge shows only when "is_integrity" is exactly "1"; any other
				// value or a missing key hides it.
				vh.item_shear_shop_honesty_tv.setVisibility(View.VISIBLE);
			} else {
				vh.item_shear_shop_honesty_tv.setVisibility(View.GONE);
			}

			//根据商家存在商品数更改适配及基础布局
			switch (shop_goods.size()) {
			// Only counts 0 to 4 are handled. Zero hides the whole goods layout; with more than
			// four goods no case runs, and the recycled row keeps its previous slot visibility,
			// images and listeners.
			case 0:
				vh.goods_for_shop_ll.setVisibility(View.GONE);
				break;
			case 1:
				// Each case shows slots 1 to n and hides the rest, then loads the picture and
				// price for each shown slot. For example, two goods show image and price slots 1
				// and 2 and hide 3 and 4.
				shop_goods1 = new ArrayList<Map<String, String>>();
				shop_goods1 = shop_goods;
				vh.goods_for_shop_ll.setVisibility(View.VISIBLE); //商品布局可见
				vh.item_search_shop_iv_1.setVisibility(View.VISIBLE);
				vh.item_search_shop_iv_2.setVisibility(View.GONE);
				vh.item_search_shop_iv_3.setVisibility(View.GONE);
				vh.item_search_shop_iv_4.setVisibility(View.GONE);
				vh.goods_price_ll_1.setVisibility(View.VISIBLE);
				vh.goods_price_ll_2.setVisibility(View.GONE);
				vh.goods_price_ll_3.setVisibility(View.GONE);
				vh.goods_price_ll_4.setVisibility(View.GONE);
				//帧布局中商品图片设置
				imageLoader1.disPlay(vh.item_search_shop_iv_1, shop_goods1.get(0).get("goods_pic"));
				//商品价格
				vh.item_shop_goods_price.setText(shop_goods1.get(0).get("price"));
				// Sets the goods click listeners last, using the list for this row, so a recycled
				// row opens its current goods.
				findGoodsinfo(shop_goods1);
				break;
			case 2:
				shop_goods2 = new ArrayList<Map<String, String>>();
				shop_goods2 = shop_goods;
				vh.goods_for_shop_ll.setVisibility(View.VISIBLE);
				vh.item_search_shop_iv_1.setVisibility(View.VISIBLE);
				vh.item_search_shop_iv_2.setVisibility(View.VISIBLE);
				vh.item_search_shop_iv_3.setVisibility(View.GONE);
				vh.item_search_shop_iv_4.setVisibility(View.GONE);
				vh.goods_price_ll_1.setVisibility(View.VISIBLE);
				vh.goods_price_ll_2.setVisibility(View.VISIBLE);
				vh.goods_price_ll_3.setVisibility(View.GONE);
				vh.goods_price_ll_4.setVisibility(View.GONE);
				//帧布局中商品图片设置
				imageLoader1.disPlay(vh.item_search_shop_iv_1, shop_goods2.get(0).get("goods_pic"));
				//商品价格
				vh.item_shop_goods_price.setText(shop_goods2.get(0).get("price"));
				imageLoader2.disPlay(vh.item_search_shop_iv_2, shop_goods2.get(1).get("goods_pic"));
				vh.item_shop_goods_price_2.setText(shop_goods2.get(1).get("price"));
				findGoodsinfo(shop_goods2);
				break;
			case 3:
				shop_goods3 = new ArrayList<Map<String, String>>();
				// Copies the three elements into a new list, so later reassignment of shop_goods
				// does not change the list the listeners hold.
				for (int i = 0; i < shop_goods.size(); i++) {
					shop_goods3.add(shop_goods.get(i));
				}
				vh.goods_for_shop_ll.setVisibility(View.VISIBLE);
				vh.item_search_shop_iv_1.setVisibility(View.VISIBLE);
				vh.item_search_shop_iv_2.setVisibility(View.VISIBLE);
				vh.item_search_shop_iv_3.setVisibility(View.VISIBLE);
				vh.item_search_shop_iv_4.setVisibility(View.GONE);
				vh.goods_price_ll_1.setVisibility(View.VISIBLE);
				vh.goods_price_ll_2.setVisibility(View.VISIBLE);
				vh.goods_price_ll_3.setVisibility(View.VISIBLE);
				vh.goods_price_ll_4.setVisibility(View.GONE);
				//帧布局中商品图片设置
				imageLoader1.disPlay(vh.item_search_shop_iv_1, shop_goods3.get(0).get("goods_pic"));
				//商品价格
				vh.item_shop_goods_price.setText(shop_goods3.get(0).get("price"));
				imageLoader2.disPlay(vh.item_search_shop_iv_2, shop_goods3.get(1).get("goods_pic"));
				vh.item_shop_goods_price_2.setText(shop_goods3.get(1).get("price"));
				imageLoader3.disPlay(vh.item_search_shop_iv_3, shop_goods3.get(2).get("goods_pic"));
				vh.item_shop_goods_price_3.setText(shop_goods3.get(2).get("price"));
				findGoodsinfo(shop_goods3);
				break;
			case 4:
				shop_goods4 = new ArrayList<Map<String, String>>();
				for (int i = 0; i < shop_goods.size(); i++) {
					shop_goods4.add(shop_goods.get(i));
				}
				vh.goods_for_shop_ll.setVisibility(View.VISIBLE);
				vh.item_search_shop_iv_1.setVisibility(View.VISIBLE);
				vh.item_search_shop_iv_2.setVisibility(View.VISIBLE);
				vh.item_search_shop_iv_3.setVisibility(View.VISIBLE);
				vh.item_search_shop_iv_4.setVisibility(View.VISIBLE);
				vh.goods_price_ll_1.setVisibility(View.VISIBLE);
				vh.goods_price_ll_2.setVisibility(View.VISIBLE);
				vh.goods_price_ll_3.setVisibility(View.VISIBLE);
				vh.goods_price_ll_4.setVisibility(View.VISIBLE);
				imageLoader1.disPlay(vh.item_search_shop_iv_1, shop_goods4.get(0).get("goods_pic"));
				//商品价格
				vh.item_shop_goods_price.setText(shop_goods4.get(0).get("price"));
				imageLoader2.disPlay(vh.item_search_shop_iv_2, shop_goods4.get(1).get("goods_pic"));
				vh.item_shop_goods_price_2.setText(shop_goods4.get(1).get("price"));
				imageLoader3.disPlay(vh.item_search_shop_iv_3, shop_goods4.get(2).get("goods_pic"));
				vh.item_shop_goods_price_3.setText(shop_goods4.get(2).get("price"));

				imageLoader4.disPlay(vh.item_search_shop_iv_4, shop_goods4.get(3).get("goods_pic"));
				vh.item_shop_goods_price_4.setText(shop_goods4.get(3).get("price"));
				findGoodsinfo(shop_goods4);
				break;
			}
			//进入店铺
			vh.item_search_shop_enter_shop_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("merchant_id", shop.get("merchant_id"));
					startActivity(ShopInfoAty.class, bundle);
				}
			});
			return convertView;
		}

		/**
		 * Sets a listener on all four thumbnails of the current vh, each opening GoodsdetailsAty
		 * with the goods_id at that slot's index. Slots beyond the list size also get listeners,
		 * but the switch in getView has hidden those images, so they cannot be tapped.
		 */
		public void findGoodsinfo(final List<Map<String, String>> list) {

			vh.item_search_shop_iv_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", list.get(0).get("goods_id"));
					startActivity(GoodsdetailsAty.class, bundle);
				}
			});
			vh.item_search_shop_iv_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", list.get(1).get("goods_id"));
					startActivity(GoodsdetailsAty.class, bundle);
				}
			});
			vh.item_search_shop_iv_3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", list.get(2).get("goods_id"));
					startActivity(GoodsdetailsAty.class, bundle);
				}
			});
			vh.item_search_shop_iv_4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", list.get(3).get("goods_id"));
					startActivity(GoodsdetailsAty.class, bundle);
				}
			});
		}

		/**
		 * Holds the row views that ViewUtils injects by id when a row is first inflated.
		 */
		class ViewHolder {
			//商品图片帧布局
			@ViewInject(R.id.goods_for_shop_fl_1)
			public FrameLayout goods_for_shop_fl_1;
			@ViewInject(R.id.goods_for_shop_fl_2)
			public FrameLayout goods_for_shop_fl_2;
			@ViewInject(R.id.goods_for_shop_fl_3)
			public FrameLayout goods_for_shop_fl_3;
			@ViewInject(R.id.goods_for_shop_fl_4)
			public FrameLayout goods_for_shop_fl_4;
			//商家头像
			@ViewInject(R.id.item_search_shop_iv)
			public ImageView item_search_shop_iv;
			//商家名称
			@ViewInject(R.id.item_search_shop_name_tv)
			public TextView item_search_shop_name_tv;
			//商品销量
			@ViewInject(R.id.item_search_shop_sales_Volume_tv)
			public TextView item_search_shop_sales_Volume_tv;
			//评论人数
			@ViewInject(R.id.item_search_shop_comment_tv)
			public TextView item_search_shop_comment_tv;
			//商家商品总布局
			@ViewInject(R.id.goods_for_shop_ll)
			public LinearLayout goods_for_shop_ll;
			//不同的图片个数设置不同
			@ViewInject(R.id.item_search_shop_iv_1)
			public ImageView item_search_shop_iv_1;
			@ViewInject(R.id.item_search_shop_iv_2)
			public ImageView item_search_shop_iv_2;
			@ViewInject(R.id.item_search_shop_iv_3)
			public ImageView item_search_shop_iv_3;
			@ViewInject(R.id.item_search_shop_iv_4)
			public ImageView item_search_shop_iv_4;

			@ViewInject(R.id.goods_price_ll_1)
			public LinearLayout goods_price_ll_1;
			@ViewInject(R.id.goods_price_ll_2)
			public LinearLayout goods_price_ll_2;
			@ViewInject(R.id.goods_price_ll_3)
			public LinearLayout goods_price_ll_3;
			@ViewInject(R.id.goods_price_ll_4)
			public LinearLayout goods_price_ll_4;

			//不同个数布局选中，设置不同的价格
			@ViewInject(R.id.item_shop_goods_price)
			private TextView item_shop_goods_price;
			@ViewInject(R.id.item_shop_goods_price_2)
			private TextView item_shop_goods_price_2;
			@ViewInject(R.id.item_shop_goods_price_3)
			private TextView item_shop_goods_price_3;
			@ViewInject(R.id.item_shop_goods_price_4)
			private TextView item_shop_goods_price_4;

			//诚信商家标识
			@ViewInject(R.id.item_shear_shop_honesty_tv)
			public TextView item_shear_shop_honesty_tv;

			//进入店铺
			@ViewInject(R.id.item_search_shop_enter_shop_tv)
			public TextView item_search_shop_enter_shop_tv;

		}
	}
}
