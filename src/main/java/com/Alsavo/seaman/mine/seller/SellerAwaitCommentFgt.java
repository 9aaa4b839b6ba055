/*
 * Shows the seller's orders with status "2" in a pull-to-refresh list, fetched page by page
 * through Order.merchantOrderList and drawn as cards that list each order's goods. onResume and a
 * pull-down reload page 1, and a pull-up asks for the next page. The reply arrives in onComplete,
 * which either rebuilds list_all or appends to it, and the adapter reads list_all directly. The
 * page counter p is shared by the request and reply paths, so onComplete picks replace or append
 * from p's value at reply time. The second button on each card opens a dialog with the delivery
 * contact, and tapping the goods opens the order details screen.
 */
package com.Alsavo.seaman.mine.seller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.Alsavo.seaman.BaseFgt;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.dialog.OrderDialog;
import com.Alsavo.seaman.http.Order;
import com.Alsavo.seaman.mine.OrderDetailsAty;
import com.Alsavo.seaman.object.Product;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.tool.Toolkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述：卖家待评价订单
 */
public class SellerAwaitCommentFgt extends BaseFgt {
	/**
	 * List that shows the order cards; onActivityCreated sets order_no_data_iv as its empty view.
	 */
	@ViewInject(R.id.my_all_order_iv)
	private PullToRefreshListView my_all_order_iv;
	@ViewInject(R.id.order_no_data_iv)
	private ImageView order_no_data_iv;
	
	/**
	 * Backing list of the adapter: one Product per order, whose isDisplay flag controls the style
	 * of that card's shipping button.
	 */
	private List<Product> list_all;
	private My_All_Order_Adapter adapter;
	/**
	 * Raw order maps from the server; page 1 replaces this list and later pages are appended to
	 * it.
	 */
	private List<Map<String, String>> list_order;
	private List<Map<String, String>> list_order_more;
	/**
	 * Goods of the card being bound; getView overwrites it for each row before building that row's
	 * goods views.
	 */
	private List<Map<String, String>> list_product;

	private Order order;
	private String order_id;
	private String merchant_id;
	private String lan;
	private String m_id;

	/**
	 * One-based page number sent with each request, and read again in onComplete and onError to
	 * decide how to treat the reply.
	 */
	private int p = 1;
	private ImageLoader imageLoader;

	/**
	 * Delivery dialog; a new one is built on each click, and this field holds the latest one so
	 * its listeners can dismiss it.
	 */
	private OrderDialog dialog;
	private ImageView dialog_miss_iv;
	private TextView shipping_man_tv;
	private TextView phone_number_tv;
	private TextView remark_tv;

	@Override
	protected int getLayoutResId() {
		return R.layout.fgt_my_order_all;
	}

