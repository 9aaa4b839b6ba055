/*
 * Shows the user's orders with status "2" in a paged pull-to-refresh list. onResume and pull-down
 * load page 1, and pull-up loads the next page. onComplete turns each returned order into a
 * Product in list_all, which My_All_Order_Adapter renders, and onError undoes a failed page step.
 * Each order card has a shipping-info button that opens a dialog. It also has a comment button
 * that picks the comment screen by the number of goods, and a goods area that opens the order
 * details.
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
import com.Alsavo.seaman.object.Product;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.tool.Toolkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AwaitCommentFgt extends BaseFgt {

	@ViewInject(R.id.my_all_order_iv)
	private PullToRefreshListView my_all_order_iv;
    @ViewInject(R.id.order_no_data_iv)
    private ImageView order_no_data_iv;
	
    private Order order;
	private String m_id;
	/**
	 * Current page, 1-based. It is reset to 1 on resume and pull-down, raised on pull-up and
	 * lowered again when that load fails.
	 */
	private int p = 1;
	/**
	 * Raw order maps from the replies. list_all holds the Product objects that the adapter
	 * actually reads.
	 */
	private List<Map<String,String>> list_order;
	private List<Map<String,String>> list_order_more;
	private My_All_Order_Adapter adapter;
	private List<Product> list_all;
	private ImageLoader imageLoader;
	/**
	 * Static and reassigned in every getView to the goods list of the order being drawn, so it
	 * holds the last order bound, not one fixed order.
	 */
	public static List<Map<String,String>> list_product;
	private String lan;
	private String merchant_id;
	private String order_id;
	private String order_sn;
	/**
	 * Holds the latest shipping dialog; the dialog's own listeners dismiss it through this field.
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
		list_all = new ArrayList<Product>();
		list_product = new ArrayList<Map<String,String>>();
		list_order = new ArrayList<Map<String,String>>();
		list_order_more = new ArrayList<Map<String,String>>();
		adapter = new My_All_Order_Adapter();
        m_id = application.getUserInfo().get("m_id");
		lan = Config.getLanguage(getActivity());
        order = new Order();
        imageLoader = new ImageLoader(getActivity());
	}

	@Override
	protected void requestData() {
		
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// OnRefreshListener2 gives separate callbacks for pulling down (restart at page 1) and
		// pulling up (next page).
		my_all_order_iv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				p=1;
				showProgressDialog();
				order.orderList(lan, m_id,"2", p+"", AwaitCommentFgt.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// p is raised before the request. If the request fails, onError lowers it so the
				// same page can be asked for again.
				p++;
				showProgressDialog();
				order.orderList(lan, m_id,"2", p+"", AwaitCommentFgt.this);
			}
		});
        // The no-data image is shown whenever the adapter reports zero rows.
        my_all_order_iv.setEmptyView(order_no_data_iv);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every time the fragment resumes, page 1 is reloaded, so the list follows server state
		// after returning from a comment screen.
		p=1;
		showProgressDialog();
		order.orderList(lan, m_id,"2", p+"", AwaitCommentFgt.this);
	}
	
     @Override
    public void onComplete(String requestUrl, String json) {
    	 super.onComplete(requestUrl, json);
    	 // Only replies whose URL contains "orderList" are handled here, and only they end the
    	 // refresh animation.
    	 if(requestUrl.contains("orderList")){
    		 Map<String,String> outer = JSONUtils.parseKeyAndValueToMap(json);
    		 Map<String,String> data = JSONUtils.parseKeyAndValueToMap(outer.get("data"));
    		 // When this check passes, page 1 replaces the list and later pages append. When it
    		 // fails, page 1 empties the list, and a later page leaves the loaded orders as they
    		 // are.
    		 if(Toolkit.IsList(data, "order")){
    			 if(p==1){
    				 // list_all is cleared before refilling, so a page 1 reload replaces the old
    				 // orders instead of adding to them.
    				 if (!list_all.isEmpty()&&list_all!=null) {
    					list_all.clear(); 
                     }
    				 list_order = JSONUtils.parseKeyAndValueToMapList(data.get("order"));
    				 for (Map<String, String> order : list_order) {
    					// Every order starts with isDisplay false, and its goods_list is parsed
    					// into a separate list kept in the Product.
    					list_all.add(new Product(false,order.get("order_id"),order.get("order_sn"),order.get("merchant_id"),order.get("totalprice"),order.get("status"),order.get("merchant_name"),order.get("goods_num"),order.get("delivery_people"),order.get("delivery_phone"),order.get("delivery_remark"),JSONUtils.parseKeyAndValueToMapList(order.get("goods_list"))));
    				}
    				 // The adapter is attached again on page 1 so the list rebuilds from its first
    				 // row.
    				 my_all_order_iv.setAdapter(adapter);
    			 }else {
    				// Later pages append to both list_order and list_all, and notifyDataSetChanged
    				// redraws without re-attaching, which keeps the scroll position.
    				list_order_more = JSONUtils.parseKeyAndValueToMapList(data.get("order"));
     				list_order.addAll(list_order_more);
     				for (Map<String, String> order : list_order_more) {
     					list_all.add(new Product(false,order.get("order_id"),order.get("order_sn"),order.get("merchant_id"),order.get("totalprice"),order.get("status"),order.get("merchant_name"),order.get("goods_num"),order.get("delivery_people"),order.get("delivery_phone"),order.get("delivery_remark"),JSONUtils.parseKeyAndValueToMapList(order.get("goods_list"))));
     				}
     				adapter.notifyDataSetChanged();
				}
    		 }else {
    			 // E.g. a page 3 with no orders leaves pages 1 and 2 on screen, while an empty
    			 // page 1 clears the list so the empty view appears.
    			 if (p==1) {
    				list_all.clear();
 					list_order.clear();
 					my_all_order_iv.setAdapter(adapter);
				}
    		 }
    		 // Runs on every orderList reply, so the pull indicator stops whether or not orders
    		 // came back.
    		 my_all_order_iv.onRefreshComplete();
    	 }
    }
    
    @Override
   public void onError(String requestUrl, Map<String, String> error) {
   	 super.onError(requestUrl, error);
   	 // E.g. pulling up from p=2 makes p=3. If that fails, p returns to 2, so the next pull asks
   	 // for page 3 again. Page 1 is never lowered.
   	 if (requestUrl.contains("orderList") && p > 1) p--;
   	 my_all_order_iv.onRefreshComplete();
   }
     
	class My_All_Order_Adapter extends BaseAdapter{
		
		/**
		 * A single holder field is shared across rows and reassigned on each getView call.
		 */
		private ViewHolder vh;
		
		 /**
		  * The annotated views are injected by ViewUtils.inject. The unannotated ones are
		  * reassigned for each goods row inside getView, so after binding they point at that
		  * order's last goods row.
		  */
		 class ViewHolder {
			@ViewInject(R.id.item_my_order_shop_name_tv) public TextView item_my_order_shop_name_tv;
			public TextView item_my_order_name_tv;
			public TextView product_color_tv;
			public TextView product_total_tv;
			public TextView item_my_order_product_price;
			public TextView item_my_order_honesty_tv;
			@ViewInject(R.id.order_button_two_tv) public TextView order_button_two_tv;
			@ViewInject(R.id.order_button_one_tv) public TextView order_button_one_tv;
			@ViewInject(R.id.item_my_order_dividered) public View item_my_order_dividered;
			public View my_order_item_divider;
			public ImageView order_product_iv;
			@ViewInject(R.id.product_list_layout) public LinearLayout product_list_layout;
			@ViewInject(R.id.item_my_order_type_tv) public TextView item_my_order_type_tv;
			@ViewInject(R.id.product_total_tv2) public TextView product_total_tv2;
			@ViewInject(R.id.product_num_tv) public TextView product_num_tv;
		}
		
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
			final Product product = getItem(position);
			// New rows are inflated and injected once. Recycled rows reuse the holder stored in
			// their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_order_lv, null);
				vh = new ViewHolder();
				ViewUtils.inject(vh ,convertView);
				convertView.setTag(vh);
			}else {
				vh = (ViewHolder) convertView.getTag();
			}
			list_product = product.getData();
			vh.item_my_order_shop_name_tv.setText(product.getMerchant_name());
			vh.product_num_tv.setText(product.getGoods_num()); 
			vh.product_total_tv2.setText(product.getTotalprice());
			// isDisplay is true while this order's shipping dialog is open. The first button is
			// then drawn black with the other shape, and otherwise in the theme color.
			if(!list_all.get(position).isDisplay){
				vh.order_button_one_tv.setTextColor(getResources().getColor(R.color.theme_color));
				vh.order_button_one_tv.setBackgroundResource(R.drawable.reset_tv_style_shape);
			}else {
				vh.order_button_one_tv.setTextColor(Color.BLACK);
				vh.order_button_one_tv.setBackgroundResource(R.drawable.my_order_tv_shape);
				
			}
			vh.item_my_order_type_tv.setText(R.string.await_comment2);
			vh.order_button_one_tv.setText(R.string.check_shipping);
			vh.order_button_two_tv.setText(R.string.comment2);
			vh.order_button_one_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The order is marked open before the dialog is built, so the redraw shows the
					// button's open style.
					list_all.get(position).setDisplay(true);
					My_All_Order_Adapter.this.notifyDataSetChanged();
					 
					// Closing by the close icon or by any key resets isDisplay to false and
					// redraws, so the button returns to its normal style.
					dialog = new OrderDialog(getActivity(), R.style.mydialog11 ,
							new OrderDialog.LeaveMyDialogListener() {
						@Override
						public void onClick(View view) {
							switch (view.getId()) {
							case R.id.dialog_miss_iv:
								list_all.get(position).setDisplay(false);
								My_All_Order_Adapter.this.notifyDataSetChanged();
								dialog.dismiss();
								break;
							default:
								break;
							}
						}
					},new OrderDialog.DialogOnKeyDown() {
						
						@Override
						public boolean onKeyDown(int keyCode, KeyEvent event) {
							list_all.get(position).setDisplay(false);
							My_All_Order_Adapter.this.notifyDataSetChanged();
							dialog.dismiss();
							// Returning false leaves the key event unconsumed after dismissing.
							return false;
						}
					});
					dialog.show();
					// Delivery person, phone and remark come from the Product captured when this
					// row was bound.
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
                private List<Map<String,String>> list_product_temp;

                @Override
				public void onClick(View v) {
					merchant_id = product.getMerchant_id(); 
					order_id = product.getOrder_id();
					order_sn = product.getOrder_sn();
					Intent intent = new Intent();
                    // Finds the goods of the clicked order by order_id in list_all. If the id
                    // occurs more than once, the last match is used.
                    for(Product pro_temp:list_all){
                        if(order_id.equals(pro_temp.getOrder_id())){
                            list_product_temp =new ArrayList<Map<String,String>>();
                            list_product_temp = pro_temp.getData();
                        }
                    }
                    // Orders with more than one goods item open CommentProductAty. Otherwise
                    // CommentAty gets the first item's details plus onlyone=1.
                    if(list_product_temp.size()>1){
                        intent.setClass(getActivity(), CommentProductAty.class);
                    }else {
                        intent.setClass(getActivity(), CommentAty.class);
                        intent.putExtra("pic", list_product_temp.get(0).get("goods_pic"));
                        intent.putExtra("goods_name", list_product_temp.get(0).get("goods_name"));
                        intent.putExtra("goods_id", list_product_temp.get(0).get("goods_id"));
                        intent.putExtra("price", list_product_temp.get(0).get("price"));
                        intent.putExtra("num", list_product_temp.get(0).get("num"));
                        intent.putExtra("is_integrity", list_product_temp.get(0).get("is_integrity"));
                        intent.putExtra("attr_con_name", list_product_temp.get(0).get("attr_con_name"));
                        intent.putExtra("onlyone", 1);
                    }
					// Both targets receive the merchant, order ids and comm_ly=2.
					intent.putExtra("merchant_id", merchant_id);
					intent.putExtra("order_id", order_id);
					intent.putExtra("order_sn", order_sn);
					intent.putExtra("comm_ly", 2);
					startActivity(intent);
				}
			});
			// Clears the goods rows added when this recycled view showed another order, so rows
			// don't pile up.
			if (!vh.product_list_layout.equals("")) {
				vh.product_list_layout.removeAllViews();
			}
			// One item_my_order_item row is inflated per goods entry, e.g. an order with 3 goods
			// gets 3 rows.
			for (int i = 0; i < list_product.size(); i++) {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_my_order_item, null);
				
				vh.order_product_iv = (ImageView) layout.findViewById(R.id.order_product_iv);
				vh.item_my_order_name_tv = (TextView) layout.findViewById(R.id.item_my_order_name_tv);
				vh.product_color_tv = (TextView) layout.findViewById(R.id.product_size_tv1);
				vh.item_my_order_product_price = (TextView) layout.findViewById(R.id.item_my_order_product_price);
				vh.product_total_tv = (TextView) layout.findViewById(R.id.product_total_tv);
				vh.my_order_item_divider = layout.findViewById(R.id.my_order_item_divider);
				vh.item_my_order_honesty_tv = (TextView) layout.findViewById(R.id.item_my_order_honesty_tv);
				imageLoader.disPlay(vh.order_product_iv, list_product.get(i).get("goods_pic"));
				vh.item_my_order_name_tv.setText(list_product.get(i).get("goods_name"));
				vh.product_color_tv.setText(list_product.get(i).get("attr_con_name"));
				vh.item_my_order_product_price.setText(list_product.get(i).get("price"));
				vh.product_total_tv.setText(list_product.get(i).get("num"));
				// The honesty label is shown only when is_integrity is exactly "1"; any other
				// value or a missing key hides it.
				if("1".equals(list_product.get(i).get("is_integrity"))){
					vh.item_my_order_honesty_tv.setVisibility(View.VISIBLE);
				}else {
					vh.item_my_order_honesty_tv.setVisibility(View.GONE);
				}
				vh.product_list_layout.addView(layout);
			}
			vh.item_my_order_dividered.setVisibility(View.GONE);
			// Tapping the goods area opens the order details with order_type "3" and orientation
			// "1" for this order.
			vh.product_list_layout.setOnClickListener(new View.OnClickListener() {
				private Intent intent;
				@Override
				public void onClick(View v) {
					  intent = new Intent();
				      intent.putExtra("order_type", "3");
				      intent.putExtra("orientation", "1");
					  intent.setClass(getActivity(), OrderDetailsAty.class);
					  intent.putExtra("order_id", product.getOrder_id());
					  startActivity(intent);
				}
			});
			Drawable markDone = getResources().getDrawable(R.drawable.icon_mine_go);
			// setCompoundDrawables uses the drawable's bounds as they are, so the bounds are set
			// to its minimum size first or the arrow would not show.
			markDone.setBounds(0, 0, markDone.getMinimumWidth(), markDone.getMinimumHeight());
			vh.item_my_order_shop_name_tv.setCompoundDrawables(null, null, markDone, null);
			return convertView;
		}
		
	}
}
