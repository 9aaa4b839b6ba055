/*
 * Shows one merchant's shop page: a header with logo, name, counts, integrity badge and a collect
 * toggle, a chat button and a pull-to-refresh grid of the shop's goods that can be filtered by
 * keyword. Each load goes through merchant.merchantHome with the current page p, the keywords and
 * the user and port ids, and the reply arrives in onComplete, which redraws the header and
 * replaces the grid on page 1 or appends to it on later pages. Collect and uncollect replies show
 * a toast and reload page 1 so the toggle reflects the server. The fields p, keywords, list and
 * is_collect are shared by the listeners, onClick, onComplete and onError.
 */
package com.Alsavo.seaman.collection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshGridView;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.http.Collect;
import com.Alsavo.seaman.http.Merchant;
import com.Alsavo.seaman.login.LoginAty;
import com.Alsavo.seaman.search.GoodsdetailsAty;
import com.Alsavo.seaman.search.SearchAty;
import com.Alsavo.seaman.show.MyWindows;
import com.easemob.chatuidemo.activity.ChatActivity;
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
 * 店铺详情页
 */
public class ShopInfoAty extends BaseAty
{
	// title_layout
	@ViewInject(R.id.aty_title2_tv_center)
	public TextView aty_title2_tv_center;

	@ViewInject(R.id.aty_title_img_right_message_2)
	public ImageView aty_title_img_right_message_2;
	@ViewInject(R.id.aty_title_img_right_message_num_2)
	public TextView aty_title_img_right_message_num_2;
	/**
	 * Tapping this frame opens the MyWindows popup in onClick.
	 */
	@ViewInject(R.id.message_relayout_2)
	public FrameLayout message_relayout_2;

	@ViewInject(R.id.aty_shop_logo)
	private ImageView aty_shop_logo;
	@ViewInject(R.id.aty_shop_name_tv)
	private TextView aty_shop_name_tv;
	@ViewInject(R.id.shop_info_wished_num_tv)
	private TextView shop_info_wished_num_tv;
	@ViewInject(R.id.aty_shop_goods__num_tv)
	private TextView aty_shop_goods__num_tv;
	@ViewInject(R.id.shop_info_wished_iv)
	private ImageView shop_info_wished_iv;
	@ViewInject(R.id.aty_shop_honesty_tv)
	private TextView aty_shop_honesty_tv;
	@ViewInject(R.id.shop_info_wished_tv)
	private TextView shop_info_wished_tv;

	/**
	 * Back-to-top button; onComplete hides it on page 1 and shows it on later pages, and the
	 * scroll listener toggles it by scroll depth.
	 */
	@ViewInject(R.id.sp_reback_to_top)
	private ImageView sp_reback_to_top;

	@ViewInject(R.id.aty_shop_goods_gv)
	private PullToRefreshGridView aty_shop_goods_gv;

	/**
	 * Layout that acts as the collect or uncollect toggle in onClick.
	 */
	@ViewInject(R.id.shop_info_wished_cb)
	private LinearLayout shop_info_wished_cb;
	@ViewInject(R.id.aty_contact_seller_tv)
	private TextView aty_contact_seller_tv;
	//----搜索列表
	@ViewInject(R.id.title2_search_bar)
	public LinearLayout title2_search_bar;
	@ViewInject(R.id.title2_search_ev)
	public EditText title2_search_ev;
	@ViewInject(R.id.title2_search_tv)
	public TextView title2_search_tv;
	@ViewInject(R.id.search_item_tv)
	public TextView search_item_tv;
	/**
	 * Search field whose IME search action sets keywords and reloads page 1.
	 */
	@ViewInject(R.id.ship_search_ev)
	private EditText ship_search_ev;

	@ViewInject(R.id.aty_title2_layout)
	public LinearLayout aty_title2_layout;
	@ViewInject(R.id.aty_title2_icon)
	public ImageView aty_title2_icon;

	//无数据页面
	@ViewInject(R.id.shop_info_no_data_iv)
	private ImageView shop_info_no_data_iv;

	// 网络变量
	private Adapter adapter;
	private Collect collect;
	/**
	 * imageLoader draws the shop logo and imageLoader2 draws the grid item pictures.
	 */
	private ImageLoader imageLoader, imageLoader2;
	/**
	 * list holds every goods row loaded so far and backs the grid adapter; more holds only the
	 * rows of the latest extra page before they are appended.
	 */
	private List<Map<String, String>> list, more;
	private Merchant merchant;
	/**
	 * m_id is the user's id, or empty when no user info is available; shop_head_pic and m_head_pic
	 * are passed to the chat screen as the two avatars.
	 */
	private String lan, m_id, m_head_pic, shop_head_pic;

