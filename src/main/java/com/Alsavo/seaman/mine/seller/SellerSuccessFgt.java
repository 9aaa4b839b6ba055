/*
 * Shows a merchant's orders as a paged, pull-to-refresh list, requested from the merchantOrderList
 * call with status "3". onResume and the pull handlers send the request with page number p, and
 * onComplete turns each returned order into a Product in list_all, replacing the list on page 1
 * and appending on later pages. The inner adapter renders list_all; each row opens a
 * shipping-contact dialog, a comment screen or an order-details screen. merchant_id starts from
 * the static SellerMyOrderAty.merchant_id and is read again on every resume.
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
import android.widget.ListView;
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

public class SellerSuccessFgt extends BaseFgt {

	@Override
	protected int getLayoutResId() {
		return R.layout.fgt_my_order_all;
	}

	/**
	 * Language and member id are read again in onResume, so a change made elsewhere is picked up
	 * when the fragment returns.
	 */
	private String lan;
	private String m_id;
	private String merchant_id;
	private Order order;
	private String order_id;

	private ImageLoader imageLoader;

	@ViewInject(R.id.my_all_order_iv)
	private PullToRefreshListView my_all_order_iv;

	@ViewInject(R.id.order_no_data_iv)
	// 無數據時顯示
	private ImageView order_no_data_iv;

	private OrderDialog dialog;

	private ImageView dialog_miss_iv;

	private TextView shipping_man_tv;
	private TextView phone_number_tv;
	private TextView remark_tv;

	/**
	 * One-based page number of the last request; onComplete compares it with 1 to choose between
	 * replacing and appending.
	 */
	private int p = 1;

	private My_All_Order_Adapter adapter;

	/*
	 * 所有订单
	 */
	private List<Product> list_all;
	/*
	 * 订单里面的产品
	 */
	private List<Map<String, String>> list_product;
	/*
	 * 订单
	 */
	private List<Map<String, String>> list_order;
	/*
	 * 订单加载更多
	 */
	private List<Map<String, String>> list_order_more;

	@Override
	protected void initialized() {
		list_all = new ArrayList<Product>();
		list_product = new ArrayList<Map<String, String>>();
		list_order = new ArrayList<Map<String, String>>();
		list_order_more = new ArrayList<Map<String, String>>();
		lan = Config.getLanguage(getActivity());
		m_id = application.getUserInfo().get("m_id");
		order = new Order();
		// Copied from a static field of SellerMyOrderAty; a row click also overwrites it, and the
		// next onResume restores it.
		merchant_id = SellerMyOrderAty.merchant_id;
		imageLoader = new ImageLoader(getActivity());

		// Created here but first attached to the list only in onComplete, when page 1 arrives.
		adapter = new My_All_Order_Adapter();
	}

	/**
	 * Left empty: loading happens in onResume, so every return to the fragment fetches page 1
	 * again.
	 */
	@Override
	protected void requestData() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		my_all_order_iv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Restarting at page 1 makes onComplete clear list_all and rebuild it
						// instead of appending.
						p = 1;
						showProgressDialog();
						order.merchantOrderList(lan, m_id, merchant_id, p + "",
								"3", SellerSuccessFgt.this);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// For example, after page 1 has loaded, a pull-up asks for page 2 and its
						// orders are appended; if that request fails, onError sets p back to 1.
						p += 1;
						showProgressDialog();
						order.merchantOrderList(lan, m_id, merchant_id, p + "",
								"3", SellerSuccessFgt.this);

					}
				});

		// The image shows while the adapter has no rows, including after an empty page-1 reply.
		my_all_order_iv.setEmptyView(order_no_data_iv);

	}

	@Override
	public void onResume() {
		super.onResume();
		lan = Config.getLanguage(getActivity());
		m_id = application.getUserInfo().get("m_id");
		// Any pages appended earlier are dropped, because the reply to this page-1 request
		// replaces list_all.
		p = 1;

		merchant_id = SellerMyOrderAty.merchant_id;

		showProgressDialog();
		order.merchantOrderList(lan, m_id, merchant_id, p + "", "3", this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		if (requestUrl.contains("merchantOrderList")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			Map<String, String> mapData = JSONUtils.parseKeyAndValueToMap(map
					.get("data"));
			// When the reply has no order entry the lists stay as they were, and only the refresh
			// indicator below is stopped.
			if (mapData.get("order") != null) {
				if (Toolkit.IsList(mapData, "order")) {
					// Page 1 rebuilds list_all from scratch; list_order keeps the raw maps in the
					// same order as the Products.
					if (p == 1) {
						list_all.clear();
						list_order = JSONUtils.parseKeyAndValueToMapList(mapData.get("order"));
						for ( Map<String, String> order_map : list_order ) {
							list_all.add(new Product(false, order_map.get("order_id"), order_map
									.get("merchant_id"), order_map
									.get("totalprice"),
									order_map.get("status"), order_map
											.get("member_nickname"), order_map
											.get("goods_num"), order_map
											.get("delivery_people"), order_map
											.get("delivery_phone"), order_map
											.get("delivery_remark"), JSONUtils.parseKeyAndValueToMapList(order_map
											.get("goods_list"))));
						}
						my_all_order_iv.setAdapter(adapter);
					} else {
						// Later pages extend both lists, so list_order holds every loaded page's
						// raw maps and list_all the matching Products.
						list_order_more = JSONUtils.parseKeyAndValueToMapList(mapData.get("order"));
						list_order.addAll(list_order_more);
						for ( Map<String, String> order_map : list_order_more ) {
							list_all.add(new Product(false, order_map.get("order_id"), order_map
									.get("merchant_id"), order_map
									.get("totalprice"),
									order_map.get("status"), order_map
											.get("member_nickname"), order_map
											.get("goods_num"), order_map
											.get("delivery_people"), order_map
											.get("delivery_phone"), order_map
											.get("delivery_remark"), JSONUtils.parseKeyAndValueToMapList(order_map
											.get("goods_list"))));
						}
						adapter.notifyDataSetChanged();
					}

				} else {

					// An order value that Toolkit.IsList rejects on page 1 empties both lists, so
					// the empty image appears; on later pages nothing changes.
					if (p == 1) {
						list_all.clear();
						list_order.clear();
						my_all_order_iv.setAdapter(adapter);
					}

				}

			}
			// Runs for every merchantOrderList reply, with or without orders, so the pull
			// indicator never stays active.
			my_all_order_iv.onRefreshComplete();
		}
	}

	@Override
	public void onError(String requestUrl, Map<String, String> errMap) {
		super.onError(requestUrl, errMap);

		// Stops the pull indicator on failure as well, or the list would stay in its refreshing
		// state. A failed later page steps p back, so the next pull-up asks for it again.
		if (requestUrl.contains("merchantOrderList") && p > 1) p--;
		my_all_order_iv.onRefreshComplete();
	}

	class My_All_Order_Adapter extends BaseAdapter {

		/**
		 * Shared across getView calls and reassigned at the start of each call; the click
		 * listeners capture product and position instead.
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
			// The row position doubles as the id, so ids shift when list_all is rebuilt.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			final Product product = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_my_order_lv, null);
				vh = new ViewHolder();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Reuses the fragment field as scratch for this row's goods list; the loop below reads
			// from it.
			list_product = product.getData();
			vh.item_my_order_shop_name_tv.setText(product.getMerchant_name());
			vh.product_num_tv.setText(product.getGoods_num());
			vh.product_total_tv2.setText(product.getTotalprice());

			// isDisplay marks a row whose shipping dialog is open: a row with it false gets the
			// theme colour and reset shape, an open one gets black text and the order shape.
			if (!list_all.get(position).isDisplay) {
				vh.order_button_one_tv.setTextColor(getResources().getColor(
						R.color.theme_color));
				vh.order_button_one_tv
						.setBackgroundResource(R.drawable.reset_tv_style_shape);
			} else {
				vh.order_button_one_tv.setTextColor(Color.BLACK);
				vh.order_button_one_tv
						.setBackgroundResource(R.drawable.my_order_tv_shape);
			}

			// Every row gets the same status label and button texts, whatever status the order
			// itself carries.
			vh.item_my_order_type_tv.setText(getString(R.string.success));
			vh.order_button_one_tv.setVisibility(View.VISIBLE);
			vh.order_button_one_tv
					.setText(getString(R.string.check_shipping));
			vh.order_button_two_tv
					.setText(getString(R.string.check_comment));

			vh.order_button_one_tv
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Set before the dialog is built so the button redraws in its open
							// style while the dialog shows.
							list_all.get(position).setDisplay(true);
							notifyDataSetChanged();
							dialog = new OrderDialog(
									getActivity(),
									R.style.mydialog11,
									new OrderDialog.LeaveMyDialogListener() {

										@Override
										public void onClick(View view) {
											switch (view.getId()) {
												// Only the close icon is handled; it clears the flag
												// and redraws so the button returns to its normal
												// style.
												case R.id.dialog_miss_iv:
													list_all.get(position)
															.setDisplay(
																	false);
													adapter.notifyDataSetChanged();
													dialog.dismiss();
													break;
											}
										}
									}, new OrderDialog.DialogOnKeyDown() {

								@Override
								public boolean onKeyDown(int keyCode,
														 KeyEvent event) {
									// The back key resets the flag the same way; returning false
									// leaves the event unconsumed.
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										list_all.get(position)
												.setDisplay(
														false);
										adapter.notifyDataSetChanged();
										dialog.dismiss();
									}
									return false;
								}
							});
							dialog.show();

							// These dialog fields are looked up again on each open, so they always
							// point into the dialog just shown.
							dialog_miss_iv = (ImageView) dialog
									.findViewById(R.id.dialog_miss_iv);

							shipping_man_tv = (TextView) dialog
									.findViewById(R.id.shipping_man_tv);
							phone_number_tv = (TextView) dialog
									.findViewById(R.id.phone_number_tv);
							remark_tv = (TextView) dialog
									.findViewById(R.id.remark_tv);

							shipping_man_tv
									.setText(product.getDelivery_people());
							phone_number_tv.setText(product
									.getDelivery_phone());
							remark_tv.setText(product.delivery_remark);
						}
					});

			vh.order_button_two_tv
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Stored in the fragment field, then passed to CheckCommentAty under
							// the key order_id.
							order_id = product.getOrder_id();
							Intent intent = new Intent(getActivity(),
									CheckCommentAty.class);
							intent.putExtra("order_id", order_id);
							startActivity(intent);
						}
					});

			// A recycled row still holds the previous order's goods views, so they are removed
			// before this order's goods are added.
			if (!vh.product_list_layout.equals("")) {
				vh.product_list_layout.removeAllViews();
			}

			// One child layout is inflated per goods map, filled from the keys goods_pic,
			// goods_name, attr_con_name, price and num.
			for (int i = 0; i < list_product.size(); i++) {
				LinearLayout product_child_layout = (LinearLayout) LayoutInflater
						.from(getActivity()).inflate(
								R.layout.item_my_order_item, null);
				// These holder fields are overwritten on each pass, so after the loop they refer
				// only to the last goods child.
				vh.order_product_iv = (ImageView) product_child_layout
						.findViewById(R.id.order_product_iv);
				imageLoader.disPlay(vh.order_product_iv, list_product.get(i)
						.get("goods_pic"));

				vh.item_my_order_name_tv = (TextView) product_child_layout
						.findViewById(R.id.item_my_order_name_tv);
				vh.item_my_order_name_tv.setText(list_product.get(i).get(
						"goods_name"));

				vh.product_color_tv = (TextView) product_child_layout
						.findViewById(R.id.product_size_tv1);
				vh.product_color_tv.setText(list_product.get(i).get(
						"attr_con_name"));

				vh.item_my_order_product_price = (TextView) product_child_layout
						.findViewById(R.id.item_my_order_product_price);
				vh.item_my_order_product_price.setText(list_product.get(i).get(
						"price"));

				vh.product_total_tv = (TextView) product_child_layout
						.findViewById(R.id.product_total_tv);
				vh.product_total_tv.setText(list_product.get(i).get("num"));

				vh.my_order_item_divider = product_child_layout
						.findViewById(R.id.my_order_item_divider);

				vh.item_my_order_honesty_tv = (TextView) product_child_layout
						.findViewById(R.id.item_my_order_honesty_tv);

				// Only the exact string "1" shows the honesty label; a missing key or any other
				// value hides it.
				if ("1".equals(list_product.get(i).get("is_integrity"))) {
					vh.item_my_order_honesty_tv.setVisibility(View.VISIBLE);
				} else {
					vh.item_my_order_honesty_tv.setVisibility(View.GONE);
				}

				// The divider is hidden in every goods child, and the row-level divider just after
				// the loop is hidden too.
				vh.my_order_item_divider.setVisibility(View.GONE);
				vh.product_list_layout.addView(product_child_layout);
			}
			vh.item_my_order_dividered.setVisibility(View.GONE);
			// Tapping anywhere in the goods block opens OrderDetailsAty with order_type "1",
			// orientation "2" and this order's ids.
			vh.product_list_layout.setOnClickListener(new View.OnClickListener() {
				private Intent intent;

				@Override
				public void onClick(View v) {
					// This overwrites the fragment-wide merchant_id that the list requests use;
					// onResume reads it again from SellerMyOrderAty.
					merchant_id = product.getMerchant_id();
					order_id = product.getOrder_id();

					intent = new Intent();
					intent.putExtra("order_type", "1");
					intent.putExtra("orientation", "2");
					intent.putExtra("merchant_id", merchant_id);
					intent.putExtra("order_id", order_id);
					intent.setClass(getActivity(),
							OrderDetailsAty.class);
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Annotated fields are injected once per inflated row; the plain ones are reassigned for
		 * each goods child inside getView.
		 */
		class ViewHolder {
			@ViewInject(R.id.product_total_tv2)
			public TextView product_total_tv2;

			@ViewInject(R.id.product_num_tv)
			public TextView product_num_tv;

			@ViewInject(R.id.order_button_one_tv)
			public TextView order_button_one_tv;

			@ViewInject(R.id.order_button_two_tv)
			public TextView order_button_two_tv;

			@ViewInject(R.id.item_my_order_shop_name_tv)
			public TextView item_my_order_shop_name_tv;

			@ViewInject(R.id.item_my_order_type_tv)
			public TextView item_my_order_type_tv;

			@ViewInject(R.id.item_my_order_dividered)
			public View item_my_order_dividered;

			@ViewInject(R.id.product_list_layout)
			public LinearLayout product_list_layout;

			public ImageView order_product_iv;
			public TextView item_my_order_name_tv;
			public TextView product_color_tv;
			public TextView item_my_order_product_price;
			public TextView product_total_tv;
			public View my_order_item_divider;
			public TextView item_my_order_honesty_tv;
		}

	}

}
