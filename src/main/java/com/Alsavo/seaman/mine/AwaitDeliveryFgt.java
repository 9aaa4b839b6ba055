/*
 * Shows the user's orders from Order.orderList with status argument "1", one page at a time, in a
 * pull-to-refresh list. onResume and pull-down request page 1, and pull-up requests the next page.
 * onComplete turns each order map of an "orderList" reply into a Product in list_all, which the
 * inner adapter reads. Each row has a button that opens a dialog with the delivery person, phone
 * and remark, and a button that asks for confirmation before calling confirmOrder. Tapping a row's
 * goods opens the order details screen, and a confirmOrder reply reloads page 1.
 */
package com.Alsavo.seaman.mine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.Alsavo.seaman.object.Product;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.tool.Toolkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 待发货
 */
public class AwaitDeliveryFgt extends BaseFgt{
	
	/**
	 * Pull-to-refresh list of orders; its empty view is set in onActivityCreated.
	 */
	@ViewInject(R.id.my_all_order_iv)
	private PullToRefreshListView my_all_order_iv;
	@ViewInject(R.id.order_no_data_iv)
	private ImageView order_no_data_iv;
	/**
	 * Created once in initialized and attached to the list again after each page-1 reply.
	 */
	private My_All_Order_Adapter adapter;
	private Order order;
	private String order_id;
	/**
	 * One Product per order, in reply order; the adapter counts and draws rows only from this
	 * list.
	 */
	private List<Product> list_all;
	/**
	 * Goods of the row being bound; each getView call reassigns it, so it holds no per-row state.
	 */
	private List<Map<String,String>> list_product;
	/**
	 * Raw order maps: a page-1 reply replaces the list, and later pages are appended to it.
	 */
	private List<Map<String, String>> list_order;
	private List<Map<String, String>> list_order_more;
	/**
	 * Page number last requested, starting at 1; reset to 1 by onResume, pull-down and a
	 * confirmOrder reply, and raised by pull-up.
	 */
	private int p=1;
	private Mydialog mydialog;
	private Button btn_ok;
	private Button btn_quxiao;
	private TextView tv_content;
	private Button tv_know;
	private LinearLayout dialog_lay;
	private OrderDialog dialog;
	private ImageView dialog_miss_iv;
	private TextView shipping_man_tv;
	private TextView phone_number_tv;
	private TextView remark_tv;
	private ImageLoader imageLoader;
	/**
	 * Set in initialized and sent with every request together with lan.
	 */
	private String m_id;
	private String lan;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Pull-down starts again at page 1; pull-up sends p+1, so with pages 1 and 2 loaded it
		// asks for "3". Both pass this fragment as callback, so the reply arrives in onComplete or
		// onError.
		my_all_order_iv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				p=1;
				showProgressDialog();
				order.orderList(lan, m_id, "1", p+"", AwaitDeliveryFgt.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				p=p+1;
				showProgressDialog();
				order.orderList(lan, m_id, "1", p+"", AwaitDeliveryFgt.this);
			}
		});
		// The empty image is shown whenever the adapter has no rows, for example after a page-1
		// reply with no orders.
		my_all_order_iv.setEmptyView(order_no_data_iv);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fgt_my_order_all;
	}

	@Override
	protected void initialized() {
		list_all=new ArrayList<Product>();
		list_product=new ArrayList<Map<String,String>>();
		list_order=new ArrayList<Map<String,String>>();
		list_order_more=new ArrayList<Map<String, String>>();
		adapter=new My_All_Order_Adapter();
		m_id = application.getUserInfo().get("m_id");
		lan = Config.getLanguage(getActivity());
		order=new Order();
		imageLoader=new ImageLoader(getActivity());
	}

	@Override
	protected void requestData() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		p=1;
		showProgressDialog();
		// The literal "1" page matches p, which was just reset.
		order.orderList(lan, m_id, "1", "1", this);
	}
	
	@Override
	public void onComplete(String url, String data) {
		super.onComplete(url, data);
		if (url.contains("orderList")) {
			// The reply is parsed twice: first the outer object, then its "data" value, whose
			// "order" entry holds the orders.
			Map<String, String> data_map=JSONUtils.parseKeyAndValueToMap(JSONUtils.parseKeyAndValueToMap(data).get("data"));
			// Toolkit.IsList decides whether the reply carries an order list; otherwise only page
			// 1 changes the screen.
			if(Toolkit.IsList(data_map,"order")){
				// Page 1 replaces every row; a reply with three orders leaves list_all with
				// exactly three Products.
				if(p==1){
					if (!list_all.isEmpty()&&list_all!=null) {
						list_all.clear();
					}
					list_order=JSONUtils.parseKeyAndValueToMapList(data_map.get("order"));
					for(Map<String,String>order_map:list_order){
						// The first argument false starts the row with its shipping button in the
						// unpressed style, and goods_list becomes the row's goods.
						list_all.add(new Product(false,order_map.get("order_id")
						, order_map.get("merchant_id")
						, order_map.get("totalprice")
						, order_map.get("status")
						, order_map.get("merchant_name")
						, order_map.get("goods_num")
						, order_map.get("delivery_people")
						, order_map.get("delivery_phone")
						, order_map.get("delivery_remark")
						, JSONUtils.parseKeyAndValueToMapList(order_map.get("goods_list"))
						));
					}
					// Attaching the adapter again makes the list redraw from the replaced data.
					my_all_order_iv.setAdapter(adapter);
				}else{
					// A later page keeps the loaded rows and adds the new ones, so 10 rows plus a
					// page of 5 give 15.
					list_order_more=JSONUtils.parseKeyAndValueToMapList(data_map.get("order"));
					list_order.addAll(list_order_more);
					for(Map<String,String>order_map:list_order_more){
						list_all.add(new Product(false,order_map.get("order_id")
						, order_map.get("merchant_id")
						, order_map.get("totalprice")
						, order_map.get("status")
						, order_map.get("merchant_name")
						, order_map.get("goods_num")
						, order_map.get("delivery_people")
						, order_map.get("delivery_phone")
						, order_map.get("delivery_remark")
						, JSONUtils.parseKeyAndValueToMapList(order_map.get("goods_list"))));
					}
					adapter.notifyDataSetChanged();
				}
			}else{
				// An empty page-1 reply clears both lists so the empty view appears; an empty
				// later page leaves the rows unchanged.
				if(p==1){
					list_all.clear();
					list_order.clear();
					my_all_order_iv.setAdapter(adapter);
				}
			}
			// Ends the pull indicator whether or not the reply held orders.
			my_all_order_iv.onRefreshComplete();
		}else if (url.contains("confirmOrder")) {
			// After a confirmation the server message is shown, then the list is requested again
			// from page 1, so the confirmed order can leave this tab.
			Map<String,String> map=JSONUtils.parseKeyAndValueToMap(data);
			showToast(map.get("message"));
			p=1;
			showProgressDialog();
			order.orderList(lan, m_id, "1", p+"", this);
		}
	}
	
	@Override
	public void onError(String url, Map<String, String> error_map) {
		super.onError(url, error_map);
		// A failed later page steps p back, so the next pull-up asks for that page again.
		if (url.contains("orderList") && p > 1) p--;
		// Ends the pull indicator for every failed request, including confirmOrder.
		my_all_order_iv.onRefreshComplete();
	}
	
	/**
	 * Binds one row per list_all entry and writes dialogs and buttons into fields of the enclosing
	 * fragment.
	 */
	class My_All_Order_Adapter extends BaseAdapter{
		/**
		 * Holder of the row being bound; each getView call overwrites it.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Final so the click listeners below act on this row's Product and order id.
			final Product product=getItem(position);
			// A recycled view reuses the holder stored in its tag; injection runs only for a newly
			// inflated view.
			if(convertView==null){
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.item_my_order_lv, null);
				vh=new ViewHolder();
				ViewUtils.inject(vh,convertView);
				convertView.setTag(vh);
			}else{
				vh=(ViewHolder) convertView.getTag();
			}
			list_product = product.getData();
			vh.item_my_order_shop_name_tv.setText(product.getMerchant_name());
			vh.product_num_tv.setText(product.getGoods_num());
			vh.product_total_tv2.setText(product.getTotalprice());
			// isDisplay is true while this row's delivery dialog is open, which gives the shipping
			// button its pressed style.
			if (!list_all.get(position).isDisplay) {
				vh.order_button_one_tv.setTextColor(getResources().getColor(R.color.theme_color));
				vh.order_button_one_tv.setBackgroundResource(R.drawable.reset_tv_style_shape);
			}else{
				vh.order_button_one_tv.setTextColor(Color.BLACK);
				vh.order_button_one_tv.setBackgroundResource(R.drawable.my_order_tv_shape);
			}
			vh.item_my_order_type_tv.setText(R.string.await_delivery2);
			vh.order_button_one_tv.setText(R.string.check_shipping);
			vh.order_button_two_tv.setText(R.string.confirm_delivery);
			vh.order_button_one_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Marks the row and redraws it so the button shows the pressed style while the
					// dialog is open.
					list_all.get(position).setDisplay(true);
					notifyDataSetChanged();
					dialog = new OrderDialog(getActivity(), R.style.mydialog11, new OrderDialog.LeaveMyDialogListener() {
						
						@Override
						public void onClick(View view) {
							switch (view.getId()) {
							// Closing with the X image clears the flag, so the button returns to
							// the unpressed style.
							case R.id.dialog_miss_iv:
								list_all.get(position).setDisplay(false);
								notifyDataSetChanged();
								dialog.dismiss();
								break;
							default:
								break;
							}
						}
					}, new OrderDialog.DialogOnKeyDown() {
						
						@Override
						public boolean onKeyDown(int keyCode, KeyEvent event) {
							list_all.get(position).setDisplay(false);
							notifyDataSetChanged();
							dialog.dismiss();
							return false;
						}
					});
					dialog.show();
					// Views are looked up after show(), once the dialog has built its content, and
					// are filled from the captured product.
					dialog_miss_iv = (ImageView) dialog.findViewById(R.id.dialog_miss_iv);
					shipping_man_tv = (TextView) dialog.findViewById(R.id.shipping_man_tv);
					shipping_man_tv.setText(product.getDelivery_people());
					phone_number_tv = (TextView) dialog.findViewById(R.id.phone_number_tv);
					phone_number_tv.setText(product.getDelivery_phone());
					remark_tv = (TextView) dialog.findViewById(R.id.remark_tv);
					remark_tv.setText(product.getDelivery_remark());
				}
			});
			vh.order_button_two_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Yes sends confirmOrder with this row's order id and closes the dialog; No
					// only closes it.
					mydialog = new Mydialog(getActivity(), R.style.mydialog11, new Mydialog.LeaveMyDialogListener() {
						
						@Override
						public void onClick(View view) {
							switch (view.getId()) {
							case R.id.btn_quxiao:
								mydialog.dismiss();
								break;
							case R.id.btn_ok:
								order_id=product.getOrder_id();
								showProgressDialog();
								order.confirmOrder(lan, m_id, order_id, AwaitDeliveryFgt.this);
								mydialog.dismiss();
								break;
							default:
								break;
							}
						}
					});
					mydialog.show();
					// Mydialog's layout is reused here as a yes/no question: the single tv_know
					// button is hidden, and the text asks for confirmation.
					btn_ok = (Button) mydialog.findViewById(R.id.btn_ok);
					btn_ok.setText(R.string.yes);
					btn_quxiao = (Button) mydialog.findViewById(R.id.btn_quxiao);
					btn_quxiao.setText(R.string.no);
					tv_know = (Button) mydialog.findViewById(R.id.tv_know);
					tv_content = (TextView) mydialog.findViewById(R.id.tv_content);
					tv_know.setVisibility(View.GONE);
					tv_content.setText(R.string.sure3);
					dialog_lay = (LinearLayout) mydialog.findViewById(R.id.dialog_lay);
				}
			});
			if(!vh.product_list_layout.equals("")){
				// A recycled row may still hold another order's goods, so its goods views are
				// removed before this order's goods are added.
				vh.product_list_layout.removeAllViews();
			}
			// Inflates one goods view per goods map; the holder's goods fields point only at the
			// last view inflated.
			for(int i=0;i<list_product.size();i++){
				LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_my_order_item,null);
				vh.order_product_iv = (ImageView) layout.findViewById(R.id.order_product_iv);
				vh.item_my_order_name_tv = (TextView) layout.findViewById(R.id.item_my_order_name_tv);
				vh.product_color_tv = (TextView) layout.findViewById(R.id.product_size_tv1);
				vh.item_my_order_product_price = (TextView) layout.findViewById(R.id.item_my_order_product_price);
				vh.product_total_tv = (TextView) layout.findViewById(R.id.product_total_tv);
				vh.my_order_item_divider = layout.findViewById(R.id.my_order_item_divider);
				vh.item_my_order_honesty_tv = (TextView) layout.findViewById(R.id.item_my_order_honesty_tv);
				imageLoader.disPlay(vh.order_product_iv,list_product.get(i).get("goods_pic"));
				vh.item_my_order_name_tv.setText(list_product.get(i).get("goods_name"));
				vh.product_color_tv.setText(list_product.get(i).get("attr_con_name"));
				vh.item_my_order_product_price.setText(list_product.get(i).get("price"));
				vh.product_total_tv.setText(list_product.get(i).get("num"));	
				// The honesty label shows only when is_integrity is exactly "1"; a missing or
				// other value hides it.
				if ("1".equals(list_product.get(i).get("is_integrity"))) {
					vh.item_my_order_honesty_tv.setVisibility(View.VISIBLE);
				}else{
					vh.item_my_order_honesty_tv.setVisibility(View.GONE);
				}
				vh.product_list_layout.addView(layout);
			}
			vh.item_my_order_dividered.setVisibility(View.GONE);
			// Tapping the goods area opens OrderDetailsAty with order_type "2", orientation "1"
			// and this row's order id.
			vh.product_list_layout.setOnClickListener(new View.OnClickListener() {
				private Intent intent;
				@Override
				public void onClick(View v) {
					intent = new Intent();
					intent.putExtra("order_type", "2");
					intent.putExtra("orientation", "1");
					intent.putExtra("order_id", product.getOrder_id());
					intent.setClass(getActivity(), OrderDetailsAty.class);
					startActivity(intent);
				}
			});
			// Bounds must be set because setCompoundDrawables draws with the drawable's current
			// bounds.
			Drawable drawable = getResources().getDrawable(R.drawable.icon_mine_go);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			vh.item_my_order_shop_name_tv.setCompoundDrawables(null, null, drawable, null);
			return convertView;
		}
		
		class ViewHolder{
			@ViewInject(R.id.item_my_order_type_tv)
			public TextView item_my_order_type_tv;
			@ViewInject(R.id.item_my_order_shop_name_tv)
			public TextView item_my_order_shop_name_tv;
			@ViewInject(R.id.product_list_layout)
			public LinearLayout product_list_layout;
			@ViewInject(R.id.product_num_tv)
			public TextView product_num_tv;
			@ViewInject(R.id.product_total_tv2)
			public TextView product_total_tv2;
			@ViewInject(R.id.order_button_one_tv)
			public TextView order_button_one_tv;
			@ViewInject(R.id.order_button_two_tv)
			public TextView order_button_two_tv;
			@ViewInject(R.id.item_my_order_dividered)
			public View item_my_order_dividered;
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
