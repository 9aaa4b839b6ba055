/*
 * Activity that shows a paged, pull-to-refresh list of merchants for the stored port, with up to
 * three goods previews under each shop. onCreate styles the title bar and requests page 1. Pulling
 * down resets the page counter p to 1 and pulling up increments it; both call discoverMerchant
 * with this activity as the callback. onComplete updates the unread badge, then replaces shop_list
 * for page 1 or appends to it for later pages, and onError rolls p back. The requests rely on
 * initialized() having already set discover, lan, m_id and haven_id.
 */
package com.Alsavo.seaman.discovery;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.collection.ShopInfoAty;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.http.Discover;
import com.Alsavo.seaman.search.GoodsdetailsAty;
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
 * 商铺列表
 *
 */
public class FindGoodShopAty extends BaseAty{
	
	/** 标题旁边的小图标 **/
	@ViewInject(R.id.aty_title2_icon) public ImageView aty_title2_icon;
	/** 标题布局 **/
	@ViewInject(R.id.aty_title2_layout) public LinearLayout aty_title2_layout;	
	/** 标题中间部分**/
	@ViewInject(R.id.aty_title2_tv_center) public TextView aty_title2_tv_center;
	
	/** 未读信息 **/
	@ViewInject(R.id.aty_title_img_right_message_2) public ImageView aty_title_img_right_message_2;
	/** 未读的数量 **/
	@ViewInject(R.id.aty_title_img_right_message_num_2) public TextView aty_title_img_right_message_num_2;
	/** 有未读信息的layout **/
	@ViewInject(R.id.message_relayout_2) public FrameLayout message_relayout_2;
	
	/**
	 * Pull-to-refresh list whose two pull directions drive the shared page counter p.
	 */
	@ViewInject(R.id.aty_find_shop_lv) private PullToRefreshListView aty_find_shop_lv;
	/** 商家列表 **/
	private Shop_Adapter adapter;
	/** 商铺列表数据 **/
	private List<Map<String, String>> shop_list,shop_list_more; 
	/** 没有数据时 **/
	@ViewInject(R.id.find_shop_no_data_iv) private ImageView find_shop_no_data_iv;
	/** 语言 **/
	private String lan;
	/**用户ID**/
	private String m_id;
	/** 网络请求 **/
	private Discover discover;
	/** 页码 **/
	private int p = 1;
	/** 港口ID **/
	private String haven_id;
	/** 加载图片 **/
	private ImageLoader imageLoader1,imageLoader2;
	/** 商铺下的商品列表 **/
	private List<Map<String, String>> goods_for_shop;
	
	/**
	 * Font loaded from the asset fonts/aaa.ttf and applied only to the title text.
	 */
	private Typeface  face;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		aty_title2_layout.setBackgroundColor(getResources().getColor(R.color.white));
		face = Typeface.createFromAsset( getAssets(),"fonts/aaa.ttf");
		aty_title2_tv_center.setTypeface(face);
		aty_title2_icon.setImageResource(R.drawable.icon_back_black);
		aty_title2_tv_center.setText(R.string.find_shop);
		aty_title_img_right_message_2.setImageResource(R.drawable.icon_massage_black);
		
		showProgressDialog(); // 网络请求
		// The first request uses p's initial value of 1, so onComplete sets the adapter instead of
		// appending.
		discover.discoverMerchant(lan,m_id,haven_id,p+"", this);
		
