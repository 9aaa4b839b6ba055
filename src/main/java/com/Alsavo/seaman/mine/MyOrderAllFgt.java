/*
 * Shows every order of the user whose m_id is stored in the application's user info as a paged
 * pull-to-refresh list, and lets each order row be cancelled, tracked, confirmed, reviewed or
 * deleted depending on its status. Each request goes out through Order with this fragment as the
 * callback. onComplete parses order list replies into list_order, which holds the raw maps of all
 * pages loaded so far. It then rebuilds list_all, the Product rows the inner adapter reads. The
 * page number p is shared state: onResume and pull-down reset it to 1, pull-up raises it, and
 * cancel, confirm and delete replies toast the server message and reload page 1.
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
 * Lifecycle order: initialized builds the lists, the Order client, the image loader and the
 * adapter, onActivityCreated wires the pull-to-refresh listeners, and onResume sends the first
 * page request.
 */
public class MyOrderAllFgt extends BaseFgt {

    @ViewInject(R.id.my_all_order_iv)
    private PullToRefreshListView my_all_order_iv; // 刷新 列表View
    @ViewInject(R.id.order_no_data_iv)
    private ImageView order_no_data_iv;// 无 数据时 提示图片

    private Order order;// base 订单请求类
    /**
     * Rows the adapter shows. Rebuilt from list_order after every order list reply, so each row's
     * display flag is reset by that rebuild.
     */
    private List<Product> list_all; // 全部订单信息集合
    /**
     * Raw order maps of every page loaded so far: replaced when page 1 arrives, appended to when a
     * later page arrives.
     */
    private List<Map<String, String>> list_order; // 订单信息集合
    /**
     * Holds only the latest later page, until it is appended to list_order.
     */
    private List<Map<String, String>> list_order_more; // 更多 订单信息集合
    /**
     * Goods maps of the row being bound in getView, or of the order being reviewed. Overwritten on
     * each use, so it carries nothing between rows.
     */
    private List<Map<String, String>> list_product ; // 单个 订单信息集合
    private ImageLoader imageLoader;// 图片加载类
    private My_All_Order_Adapter adapter; // 全部 订单 适配器

    /**
     * lan and m_id are re-read in onResume so each request carries the current language and user
     * id.
     */
    private String lan;// 语言
    private String m_id;// 用户 id
    /**
     * Read only by the reloads in onComplete that follow a cancel, delete or confirm reply.
     */
    private String type = "4"; // 请求页面
    /**
     * Page of the last order list request, starting at 1. It is sent as a string, so page 3 goes
     * out as "3".
     */
    private int p = 1;// 页数

    /**
     * The dialog fields below are reassigned each time a dialog is opened, so they always refer to
     * the most recently shown one.
     */
    private OrderDialog dialog;
    private ImageView dialog_miss_iv;// 关闭 订单物流 对话框
    private TextView shipping_man_tv;// 配送员姓名
    private TextView phone_number_tv;// 配送员电话
    private TextView remark_tv; // 配送员备注

    private Mydialog mydialog;
    private Button btn_quxiao; // 取消
    private Button btn_ok; // 确定
    private Button tv_know; // 知道了
    private TextView tv_content; // 内容
    private LinearLayout dialog_lay;

    /**
     * Copied from the clicked row just before a request or Intent uses them.
     */
    private String order_id;
    private String order_sn;
    private String merchant_id;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