	@Override
	protected void initialized() {
		// Creates the empty collections and the adapter, and reads the language, the member id and
		// the merchant id stored in SellerMyOrderAty's static field.
		list_all = new ArrayList<>();
		list_product = new ArrayList<>();
		list_order = new ArrayList<Map<String,String>>();
		list_order_more = new ArrayList<Map<String, String>>();
		lan = Config.getLanguage(getActivity());
		m_id = application.getUserInfo().get("m_id");
		order = new Order();
		merchant_id = SellerMyOrderAty.merchant_id;
		imageLoader = new ImageLoader(getActivity());
		adapter = new My_All_Order_Adapter();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Pull-down resets to page 1 and pull-up advances p before requesting. Both ask for order
		// status "2" and pass this fragment as the callback, so onComplete receives the reply.
		my_all_order_iv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						p = 1;
						showProgressDialog();
						order.merchantOrderList(lan, m_id, merchant_id, p + "", "2",SellerAwaitCommentFgt.this);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						p += 1;
						showProgressDialog();
						order.merchantOrderList(lan, m_id, merchant_id, p + "", "2",SellerAwaitCommentFgt.this);
					}
				});
		my_all_order_iv.setEmptyView(order_no_data_iv);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// These values are read again on every resume, so a language or merchant change made
		// elsewhere is picked up, and the list restarts from page 1.
		lan = Config.getLanguage(getActivity());
		m_id = application.getUserInfo().get("m_id");
		p = 1;
		merchant_id = SellerMyOrderAty.merchant_id;
		showProgressDialog();
		order.merchantOrderList(lan, m_id, merchant_id, p + "", "2",this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// Only order-list replies are handled here; replies for other URLs go only to the base
		// class.
		if (requestUrl.contains("merchantOrderList")) {
			// The reply's "data" object is parsed into a string map, and its "order" value is
			// parsed again as a list only when Toolkit.IsList accepts it.
			Map<String, String> data = JSONUtils.parseKeyAndValueToMap(JSONUtils.parseKeyAndValueToMap(jsonStr).get("data"));
			if(data.get("order") != null){
				if (Toolkit.IsList(data, "order")) {
					// Page 1 rebuilds list_all and attaches the adapter again. For example, after
					// pages 1 and 2 with 10 orders each, a pull-down leaves only the 10 entries of
					// page 1.
					if (p == 1) {
						if(!list_all.isEmpty() && list_all != null){
							list_all.clear();
						}
						list_order = JSONUtils.parseKeyAndValueToMapList(data.get("order"));
						for (Map<String, String> order_map : list_order) {
							// Each Product starts with isDisplay false, so its shipping button
							// starts in the theme-coloured style.
							list_all.add(new Product(false, order_map.get("order_id"), order_map.get("merchant_id"), order_map.get("totalprice"), order_map.get("status"), order_map.get("member_nickname"), order_map.get("goods_num"), order_map.get("delivery_people"), order_map.get("delivery_phone"), order_map.get("delivery_remark"), JSONUtils.parseKeyAndValueToMapList(order_map.get("goods_list"))));
						}
						my_all_order_iv.setAdapter(adapter);
					} else {
						// Later pages are appended, so list_all grows: a page 2 with 10 orders
						// after page 1's 10 gives 20 rows.
						list_order_more = JSONUtils.parseKeyAndValueToMapList(data.get("order"));
						list_order.addAll(list_order_more);
						for (Map<String, String> order_map : list_order_more) {
							list_all.add(new Product(false, order_map.get("order_id"), order_map.get("merchant_id"), order_map.get("totalprice"), order_map.get("status"), order_map.get("member_nickname"), order_map.get("goods_num"), order_map.get("delivery_people"), order_map.get("delivery_phone"), order_map.get("delivery_remark"), JSONUtils.parseKeyAndValueToMapList(order_map.get("goods_list"))));
						}
						adapter.notifyDataSetChanged();
					}
				} else {
					// When "order" is not a list on page 1, the cards are cleared so the empty
					// view shows; on later pages the list stays as it is.
					if(p == 1){
						list_all.clear();
						list_order.clear();
						my_all_order_iv.setAdapter(adapter);
					}
				}
			}
			// Runs whenever the URL matches, even when "order" is missing, so the pull indicator
			// is always released.
			my_all_order_iv.onRefreshComplete();
		}
	}

	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		super.onError(requestUrl, error);
		// Without this, a failed request would leave the list stuck in its refreshing state. A
		// failed later page steps p back, so the next pull-up asks for it again.
		if (requestUrl.contains("merchantOrderList") && p > 1) p--;
		my_all_order_iv.onRefreshComplete();
	}

	@Override
	protected void requestData() {
	}

	/**
	 * Adapter over list_all; rows are recycled through a ViewHolder kept in each view's tag.
	 */
	class My_All_Order_Adapter extends BaseAdapter {
		/**
		 * Shared holder field; getView assigns it at the start of each call before using it.
		 */
		private ViewHolder vh;

		@Override
		public int getCount() {
			return list_all.size();
		}

		@Override
		public Product getItem(int position) {
			return list_all.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Product product = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_order_lv, null);
				vh = new ViewHolder();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			list_product = product.getData();
			vh.item_my_order_shop_name_tv.setText(product.getMerchant_name());
			vh.product_num_tv.setText(product.getGoods_num());
			vh.product_total_tv2.setText(product.getTotalprice());
			// isDisplay is true while this card's delivery dialog is open; the button then turns
			// black with the plain shape until the dialog closes.
			if (!list_all.get(position).isDisplay) {
				vh.order_button_two_tv.setTextColor(getResources().getColor(R.color.theme_color));
				vh.order_button_two_tv.setBackgroundResource(R.drawable.reset_tv_style_shape);
			} else {
				vh.order_button_two_tv.setTextColor(Color.BLACK);
				vh.order_button_two_tv.setBackgroundResource(R.drawable.my_order_tv_shape);
			}
			vh.item_my_order_type_tv.setText(R.string.await_comment2);
			vh.order_button_one_tv.setVisibility(View.GONE);
			vh.order_button_two_tv.setText(R.string.check_shipping);//查看物流
			// Marks the card as shown and refreshes the list so the button style changes, then
			// opens the dialog and fills it with this order's delivery person, phone and remark.
			// The dialog's views are looked up only after show().
			vh.order_button_two_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					list_all.get(position).setDisplay(true);
					adapter.notifyDataSetChanged();
					dialog = new OrderDialog(getActivity(), R.style.mydialog11, new OrderDialog.LeaveMyDialogListener() {
						
						@Override
						public void onClick(View view) {
							// The close icon and the back key both clear the flag and dismiss the
							// dialog, so the button goes back to its normal style.
							switch (view.getId()) {
							case R.id.dialog_miss_iv:// 取消
								list_all.get(position).setDisplay(false);
								adapter.notifyDataSetChanged();
								dialog.dismiss();
								break;
							}
						}
					}, new OrderDialog.DialogOnKeyDown() {
						
						@Override
						public boolean onKeyDown(int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								list_all.get(position).setDisplay(false);
								adapter.notifyDataSetChanged();
								dialog.dismiss();
							}
							return false;
						}
					});
					dialog.show();
					dialog_miss_iv = (ImageView) dialog.findViewById(R.id.dialog_miss_iv);
					shipping_man_tv = (TextView) dialog.findViewById(R.id.shipping_man_tv);
					phone_number_tv = (TextView) dialog.findViewById(R.id.phone_number_tv);
					remark_tv = (TextView) dialog.findViewById(R.id.remark_tv);
					shipping_man_tv.setText(product.getDelivery_people());
					phone_number_tv.setText(product.getDelivery_phone());
					remark_tv.setText(product.delivery_remark);
				}
			});
			// A recycled row still holds the goods views of its previous order, so they are
			// removed before this order's goods are added.
			if (!vh.product_list_layout.equals("")) {
				vh.product_list_layout.removeAllViews();
			}
			// One inflated row per goods item; the holder's per-item fields end up pointing at the
			// last row added.
			for (int i = 0; i < list_product.size(); i++) {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_my_order_item, null);
				vh.order_product_iv = (ImageView) layout.findViewById(R.id.order_product_iv);
				imageLoader.disPlay(vh.order_product_iv, list_product.get(i).get("goods_pic"));
				vh.item_my_order_name_tv = (TextView) layout.findViewById(R.id.item_my_order_name_tv);
				vh.item_my_order_name_tv.setText(list_product.get(i).get("goods_name"));
				vh.product_color_tv = (TextView) layout.findViewById(R.id.product_size_tv1);
				vh.product_color_tv.setText(list_product.get(i).get("attr_con_name"));
				vh.item_my_order_product_price = (TextView) layout.findViewById(R.id.item_my_order_product_price);
				vh.item_my_order_product_price.setText(list_product.get(i).get("price"));
				vh.product_total_tv = (TextView) layout.findViewById(R.id.product_total_tv);
				vh.product_total_tv.setText(list_product.get(i).get("num"));
				vh.my_order_item_divider = layout.findViewById(R.id.my_order_item_divider);
				
				vh.item_my_order_honesty_tv = (TextView) layout.findViewById(R.id.item_my_order_honesty_tv);
				
				 // The honesty label shows only when is_integrity is exactly "1"; a missing or
				 // other value hides it.
				 if("1".equals(list_product.get(i).get("is_integrity"))){
					   vh.item_my_order_honesty_tv.setVisibility(View.VISIBLE);
				   }else{
					   vh.item_my_order_honesty_tv.setVisibility(View.GONE);
				   }
				vh.my_order_item_divider.setVisibility(View.GONE);
				vh.product_list_layout.addView(layout);
			}
			vh.item_my_order_dividered.setVisibility(View.GONE);
			// Tapping the goods area opens OrderDetailsAty with order_type and orientation both
			// "2", plus this card's order id and the merchant id.
			vh.product_list_layout.setOnClickListener(new View.OnClickListener() {
				private Intent intent;
				@Override
				public void onClick(View v) {
					order_id = product.getOrder_id();
					intent = new Intent();
					intent.putExtra("order_type", "2");
					intent.putExtra("orientation", "2");
					intent.putExtra("order_id", order_id);
					intent.putExtra("merchant_id", merchant_id);
					intent.setClass(getActivity(), OrderDetailsAty.class);
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * ViewUtils.inject fills the annotated fields once for each inflated row; the other fields
		 * are assigned again for each goods row in getView.
		 */
		class ViewHolder {
			@ViewInject(R.id.item_my_order_shop_name_tv)
			public TextView item_my_order_shop_name_tv;
			@ViewInject(R.id.product_list_layout)
			public LinearLayout product_list_layout;
			public ImageView order_product_iv;
			public TextView item_my_order_name_tv;
			public TextView item_my_order_product_price;
			public TextView product_color_tv;
			public TextView product_total_tv;
			public View my_order_item_divider;
			@ViewInject(R.id.product_num_tv)
			public TextView product_num_tv;
			@ViewInject(R.id.product_total_tv2)
			public TextView product_total_tv2;
			@ViewInject(R.id.item_my_order_dividered)
			public View item_my_order_dividered;
			@ViewInject(R.id.item_my_order_type_tv)
			public TextView item_my_order_type_tv;
			@ViewInject(R.id.order_button_one_tv)
			public TextView order_button_one_tv;
			@ViewInject(R.id.order_button_two_tv)
			public TextView order_button_two_tv;
			public TextView item_my_order_honesty_tv;
		}
	}
}