		aty_find_shop_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Going back to page 1 makes onComplete replace shop_list instead of appending to
				// it.
				p = 1;
				showProgressDialog(); // 网络请求
				discover.discoverMerchant(lan,m_id,haven_id,p+"", FindGoodShopAty.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// p moves forward before the request is sent; if the request fails, onError moves
				// it back.
				p = p+1;
				showProgressDialog(); // 网络请求
				discover.discoverMerchant(lan,m_id,haven_id,p+"", FindGoodShopAty.this);
			}
		});
	}
	
	// 网络请求失败
	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		super.onError(requestUrl, error);
		// Example: a pull-up for page 3 fails, p returns to 2, and the next pull-up asks for page
		// 3 again. The p > 1 check keeps a failed page 1 at 1.
		if (requestUrl.contains("discoverMerchant") && p > 1) p--; // 加载失败的页下次重新请求
		// Stops the refresh indicator even though no data arrived.
		aty_find_shop_lv.onRefreshComplete();
	}
	
	// 网络请求成功
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		// Any flag other than "success" leaves the list, the badge and the refresh indicator
		// untouched.
		if (map.get("flag").equals("success")) { 
			Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
			int num = Integer.valueOf(data.get("un_read_num"));
			// The badge total is the server's un_read_num plus the base activity's count. For
			// example, 2 + 3 shows "5", and a total of 0 hides the badge.
			int num2 = this.getUnreadMsgCountTotal()+num;
			if (num2==0) {
				aty_title_img_right_message_num_2.setVisibility(View.GONE);
			}else {
				aty_title_img_right_message_num_2.setVisibility(View.VISIBLE);
				aty_title_img_right_message_num_2.setText(num2+"");
			}
			// When a merchant list is present, page 1 replaces shop_list with a new list. Later
			// pages are parsed into shop_list_more and appended; for example, 10 rows plus 10 more
			// gives 20.
			if(Toolkit.IsList(data, "merchant")){ // 商铺列表
				if(1 == p){
					shop_list = JSONUtils.parseKeyAndValueToMapList(data.get("merchant"));
				}else{
					shop_list_more = JSONUtils.parseKeyAndValueToMapList(data.get("merchant"));
					shop_list.addAll(shop_list_more);
				}
				
			} else if (1 == p) {
				// A page-1 response with no merchant list empties shop_list, so the empty view
				// appears after the adapter is set.
				shop_list.clear();
			}
			// 第一页设置适配器，之后的页只通知，列表停在原处
			if (1 == p) aty_find_shop_lv.setAdapter(adapter);
			else adapter.notifyDataSetChanged();
			// find_shop_no_data_iv is shown whenever the adapter reports zero rows.
			aty_find_shop_lv.setEmptyView(find_shop_no_data_iv);
			aty_find_shop_lv.onRefreshComplete();
		}
	}
	
	@Override
	public int getUnreadMsgCountTotal() {
		// onComplete adds this count to the server's unread number to fill the badge.
		return super.getUnreadMsgCountTotal();
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_find_good_shop;
	}

	@Override
	protected void initialized() {
		// Creates the lists before any response arrives; the adapter reads shop_list in getCount.
		adapter = new Shop_Adapter();
		shop_list = new ArrayList<Map<String, String>>();
		shop_list_more = new ArrayList<Map<String, String>>();
		goods_for_shop = new ArrayList<Map<String,String>>();
		lan = Config.getLanguage(FindGoodShopAty.this);
		m_id = application.getUserInfo().get("m_id");
		// The port ID read from stored config under "port_id" is sent as haven_id with every
		// merchant request.
		haven_id = Config.getInfo(FindGoodShopAty.this, "port_id");
		discover = new Discover();
		// imageLoader1 loads shop head pictures and imageLoader2 loads goods pictures.
		imageLoader1 = new ImageLoader(FindGoodShopAty.this);
		imageLoader2 = new ImageLoader(FindGoodShopAty.this);
		
	}

	@Override
	@OnClick(R.id.message_relayout_2)
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.message_relayout_2:
			new MyWindows(FindGoodShopAty.this).showWindow(v);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Empty because loading starts in onCreate and in the refresh listener.
	 */
	@Override
	protected void requestData() {}

	/**
	 * Reads the shop_list field on every call, so the new list that page 1 assigns is picked up
	 * when the adapter is set again.
	 */
	private class Shop_Adapter extends BaseAdapter {
		/**
		 * Holder of the row being bound, shared across getView calls. lookGoodsInfo reads it, so
		 * it must be called inside getView after vh is set for that row.
		 */
		private ViewHolder vh;

		@Override
		public int getCount() {
			return shop_list.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return shop_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Map<String, String> shop = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(FindGoodShopAty.this).inflate(R.layout.item_aty_shop_lv, null);
				vh = new ViewHolder();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Rows alternate backgrounds: even positions use icon_list_bgi_1 and odd positions use
			// icon_list_bgi_2.
			if(position%2 == 0){
				vh.item_shop_title_bg.setBackgroundResource(R.drawable.icon_list_bgi_1);
			}else{
				vh.item_shop_title_bg.setBackgroundResource(R.drawable.icon_list_bgi_2);
			}
			// 商铺图片
			imageLoader1.disPlay(vh.item_shop_iv, shop.get("head_pic"));
			vh.item_shop_name_tv.setText(shop.get("merchant_name"));//商铺名称
			vh.item_shop_sales_volume_num_tv.setText(shop.get("sales"));//销售额
			vh.item_shop_product_num_tv.setText(shop.get("count"));//产品数
			
			//商品图片宽高
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((Settings.displayWidth)/3-10, (Settings.displayWidth)/3-10);
			
			// goods_for_shop is overwritten for every bound row. Only sizes 1 to 3 match a case;
			// any other size leaves the slot visibility as the recycled row had it.
			if(Toolkit.IsList(shop, "goods")){
				vh.shop_goods_linlayout.setVisibility(View.VISIBLE);
				goods_for_shop = JSONUtils.parseKeyAndValueToMapList(shop.get("goods"));
				
				// Example: two goods show slots 1 and 2 and view_1, and hide slot 3 and view_2.
				switch(goods_for_shop.size()){
				case 1:
					vh.goods_layout_1.setVisibility(View.VISIBLE);
					vh.goods_layout_2.setVisibility(View.GONE);
					vh.goods_layout_3.setVisibility(View.GONE);
					vh.view_1.setVisibility(View.GONE);
					vh.view_2.setVisibility(View.GONE);
					// Goods images are square, with a side of displayWidth / 3 - 10. For example,
					// a width of 1080 gives 350.
					vh.item_aty_shop_goods_iv_1.setLayoutParams(params);
					imageLoader2.disPlay(vh.item_aty_shop_goods_iv_1, goods_for_shop.get(0).get("goods_pic"));//商品图片
					vh.item_shop_goods_price_tv_1.setText(goods_for_shop.get(0).get("price"));//商品价格
					// Re-attaches the goods click handlers so a recycled row opens this shop's
					// goods.
					lookGoodsInfo(goods_for_shop);
					break;
				case 2:
					vh.goods_layout_1.setVisibility(View.VISIBLE);
					vh.goods_layout_2.setVisibility(View.VISIBLE);
					vh.goods_layout_3.setVisibility(View.GONE);
					vh.view_1.setVisibility(View.VISIBLE);
					vh.view_2.setVisibility(View.GONE);
					vh.item_aty_shop_goods_iv_1.setLayoutParams(params);
					vh.item_aty_shop_goods_iv_2.setLayoutParams(params);
					imageLoader2.disPlay(vh.item_aty_shop_goods_iv_1, goods_for_shop.get(0).get("goods_pic"));//商品图片
					vh.item_shop_goods_price_tv_1.setText(goods_for_shop.get(0).get("price"));//商品价格
					imageLoader2.disPlay(vh.item_aty_shop_goods_iv_2, goods_for_shop.get(1).get("goods_pic"));//商品图片
					vh.item_shop_goods_price_tv_2.setText(goods_for_shop.get(1).get("price"));//商品价格
					lookGoodsInfo(goods_for_shop);
					break;
				case 3:
					vh.goods_layout_1.setVisibility(View.VISIBLE);
					vh.goods_layout_2.setVisibility(View.VISIBLE);
					vh.goods_layout_3.setVisibility(View.VISIBLE);
					vh.view_1.setVisibility(View.VISIBLE);
					vh.view_2.setVisibility(View.VISIBLE);
					vh.item_aty_shop_goods_iv_1.setLayoutParams(params);
					vh.item_aty_shop_goods_iv_2.setLayoutParams(params);
					vh.item_aty_shop_goods_iv_3.setLayoutParams(params);
					imageLoader2.disPlay(vh.item_aty_shop_goods_iv_1, goods_for_shop.get(0).get("goods_pic"));//商品图片
					vh.item_shop_goods_price_tv_1.setText(goods_for_shop.get(0).get("price"));//商品价格
					imageLoader2.disPlay(vh.item_aty_shop_goods_iv_2, goods_for_shop.get(1).get("goods_pic"));//商品图片
					vh.item_shop_goods_price_tv_2.setText(goods_for_shop.get(1).get("price"));//商品价格
					imageLoader2.disPlay(vh.item_aty_shop_goods_iv_3, goods_for_shop.get(2).get("goods_pic"));//商品图片
					vh.item_shop_goods_price_tv_3.setText(goods_for_shop.get(2).get("price"));//商品价格
					lookGoodsInfo(goods_for_shop);
					break;
				}
			}else{
				// A shop without a goods list hides the whole preview strip.
				vh.shop_goods_linlayout.setVisibility(View.GONE);
			}
			
			// The listener is set again on every bind so that a recycled row passes this shop's
			// merchant_id to ShopInfoAty.
			vh.item_aty_shop_enter_shop_tv.setOnClickListener(new View.OnClickListener() {
				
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
		 * Sets click handlers on all three goods images; each reads index 0, 1 or 2 of the list
		 * when tapped and opens GoodsdetailsAty with that goods_id. With fewer items, the slots
		 * beyond the list's size are GONE, so their handlers cannot be tapped.
		 */
		public void lookGoodsInfo(final List<Map<String, String>> list){
			vh.item_aty_shop_goods_iv_1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", list.get(0).get("goods_id"));
					startActivity(GoodsdetailsAty.class, bundle);
				}
			});
			
			vh.item_aty_shop_goods_iv_2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", list.get(1).get("goods_id"));
					startActivity(GoodsdetailsAty.class, bundle);
				}
			});
			
			vh.item_aty_shop_goods_iv_3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", list.get(2).get("goods_id"));
					startActivity(GoodsdetailsAty.class, bundle);
				}
			});
		}

		/**
		 * ViewUtils.inject fills these fields from item_aty_shop_lv, and the holder is stored as
		 * the row's tag for reuse.
		 */
		class ViewHolder{
			@ViewInject(R.id.item_shop_title_bg) public RelativeLayout item_shop_title_bg;//列表背景
			@ViewInject(R.id.item_shop_iv) public ImageView item_shop_iv;//商铺图片
			@ViewInject(R.id.item_shop_name_tv) public TextView item_shop_name_tv;//商铺名称
			@ViewInject(R.id.item_shop_sales_volume_num_tv) private TextView item_shop_sales_volume_num_tv;//销售额
			@ViewInject(R.id.item_shop_product_num_tv) private TextView item_shop_product_num_tv;//产品
			@ViewInject(R.id.shop_goods_linlayout) public LinearLayout shop_goods_linlayout;//产品布局
			@ViewInject(R.id.goods_layout_1) public LinearLayout goods_layout_1;//产品布局
			@ViewInject(R.id.goods_layout_2) public LinearLayout goods_layout_2;//产品布局
			@ViewInject(R.id.goods_layout_3) public LinearLayout goods_layout_3;//产品布局
			/**
			 * view_1 is visible only when slot 2 is shown, and view_2 only when slot 3 is shown.
			 */
			@ViewInject(R.id.view_1) public View view_1;
			@ViewInject(R.id.view_2) public View view_2;
			
			@ViewInject(R.id.item_aty_shop_goods_iv_1) public ImageView item_aty_shop_goods_iv_1;//下边产品的图片
			@ViewInject(R.id.item_shop_goods_price_tv_1) public TextView item_shop_goods_price_tv_1;//下边产品的价格
			@ViewInject(R.id.item_aty_shop_goods_iv_2) public ImageView item_aty_shop_goods_iv_2;//下边产品的图片
			@ViewInject(R.id.item_shop_goods_price_tv_2) public TextView item_shop_goods_price_tv_2;//下边产品的价格
			@ViewInject(R.id.item_aty_shop_goods_iv_3) public ImageView item_aty_shop_goods_iv_3;//下边产品的图片
			@ViewInject(R.id.item_shop_goods_price_tv_3) public TextView item_shop_goods_price_tv_3;//下边产品的价格
			
			@ViewInject(R.id.item_aty_shop_enter_shop_tv) public TextView item_aty_shop_enter_shop_tv;//进店铺
		}
	}
}