         //刷新
        my_all_order_iv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down starts again from page 1, and onComplete then replaces the whole list.
                p = 1;
                showProgressDialog();
                order.orderList(lan, m_id, "4", p + "", MyOrderAllFgt.this);// 订单列表 全部订单
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up asks for the next page, which onComplete appends. For example, after
                // pages 1 and 2 have loaded, p becomes 3.
                p++;
                showProgressDialog();
                order.orderList(lan, m_id, "4", p + "", MyOrderAllFgt.this);// 订单列表 全部订单
            }
        });

        // PullToRefreshListView Adapter 无数据 显示图片
        my_all_order_iv.setEmptyView(order_no_data_iv);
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
        // The user id comes from the application's user info map under the key m_id.
        m_id = application.getUserInfo().get("m_id");
        lan = Config.getLanguage(getActivity());

        order = new Order();

        imageLoader = new ImageLoader(getActivity());

        adapter = new My_All_Order_Adapter();

    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        m_id = application.getUserInfo().get("m_id");
        lan = Config.getLanguage(getActivity());
        p = 1;
        showProgressDialog();
        order.orderList(lan, m_id, "4", p + "", this);// 订单列表 全部订单
    }

    @Override
    public void onError(String requestUrl, Map<String, String> error) {
        super.onError(requestUrl, error);
        // On error the refresh indicator is stopped and the list stays as it was; a failed later
        // page steps p back, so the next pull-up asks for that page again.
        if (requestUrl.contains("orderList") && p > 1) p--;
        my_all_order_iv.onRefreshComplete();// 完成刷新
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);

        if (requestUrl.contains("orderList")) {
            // The reply body is parsed into a map, its data field is parsed again into a map, and
            // that map's order entry holds the JSON list of orders.
            Map<String, String> data = JSONUtils.parseKeyAndValueToMap(
                    JSONUtils.parseKeyAndValueToMap(jsonStr).get("data"));
            // list_all is rebuilt only when Toolkit.IsList accepts the order entry; otherwise the
            // else branch below handles the empty case.
            if (Toolkit.IsList(data, "order")) {
                list_all.clear();
                // First page: list_order is replaced outright, list_all is built from it, and the
                // adapter is attached.
                if (p == 1){
                    list_order = JSONUtils.parseKeyAndValueToMapList(data
                            .get("order"));
                    for(Map<String, String> order_map : list_order){ // 第一页 数据
                        // Each order map becomes one Product with false as its first argument. Its
                        // goods_list string is parsed into the list of goods maps that getView
                        // lays out under the row.
                        list_all.add(new Product(false,order_map.get("order_id"),order_map.get("order_sn"),order_map.get("merchant_id"),order_map.get("totalprice"),
                                order_map.get("status"),order_map.get("merchant_name"),order_map.get("goods_num"),order_map.get("delivery_people"),
                                order_map.get("delivery_phone"),order_map.get("delivery_remark"),
                                JSONUtils.parseKeyAndValueToMapList(order_map.get("goods_list"))));

                    }
                    // Attaching the adapter again makes the list bind all rows afresh from the
                    // rebuilt list_all.
                    my_all_order_iv.setAdapter(adapter); // Adapter
                }else{  // 除了 第一页 数据
                    // Later page: the new orders are appended to list_order, and list_all is
                    // rebuilt from all pages together. Example: 10 orders on page 1 plus 6 on page
                    // 2 give 16 rows.
                    list_order_more = JSONUtils.parseKeyAndValueToMapList(data
                            .get("order"));
                    list_order.addAll(list_order_more);// 把新加载的多页 产品数据 加入 原来的产品List中
                    for(Map<String, String> order_map : list_order){
                        list_all.add(new Product(false,order_map.get("order_id"),order_map.get("order_sn"),order_map.get("merchant_id"),order_map.get("totalprice"),
                                order_map.get("status"),order_map.get("merchant_name"),order_map.get("goods_num"),order_map.get("delivery_people"),
                                order_map.get("delivery_phone"),order_map.get("delivery_remark"),
                                JSONUtils.parseKeyAndValueToMapList(order_map.get("goods_list"))));

                    }
                    // The adapter is already attached from page 1, so notifying it is enough to
                    // redraw.
                    adapter.notifyDataSetChanged();// notifyDataSetChanged
                }

            } else {
                // No order list: on page 1 both lists are emptied and the adapter is attached, so
                // the empty-view image shows. On a later page the rows already shown stay as they
                // are.
                if (p == 1) {
                    list_all.clear();
                    list_order.clear();
                    my_all_order_iv.setAdapter(adapter); // Adapter
                }
            }
            // Ends the pull indicator whether or not a list came back.
            my_all_order_iv.onRefreshComplete();// 完成刷新
        } else if (requestUrl.contains("cancellationOrder")) {
            // Whatever message the server returns is shown as a toast. No success field is read
            // before the reload below.
            Map<String, String> data = JSONUtils.parseKeyAndValueToMap(jsonStr);
            showToast(data.get("message"));

            // When a cancel succeeds, the list reloads from page 1 with type. type holds "4", the
            // same value the other requests pass as a literal.
            p = 1;
            showProgressDialog();
            order.orderList(lan, m_id, type, p + "",this);// 订单列表

        } else if (requestUrl.contains("deleteOrder")) {
            // Delete reply: the message is toasted, then page 1 is reloaded so the list reflects
            // the server's current orders.
            Map<String, String> data = JSONUtils.parseKeyAndValueToMap(jsonStr);
            showToast(data.get("message"));

            p = 1;
            showProgressDialog();
            order.orderList(lan, m_id, type, p + "",this);// 订单列表

        } else if (requestUrl.contains("confirmOrder")) {
            // Confirm-receipt reply: handled the same way as delete, with a toast and then a page
            // 1 reload.
            Map<String, String> data = JSONUtils.parseKeyAndValueToMap(jsonStr);
            showToast(data.get("message"));

            p = 1;
            showProgressDialog();
            order.orderList(lan, m_id, type, p + "",this);// 订单列表

        }


    }

    /**
     * Binds list_all rows. Each row shows the shop name, goods count and total, a status label, up
     * to two action buttons chosen by status, and one child view per goods item.
     */
    private class My_All_Order_Adapter extends BaseAdapter {

        /**
         * Holder of the row being bound. It is shared across getView calls, so the click listeners
         * capture product and position rather than this field.
         */
        private AllViewHolder avh;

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
            // The position serves as the item id.
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // position and product are final, so the listeners created below act on this row even
            // after the holder is reused for another one.
            final Product product = getItem(position);

            // A new row inflates the layout and injects the holder's annotated views; a recycled
            // row reuses the holder kept in its tag.
            if (convertView == null) {

                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_my_order_lv, null);
                avh = new AllViewHolder();
                ViewUtils.inject(avh, convertView);
                convertView.setTag(avh);
            } else {
                avh = (AllViewHolder) convertView.getTag();
            }
            // list_product is pointed at this row's goods before the goods loop near the end reads
            // it.
            list_product = list_all.get(position).getData();

            avh.item_my_order_dividered.setVisibility(View.GONE);
            // Display flag false gives theme-colour text on reset_tv_style_shape. True gives black
            // text on my_order_tv_shape; the check-shipping handlers set it to true while this
            // row's delivery dialog is open.
            if (!list_all.get(position).isDisplay){

                avh.order_button_one_tv.setTextColor(getResources().getColor(R.color.theme_color));
                avh.order_button_one_tv.setBackgroundResource(R.drawable.reset_tv_style_shape);

            }else{
                avh.order_button_one_tv.setTextColor(Color.BLACK);
                avh.order_button_one_tv.setBackgroundResource(R.drawable.my_order_tv_shape);
            }

            avh.item_my_order_shop_name_tv.setText(product.getMerchant_name()); // 店铺名称
            avh.product_num_tv.setText(product.getGoods_num()); // 商品总数量
            avh.product_total_tv2.setText(product.getTotalprice()); // 订单总价

            // The status string is parsed as an integer. Each case from 0 to 4 sets the label,
            // which buttons are visible, and their click listeners.
            switch (Integer.valueOf(product.getStatus())) { // 订单状态
                // Status 0: only the second button shows, labelled cancel_order, and it asks for
                // confirmation before anything is sent.
                case 0:
                    avh.item_my_order_type_tv.setText(R.string.await_shipping2); // 订单状态文本
                    avh.order_button_one_tv.setVisibility(View.GONE);
                    avh.order_button_two_tv.setVisibility(View.VISIBLE);
                    avh.order_button_two_tv.setText(R.string.cancel_order);
                    avh.order_button_two_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener switches on the clicked view's id. btn_quxiao only
                            // dismisses; btn_ok sends cancellationOrder, and the reply then
                            // reloads the list in onComplete.
                            mydialog = new Mydialog(getActivity(), R.style.mydialog11, new Mydialog.LeaveMyDialogListener() {
                                @Override
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        case R.id.btn_quxiao:
                                            mydialog.dismiss();
                                            break;
                                        case R.id.btn_ok:
                                            order_id = product.getOrder_id();
                                            showProgressDialog();
                                            order.cancellationOrder(lan, m_id, order_id, MyOrderAllFgt.this);// 取消订单
                                            mydialog.dismiss();
                                            break;
                                    }
                                }
                            });
                            // After show(), the dialog is set up as a yes/no confirm: btn_ok reads
                            // yes, btn_quxiao reads no, tv_know is hidden, and tv_content shows
                            // R.string.sure2.
                            mydialog.show();
                            btn_ok = (Button) mydialog.findViewById(R.id.btn_ok);
                            btn_ok.setText(R.string.yes);
                            btn_quxiao = (Button) mydialog.findViewById(R.id.btn_quxiao);
                            btn_quxiao.setText(R.string.no);
                            tv_know = (Button) mydialog.findViewById(R.id.tv_know);
                            tv_content = (TextView) mydialog.findViewById(R.id.tv_content);
                            tv_know.setVisibility(View.GONE);
                            tv_content.setText(R.string.sure2);
                            dialog_lay = (LinearLayout)mydialog.findViewById(R.id.dialog_lay);
                        }
                    });

                    break;
                // Status 1: both buttons show, check_shipping on the first and confirm_delivery on
                // the second.
                case 1:
                    avh.item_my_order_type_tv.setText(R.string.await_delivery2);
                    avh.order_button_one_tv.setVisibility(View.VISIBLE);
                    avh.order_button_one_tv.setText(R.string.check_shipping);
                    avh.order_button_two_tv.setVisibility(View.VISIBLE);
                    avh.order_button_two_tv.setText(R.string.confirm_delivery);
                    avh.order_button_one_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The row is flagged before the dialog opens, and notifyDataSetChanged
                            // redraws it, so its first button takes the black style.
                            list_all.get(position).setDisplay(true);
                            notifyDataSetChanged();

                            // Closing by the close icon or by a key both clear the flag, redraw
                            // the row and dismiss, so the button style returns. The key callback
                            // returns false.
                            dialog = new OrderDialog(getActivity(), R.style.mydialog11, new OrderDialog.LeaveMyDialogListener() {
                                @Override
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        case R.id.dialog_miss_iv:
                                            list_all.get(position).setDisplay(false);
                                            notifyDataSetChanged();
                                            dialog.dismiss();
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
                            // The delivery person, phone and remark come from the Product built in
                            // onComplete; no new request is made.
                            dialog.show();
                            dialog_miss_iv = (ImageView) dialog.findViewById(R.id.dialog_miss_iv);
                            shipping_man_tv = (TextView) dialog.findViewById(R.id.shipping_man_tv);
                            shipping_man_tv.setText(product.getDelivery_people());
                            phone_number_tv = (TextView) dialog.findViewById(R.id.phone_number_tv);
                            phone_number_tv.setText(product.getDelivery_phone());
                            remark_tv = (TextView) dialog.findViewById(R.id.remark_tv);
                            remark_tv.setText(product.getDelivery_remark());
                        }
                    });
                    avh.order_button_two_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same confirm pattern as cancel, but the prompt is R.string.sure3.
                            mydialog = new Mydialog(getActivity(), R.style.mydialog11, new Mydialog.LeaveMyDialogListener() {
                                @Override
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        case R.id.btn_quxiao:
                                            mydialog.dismiss();
                                            break;
                                        // Receipt is confirmed only on yes. The response reloads
                                        // the list from page 1.
                                        case R.id.btn_ok:
                                            order_id = product.getOrder_id();
                                            showProgressDialog();
                                            order.confirmOrder(lan, m_id, order_id, MyOrderAllFgt.this);// 确认收货
                                            mydialog.dismiss();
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
                            tv_content.setText(R.string.sure3);
                            dialog_lay = (LinearLayout)mydialog.findViewById(R.id.dialog_lay);
                        }
                    });
                    break;
                // Status 2: check_shipping opens the same delivery dialog as status 1, and
                // comment2 opens a review screen.
                case 2:
                    avh.item_my_order_type_tv.setText(R.string.await_comment2);
                    avh.order_button_one_tv.setVisibility(View.VISIBLE);
                    avh.order_button_one_tv.setText(R.string.check_shipping);
                    avh.order_button_two_tv.setVisibility(View.VISIBLE);
                    avh.order_button_two_tv.setText(R.string.comment2);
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
                                            break;
                                    }
                                }
                            },new OrderDialog.DialogOnKeyDown() {
                                @Override
                                public boolean onKeyDown(int keyCode, KeyEvent event) {

                                    list_all.get(position).setDisplay(false);
                                    notifyDataSetChanged();
                                    dialog.dismiss();
                                    return false;
                                }
                            });
                            dialog.show();
                            dialog_miss_iv = (ImageView) dialog.findViewById(R.id.dialog_miss_iv);
                            shipping_man_tv = (TextView) dialog.findViewById(R.id.shipping_man_tv);
                            shipping_man_tv.setText(product.getDelivery_people());
                            phone_number_tv = (TextView) dialog.findViewById(R.id.phone_number_tv);
                            phone_number_tv.setText(product.getDelivery_phone());
                            remark_tv = (TextView) dialog.findViewById(R.id.remark_tv);
                            remark_tv.setText(product.getDelivery_remark());
                        }
                    });
                    avh.order_button_two_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The clicked row's merchant id, order id and order number are copied
                            // into fields before the Intent is built.
                            list_product = product.getData();
                            merchant_id = product.getMerchant_id();
                            order_id = product.getOrder_id();
                            order_sn = product.getOrder_sn();

                            Intent intent = new Intent();
                            List<Map<String, String>> list_product_temp = null;
                            //根据order_id取出所有的商品数据
                            for (Product pro_temp : list_all) {
                                // The goods list is taken from the list_all entry whose order_id
                                // matches. If more than one entry matches, the last one wins.
                                if (order_id.equals(pro_temp.getOrder_id())) {
                                    list_product_temp = new ArrayList<Map<String, String>>();
                                    list_product_temp = pro_temp.getData();
                                }
                            }
                            // More than one goods item opens CommentProductAty with only the order
                            // extras. A single item opens CommentAty with that item's picture,
                            // name, id, price, count, integrity flag, attributes and onlyone=1.
                            // Example: an order with 3 goods opens CommentProductAty.
                            if (list_product_temp.size() > 1) {

                                intent.setClass(getActivity(), CommentProductAty.class);

                            } else {

                                intent.setClass(getActivity(), CommentAty.class);
                                intent.putExtra("pic",list_product_temp.get(0).get("goods_pic"));
                                intent.putExtra("goods_name",list_product_temp.get(0).get("goods_name"));
                                intent.putExtra("goods_id",list_product_temp.get(0).get("goods_id"));
                                intent.putExtra("price",list_product_temp.get(0).get("price"));
                                intent.putExtra("num",list_product_temp.get(0).get("num"));
                                intent.putExtra("is_integrity",list_product_temp.get(0).get("is_integrity"));
                                intent.putExtra("attr_con_name",list_product_temp.get(0).get("attr_con_name"));
                                intent.putExtra("onlyone",1);
                            }
                            // Both screens receive merchant_id, order_id, order_sn and comm_ly=2.
                            intent.putExtra("merchant_id", merchant_id);
                            intent.putExtra("order_id", order_id);
                            intent.putExtra("order_sn", order_sn);
                            intent.putExtra("comm_ly", 2);
                            startActivity(intent);
                        }
                    });
                    break;
                // Status 3: the success label and a single delete button, which asks for
                // confirmation with R.string.sure.
                case 3:
                    avh.item_my_order_type_tv.setText(R.string.success);
                    avh.order_button_one_tv.setVisibility(View.GONE);
                    avh.order_button_two_tv.setVisibility(View.VISIBLE);
                    avh.order_button_two_tv.setText(R.string.delete);
                    avh.order_button_two_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mydialog = new Mydialog(getActivity(), R.style.mydialog11, new Mydialog.LeaveMyDialogListener() {
                                @Override
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        case R.id.btn_quxiao:
                                            mydialog.dismiss();
                                            break;
                                        case R.id.btn_ok:
                                            // Only yes sends deleteOrder, and its reply reloads
                                            // page 1.
                                            order_id = product.getOrder_id();
                                            showProgressDialog();
                                            order.deleteOrder(lan, m_id, order_id, MyOrderAllFgt.this);// 删除订单
                                            mydialog.dismiss();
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
                            dialog_lay = (LinearLayout)mydialog.findViewById(R.id.dialog_lay);
                        }
                    });
                    break;
                // Status 4: the same delete flow as status 3, under the cancelled_order label.
                case 4:
                    avh.item_my_order_type_tv.setText(R.string.cancelled_order); // 订单状态文本
                    avh.order_button_one_tv.setVisibility(View.GONE);
                    avh.order_button_two_tv.setText(R.string.delete);
                    avh.order_button_two_tv.setVisibility(View.VISIBLE);
                    avh.order_button_two_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mydialog = new Mydialog(getActivity(), R.style.mydialog11, new Mydialog.LeaveMyDialogListener() {
                                @Override
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        case R.id.btn_quxiao:
                                            mydialog.dismiss();
                                            break;
                                        case R.id.btn_ok:
                                            order_id = product.getOrder_id();
                                            showProgressDialog();
                                            order.deleteOrder(lan, m_id, order_id, MyOrderAllFgt.this);// 删除订单
                                            mydialog.dismiss();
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
                            dialog_lay = (LinearLayout)mydialog.findViewById(R.id.dialog_lay);
                        }
                    });
                    break;
            }

            // Tapping the goods area opens OrderDetailsAty for this order, with order_type and
            // orientation both "1".
            avh.product_list_layout.setOnClickListener(new View.OnClickListener() {
                private Intent intent;
                @Override
                public void onClick(View v) {
                    intent = new Intent();
                    intent.putExtra("order_type","1");
                    intent.putExtra("orientation","1");
                    intent.putExtra("order_id",product.getOrder_id());
                    intent.setClass(getActivity(),OrderDetailsAty.class);
                    startActivity(intent);
                }
            });

            //处理订单中商品的详情
            if (!avh.product_list_layout.equals("")) {
                // A recycled row still holds the goods views added for an earlier order, so they
                // are removed before this order's goods are added; otherwise goods from several
                // orders would stack up.
                avh.product_list_layout.removeAllViews();
            }

            // Adds one item_my_order_item view per goods map, filled from its goods_pic,
            // goods_name, attr_con_name, price and num. Example: an order with 3 goods adds 3
            // child views.
            for (int i = 0; i < list_product.size(); i++) {

                LinearLayout layout1;
                layout1 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_my_order_item, null);
                // The holder's goods fields are reassigned on each pass, so after the loop they
                // point at the last goods view added.
                avh.order_product_iv = (ImageView) layout1.findViewById(R.id.order_product_iv);
                imageLoader.disPlay(avh.order_product_iv, list_product.get(i).get("goods_pic")); // 产品图片
                avh.item_my_order_name_tv = (TextView) layout1.findViewById(R.id.item_my_order_name_tv);
                avh.item_my_order_name_tv.setText(list_product.get(i).get("goods_name"));// 商品名称
                avh.product_color_tv = (TextView) layout1.findViewById(R.id.product_size_tv1);
                avh.product_color_tv.setText(list_product.get(i).get("attr_con_name"));// 商品attr

                avh.item_my_order_product_price = (TextView) layout1.findViewById(R.id.item_my_order_product_price);
                avh.item_my_order_product_price.setText(list_product.get(i).get("price"));// 商品价格

                avh.product_total_tv = (TextView) layout1.findViewById(R.id.product_total_tv);
                avh.product_total_tv.setText(list_product.get(i).get("num"));// 商品数量

                avh.my_order_item_divider = layout1.findViewById(R.id.my_order_item_divider);
                avh.item_my_order_honesty_tv = (TextView) layout1.findViewById(R.id.item_my_order_honesty_tv);

                // The integrity badge shows only when is_integrity is exactly "1". Any other
                // value, or a missing key, hides it.
                if ("1".equals(list_product.get(i).get("is_integrity"))) {
                    avh.item_my_order_honesty_tv.setVisibility(View.VISIBLE);
                } else {
                    avh.item_my_order_honesty_tv.setVisibility(View.GONE);
                }
                // The divider inside each goods view is hidden.
                avh.my_order_item_divider.setVisibility(View.GONE);
                avh.product_list_layout.addView(layout1);
            }
            //设置图片大小
            Drawable drawable = getResources().getDrawable( R.drawable.icon_mine_go );
            // setCompoundDrawables draws the icon within its bounds, so the bounds are set to the
            // drawable's minimum size first; without them the icon would have no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            avh.item_my_order_shop_name_tv.setCompoundDrawables(null, null, drawable, null);

            return convertView;
        }

        class AllViewHolder {

            @ViewInject(R.id.order_button_one_tv)
            public TextView order_button_one_tv;// 查看物流
            @ViewInject(R.id.order_button_two_tv)
            public TextView order_button_two_tv;// 确认收货 && 取消订单
            @ViewInject(R.id.product_list_layout)
            public LinearLayout product_list_layout; // 订单详情Layout

            public ImageView order_product_iv; // 产品图片
            public TextView item_my_order_honesty_tv; // 商品诚信认证
            public TextView product_color_tv; // 商品Attr（产品 颜色 尺寸）
            public TextView item_my_order_product_price; // 商品价格
            public TextView product_total_tv; // 商品数量
            @ViewInject(R.id.product_total_tv2)
            public TextView product_total_tv2; // 商品总金额

            @ViewInject(R.id.item_my_order_shop_name_tv)
            public TextView item_my_order_shop_name_tv;// 店铺名称
            @ViewInject(R.id.item_my_order_type_tv)
            public TextView item_my_order_type_tv;// 订单状态文本
            @ViewInject(R.id.product_num_tv)
            public TextView product_num_tv; // 商品总数量

            public TextView item_my_order_name_tv; // 产品名称

            public View my_order_item_divider; // 分割线
            @ViewInject(R.id.item_my_order_dividered)
            public View item_my_order_dividered; // 分割线


        }
    }


}
