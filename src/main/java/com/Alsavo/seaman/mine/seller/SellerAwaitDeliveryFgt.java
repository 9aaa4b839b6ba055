/*
 * Shows a merchant's orders awaiting delivery in a pull-to-refresh list, one page at a time, and
 * lets the seller view or change each order's delivery details. initialized creates the lists, the
 * Order request object and the adapter. onResume and both pull gestures call merchantOrderList
 * with the page counter p, and onComplete reads the reply's "order" array into Product rows. On
 * page 1 onComplete replaces the rows; on later pages it appends them. The adapter draws each
 * Product with its goods rows nested inside and wires its buttons to a delivery-info dialog,
 * ShippingInformationAty and OrderDetailsAty.
 */
package com.Alsavo.seaman.mine.seller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.Alsavo.seaman.search.ShippingInformationAty;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.tool.Toolkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SellerAwaitDeliveryFgt extends BaseFgt {
    private Order order;
    private String lan;
    private String m_id;
    private String merchant_id;
    /**
     * Page counter sent with every request; onComplete reads it to choose between replacing and
     * appending rows, so it must be set before the request is made.
     */
    private int p = 1;
    /**
     * Raw order maps parsed from page 1; later pages are appended to it, so it grows across pages
     * in step with list_all.
     */
    private List<Map<String, String>> list_order;
    private List<Map<String, String>> list_order_more;
    /**
     * Goods maps of the row being drawn; getView overwrites it for each row it binds.
     */
    private List<Map<String, String>> list_product;
    private ImageLoader imageLoader;
    private String order_id;
    //我的订单的适配器
    private My_All_Order_Adapter adapter;
    /**
     * Backing data for the adapter, one Product per order across all loaded pages.
     */
    private List<Product> list_all;
    private ImageView dialog_miss_iv;
    private OrderDialog dialog;
    private TextView shipping_man_tv;
    private TextView phone_number_tv;
    private TextView remark_tv;
    @ViewInject(R.id.my_all_order_iv)
    private PullToRefreshListView my_all_order_iv;
    @ViewInject(R.id.order_no_data_iv)
    private ImageView order_no_data_iv;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pulling down restarts at page 1; pulling up asks for the next page. Both use the same
        // fixed "1" argument as every other request in this fragment.
        my_all_order_iv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                p = 1;
                showProgressDialog();
                order.merchantOrderList(lan, m_id, merchant_id, p + "", "1", SellerAwaitDeliveryFgt.this);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                p++;
                showProgressDialog();
                order.merchantOrderList(lan, m_id, merchant_id, p + "", "1", SellerAwaitDeliveryFgt.this);
            }
        });
        // The no-data image takes the list's place whenever the adapter reports zero rows.
        my_all_order_iv.setEmptyView(order_no_data_iv);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Language, member id and merchant id are re-read each time the fragment resumes, and
        // paging restarts at 1, so the list reloads from scratch whenever the screen comes back,
        // for example after ShippingInformationAty closes.
        lan = Config.getLanguage(getActivity());
        m_id = application.getUserInfo().get("m_id");
        p = 1;
        merchant_id = SellerMyOrderAty.merchant_id;
        showProgressDialog();
        order.merchantOrderList(lan, m_id, merchant_id, p + "", "1", SellerAwaitDeliveryFgt.this);
    }

    @Override
    public void onComplete(String url, String result) {
        super.onComplete(url, result);
        // Replies from other requests go only to the base class; this branch handles the order
        // list.
        if (url.contains("merchantOrderList")) {
            Map<String, String> data = JSONUtils
                    .parseKeyAndValueToMap(JSONUtils.parseKeyAndValueToMap(result).get("data"));
            // If the reply has no "order" key, the rows stay as they are and only the refresh
            // indicator is stopped.
            if (data.get("order") != null) {
                if (Toolkit.IsList(data, "order")) {
                    // For example, after a pull-down p is 1, so the old rows are dropped and the
                    // list is rebuilt from this reply. After two pull-ups p is 3, and the reply's
                    // orders are added below the rows already shown.
                    if (p == 1) {
                        if (!list_all.isEmpty() && list_all != null) {
                            list_all.clear();
                        }
                        list_order = JSONUtils.parseKeyAndValueToMapList(data.get("order"));
                        for (Map<String, String> order_map : list_order) {
                            // Each order map becomes a Product, and its goods_list string is
                            // parsed into the list of maps that getView later reads through
                            // getData().
                            list_all.add(new Product(false, order_map.get("order_id"), order_map.get("merchant_id"),
                                    order_map.get("totalprice"), order_map.get("status"),
                                    order_map.get("member_nickname"), order_map.get("goods_num"),
                                    order_map.get("delivery_people"), order_map.get("delivery_phone"),
                                    order_map.get("delivery_remark"),
                                    JSONUtils.parseKeyAndValueToMapList(order_map.get("goods_list"))));
                        }
                        // Attaching the adapter again, rather than only notifying it, redraws the
                        // list from its first row for a fresh page 1.
                        my_all_order_iv.setAdapter(adapter);
                    } else {
                        list_order_more = JSONUtils.parseKeyAndValueToMapList(data.get("order"));
                        // Later pages add to the raw maps as well as to the Product rows, so both
                        // lists keep every loaded order.
                        list_order.addAll(list_order_more);
                        for (Map<String, String> order_map : list_order_more) {
                            list_all.add(new Product(false, order_map.get("order_id"), order_map.get("merchant_id"),
                                    order_map.get("totalprice"), order_map.get("status"),
                                    order_map.get("member_nickname"), order_map.get("goods_num"),
                                    order_map.get("delivery_people"), order_map.get("delivery_phone"),
                                    order_map.get("delivery_remark"),
                                    JSONUtils.parseKeyAndValueToMapList(order_map.get("goods_list"))));
                        }
                        // Appended rows only need a notify, which keeps the current scroll
                        // position during paging.
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // When "order" is not a list, a page-1 reply empties the list so the no-data
                    // image appears; a later page with no list leaves the loaded rows untouched.
                    if (p == 1) {
                        list_all.clear();
                        list_order.clear();
                        my_all_order_iv.setAdapter(adapter);
                    }
                }
            }
            // Runs for any order-list reply, whichever branch was taken, so the pull indicator
            // never stays spinning after a response.
            my_all_order_iv.onRefreshComplete();
        }
    }

    @Override
    public void onError(String url, Map<String, String> result) {
        super.onError(url, result);
        // The lists keep their current values; a failed later page steps p back, so the next
        // pull-up asks for it again.
        if (url.contains("merchantOrderList") && p > 1) p--;
        // Also stops the pull indicator after a failed request, not only after a successful one.
        my_all_order_iv.onRefreshComplete();

    }

    @Override
    protected int getLayoutResId() {
        // Layout holding the pull-to-refresh list and the no-data image.
        return R.layout.fgt_my_order_all;
    }

    @Override
    protected void initialized() {
        // Creates the lists, the Order object and the adapter. onResume's request and onComplete's
        // writes to list_all both depend on these already existing.
        list_all = new ArrayList<Product>();
        list_product = new ArrayList<Map<String, String>>();
        list_order = new ArrayList<Map<String, String>>();
        list_order_more = new ArrayList<Map<String, String>>();
        lan = Config.getLanguage(getActivity());
        m_id = application.getUserInfo().get("m_id");
        order = new Order();
        merchant_id = SellerMyOrderAty.merchant_id;
        imageLoader = new ImageLoader(getActivity());
        adapter = new My_All_Order_Adapter();

    }

    class My_All_Order_Adapter extends BaseAdapter {
        /**
         * Holder of the row most recently bound; each getView call overwrites it.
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
            // Row ids are plain positions, since the orders carry no numeric id used here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Product product = getItem(position);
            // A new row view is inflated and its holder injected only when there is no recycled
            // view to reuse; otherwise the holder stored in the tag is taken back.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_order_lv, null);
                vh = new ViewHolder();
                ViewUtils.inject(vh, convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // 解析数据
            list_product = product.getData();
            // 填充数据
            vh.item_my_order_shop_name_tv.setText(product.getMerchant_name());// 商户的名称
            vh.product_num_tv.setText(product.getGoods_num());// 商品数量
            vh.product_total_tv2.setText(product.getTotalprice());// 商品总价格
            // isDisplay marks the row whose delivery dialog is open: that row's first button is
            // drawn black on my_order_tv_shape, and every other row uses the theme colour on
            // reset_tv_style_shape.
            if (!list_all.get(position).isDisplay) {
                vh.order_button_one_tv.setTextColor(getResources().getColor(R.color.theme_color));// 查看物流
                vh.order_button_one_tv.setBackgroundResource(R.drawable.reset_tv_style_shape);
            } else {
                vh.order_button_one_tv.setTextColor(Color.BLACK);
                vh.order_button_one_tv.setBackgroundResource(R.drawable.my_order_tv_shape);
            }

            // 商品状态
            vh.item_my_order_type_tv.setText(R.string.await_delivery2);
            vh.order_button_one_tv.setVisibility(View.VISIBLE);
            vh.order_button_one_tv.setText(R.string.check_shipping);
            vh.order_button_two_tv.setText(R.string.change_shipping);

            vh.order_button_one_tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is marked before the dialog opens, so its button changes look while
                    // the dialog is showing.
                    list_all.get(position).setDisplay(true);
                    adapter.notifyDataSetChanged();
                    dialog = new OrderDialog(getActivity(), R.style.mydialog11,
                            new OrderDialog.LeaveMyDialogListener() {

                                @Override
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        // Tapping the dialog's close icon clears the mark, redraws
                                        // the row and closes the dialog.
                                        case R.id.dialog_miss_iv:// 点击对话框的取消会回复颜色
                                            list_all.get(position).setDisplay(false);
                                            adapter.notifyDataSetChanged();
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            }, new OrderDialog.DialogOnKeyDown() {

                        @Override
                        public boolean onKeyDown(int keyCode, KeyEvent event) {
                            // The back key restores the row the same way. Returning false leaves
                            // the key event unconsumed.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                list_all.get(position).setDisplay(false);
                                adapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                            return false;
                        }
                    });
                    dialog.show();
                    // 获取dialog中的控件
                    dialog_miss_iv = (ImageView) dialog.findViewById(R.id.dialog_miss_iv);
                    shipping_man_tv = (TextView) dialog.findViewById(R.id.shipping_man_tv);
                    phone_number_tv = (TextView) dialog.findViewById(R.id.phone_number_tv);
                    remark_tv = (TextView) dialog.findViewById(R.id.remark_tv);
                    // 给控件赋值
                    shipping_man_tv.setText(product.getDelivery_people());
                    phone_number_tv.setText(product.getDelivery_phone());
                    remark_tv.setText(product.delivery_remark);
                }
            });

            vh.order_button_two_tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the shipping-information screen with source "2" and the merchant and
                    // order ids. It also passes this order's current delivery person, phone and
                    // remark.
                    Intent intent = new Intent();
                    order_id = product.getOrder_id();
                    intent.putExtra("source", "2");
                    intent.putExtra("merchant_id",merchant_id);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("delivery_people",product.getDelivery_people() );
                    intent.putExtra("delivery_phone", product.getDelivery_phone());
                    intent.putExtra("delivery_remark", product.getDelivery_remark());
                    intent.setClass(getActivity(), ShippingInformationAty.class);
                    startActivity(intent);
                }
            });
            // A recycled row still holds the previous order's goods views, so they are removed
            // first; otherwise the goods would pile up across rebinds.
            if (!vh.product_list_layout.equals(""))
                vh.product_list_layout.removeAllViews();

            // Each goods map gets its own inflated item view. The holder's per-item fields are
            // reassigned on every pass, so after the loop they point at the last goods item.
            for (int i = 0; i < list_product.size(); i++) {
                LinearLayout product_item = (LinearLayout) LayoutInflater.from(getActivity())
                        .inflate(R.layout.item_my_order_item, null);
                // 商品图片
                vh.order_product_iv = (ImageView) product_item.findViewById(R.id.order_product_iv);
                imageLoader.disPlay(vh.order_product_iv, list_product.get(i).get("goods_pic"));

                // 商品名称
                vh.item_my_order_name_tv = (TextView) product_item.findViewById(R.id.item_my_order_name_tv);
                vh.item_my_order_name_tv.setText(list_product.get(i).get("goods_name"));

                // 商品颜色
                vh.product_color_tv = (TextView) product_item.findViewById(R.id.product_size_tv1);
                vh.product_color_tv.setText(list_product.get(i).get("attr_con_name"));

                // 商品价格
                vh.item_my_order_product_price = (TextView) product_item.findViewById(R.id.item_my_order_product_price);
                vh.item_my_order_product_price.setText(list_product.get(i).get("price"));

                // 商品数量
                vh.product_total_tv = (TextView) product_item.findViewById(R.id.product_total_tv);
                vh.product_total_tv.setText(list_product.get(i).get("num"));

                // 分割线
                vh.my_order_item_divider = product_item.findViewById(R.id.my_order_item_divider);

                // 商品诚信
                vh.item_my_order_honesty_tv = (TextView) product_item.findViewById(R.id.item_my_order_honesty_tv);
                // The honesty label shows only when is_integrity is exactly "1"; a missing value
                // or any other value hides it.
                if (("1").equals(list_product.get(i).get("is_integrity"))) {
                    vh.item_my_order_honesty_tv.setVisibility(View.VISIBLE);
                } else {
                    vh.item_my_order_honesty_tv.setVisibility(View.GONE);
                }

                // The inner divider is hidden on every goods item, and the row's bottom divider is
                // hidden after the loop.
                vh.my_order_item_divider.setVisibility(View.GONE);
                vh.product_list_layout.addView(product_item);
            }
            vh.item_my_order_dividered.setVisibility(View.GONE);

            // 单击商品条目跳入订单详情
            vh.product_list_layout.setOnClickListener(new OnClickListener() {
                private Intent intent;

                @Override
                public void onClick(View v) {
                    order_id = product.getOrder_id();
                    intent = new Intent();
                    intent.putExtra("order_type", "2");
                    intent.putExtra("orientation", "2");
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("merchant_id",merchant_id);
                    intent.setClass(getActivity(), OrderDetailsAty.class);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Annotated fields are bound once by ViewUtils.inject from the row layout. Unannotated
         * fields are assigned in getView from each goods item view.
         */
        class ViewHolder {
            @ViewInject(R.id.item_my_order_shop_name_tv)
            public TextView item_my_order_shop_name_tv;
            @ViewInject(R.id.product_list_layout)
            public LinearLayout product_list_layout;
            @ViewInject(R.id.item_my_order_dividered)
            public View item_my_order_dividered;
            public ImageView order_product_iv;
            @ViewInject(R.id.item_my_order_type_tv)
            public TextView item_my_order_type_tv;
            public TextView item_my_order_name_tv;
            public TextView product_color_tv;
            public TextView item_my_order_product_price;
            public TextView product_total_tv;
            public View my_order_item_divider;
            @ViewInject(R.id.product_num_tv)
            public TextView product_num_tv;
            @ViewInject(R.id.product_total_tv2)
            public TextView product_total_tv2;
            @ViewInject(R.id.order_button_one_tv)
            public TextView order_button_one_tv;
            @ViewInject(R.id.order_button_two_tv)
            public TextView order_button_two_tv;
            public TextView item_my_order_honesty_tv;
        }
    }

    /**
     * Left empty: loading starts in onResume and in the refresh listener instead.
     */
    @Override
    protected void requestData() {

    }
}
