/*
 * Builds and submits an order either for a single item bought directly or for a shopping cart
 * grouped by merchant, chosen by the "order_type" extra ("1" for a direct purchase). A direct
 * purchase parses the goods passed in the Intent and totals price and quantity locally, while a
 * cart purchase asks the server via Order.readAddCartOrder and builds one section per merchant
 * when the reply arrives in onComplete. Every network reply comes back through onComplete and is
 * routed by a substring of the request URL, so address loading, order preview and order submission
 * share that single callback. Submitting reads the notes typed into the EditTexts collected
 * earlier, so for a cart the submit button only works after the preview reply has filled edit_list
 * and list_data.
 */
package com.Alsavo.seaman;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.Choose_receiving_port.ChooseReceivingportAty;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.http.Address;
import com.Alsavo.seaman.http.Order;
import com.Alsavo.seaman.mine.MyOrderAty;
import com.Alsavo.seaman.object.ProductToOrder;
import com.Alsavo.seaman.show.MyWindows;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tianxund.widget.ListViewForScrollView;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.tool.Toolkit;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmitOrderAty extends BaseAty {
    /**
     * Request code for the port/contact picker; onActivityResult acts on resultCode alone and does
     * not compare it with this value.
     */
    private static final int SELECT_ADDRESS = 0x2016; // 选择联系人
    private String lan;
    // 地址
    private Address address;
    private Map<String, String> map_temp;
    /**
     * For a direct purchase, one map per parsed goods entry; for a cart, one map per merchant
     * group from the preview reply. Cart submission indexes this list in step with edit_list.
     */
    private ArrayList<Map<String, String>> list_data;// 商品信息列表
    /**
     * Reused while parsing each merchant's "product" array, so after the cart preview loop it
     * holds only the last group's products; each group's own list is kept in its ProductToOrder.
     */
    private ArrayList<Map<String, String>> data;// 商品信息列表
    private ArrayList<String> list_layout;// 商品布局列表
    /**
     * Taken from the launching Intent and replaced when a new address comes back from the picker,
     * then sent with every order request.
     */
    private String address_id;// 要传过去的address_id
    /**
     * Read once from Config under "port_id" in initialized() and sent unchanged with both order
     * kinds.
     */
    private String haven_id;// 要传过去的haven_id

    /**
     * all_price and all_num are summed only on the direct-purchase path in onCreate. They start at
     * zero and are never reset, so they assume onCreate runs once per instance.
     */
    private double all_price = 0;// 总价
    private int all_num = 0;// 总数

    @ViewInject(R.id.shr_name_tv)
    private TextView shr_name_tv;// 收货人姓名
    @ViewInject(R.id.shr_zw_tv)
    private TextView shr_zw_tv;// 收货人职务
    @ViewInject(R.id.shr_sjh_tv)
    private TextView shr_sjh_tv;// 收货人手机号
    @ViewInject(R.id.xx_dz_tv)
    private TextView xx_dz_tv;// 详细地址

    private String m_id;// 用户id
    @ViewInject(R.id.sub_order_shop_name_tv)
    private TextView sub_order_shop_name_tv;// 店铺名字

    @ViewInject(R.id.submit_order_tv_num)
    private TextView submit_order_tv_num;// 提交订单的全部数量

    @ViewInject(R.id.submit_order_tv_money)
    private TextView submit_order_tv_money;// 总钱数

    @ViewInject(R.id.submit_order_tv_moneyed)
    private TextView submit_order_tv_moneyed;

    @ViewInject(R.id.hairddetails_linlv)
    private ListViewForScrollView hairddetails_linlv;// 提交订单的商品listview

    private MyAdapter myAdapter;
    private String goods_info;// 直接购买传过来的数据
    private String cart_json;// 购物车传过来的数据
    private ImageLoader imageLoader;
    private String attr_id_group;
    private String goods_id;
    private Order order;
    private String leave_msg;
    private String leave_msg_json;
    private List<Map<String, String>> leave_msg_list;
    /**
     * One entry per merchant group, appended in the same loop iteration as the matching list view,
     * so index j here pairs with index j in listview_list.
     */
    private List<ProductToOrder> list_product_order;
    /**
     * Cart note fields, one per merchant section, in the same order as list_data; cart submission
     * reads entry i as the note for merchant i.
     */
    private List<EditText> edit_list;// 留言
    private Map<String, String> leave_msg_map;
    private String url_string;
    /**
     * List views of the inflated merchant sections; their adapters are set only after every
     * section has been added.
     */
    private List<ListViewForScrollView> listview_list;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_submit_order;
    }

    @Override
    protected void initialized() {
        lan = Config.getLanguage(this);
        m_id = application.getUserInfo().get("m_id");
        haven_id = Config.getInfo(this, "port_id");
        address = new Address();
        map_temp = new HashMap<String, String>();
        myAdapter = new MyAdapter();
        list_data = new ArrayList<Map<String, String>>();
        data = new ArrayList<Map<String, String>>();
        leave_msg_list = new ArrayList<>();
        list_layout=new ArrayList<String>();
        list_layout.add("1");
        list_layout.add("1");
        imageLoader = new ImageLoader(this);
        order = new Order();
        list_product_order = new ArrayList<ProductToOrder>();
        edit_list = new ArrayList<>();
        listview_list = new ArrayList<ListViewForScrollView>();
    }

    @Override
    protected void requestData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty_title2_tv_center.setText(R.string.Submit_Order);
        aty_title2_tv_center.setTextColor(Color.WHITE);
        message_relayout_2.setVisibility(View.GONE);
        sub_sv.smoothScrollTo(0, 0);
        // Both branches run the same steps. They differ only in the extra key used for the address
        // id: "addreess_id" when "to" is 1, otherwise "address_id". getExtras() is read without a
        // null check, so the Intent must carry extras.
        if (1 == getIntent().getExtras().getInt("to")) {
            address_id = getIntent().getExtras().getString("addreess_id");
            if ("1".equals(getIntent().getExtras().getString("order_type"))) {// 购买
                // A direct purchase starts the address lookup at once; its reply fills the
                // recipient fields through the "addressInfo" branch of onComplete.
                showProgressDialog();
                address.addressInfo(lan, address_id, this);
                shop_and_goods_info_linlayout.setVisibility(View.VISIBLE);

                goods_info = getIntent().getExtras().getString("goods_info");
                list_data.clear();
                list_data = JSONUtils.parseKeyAndValueToMapList(goods_info);
                // Totals are summed over every entry, e.g. price "12.5" with num "2" and price "3"
                // with num "1" give all_num 3 and all_price 28.0. A missing or non-numeric price
                // or num throws while parsing.
                for (Map<String, String> temp : list_data) {
                    double price = Double.valueOf(temp.get("priceforgoods"));
                    int num = Integer.valueOf(temp.get("num"));
                    all_num = all_num + num;
                    all_price = all_price + num * price;
                    // Set on every pass, so the shop name shown is that of the last entry.
                    sub_order_shop_name_tv.setText(temp.get("merchant_name"));
                }
                // The ".00" pattern always writes two decimals, so 28.0 becomes "28.00". The same
                // string goes to both money views.
                DecimalFormat decimalFormat = new DecimalFormat(".00");// 构造方法的字符格式这里如果小数不足2位,会以0补足
                String p = decimalFormat.format(all_price);
                submit_order_tv_moneyed.setText(p);
                submit_order_tv_money.setText(p);
                submit_order_tv_num.setText(all_num + "");
                // The adapter built with no arguments reads the outer list_data, which has been
                // filled just above.
                hairddetails_linlv.setAdapter(myAdapter);
            } else {// 购物车
                // A cart order hides the single-shop section; the merchant sections are added to
                // all_submit_order_linlayout once the readAddCartOrder reply arrives.
                shop_and_goods_info_linlayout.setVisibility(View.GONE);
                cart_json = getIntent().getExtras().getString("cart_json");
                showProgressDialog();
                order.readAddCartOrder(lan, address_id, cart_json, this);
            }
        } else {
            address_id = getIntent().getExtras().getString("address_id");
            if ("1".equals(getIntent().getExtras().getString("order_type"))) {// 购买
                showProgressDialog();
                address.addressInfo(lan, address_id, this);
                shop_and_goods_info_linlayout.setVisibility(View.VISIBLE);

                goods_info = getIntent().getExtras().getString("goods_info");
                list_data.clear();
                list_data = JSONUtils.parseKeyAndValueToMapList(goods_info);
                for (Map<String, String> temp : list_data) {
                    double price = Double.valueOf(temp.get("priceforgoods"));
                    int num = Integer.valueOf(temp.get("num"));
                    all_num = all_num + num;
                    all_price = all_price + num * price;
                    sub_order_shop_name_tv.setText(temp.get("merchant_name"));
                }
                DecimalFormat decimalFormat = new DecimalFormat(".00");// 构造方法的字符格式这里如果小数不足2位,会以0补足
                String p = decimalFormat.format(all_price);
                submit_order_tv_moneyed.setText(p);
                submit_order_tv_money.setText(p);
                submit_order_tv_num.setText(all_num + "");
                hairddetails_linlv.setAdapter(myAdapter);
            } else {// 购物车
                shop_and_goods_info_linlayout.setVisibility(View.GONE);
                cart_json = getIntent().getExtras().getString("cart_json");
                showProgressDialog();
                order.readAddCartOrder(lan, address_id, cart_json, this);
            }
        }

    }

    // 监听
    @Override
    @OnClick({R.id.select_port_relayout, R.id.submit_order_tv_Submit, R.id.message_relayout_2})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.select_port_relayout:// 选择联系人
                Intent mIntent = new Intent();
                // The picker is started with extra "form" = "2". Its result comes back in
                // onActivityResult, which reloads the address.
                mIntent.putExtra("form", "2");
                mIntent.setClass(SubmitOrderAty.this, ChooseReceivingportAty.class);
                startActivityForResult(mIntent, SELECT_ADDRESS);
                break;
            case R.id.submit_order_tv_Submit:
                // The submit path is chosen again from "order_type", matching the choice made in
                // onCreate.
                if ("1".equals(getIntent().getExtras().getString("order_type"))) {// 购买

                    leave_msg = leave_msg_ev.getText().toString();
                    // A direct order sends only the first entry's goods_id and attribute ids,
                    // together with the quantity summed over all entries. With an empty list_data,
                    // get(0) throws.
                    attr_id_group = list_data.get(0).get("attr_con_id_str");
                    goods_id = list_data.get(0).get("goods_id");
                    showProgressDialog();
                    order.addOneOrder(lan, m_id, goods_id, haven_id, attr_id_group, all_num + "", address_id, leave_msg, this);// 提交留言
                } else {// 购物车

                    leave_msg_list.clear();
                    // Builds one {message, merchant_id} map per merchant group. edit_list.get(i)
                    // relies on the preview reply having added one EditText per group in this same
                    // order, so submitting before that reply arrives throws on an empty edit_list.
                    for (int i = 0; i < list_data.size(); i++) {
                        Map<String, String> temp_map = list_data.get(i);
                        leave_msg_map = new HashMap<>();
                        leave_msg_map.put("message", edit_list.get(i).getText().toString());
                        leave_msg_map.put("merchant_id", temp_map.get("merchant_id"));
                        leave_msg_list.add(leave_msg_map);
                    }

                    // The notes travel as one JSON array, next to the cart_json received from the
                    // previous screen.
                    leave_msg_json = Toolkit.getJson(leave_msg_list);
                    showProgressDialog();
                    order.cartOrder(lan, m_id, address_id, haven_id, leave_msg_json, cart_json, this);// 提交留言

                }

                break;
            case R.id.message_relayout_2:
                MyWindows myWindows = new MyWindows(this);
                myWindows.showWindow(v);
                break;
        }
    }

    @Override
    public void onComplete(String url, String json) {
        super.onComplete(url, json);
        url_string = url;
        // Replies are routed by substring of the URL. The "readAddCartOrder" test comes before the
        // "cartOrder" test, so a preview URL is handled as a preview and is not treated as a
        // submission.
        if (url.contains("addressInfo")) {
            Map<String, String> jsonToMap = JSONUtils.parseKeyAndValueToMap(json);
            String flag = jsonToMap.get("flag");
            // Recipient fields change only when the reply's flag is "success"; any other reply
            // leaves the previous values shown.
            if ("success".equals(flag)) {
                Map<String, String> data_address = JSONUtils.parseKeyAndValueToMap(jsonToMap.get("data"));
                shr_name_tv.setText(data_address.get("name"));
                shr_zw_tv.setText(data_address.get("posts"));
                shr_sjh_tv.setText(data_address.get("mobile"));
                // Shown as port, ship name, call sign, berth and room number, joined with commas.
                // A missing key is printed as "null".
                xx_dz_tv.setText(data_address.get("haven_name") + "," + data_address.get("ship_name") + "," + data_address.get("call_sign") + "," + data_address.get("berth") + ","
                        + data_address.get("room_number"));
            }
        } else if (url.contains("addOneOrder")) {
            // The message is shown and the order list opens with "order" = 0, whatever the reply's
            // flag. This screen then finishes.
            Map<String, String> jsonToMap = JSONUtils.parseKeyAndValueToMap(json);
            showToast(jsonToMap.get("message"));
            Bundle bundle = new Bundle();
            bundle.putInt("order", 0);// order 用来判断
            startActivity(MyOrderAty.class, bundle);
            finish();
        } else if (url.contains("readAddCartOrder")) {
            Map<String, String> jsonToMap = JSONUtils.parseKeyAndValueToMap(json);
            Map<String, String> data_cart = JSONUtils.parseKeyAndValueToMap(jsonToMap.get("data"));
            // This local map shadows the Address field; only the text views are updated from it.
            Map<String, String> address = JSONUtils.parseKeyAndValueToMap(data_cart.get("address"));

            shr_name_tv.setText(address.get("name"));
            shr_zw_tv.setText(address.get("posts"));
            shr_sjh_tv.setText(address.get("mobile"));
            xx_dz_tv.setText(address.get("haven_name") + "," + address.get("ship_name") + "," + address.get("call_sign") + "," + address.get("berth") + "," + address.get("room_number"));

            // Replaces list_data with one map per merchant group, which cart submission later
            // pairs with edit_list.
            list_data = JSONUtils.parseKeyAndValueToMapList(data_cart.get("goods"));

            for (int i = 0; i < list_data.size(); i++) {
                // Each merchant gets its own inflated section. Its note field and list view are
                // stored in edit_list and listview_list before the section is added to the page,
                // which keeps every list aligned by index.
                LinearLayout item_shop_and_goods_info_to_order = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_shop_and_goods_info_to_order, null);
                TextView sub_order_shop_name_tv = (TextView) item_shop_and_goods_info_to_order.findViewById(R.id.sub_order_shop_name_tv2);// 店铺名字
                TextView submit_order_tv_num = (TextView) item_shop_and_goods_info_to_order.findViewById(R.id.submit_order_tv_num2);// 提交订单的全部数量

                TextView submit_order_tv_money = (TextView) item_shop_and_goods_info_to_order.findViewById(R.id.submit_order_tv_money2);// 总钱数
                ListViewForScrollView hairddetails_linlv = (ListViewForScrollView) item_shop_and_goods_info_to_order.findViewById(R.id.hairddetails_linlv2);// 提交订单的商品listview
                EditText leave_msg_ev = (EditText) item_shop_and_goods_info_to_order.findViewById(R.id.leave_msg_ev2);
                edit_list.add(leave_msg_ev);
                listview_list.add(hairddetails_linlv);
                all_submit_order_linlayout.addView(item_shop_and_goods_info_to_order);
                Map<String, String> temp_map = list_data.get(i);
                // The note field is tagged with its merchant id. Submission reads the id from
                // list_data, not from this tag.
                leave_msg_ev.setTag(temp_map.get("merchant_id"));
                sub_order_shop_name_tv.setText(temp_map.get("merchant_name"));// 店铺商品名
                submit_order_tv_num.setText(temp_map.get("merchant_goods_num"));// 商品总数
                submit_order_tv_money.setText(temp_map.get("merchant_goods_price"));// 总钱
                // Parses this merchant's "product" array. The resulting list is kept in
                // ProductToOrder, which feeds the adapter of the matching section below.
                data = JSONUtils.parseKeyAndValueToMapList(temp_map.get("product"));
                list_product_order.add(new ProductToOrder(temp_map.get("merchant_id"), temp_map.get("is_integrity"), temp_map.get("merchant_name"),
                        temp_map.get("merchant_goods_price"), temp_map.get("merchant_goods_num"), data));
            }
            // Each section's adapter gets its own group's products plus that group's is_integrity
            // flag, so the integrity badge is set per merchant, not per product.
            for (int j = 0; j < listview_list.size(); j++) {
                listview_list.get(j).setAdapter(
                        new MyAdapter(list_product_order.get(j).getProduct(), list_product_order.get(j).getIs_integrity()));
            }
            // The grand total comes from the server's "total_price" rather than from summing the
            // merchant totals.
            submit_order_tv_moneyed.setText(data_cart.get("total_price"));

        } else if (url.contains("cartOrder")) {
            // As with addOneOrder, success and failure both lead to the order list and close this
            // screen.
            Map<String, String> jsonToMap = JSONUtils.parseKeyAndValueToMap(json);
            showToast(jsonToMap.get("message"));
            Bundle bundle = new Bundle();
            bundle.putInt("order", 0);// order 用来判断
            startActivity(MyOrderAty.class, bundle);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the picker without data, such as by pressing back, changes nothing.
        if (data == null) {
            return;
        }
        switch (resultCode) {
            case Activity.RESULT_OK:// 选择联系人过来的返回
                // The picker returns its id under "addreess_id", and the address fields are then
                // refreshed through addressInfo.
                address_id = data.getExtras().getString("addreess_id");
                showProgressDialog();
                address.addressInfo(lan, address_id, this);
                break;
        }
    }

    /**
     * Serves both modes. Mode "1" reads the outer list_data and per-item keys. Mode "2" reads the
     * product list given to its constructor and a group-wide integrity flag. Any other
     * "order_type" yields an empty list.
     */
    private class MyAdapter extends BaseAdapter {

        private ViewHolder viewHolder;
        private List<Map<String, String>> data;
        private String is_integrity;

        /**
         * Used for a direct purchase, where data stays null and getCount/getItem read list_data
         * instead.
         */
        public MyAdapter() {
        }

        /**
         * Used for a cart section; data is that merchant's products and is_integrity applies to
         * every row.
         */
        public MyAdapter(List<Map<String, String>> data, String is_integrity) {
            this.data = data;
            this.is_integrity = is_integrity;
        }

        @Override
        public int getCount() {
            // The mode is read from the Intent on every call rather than stored, so it must not
            // change while the list is shown.
            if ("1".equals(getIntent().getExtras().getString("order_type"))) {
                return list_data.size();
            } else if ("2".equals(getIntent().getExtras().getString("order_type"))) {
                return data.size();
            }
            return 0;
        }

        @Override
        public Map<String, String> getItem(int position) {
            if ("1".equals(getIntent().getExtras().getString("order_type"))) {
                return list_data.get(position);
            } else if ("2".equals(getIntent().getExtras().getString("order_type"))) {
                return data.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // getItem returns null for a mode other than "1" or "2", but getCount is 0 then, so
            // getView is not called.
            final Map<String, String> temp = getItem(position);
            // Rows are recycled: the holder is injected once per inflated row and found again
            // through the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(SubmitOrderAty.this).inflate(R.layout.item_my_order_item, null);
                viewHolder = new ViewHolder();
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Direct-purchase rows use keys "product_pic", "attr_con_nane_str" and
            // "priceforgoods". Cart rows use "goods_pic", "attr_con_name" and "price".
            if ("1".equals(getIntent().getExtras().getString("order_type"))) {
                viewHolder.item_my_order_name_tv.setText(temp.get("goods_name"));
                // In this mode the integrity badge follows each item's own "is_integrity" value;
                // "1" shows it.
                if ("1".equals(temp.get("is_integrity"))) {
                    viewHolder.item_my_order_honesty_tv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.item_my_order_honesty_tv.setVisibility(View.GONE);
                }
                imageLoader.disPlay(viewHolder.order_product_iv, temp.get("product_pic"));
                viewHolder.product_size_tv.setText(temp.get("attr_con_nane_str"));// 产品大小
                viewHolder.item_my_order_product_price.setText(temp.get("priceforgoods"));// 全部钱数
                viewHolder.product_total_tv.setText(temp.get("num"));// 产品数量
            } else if ("2".equals(getIntent().getExtras().getString("order_type"))) {
                viewHolder.item_my_order_name_tv.setText(temp.get("goods_name"));
                if ("1".equals(is_integrity)) {
                    viewHolder.item_my_order_honesty_tv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.item_my_order_honesty_tv.setVisibility(View.GONE);
                }
                imageLoader.disPlay(viewHolder.order_product_iv, temp.get("goods_pic"));
                viewHolder.product_size_tv.setText(temp.get("attr_con_name"));// 产品大小
                viewHolder.item_my_order_product_price.setText(temp.get("price"));// 全部钱数
                viewHolder.product_total_tv.setText(temp.get("num"));// 产品数量
            }
            // The money unit label is made visible for every row in both modes.
            viewHolder.item_my_order_product_money_danwei_tv.setVisibility(View.VISIBLE);

            return convertView;
        }

        // 列表数据缓存
        private class ViewHolder {
            /**
             * These fields are filled by ViewUtils.inject in getView from the row layout
             * item_my_order_item.
             */
            @ViewInject(R.id.order_product_iv)
            public ImageView order_product_iv;// 图片

            @ViewInject(R.id.item_my_order_name_tv)
            public TextView item_my_order_name_tv;// 名字
            @ViewInject(R.id.item_my_order_honesty_tv)
            public TextView item_my_order_honesty_tv;// 商品诚信

            @ViewInject(R.id.product_size_tv1)
            public TextView product_size_tv;// 商品大小
            @ViewInject(R.id.item_my_order_product_price)
            public TextView item_my_order_product_price;// 全部钱数

            @ViewInject(R.id.item_my_order_product_money_danwei_tv)
            public TextView item_my_order_product_money_danwei_tv;// 总价单位

            @ViewInject(R.id.product_total_tv)
            public TextView product_total_tv;// 总数
        }
    }

    @ViewInject(R.id.search_item_tv)
    public TextView search_item_tv;
    @ViewInject(R.id.search_tv)
    public TextView search_tv;
    /**
     * Parent container that receives one inflated section per merchant in the cart preview.
     */
    @ViewInject(R.id.all_submit_order_linlayout)
    private LinearLayout all_submit_order_linlayout;
    /**
     * Single-shop section, visible only for a direct purchase.
     */
    @ViewInject(R.id.shop_and_goods_info_linlayout)
    private LinearLayout shop_and_goods_info_linlayout;
    @ViewInject(R.id.sub_sv)
    private ScrollView sub_sv;
    @ViewInject(R.id.aty_title2_layout)
    public LinearLayout aty_title2_layout;
    @ViewInject(R.id.aty_title2_icon)
    public ImageView aty_title2_icon;
    @ViewInject(R.id.aty_title2_tv_center)
    public TextView aty_title2_tv_center;
    @ViewInject(R.id.title2_search_ev)
    public EditText title2_search_ev;
    @ViewInject(R.id.aty_title_img_right_message_2)
    public ImageView aty_title_img_right_message_2;
    @ViewInject(R.id.aty_title_img_right_message_num_2)
    public TextView aty_title_img_right_message_num_2;// 显示购物车总数量
    @ViewInject(R.id.message_relayout_2)
    public FrameLayout message_relayout_2;
    /**
     * Note field for a direct purchase; a cart order reads the per-merchant fields in edit_list
     * instead.
     */
    @ViewInject(R.id.leave_msg_ev)
    private EditText leave_msg_ev;

    @ViewInject(R.id.title2_search_bar)
    public LinearLayout title2_search_bar;

}