	// 本地变量
	private int p = 1, type;
	/**
	 * is_collect is "0" when the shop is not collected; username is the merchant's chat account
	 * taken from the last merchantHome reply.
	 */
	private String merchant_id, is_collect, username, nickname, haven_id;

	private boolean isCollect = false;

	/**
	 * Stays empty until a search is submitted, and is sent with every later page request so paging
	 * keeps the filter.
	 */
	private String keywords = "";

	@Override
	protected int getLayoutResId()
	{
		return R.layout.aty_shop_info;
	}

	@Override
	protected void initialized()
	{
		// Creates the helpers and lists that onCreate, the listeners and onComplete use.
		collect = new Collect();

		// The popup rows are three string resource ids; GroupAdapter pairs positions 0, 1 and 2
		// with their icons.
		adapter_pop = new GroupAdapter();
		list_pop = new ArrayList<Integer>();
		list_pop.add(R.string.commodity);
		list_pop.add(R.string.shop);
		list_pop.add(R.string.service);

		imageLoader = new ImageLoader(this);
		imageLoader2 = new ImageLoader(this);

		merchant = new Merchant();

		lan = Config.getLanguage(this);//设置数据字段

		// If getUserInfo() yields null, the NullPointerException is caught and m_id falls back to
		// an empty string.
		try
		{
			m_id = application.getUserInfo().get("m_id");
		}
		catch (NullPointerException e)
		{
			m_id = "";
		}

		// The port id is read once and sent as haven_id with each merchantHome request.
		haven_id = Config.getInfo(this, "port_id");
		adapter = new Adapter();
		list = new ArrayList<Map<String, String>>();
		more = new ArrayList<Map<String, String>>();

		m_head_pic = application.getUserInfo().get("head_pic");

	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		aty_title2_tv_center.setVisibility(View.GONE);
		title2_search_bar.setVisibility(View.VISIBLE);
		title2_search_ev.setVisibility(View.GONE);
		title2_search_tv.setVisibility(View.VISIBLE);
		// The launching intent must carry merchant_id in its extras; it identifies the shop for
		// every request here.
		merchant_id = getIntent().getExtras().getString("merchant_id");
		showProgressDialog();
		// First load of page 1; the result is handled in onComplete.
		merchant.merchantHome(lan, m_id, merchant_id, p + "",keywords,haven_id, this);

		//设置下拉 与加载器
		aty_shop_goods_gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
			{
				// Pulling down resets to page 1, so onComplete replaces the list instead of
				// appending.
				p = 1;
				showProgressDialog();
				merchant.merchantHome(lan, m_id, merchant_id, p + "",keywords,haven_id, ShopInfoAty.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
			{
				// Pulling up asks for the next page; onComplete appends it, and onError steps p
				// back if the request fails.
				p++;
				showProgressDialog();
				merchant.merchantHome(lan, m_id, merchant_id, p + "",keywords,haven_id, ShopInfoAty.this);
			}
		});

		aty_shop_goods_gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Bundle bundle = new Bundle();
				// Grid positions index list directly, so the tapped row's goods_id opens its
				// detail screen.
				bundle.putString("goods_id",list.get(position).get("goods_id"));
				startActivity(GoodsdetailsAty.class,bundle);
			}

		});

		aty_shop_goods_gv.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				View c =aty_shop_goods_gv.getChildAt(0);
				// Estimates how far the grid has scrolled: the top offset of the first child plus
				// half the first visible position, in whole rows, times the child height. For
				// example, top -50, first position 4 and height 300 give 50 + 2*300 = 650, which
				// exceeds 50, so the button shows; with first position 0 or 1 the row term is 0
				// and the button hides.
				int scrollY = -c.getTop() + view.getFirstVisiblePosition() / 2 * c.getHeight();
				if (scrollY>-c.getTop())
				{
					sp_reback_to_top.setVisibility(View.VISIBLE);
				}else {
					sp_reback_to_top.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

			}
		});

		//-------------------------------------------------------------------------------------搜索绑定

		ship_search_ev.setFocusable(true);
		// Focuses the shop search field so it is ready for typing.
		ship_search_ev.setFocusableInTouchMode(true);
		ship_search_ev.requestFocus();

		ship_search_ev.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			// 点击搜索
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the keyboard's search action is handled and consumed; other actions return
				// false so default handling still applies.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					InputMethodManager imm = (InputMethodManager) title2_search_ev.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					// The keywords are kept in the field so later pulls and reloads keep the same
					// filter, and p is reset so the filtered result replaces the grid.
					keywords = ship_search_ev.getText().toString();
					p = 1;
					showProgressDialog();
					merchant.merchantHome(lan, m_id, merchant_id, p + "", keywords,haven_id, ShopInfoAty.this);
					return true;
				}
				return false;
			}
		});


	}

	@Override
	@OnClick(
	{
			R.id.aty_title_img_right_message_2,
			R.id.shop_info_wished_cb,
			R.id.aty_contact_seller_tv,
			R.id.sp_reback_to_top,
			R.id.title2_search_tv,
			R.id.message_relayout_2
	})
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.shop_info_wished_cb:
				if (Config.isLogin())
				{
					// Any is_collect other than "0", including null before the first reply, sends
					// an uncollect request instead of a collect one.
					if ("0".equals(is_collect))
						collect.CollectMerchant(lan, m_id, merchant_id, Config.getInfo(this, "port_id"), this);
					else
						collect.exitCollectMerchant(lan, m_id, merchant_id, this);
				}
				else
					startActivity(LoginAty.class, null);
				break;
			case R.id.aty_contact_seller_tv:
				if (Config.isLogin())
				{

					// username, nickname and shop_head_pic are filled only by a merchantHome
					// reply, so before one arrives they are still null here.
					Intent intent = new Intent(this, ChatActivity.class);
					//设置客服
					intent.putExtra("userId", username);
					//商家的昵称
					intent.putExtra("m_nickname",nickname);
					//商家头像
					intent.putExtra("head_pic_url",shop_head_pic);
					//自己的头像
					intent.putExtra("my_head_url", m_head_pic);
					startActivity(intent);
				}
				else
					startActivity(LoginAty.class, null);

				break;

			case R.id.sp_reback_to_top:
				// Reloading page 1 makes onComplete re-set the adapter and hide this button, which
				// brings the grid back to its first item.
				p = 1;
				showProgressDialog();
				merchant.merchantHome(lan, m_id, merchant_id, p + "",keywords,haven_id, this);
				break;


			case R.id.title2_search_tv:
				startActivity(SearchAty.class,null);
				// Finishing here removes the shop screen, so going back from the search screen
				// does not return to it.
				finish();
				break;
			case R.id.message_relayout_2:
				new MyWindows(this).showWindow(v);
				break;
			default:
				break;
		}
	}


	@Override
	public void onComplete(String requestUrl, String jsonStr)
	{
		super.onComplete(requestUrl, jsonStr);
		// Replies are told apart by a substring of their URL.
		if (requestUrl.contains("merchantHome"))
		{
			Map<String, String> data = JSONUtils.parseKeyAndValueToMap(jsonStr);
			// The payload sits in a nested JSON object under "data", and the shop details under
			// "merchant" inside it.
			data = JSONUtils.parseKeyAndValueToMap(data.get("data"));
			// The badge adds the local unread count to the server's un_read_num; for example 2 and
			// 3 show 5, and a total of 0 hides the badge.
			int sumNum = getUnreadMsgCountTotal()+Integer.valueOf(data.get("un_read_num"));

			if(sumNum==0){
				aty_title_img_right_message_num_2.setVisibility(View.GONE);
			}else{
				aty_title_img_right_message_num_2.setVisibility(View.VISIBLE);
				aty_title_img_right_message_num_2.setText(sumNum+"");

			}
			title2_search_tv.setText(data.get("app_search"));

			Map<String, String> merchant = JSONUtils.parseKeyAndValueToMap(data.get("merchant"));

			// The chat id is the easemob_account of the merchant's nested member object.
			username = JSONUtils.parseKeyAndValueToMap(merchant.get("member")).get("easemob_account");
			//商家的昵称
			nickname = merchant.get("merchant_name");
			//商家头像
			shop_head_pic = merchant.get("head_pic");

			imageLoader.disPlay(aty_shop_logo, merchant.get("head_pic"));
			aty_shop_name_tv.setText(merchant.get("merchant_name")); // 店铺名称
			shop_info_wished_num_tv.setText(merchant.get("collect")); // 心愿数
			aty_shop_goods__num_tv.setText(merchant.get("count")); // 商品数

			if ("1".equals(merchant.get("is_integrity")))
				aty_shop_honesty_tv.setVisibility(View.VISIBLE);
			else
				aty_shop_honesty_tv.setVisibility(View.GONE);

			// Stored so the next tap on the toggle in onClick knows whether to collect or
			// uncollect.
			is_collect = merchant.get("is_collect");

			if ("0".equals(is_collect))
			{

				shop_info_wished_iv.setImageResource(R.drawable.icon_wished);
				shop_info_wished_tv.setText(R.string.wished2);

			}
			else
			{
				shop_info_wished_iv.setImageResource(R.drawable.icon_cancel_wished);
				shop_info_wished_tv.setText(R.string.cancel_wished);
			}

			if (Toolkit.IsList(merchant, "goods"))
			{
				// Page 1 replaces list with a new object and re-sets the adapter; Adapter reads
				// the field on every call, so it sees the new list.
				if (p == 1)
				{
					sp_reback_to_top.setVisibility(View.GONE);
					list = JSONUtils.parseKeyAndValueToMapList(merchant.get("goods"));
					aty_shop_goods_gv.setAdapter(adapter);
				}
				else
				{
					sp_reback_to_top.setVisibility(View.VISIBLE);
					more = JSONUtils.parseKeyAndValueToMapList(merchant.get("goods"));
					// Later pages extend the existing list, and notifyDataSetChanged adds the new
					// rows without resetting the grid.
					list.addAll(more);
					adapter.notifyDataSetChanged();
				}
			}
			else
			{
				// With no goods on page 1 the grid is emptied; a later page with no goods leaves
				// the loaded rows as they are.
				if (p == 1)
				{
					list.clear();
					aty_shop_goods_gv.setAdapter(adapter);
				}
			}

			// The no-data image shows whenever the adapter has no items.
			aty_shop_goods_gv.setEmptyView(shop_info_no_data_iv);

			// Ends the pull animation for both pull directions.
			aty_shop_goods_gv.onRefreshComplete();
		}
		else if (requestUrl.contains("exitCollectMerchant"))
		{
			Map<String, String> data = JSONUtils.parseKeyAndValueToMap(jsonStr);
			showToast(data.get("message"));

			// Reloads page 1 so the toggle and the collect count come from the server.
			p = 1;
			merchant.merchantHome(lan, m_id, merchant_id, p + "",keywords,haven_id, this);
		}
		else if (requestUrl.contains("CollectMerchant"))
		{
			// Reached only when the URL is not an exitCollectMerchant one; that name also contains
			// CollectMerchant, which is why the exit check comes first.
			Map<String, String> data = JSONUtils.parseKeyAndValueToMap(jsonStr);
			showToast(data.get("message"));

			showProgressDialog();
			p = 1;
			merchant.merchantHome(lan, m_id, merchant_id, p + "",keywords,haven_id, this);
		}
	}


	@Override
	public int getUnreadMsgCountTotal()
	{
		return super.getUnreadMsgCountTotal();
	}

	@Override
	public void onError(String requestUrl, Map<String, String> error)
	{
		super.onError(requestUrl, error);
		// A failed next page is asked for again on the next pull up.
		if (requestUrl.contains("merchantHome") && p > 1) p--;
		// The pull animation is ended for any failed request, so the grid is not left refreshing.
		aty_shop_goods_gv.onRefreshComplete();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Language and user id are read again each time the screen returns, so later requests use
		// the current values.
		lan = Config.getLanguage(this);
		try
		{
			m_id = application.getUserInfo().get("m_id");
		}
		catch (NullPointerException e)
		{
			m_id = "";
		}
	}

	/**
	 * Loading starts from onCreate and the listeners rather than here.
	 */
	@Override
	protected void requestData()
	{

	}


	/**
	 * Grid adapter over the outer list field, one goods row per cell.
	 */
	class Adapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Map<String, String> getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Map<String, String> map = getItem(position);
			ViewHolder vh;
			// Views are inflated only when no recycled view is given, and their injected holder is
			// kept in the tag for reuse.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(ShopInfoAty.this).inflate(R.layout.item_aty_shop_gv, null);
				vh = new ViewHolder();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
			}
			else
				vh = (ViewHolder) convertView.getTag();

			// Each picture is a square of half the display width minus 10 pixels; a 1080 pixel
			// wide display gives 530 by 530.
			RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(Settings.displayWidth / 2 - 10, Settings.displayWidth / 2 - 10);
			vh.item_shop_goods_pic_iv.setLayoutParams(ll);
			imageLoader2.disPlay(vh.item_shop_goods_pic_iv, map.get("goods_pic"));
			vh.item_aty_shop_name_tv.setText(map.get("goods_name"));
			vh.item_aty_shop_goods_price.setText(map.get("price"));
			vh.item_aty_shop_goods_sales_Volume_tv.setText(map.get("sales"));
			vh.item_aty_shop_goods_comment_tv.setText(map.get("comment"));

			// The fixed labels are set again on every bind, whether the view is new or recycled.
			vh.aty_shop_money_danwei_tv.setText(R.string.money_symbol);
			vh.item_aty_shop_sales_volume_tv.setText(R.string.sales_volume);
			vh.item_aty_shop_comment_tv.setText(R.string.comment);
			return convertView;
		}

		private class ViewHolder
		{
			@ViewInject(R.id.item_aty_shop_goods_price)
			public TextView item_aty_shop_goods_price;
			@ViewInject(R.id.item_aty_shop_goods_sales_Volume_tv)
			public TextView item_aty_shop_goods_sales_Volume_tv;
			@ViewInject(R.id.item_aty_shop_name_tv)
			public TextView item_aty_shop_name_tv;
			@ViewInject(R.id.item_aty_shop_honesty_tv)
			public TextView item_aty_shop_honesty_tv;
			@ViewInject(R.id.item_aty_shop_goods_comment_tv)
			public TextView item_aty_shop_goods_comment_tv;
			@ViewInject(R.id.item_shop_goods_pic_iv)
			public ImageView item_shop_goods_pic_iv;
			@ViewInject(R.id.aty_shop_money_danwei_tv)
			public TextView aty_shop_money_danwei_tv;
			@ViewInject(R.id.item_aty_shop_sales_volume_tv)
			public TextView item_aty_shop_sales_volume_tv;
			@ViewInject(R.id.item_aty_shop_comment_tv)
			public TextView item_aty_shop_comment_tv;
		}
	}

	// 列表
	//------------------------------------------------------------------
	//下拉列表适配器


	private View view;
	private ListView listView;
	private PopupWindow popupWindow;
	private GroupAdapter adapter_pop;
	private List<Integer> list_pop;//存放图标列表



	/**
	 * Adapter for the popup list; each row shows one list_pop string with its icon.
	 */
	private class GroupAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return list_pop.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return list_pop.get(arg0);
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(ShopInfoAty.this).inflate(R.layout.item_search_item_lv, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Only positions 0 to 2 get an icon, matching the three entries added in initialized.
			switch (position)
			{
				case 0:
					holder.item_search_iv.setImageResource(R.drawable.icon_goods_iv);
					break;
				case 1:
					holder.item_search_iv.setImageResource(R.drawable.icon_shop_iv);
					break;
				case 2:
					holder.item_search_iv.setImageResource(R.drawable.icon_server_iv);
					break;
			}

			// list_pop holds resource ids, so this sets the text from a string resource.
			holder.item_search_tv.setText(list_pop.get(position));
			return convertView;
		}

		class ViewHolder
		{
			@ViewInject(R.id.item_search_iv)
			public ImageView item_search_iv;
			@ViewInject(R.id.item_search_tv)
			public TextView item_search_tv;
		}
	}

	@SuppressLint("InlinedApi")
	private void showWindow(View parent)
	{
		// The popup and its list are built once and reused on later calls.
		if (popupWindow == null)
		{
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.search_item_listview, null);
			listView = (ListView) view.findViewById(R.id.item_lv);

			listView.setAdapter(adapter_pop);
			// Fixed width of 240 pixels, height wrapping the three rows.
			popupWindow = new PopupWindow(view, 240, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);

		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		//获取屏幕宽度
		WindowManager wm = (WindowManager) this.getSystemService(Context. WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		// Places the popup from the right edge; with the 240 pixel width on a 1080 pixel screen,
		// 1080 - 720 + 40 gives an x offset of 400.
		int xPos = width - (popupWindow.getWidth()*3)+40;

		popupWindow.showAsDropDown(parent, xPos, 10);
		// The listener is set again each time the window is shown.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				// The tapped row's label is shown in the search bar, and its position, from 0 to
				// 2, is kept in type.
				search_item_tv.setText(list_pop.get(position));

				type = position;

				if (popupWindow != null)
				{
					popupWindow.dismiss();
				}
			}
		});
	}

}
