/*
 * Shows a seller's orders as a pull-to-refresh list, loaded page by page through
 * Order.merchantOrderList and rebuilt from each response in onComplete. The fragment reads
 * language, member id and merchant id on each onResume, resets to page 1 and requests; a pull-down
 * repeats that, and a pull-up asks for the next page, which is appended to the list. Each order
 * becomes a Product in list_all, which the inner adapter renders with a status label, up to two
 * action buttons and an inflated row per goods item. Button taps open shipping, comment or
 * order-detail screens, or a dialog with delivery details. A delete response shows its message and
 * reloads page 1.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.Alsavo.seaman.BaseFgt;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.dialog.Mydialog;
import com.Alsavo.seaman.dialog.OrderDialog;
import com.Alsavo.seaman.http.Order;
import com.Alsavo.seaman.mine.OrderDetailsAty;
import com.Alsavo.seaman.object.Product;
import com.Alsavo.seaman.search.ShippingInformationAty;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.tool.Toolkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The adapter, the click handlers and the dialog callbacks share this fragment's fields (list_all,
 * order_id, intent, dialog, merchant_id), so a change to one is seen by all of them.
 */
public class SellerMyOrderAllFgt extends BaseFgt {

	@ViewInject(R.id.my_all_order_iv)
	private PullToRefreshListView my_all_order_iv ;
	@ViewInject(R.id.order_no_data_iv)
	private ImageView order_no_data_iv;

	/**
	 * Created once in initialized() and given to the list again after each first-page load.
	 */
	private My_All_Order_Adapter adapter ;

