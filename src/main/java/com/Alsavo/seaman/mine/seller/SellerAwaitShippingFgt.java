/*
 * Lists a seller's orders in the awaiting-shipping tab and lets the seller open either the
 * shipping form or the details of each order. Loading works by page: onResume and pull-down
 * request page 1, pull-up requests the next page, and every request goes through
 * Order.merchantOrderList with the fixed "0" argument and reports back to this fragment's
 * onComplete or onError. onComplete turns each returned order into a Product in list_all,
 * replacing the list on page 1 and appending on later pages. Shopping_Adapter draws list_all with
 * one nested row per item in an order. The page counter, list_all and merchant_id are fragment
 * state shared by the refresh listeners, the callbacks and the adapter.
 */
package com.Alsavo.seaman.mine.seller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.Alsavo.seaman.search.ShippingInformationAty;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.tool.Toolkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SellerAwaitShippingFgt extends BaseFgt {

    private String lan;
    private String m_id;
    /**
     * One-based number of the page last requested; onComplete reads it to choose between replacing
     * and appending, so it must be set before each request is sent.
     */
    private int page = 1;
    private Order order;
    /**
     * Rows the adapter shows, one Product per order, in the order they arrived across pages.
     */
    private List<Product> list_all;
    /**
     * Goods maps of the order last drawn by getView; reassigned for every row, so it carries no
     * data from one row to the next.
     */
    private List<Map<String, String>> list_product;
    /**
     * Raw order maps: set to page 1's maps, then extended with each later page's maps.
     */
    private List<Map<String, String>> list_order;
    private List<Map<String, String>> list_order_more;
    private ImageLoader imageLoader;
    private TextView remark_tv, shipping_man_tv, phone_number_tv;
    private ImageView dialog_miss_iv;
    private OrderDialog dialog;
    private String order_id;
    private Shopping_Adapter adapter;
    @ViewInject(R.id.my_all_order_iv)
    private PullToRefreshListView my_all_order_iv;
    @ViewInject(R.id.order_no_data_iv)
    private ImageView order_no_data_iv;
    private String merchant_id;

    @Override
    protected int getLayoutResId() {
        return R.layout.fgt_my_order_all;
    }

    @Override
    protected void initialized() {
        list_all = new ArrayList<>();
        list_product = new ArrayList<>();
        list_order = new ArrayList<>();
        list_order_more = new ArrayList<>();
        lan = Config.getLanguage(getActivity());
        m_id = application.getUserInfo().get("m_id");
        order = new Order();
        // Read from the hosting activity's static field, which that activity sets from its
        // starting intent; onResume reads it again before each first-page request.
        merchant_id = SellerMyOrderAty.merchant_id;
        imageLoader = new ImageLoader(getActivity());
        adapter = new Shopping_Adapter();

    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // OnRefreshListener2 gives separate callbacks for pulling down and pulling up, so the two
        // directions can treat the page counter differently.
        my_all_order_iv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting to 1 makes onComplete clear list_all and rebuild it from this response
                // instead of appending.
                page = 1;
                showProgressDialog();
                order.merchantOrderList(lan, m_id, merchant_id, page + "", "0", SellerAwaitShippingFgt.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Incremented before the request so that onComplete sees a value above 1 and
                // appends; e.g. after page 1 a pull-up asks for page 2.
                page++;
                showProgressDialog();
                order.merchantOrderList(lan, m_id, merchant_id, page + "", "0", SellerAwaitShippingFgt.this);
            }
        });
        // The image shows whenever the adapter reports no rows, including after a first page with
        // no orders.
        my_all_order_iv.setEmptyView(order_no_data_iv);
    }

    class Shopping_Adapter extends BaseAdapter {

        /**
         * One holder field reused by every getView call; each row's own holder stays in its view
         * tag and is loaded back into this field when the row is recycled.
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
            final Product product = getItem(position);
            // A new row is inflated and its annotated holder fields injected only when no recycled
            // view is offered; otherwise the holder comes from the tag.
            if (null == convertView) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_order_lv, null);
                vh = new ViewHolder();
                ViewUtils.inject(vh, convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            list_product = product.getData();

            vh.item_my_order_shop_name_tv.setText(product.getMerchant_name());//商店名称
            vh.product_num_tv.setText(product.getGoods_num());//商品数量
            vh.product_total_tv2.setText(product.getTotalprice());//商品总价
            if (!list_all.get(position).isDisplay) {
                vh.order_button_one_tv.setTextColor(getResources().getColor(R.color.theme_color));
                vh.order_button_one_tv.setBackgroundResource(R.drawable.reset_tv_style_shape);
            } else {
                vh.order_button_one_tv.setTextColor(Color.BLACK);
                vh.order_button_one_tv.setBackgroundResource(R.drawable.my_order_tv_shape);
            }
            vh.item_my_order_type_tv.setText(R.string.await_shipping3);
            // Button one is hidden on every row of this tab, so the shipping button is the only
            // action shown.
            vh.order_button_one_tv.setVisibility(View.GONE);
            vh.order_button_two_tv.setText(R.string.shipping);
            // The listener is set again on each bind so that a recycled row opens the order it
            // shows now, not the one it was first made for.
            vh.order_button_two_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order id is read from the Product captured for this row at click time,
                    // and the shipping screen also gets "source" "1" and the merchant id.
                    order_id = product.getOrder_id();
                    Intent intent = new Intent();
                    intent.putExtra("source", "1");
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("merchant_id", merchant_id);
                    intent.setClass(getActivity(), ShippingInformationAty.class);
                    startActivity(intent);
                }
            });
            if (!vh.product_list_layout.equals("")) {
                // A recycled row still holds the item rows of the order it showed before; removing
                // them first stops items from piling up across orders.
                vh.product_list_layout.removeAllViews();
            }
            // Each goods map becomes one inflated item row showing picture, name, attribute, price
            // and quantity; a key missing from the map leaves that text empty.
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
                // The honesty label shows only when is_integrity is exactly "1"; a missing key or
                // any other value hides it.
                if ("1".equals(list_product.get(i).get("is_integrity"))) {
                    vh.item_my_order_honesty_tv.setVisibility(View.VISIBLE);
                } else {
                    vh.item_my_order_honesty_tv.setVisibility(View.GONE);
                }
                // Both the divider of each item and the divider of the whole row are hidden, so
                // items stack without separators.
                vh.my_order_item_divider.setVisibility(View.GONE);
                vh.product_list_layout.addView(layout);

            }
            vh.item_my_order_dividered.setVisibility(View.GONE);
            // Tapping anywhere on the item area opens the order's details with the fixed
            // "order_type" "1" and "orientation" "2" extras plus the order and merchant ids.
            vh.product_list_layout.setOnClickListener(new View.OnClickListener() {
                private Intent intent;

                @Override
                public void onClick(View v) {
                    intent = new Intent();
                    order_id = product.getOrder_id();
                    intent.putExtra("order_type", "1");
                    intent.putExtra("orientation", "2");
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("merchant_id", merchant_id);
                    intent.setClass(getActivity(), OrderDetailsAty.class);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.item_my_order_shop_name_tv)
            public TextView item_my_order_shop_name_tv;
            @ViewInject(R.id.item_my_order_type_tv)
            public TextView item_my_order_type_tv;
            @ViewInject(R.id.item_my_order_dividered)
            public View item_my_order_dividered;
            @ViewInject(R.id.order_button_one_tv)
            public TextView order_button_one_tv;
            @ViewInject(R.id.order_button_two_tv)
            public TextView order_button_two_tv;
            @ViewInject(R.id.product_list_layout)
            public LinearLayout product_list_layout;
            @ViewInject(R.id.product_num_tv)
            public TextView product_num_tv;
            @ViewInject(R.id.product_total_tv2)
            public TextView product_total_tv2;


            public TextView item_my_order_name_tv;
            public TextView product_color_tv;
            public TextView item_my_order_product_price;
            public TextView product_total_tv;
            public ImageView order_product_iv;
            public TextView item_my_order_honesty_tv;
            public View my_order_item_divider;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lan = Config.getLanguage(getActivity());
        m_id = application.getUserInfo().get("m_id");
        // The first page is requested here, on the first showing as on returning from the shipping
        // or details screen, so the list matches the page counter reset here.
        page = 1;
        merchant_id = SellerMyOrderAty.merchant_id;
        showProgressDialog();
        order.merchantOrderList(lan, m_id, merchant_id, page + "", "0", this);
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        // Only merchantOrderList responses are handled. Each one ends the pull-to-refresh
        // animation, even when the data holds no "order" key and the lists are left unchanged.
        if (requestUrl.contains("merchantOrderList")) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
            if (null != data.get("order")) {
                // A list under "order" fills rows; anything else counts as no orders. On page 1
                // that clears both lists and sets the adapter again so the empty image shows. On a
                // later page the rows already shown stay as they were.
                if (Toolkit.IsList(data, "order")) {
                    if (page == 1) {
                        if (!list_all.isEmpty() && null != list_all) {
                            list_all.clear();
                        }
                        // Page 1 rebuilds list_all from scratch; each Product gets false as its
                        // first argument and gets its goods_list parsed into maps for the nested
                        // rows.
                        list_order = JSONUtils.parseKeyAndValueToMapList(data.get("order"));
                        for (Map<String, String> order_map : list_order) {
                            list_all.add(new Product(false, order_map.get("order_id"), order_map.get("merchant_id"), order_map.get("totalprice"), order_map.get("status"),
                                    order_map.get("member_nickname"), order_map.get("goods_num"),
                                    order_map.get("delivery_people"), order_map.get("delivery_phone"),
                                    order_map.get("delivery_remark"),
                                    JSONUtils.parseKeyAndValueToMapList(order_map.get("goods_list"))));
                        }
                        // Setting the adapter after rebuilding attaches it on the first response
                        // and makes the list redraw from the new list_all.
                        my_all_order_iv.setAdapter(adapter);
                    } else {
                        // Later pages append to both lists; e.g. 10 rows from page 1 plus 4 from
                        // page 2 give 14 rows, and notifyDataSetChanged redraws them.
                        list_order_more = JSONUtils.parseKeyAndValueToMapList(data.get("order"));
                        list_order.addAll(list_order_more);
                        for (Map<String, String> order_map : list_order_more) {
                            list_all.add(new Product(false, order_map.get("order_id"), order_map.get("merchant_id"), order_map.get("totalprice"), order_map.get("status"),
                                    order_map.get("member_nickname"), order_map.get("goods_num"),
                                    order_map.get("delivery_people"), order_map.get("delivery_phone"),
                                    order_map.get("delivery_remark"),
                                    JSONUtils.parseKeyAndValueToMapList(order_map.get("goods_list"))));
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (page == 1) {
                        list_all.clear();
                        list_order.clear();
                        my_all_order_iv.setAdapter(adapter);
                    }
                }
            }
            my_all_order_iv.onRefreshComplete();
        }
    }

    @Override
    public void onError(String requestUrl, Map<String, String> error) {
        super.onError(requestUrl, error);
        // Failed requests also end the refresh animation. Otherwise the list would stay in its
        // refreshing state. A failed later page steps the counter back for the next pull-up.
        if (requestUrl.contains("merchantOrderList") && page > 1) page--;
        my_all_order_iv.onRefreshComplete();
    }
}
