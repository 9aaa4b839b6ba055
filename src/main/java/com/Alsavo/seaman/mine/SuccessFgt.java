package com.Alsavo.seaman.mine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
 * 已完成订单列表fragment
 */
public class SuccessFgt extends BaseFgt {

    private My_All_Order_Adapter adapter;
    private List<Map<String, String>> list_order;
    private List<Map<String, String>> list_order_more;
    private String m_id;
    private Order order;
    private Mydialog mydialog;
    private List<Product> list_all;
    private List<Map<String, String>> list_product;
    private ImageLoader imageLoader;
    private String lan;
    @ViewInject(R.id.my_all_order_iv)
    private PullToRefreshListView my_all_order_iv;
    @ViewInject(R.id.order_no_data_iv)
    private ImageView order_no_data_iv;
    private Button btn_ok;
    private Button btn_quxiao;
    private OrderDialog dialog;
    private ImageView dialog_miss_iv;
    private TextView shipping_man_tv;
    private TextView phone_number_tv;
    private TextView remark_tv;
    private LinearLayout dialog_lay;
    private String order_id;
    private TextView tv_content;
    private Button tv_know;
    private int p = 1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        my_all_order_iv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                p = 1;
                showProgressDialog();
                order.orderList(lan, m_id, "3", p + "", SuccessFgt.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                p++;
                showProgressDialog();
                order.orderList(lan, m_id, "3", p + "", SuccessFgt.this);
            }

        });

        // 自定义控件，列表项没有数据时显示的内容
        my_all_order_iv.setEmptyView(order_no_data_iv);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次执行onResume()时都执行一次刷新数据
        p = 1;
        showProgressDialog();
        order.orderList(lan, m_id, "3", "1", SuccessFgt.this);
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        if (requestUrl.contains("orderList")) {
            Map<String, String> data = JSONUtils.parseKeyAndValueToMap(JSONUtils.parseKeyAndValueToMap(jsonStr).get("data"));
            if (Toolkit.IsList(data, "order")) {

                if (p == 1) {
                    if (!list_all.isEmpty() && list_all != null) {
                        list_all.clear();
                    }
                    list_order = JSONUtils.parseKeyAndValueToMapList(data.get("order"));
                    for (Map<String, String> order_map : list_order) {
                        list_all.add(new Product(false, order_map.get("order_id"), order_map
                                .get("merchant_id"), order_map.get("totalprice"), order_map
                                .get("status"), order_map.get("merchant_name"), order_map
                                .get("goods_num"), JSONUtils.parseKeyAndValueToMapList(order_map
                                .get("goods_list"))));

                    }
                    my_all_order_iv.setAdapter(adapter);
                } else {
                    list_order_more = JSONUtils.parseKeyAndValueToMapList(data.get("order"));
                    list_order.addAll(list_order_more);
                    for (Map<String, String> order_map : list_order_more) {
                        list_all.add(new Product(false, order_map.get("order_id"), order_map
                                .get("merchant_id"), order_map.get("totalprice"), order_map
                                .get("status"), order_map.get("merchant_name"), order_map
                                .get("goods_num"), JSONUtils.parseKeyAndValueToMapList(order_map
                                .get("goods_list"))));

                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (p == 1) {
                    list_all.clear();
                    list_order.clear();
                    my_all_order_iv.setAdapter(adapter);
                }

            }
            my_all_order_iv.onRefreshComplete();
        } else if (requestUrl.contains("deleteOrder")) {
            showToast(JSONUtils.parseKeyAndValueToMap(jsonStr).get("message"));
            p = 1;
            showProgressDialog();
            order.orderList(lan, m_id, "3", p + "", SuccessFgt.this);
        }
    }

    @Override
    public void onError(String requestUrl, Map<String, String> error) {
        super.onError(requestUrl, error);
        if (requestUrl.contains("orderList") && p > 1) p--;
        my_all_order_iv.onRefreshComplete();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fgt_my_order_all;
    }

    @Override
    protected void initialized() {
        list_all = new ArrayList<Product>();
        list_product = new ArrayList<Map<String, String>>();
        list_order = new ArrayList<Map<String, String>>();
        list_order_more = new ArrayList<Map<String, String>>();
        adapter = new My_All_Order_Adapter();
        m_id = application.getUserInfo().get("m_id");
        lan = Config.getLanguage(getActivity());
        order = new Order();
        imageLoader = new ImageLoader(getActivity());
    }

    @Override
    protected void requestData() {
    }

    class My_All_Order_Adapter extends BaseAdapter {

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
            if (null == convertView) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_my_order_lv, null);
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

            if (!list_all.get(position).isDisplay) {
                vh.order_button_one_tv.setTextColor(getResources().getColor(R.color.theme_color));
                vh.order_button_one_tv.setBackgroundResource(R.drawable.reset_tv_style_shape);

            } else {
                vh.order_button_one_tv.setTextColor(Color.BLACK);
                vh.order_button_one_tv.setBackgroundResource(R.drawable.my_order_tv_shape);
            }

            vh.item_my_order_type_tv.setText(R.string.success);
            vh.order_button_one_tv.setVisibility(View.GONE);
            vh.order_button_two_tv.setText(R.string.delete);
            vh.order_button_one_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    list_all.get(position).setDisplay(true);
                    adapter.notifyDataSetChanged();

                    dialog = new OrderDialog(getActivity(), R.style.mydialog11,
                            new OrderDialog.LeaveMyDialogListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {

                                        case R.id.dialog_miss_iv:// 此处MYDialog中的内容
                                            list_all.get(position).setDisplay(false);
                                            adapter.notifyDataSetChanged();
                                            dialog.dismiss();
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            });
                    dialog.show();
                    dialog_miss_iv = (ImageView) dialog.findViewById(R.id.dialog_miss_iv);
                    shipping_man_tv = (TextView) dialog.findViewById(R.id.shipping_man_tv);
                    phone_number_tv = (TextView) dialog.findViewById(R.id.phone_number_tv);
                    remark_tv = (TextView) dialog.findViewById(R.id.remark_tv);
                }
            });
            if (!vh.product_list_layout.equals("")) {
                vh.product_list_layout.removeAllViews();
            }

            vh.order_button_two_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mydialog = new Mydialog(getActivity(), R.style.mydialog11,
                            new Mydialog.LeaveMyDialogListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.btn_quxiao:// 此处MYDialog中的内容
                                            mydialog.dismiss();
                                            break;

                                        case R.id.btn_ok:// 此处MYDialog中的内容
                                            order_id = product.getOrder_id();
                                            showProgressDialog();
                                            order.deleteOrder(lan, m_id, order_id, SuccessFgt.this);
                                            mydialog.dismiss();
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            });
                    mydialog.show();
                    btn_ok = (Button) mydialog.findViewById(R.id.btn_ok);
                    btn_ok.setText(R.string.yes);
                    btn_quxiao = (Button) mydialog.findViewById(R.id.btn_quxiao);
                    btn_quxiao.setText(R.string.no);
                    tv_know = (Button) mydialog.findViewById(R.id.tv_know);
                    tv_content = (TextView) mydialog.findViewById(R.id.tv_content);
                    tv_know.setVisibility(View.GONE);
                    tv_content.setText(R.string.sure);
                    dialog_lay = (LinearLayout) mydialog.findViewById(R.id.dialog_lay);
                }
            });
            for (int i = 0; i < list_product.size(); i++) {
                final LinearLayout product_details_layout = (LinearLayout) LayoutInflater.from(
                        getActivity()).inflate(R.layout.item_my_order_item, null);

                vh.order_product_iv = (ImageView) product_details_layout
                        .findViewById(R.id.order_product_iv);
                vh.item_my_order_name_tv = (TextView) product_details_layout
                        .findViewById(R.id.item_my_order_name_tv);
                vh.product_color_tv = (TextView) product_details_layout
                        .findViewById(R.id.product_size_tv1);
                vh.item_my_order_product_price = (TextView) product_details_layout
                        .findViewById(R.id.item_my_order_product_price);
                vh.product_total_tv = (TextView) product_details_layout
                        .findViewById(R.id.product_total_tv);
                vh.my_order_item_divider = product_details_layout
                        .findViewById(R.id.my_order_item_divider);
                vh.item_my_order_honesty_tv = (TextView) product_details_layout
                        .findViewById(R.id.item_my_order_honesty_tv);

                imageLoader.disPlay(vh.order_product_iv, list_product.get(i).get("goods_pic"));
                vh.item_my_order_name_tv.setText(list_product.get(i).get("goods_name"));
                vh.product_color_tv.setText(list_product.get(i).get("attr_con_name"));
                vh.item_my_order_product_price.setText(list_product.get(i).get("price"));
                vh.product_total_tv.setText(list_product.get(i).get("num"));
                if ("1".equals(list_product.get(i).get("is_integrity"))) {
                    vh.item_my_order_honesty_tv.setVisibility(View.VISIBLE);
                } else {
                    vh.item_my_order_honesty_tv.setVisibility(View.GONE);
                }
                vh.product_list_layout.addView(product_details_layout);
            }

            vh.item_my_order_dividered.setVisibility(View.GONE);

            // 点击每个条目，进入订单详情
            vh.product_list_layout.setOnClickListener(new View.OnClickListener() {
                private Intent intent;

                @Override
                public void onClick(View v) {
                    intent = new Intent();
                    intent.putExtra("order_type", "4");
                    intent.putExtra("orientation", "1");
                    intent.putExtra("order_id", product.getOrder_id());
                    intent.setClass(getActivity(), OrderDetailsAty.class);
                    startActivity(intent);
                }
            });

            // 设置箭头
            Drawable drawable = getResources().getDrawable(R.drawable.icon_mine_go);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            vh.item_my_order_shop_name_tv.setCompoundDrawables(null, null, drawable, null);

            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.item_my_order_shop_name_tv)
            public TextView item_my_order_shop_name_tv;
            @ViewInject(R.id.item_my_order_type_tv)
            public TextView item_my_order_type_tv;

            public ImageView order_product_iv;
            public TextView item_my_order_name_tv;
            public TextView product_color_tv;
            public TextView item_my_order_product_price;
            public TextView product_total_tv;
            public TextView item_my_order_honesty_tv;
            public View my_order_item_divider;
            @ViewInject(R.id.order_button_one_tv)
            public TextView order_button_one_tv;
            @ViewInject(R.id.order_button_two_tv)
            public TextView order_button_two_tv;

            @ViewInject(R.id.product_num_tv)
            public TextView product_num_tv;
            @ViewInject(R.id.product_total_tv2)
            public TextView product_total_tv2;

            @ViewInject(R.id.item_my_order_dividered)
            public View item_my_order_dividered;
            @ViewInject(R.id.product_list_layout)
            public LinearLayout product_list_layout;
        }
    }
}