	/**
	 * Request helper; every list request passes this fragment as the callback, so its responses
	 * come back through onComplete and onError.
	 */
	private Order order;
	/**
	 * Backing list of the adapter: one Product per order, cleared on a first-page load and
	 * extended on later pages.
	 */
	private List<Product> list_all;
	/**
	 * Scratch holder for the goods of the row being bound; getView overwrites it for each row
	 * before the goods loop reads it.
	 */
	private List<Map<String, String>> list_product;
	private List<Map<String, String>> list_order;
	/**
	 * Raw order maps of the last later page, also added to list_order.
	 */
	private List<Map<String, String>> list_order_more;
	private ImageLoader imageLoader;
	/**
	 * Request parameters, read in initialized() and again on every onResume so a changed language
	 * or SellerMyOrderAty.merchant_id is used on the next request.
	 */
	private String lan,m_id,merchant_id;
	/**
	 * Page number sent with each list request as a string; 1 means replace the list, anything
	 * higher means append.
	 */
	private int p=1;
	/**
	 * Scratch values shared by the click handlers; each handler sets them just before starting its
	 * activity.
	 */
	private String order_id;
	private Intent intent;
	/**
	 * The dialog shown last; its close and back-key callbacks dismiss through this field.
	 */
	private OrderDialog dialog;
	private Mydialog mydialog;
	private ImageView dialog_miss_iv;// 关闭对话框
	private LinearLayout dialog_lay;
	private Button btn_ok,btn_quxiao;
	private TextView tv_content,shipping_man_tv,phone_number_tv,remark_tv;
	private Button tv_know;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both pull directions show a progress dialog and call the same request; only the page
		// number differs, and onComplete decides from it whether to replace or append.
		my_all_order_iv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Going back to page 1 makes the response clear list_all before filling it.
				p = 1 ;
				showProgressDialog();
				order.merchantOrderList(lan,m_id,merchant_id,p+"","4",SellerMyOrderAllFgt.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Example: after pages 1 and 2 are loaded p is 2, so this requests page 3 and its
				// orders are appended.
				p++ ;
				showProgressDialog();
				order.merchantOrderList(lan,m_id,merchant_id,p+"","4",SellerMyOrderAllFgt.this);
			}
		});
		// With no rows the list shows order_no_data_iv in place of its items.
		my_all_order_iv.setEmptyView(order_no_data_iv);

	}

	@Override
	public void onResume() {
		super.onResume();
		//语言
		lan = Config.getLanguage(getActivity());
		//会员id
		m_id = application.getUserInfo().get("m_id");
		//页数
		p = 1;
		//商家ID
		merchant_id = SellerMyOrderAty.merchant_id;
		//请求数据
		showProgressDialog();
		// Every return to this fragment reloads page 1, so edits made in the shipping or detail
		// screens show up after coming back.
		order.merchantOrderList(lan,m_id,merchant_id,p+"","4",this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// Requests are told apart by a substring of their URL; responses of other requests fall
		// through both branches.
		if (requestUrl.contains("merchantOrderList")){
			Map<String, String> data = JSONUtils.parseKeyAndValueToMap(jsonStr);
			// The orders sit inside the response's data object, so that object is parsed a second
			// time into a map.
			data =JSONUtils.parseKeyAndValueToMap(data.get("data"));
			// When data has no order entry nothing in the list changes, but the refresh indicator
			// is still released below.
			if (data.get("order") !=null) {
				// Only when Toolkit.IsList accepts the order entry as a list are rows built;
				// otherwise the else branch handles the empty result.
				if (Toolkit.IsList(data, "order")) {
					// Page 1 replaces the whole list. For example, with 10 orders from two pages
					// shown, a pull-down that returns 5 orders leaves list_all with exactly those
					// 5.
					if (p==1) {
						if (list_all.isEmpty()) {

						}else if (list_all !=null) {
							list_all.clear();
						}
					//解析给list_order赋值
					list_order = JSONUtils.parseKeyAndValueToMapList(data.get("order"));
					//遍历list_order集合取值
					for (Map<String, String> order_map:list_order) {
						//把取到的值加入到列表all_list集合中
						list_all.add(new Product(false,order_map.get("order_id"),order_map.get("merchant_id"),order_map.get("totalprice"),order_map.get("status"),
								order_map.get("member_nickname"),order_map.get("goods_num"),
								order_map.get("delivery_people"),order_map.get("delivery_phone"),order_map.get("delivery_remark"),
								JSONUtils.parseKeyAndValueToMapList(order_map.get("goods_list"))));
					}
					// The adapter is set again for the rebuilt first page, not just notified.
					my_all_order_iv.setAdapter(adapter);

					} else {
						//获取集合
						list_order_more = JSONUtils.parseKeyAndValueToMapList(data.get("order"));
						//追加到list_order
						list_order.addAll(list_order_more);
						// Later pages are only appended, each order turned into a Product in the
						// same way as on page 1, so earlier rows keep their positions.
						for (Map<String, String> order_map:list_order_more) {
							//把取到的值加入到列表all_list集合中
							list_all.add(new Product(false,order_map.get("order_id"),order_map.get("merchant_id"),
									order_map.get("totalprice"),order_map.get("status"),
									order_map.get("member_nickname"),order_map.get("goods_num"),
									order_map.get("delivery_people"),order_map.get("delivery_phone"),order_map.get("delivery_remark"),
									JSONUtils.parseKeyAndValueToMapList(order_map.get("goods_list"))));
						}
						//发送刷新通知
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty first page clears both lists and rebinds, so the empty view
					// appears; a later page that comes back without an order list adds nothing.
					if (p == 1) {
						list_all.clear();
						list_order.clear();
						my_all_order_iv.setAdapter(adapter);
					}
				}
			}
			// Releases the pull indicator after every list response, whichever branch ran.
			my_all_order_iv.onRefreshComplete();
		}else if (requestUrl.contains("deleteOrder")) {
			// A delete response shows the server's message and then reloads from page 1, so the
			// removed order leaves the list.
			Map<String , String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			showToast(map.get("message"));
			p = 1;
			showProgressDialog();
			order.merchantOrderList(lan,m_id,merchant_id,p+"","4",this);
		}

	}

	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		super.onError(requestUrl, error);
		// A failed request must also release the pull indicator, or the list stays in its
		// refreshing state. A failed later page steps p back, so the next pull-up asks for it again.
		if (requestUrl.contains("merchantOrderList") && p > 1) p--;
		my_all_order_iv.onRefreshComplete();
	}

	@Override
	protected int getLayoutResId() {
		// Layout holding the pull-to-refresh list and the no-data image.
		return R.layout.fgt_my_order_all;
	}

	/**
	 * Sets up the lists, request parameters, request helper, image loader and adapter before
	 * onActivityCreated wires the list.
	 */
	@Override
	protected void initialized() {
		//订单集合
		list_all = new ArrayList<Product>();
		//商品集合
		list_product = new ArrayList<Map<String,String>>();
		//请求的数据集合
		list_order = new ArrayList<Map<String, String>>();
		// All lists start empty and non-null, so the adapter and onComplete can use them before
		// any response arrives.
		list_order_more = new ArrayList<Map<String, String>>();
		//语言
		lan = Config.getLanguage(getActivity());
		//会员id
		m_id = application.getUserInfo().get("m_id");
		//创建对象
		order = new Order();
		//商家ID
		merchant_id = SellerMyOrderAty.merchant_id;
		//图片加载
		imageLoader = new ImageLoader(getActivity());
		//获取适配器
		adapter = new My_All_Order_Adapter();

	}

	/**
	 * Left empty: the first request comes from onResume.
	 */
	@Override
	protected void requestData() {

	}

	/**
	 * Renders list_all; each row's status string picks its label and which of the two buttons are
	 * shown and what they do.
	 */
	class My_All_Order_Adapter extends BaseAdapter{

		class AllViewHolder {
			@ViewInject(R.id.item_my_order_dividered)
			public View item_my_order_dividered;

			@ViewInject(R.id.item_my_order_shop_name_tv)
			public TextView item_my_order_shop_name_tv;

			@ViewInject(R.id.item_my_order_type_tv)
			public TextView item_my_order_type_tv;

			public ImageView order_product_iv;

			@ViewInject(R.id.product_list_layout)
			public LinearLayout product_list_layout;

			public TextView item_my_order_name_tv;

			public TextView product_color_tv;

			@ViewInject(R.id.product_num_tv)
			public TextView product_num_tv;

			public TextView item_my_order_product_price,product_total_tv;

			// 共几件商品  总价钱
			@ViewInject(R.id.product_total_tv2)
			public TextView product_total_tv2;

			public View my_order_item_divider;

			// 填充的按钮
			@ViewInject(R.id.order_button_one_tv)
			public TextView order_button_one_tv;

			@ViewInject(R.id.order_button_two_tv)
			public TextView order_button_two_tv;

			public TextView item_my_order_honesty_tv;// 诚信

		}

		/**
		 * A single holder field shared by all calls; each getView points it at the holder of the
		 * view being bound.
		 */
		private AllViewHolder avh;

		@Override
		public int getCount() {
			// Row count follows list_all, so changes to it need notifyDataSetChanged or a new
			// setAdapter to show.
			return list_all.size();
		}

		@Override
		public Product getItem(int position) {
			return list_all.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids because the list has no stable key.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Final so the click handlers created below can read the order they were made for.
			final Product product = getItem(position);
			//判断结果试图是否为空
			if (convertView==null){
				// A new row gets its holder injected once and stored as the tag; a recycled row
				// reuses that holder.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_order_lv,null);
				avh = new AllViewHolder();
				ViewUtils.inject(avh,convertView);
				convertView.setTag(avh);
			}else {
				avh= (AllViewHolder) convertView.getTag();
			}
			 // The goods of this order, read again by the goods loop at the end.
			 list_product = product.getData();

			avh.item_my_order_dividered.setVisibility(View.GONE);// 用于分割订单和商品列表的
			avh.item_my_order_shop_name_tv.setText( product.getMerchant_name());// 商家名称
			avh.product_num_tv.setText( product.getGoods_num());// 商品个数
			avh.product_total_tv2.setText(product.getTotalprice());// 总价

			// 查看物流按钮的选中状态（对话框显示时变色）
			if (list_all.get(position).getStatus().equals("2")) {
				// The shipping-info button is highlighted while its dialog is open (isDisplay
				// true): for status "2" that is the right button, for other statuses the left one,
				// matching which button opens the dialog in the cases below.
				if (!list_all.get(position).isDisplay) {
					avh.order_button_two_tv.setTextColor(getResources().getColor(R.color.theme_color));
					avh.order_button_two_tv.setBackgroundResource(R.drawable.reset_tv_style_shape);
				} else {
					avh.order_button_two_tv.setTextColor(Color.BLACK);
					avh.order_button_two_tv.setBackgroundResource(R.drawable.my_order_tv_shape);
				}
			} else {
				if (!list_all.get(position).isDisplay) {
					avh.order_button_one_tv.setTextColor(getResources().getColor(R.color.theme_color));
					avh.order_button_one_tv.setBackgroundResource(R.drawable.reset_tv_style_shape);
				} else {
					avh.order_button_one_tv.setTextColor(Color.BLACK);
					avh.order_button_one_tv.setBackgroundResource(R.drawable.my_order_tv_shape);
				}
			}

			// 根据状态显示按钮
			switch (Integer.valueOf(list_all.get(position).getStatus())) {
				// Integer.valueOf throws on a status that is not a number; a number outside 0 to 4
				// matches no case and leaves the label, buttons and listeners from the view's
				// earlier binding.
				case 0:
					// 待配货---只显示右边按钮

					avh.item_my_order_type_tv.setText(R.string.await_shipping3);// status
					// 左边按钮隐藏
					avh.order_button_one_tv.setVisibility(View.GONE);
					// 右边按钮显示
					avh.order_button_two_tv.setVisibility(View.VISIBLE);

					avh.order_button_two_tv.setText(R.string.shipping);

					// 右边按钮点击事件. 填写物流信息
					avh.order_button_two_tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The order id is read when the button is tapped, from the Product
							// captured for this row.
							order_id = product.getOrder_id();

							intent = new Intent();
							// Source "1" opens ShippingInformationAty without existing delivery
							// data; case 1 uses source "2" and passes the current values.
							intent.putExtra("source","1");
							intent.putExtra("merchant_id",merchant_id);
							intent.putExtra("order_id",order_id);

							intent.setClass(getActivity(), ShippingInformationAty.class);
							startActivity(intent);


						}
					});

					break;
				case 1:
					// 待发货---左边按钮显示 , 右边按钮显示
					avh.item_my_order_type_tv.setText(R.string.await_delivery2);

					// 左边按钮显示
					avh.order_button_one_tv.setVisibility(View.VISIBLE);
					avh.order_button_one_tv.setText(R.string.check_shipping);

					// 右边按钮显示
					avh.order_button_two_tv.setVisibility(View.VISIBLE);
					avh.order_button_two_tv.setText(R.string.change_shipping);

					// 左边按钮点击事件. 查看物流-------------------------------------------------------
					avh.order_button_one_tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Marks this order so the rebind paints the open-dialog button
							// colours.
							list_all.get(position).setDisplay(true);
							notifyDataSetChanged();
							// Closing with the close icon or the back key clears the mark and
							// rebinds, restoring the button colours, then dismisses.
							dialog = new OrderDialog(getActivity(), R.style.mydialog11, new OrderDialog.LeaveMyDialogListener() {
								@Override
								public void onClick(View view) {
									switch (view.getId()) {
										case R.id.dialog_miss_iv:
											list_all.get(position).setDisplay(false);
											notifyDataSetChanged();
											dialog.dismiss();
										// The close icon's case has no break and falls into this
										// empty default, which changes nothing.
										default:
											break;
									}
								}
							}, new OrderDialog.DialogOnKeyDown() {
								@Override
								public boolean onKeyDown(int keyCode, KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										list_all.get(position).setDisplay(false);
										notifyDataSetChanged();
										dialog.dismiss();
									}
									// Returning false does not report the key as consumed.
									return false;
								}
							});
							dialog.show();
							// Views are looked up only after show(), once the dialog's content
							// view is in place, then filled from the captured Product.
							dialog_miss_iv = (ImageView) dialog.findViewById(R.id.dialog_miss_iv);
							shipping_man_tv = (TextView) dialog.findViewById(R.id.shipping_man_tv);
							phone_number_tv = (TextView) dialog.findViewById(R.id.phone_number_tv);
							remark_tv = (TextView) dialog.findViewById(R.id.remark_tv);

							shipping_man_tv.setText(product.getDelivery_people());
							phone_number_tv.setText(product.getDelivery_phone());
							remark_tv.setText(product.delivery_remark);

						}
					});

					// 右边按钮点击事件. 修改物流-------------------------------------------------------
					avh.order_button_two_tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							order_id = product.getOrder_id();
							intent = new Intent();
							// The existing delivery person, phone and remark go along with source
							// "2".
							intent.putExtra("source","2");
							intent.putExtra("merchant_id",merchant_id);
							intent.putExtra("order_id",order_id);
							intent.putExtra("delivery_people",product.getDelivery_people());
							intent.putExtra("delivery_phone",product.getDelivery_phone());
							intent.putExtra("delivery_remark",product.getDelivery_remark());
							intent.setClass(getActivity(), ShippingInformationAty.class);
							startActivity(intent);
						}
					});
					break;
				case 2:
					// 待评价---只显示右边按钮
					avh.item_my_order_type_tv.setText(R.string.await_comment2);

					// 左边按钮隐藏
					avh.order_button_one_tv.setVisibility(View.GONE);

					// 右边按钮显示
					avh.order_button_two_tv.setText(R.string.check_shipping);
					avh.order_button_two_tv.setVisibility(View.VISIBLE);

					// 右边按钮点击事件. 查看物流-------------------------------------------------------
					avh.order_button_two_tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Same dialog flow as the left button of case 1, here opened from the
							// right button.
							list_all.get(position).setDisplay(true);
							notifyDataSetChanged();

							dialog = new OrderDialog(getActivity(), R.style.mydialog11, new OrderDialog.LeaveMyDialogListener() {
								@Override
								public void onClick(View view) {
									switch (view.getId()) {
										case R.id.dialog_miss_iv:
											list_all.get(position).setDisplay(false);
											notifyDataSetChanged();
											dialog.dismiss();
										default:
											break;
									}
								}
							}, new OrderDialog.DialogOnKeyDown() {
								@Override
								public boolean onKeyDown(int keyCode, KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										list_all.get(position).setDisplay(false);
										notifyDataSetChanged();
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

					break;
				// Both buttons shown: the left opens the shipping dialog, the right opens
				// CheckCommentAty for the order.
				case 3:
					// 成功---左边按钮显示 , 右边按钮显示
					avh.item_my_order_type_tv.setText(R.string.success);

					// 左边按钮显示
					avh.order_button_one_tv.setVisibility(View.VISIBLE);
					avh.order_button_one_tv.setText(R.string.check_shipping);

					// 右边按钮显示
					avh.order_button_two_tv.setVisibility(View.VISIBLE);
					avh.order_button_two_tv.setText(R.string.check_comment);

					// 左边按钮点击事件. 查看物流-------------------------------------------------------
					avh.order_button_one_tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							list_all.get(position).setDisplay(true);
							notifyDataSetChanged();

							dialog = new OrderDialog(getActivity(), R.style.mydialog11, new OrderDialog.LeaveMyDialogListener() {
								@Override
								public void onClick(View view) {
									switch (view.getId()) {
										case R.id.dialog_miss_iv:
											list_all.get(position).setDisplay(false);
											notifyDataSetChanged();
											dialog.dismiss();
										default:
											break;
									}
								}
							}, new OrderDialog.DialogOnKeyDown() {
								@Override
								public boolean onKeyDown(int keyCode, KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										list_all.get(position).setDisplay(false);
										notifyDataSetChanged();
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

					// 右边按钮点击事件. 查看评价
					avh.order_button_two_tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only the order id is passed to the comment screen.
							order_id = product.getOrder_id();

							intent = new Intent(getActivity(), CheckCommentAty.class);
							intent.putExtra("order_id", order_id);
							startActivity(intent);
						}
					});
					break;

				// Both buttons are hidden; the empty listener replaces any listener left on a
				// recycled row.
				case 4:
					// 取消的---没有按钮显示
					avh.item_my_order_type_tv.setText(R.string.cancelled_order);

					// 左边按钮隐藏
					avh.order_button_one_tv.setVisibility(View.GONE);

					// 右边按钮隐藏
					avh.order_button_two_tv.setVisibility(View.GONE);
					avh.order_button_two_tv.setText(R.string.cancelled_order);
					avh.order_button_two_tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
					break;
			}

			// 点击商品列表跳向订单详情
			avh.product_list_layout.setOnClickListener(new View.OnClickListener() {
				// Local to this listener, shadowing the fragment's intent field.
				private Intent intent;

				@Override
				public void onClick(View v) {
					// Writes the order's merchant id into the fragment field that later list
					// requests also use, until the next onResume reads
					// SellerMyOrderAty.merchant_id again.
					merchant_id = product.getMerchant_id();
					order_id = product.getOrder_id();

					intent = new Intent();
					intent.putExtra("order_type", "1");
					intent.putExtra("orientation", "2");
					intent.putExtra("merchant_id", merchant_id);
					intent.putExtra("order_id", order_id);
					intent.setClass(getActivity(), OrderDetailsAty.class);
					startActivity(intent);

				}
			});
			// 先移除旧的商品视图, 否则复用时商品会重复添加
			if (!avh.product_list_layout.equals("")) {
				avh.product_list_layout.removeAllViews();
			}
			// One inflated goods row per item in the order's goods_list, filled with picture,
			// name, attribute, price and quantity.
			for (int i = 0; i < list_product.size(); i++) {
				LinearLayout product_list = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_my_order_item,null);
				avh.order_product_iv = (ImageView) product_list.findViewById(R.id.order_product_iv);
				imageLoader.disPlay(avh.order_product_iv, list_product.get(i).get("goods_pic"));
				avh.item_my_order_name_tv = (TextView) product_list.findViewById(R.id.item_my_order_name_tv);
				avh.item_my_order_name_tv.setText(list_product.get(i).get("goods_name"));
				avh.product_color_tv = (TextView) product_list.findViewById(R.id.product_size_tv1);
				avh.product_color_tv.setText(list_product.get(i).get("attr_con_name"));
				avh.item_my_order_product_price = (TextView) product_list.findViewById(R.id.item_my_order_product_price);
				avh.item_my_order_product_price.setText(list_product.get(i).get("price"));
				avh.product_total_tv = (TextView) product_list.findViewById(R.id.product_total_tv);
				avh.product_total_tv.setText(list_product.get(i).get("num"));
				avh.my_order_item_divider = product_list.findViewById(R.id.my_order_item_divider);
				avh.item_my_order_honesty_tv = (TextView) product_list.findViewById(R.id.item_my_order_honesty_tv);
				// The integrity mark shows only when is_integrity is exactly "1"; a missing value
				// hides it.
				if ("1".equals(list_product.get(i).get("is_integrity"))) {
					// 说明有诚信标志
					avh.item_my_order_honesty_tv.setVisibility(View.VISIBLE);
				} else {
					// 说明无诚信标志,隐藏掉
					avh.item_my_order_honesty_tv.setVisibility(View.GONE);
				}

				// 判断虚线的显示隐藏
				avh.my_order_item_divider.setVisibility(View.GONE);

				// Each goods row is added under the order row, so the order's row grows with its
				// number of goods.
				avh.product_list_layout.addView(product_list);
			}


			// Returns the bound row, inflated or recycled, with its goods rows rebuilt.
			return convertView;
		}
	}
}
