/*
 * Lets the user enter or edit the delivery person, phone number and remark for one order and saves
 * them to the server. The starting intent supplies source, order_id and merchant_id. When source
 * is "2", the three fields start with the delivery values passed in; otherwise they start blank.
 * Saving reads the fields and sends them with the order and merchant ids through the Order helper,
 * passing "2" or "1" to match the source. Any reply is shown as a toast, and the screen closes.
 */
package com.Alsavo.seaman.search;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.http.Order;
import com.Alsavo.seaman.show.MyWindows;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

public class ShippingInformationAty extends BaseAty {

    @ViewInject(R.id.shipping_man_ev)
    private EditText shipping_man_ev;
    @ViewInject(R.id.phone_number_ev)
    private EditText phone_number_ev;
    @ViewInject(R.id.remark_ev)
    private EditText remark_ev;

    /**
     * order and lan are set in initialized() and used only when save is tapped.
     */
    private Order order;
    private String lan;
    /**
     * Mode from the intent. When it is "2", existing delivery details are passed in and the save
     * call is sent with "2"; any other value, null included, sends "1".
     */
    private String source;
    private String order_id;
    private String merchant_id;
    /**
     * These three hold the input values, read only when save is tapped.
     */
    private String delivery_people;
    private String delivery_phone;
    private String delivery_remark;

    @ViewInject(R.id.aty_title_img_right_message_num_2)
    public TextView aty_title_img_right_message_num_2;
    @ViewInject(R.id.aty_title_img_right_message_2)
    public ImageView aty_title_img_right_message_2;
    @ViewInject(R.id.aty_title2_icon)
    public ImageView aty_title2_icon;
    @ViewInject(R.id.search_tv)
    public TextView search_tv;
    @ViewInject(R.id.search_item_tv)
    public TextView search_item_tv;
    @ViewInject(R.id.title2_search_ev)
    public EditText title2_search_ev;
    @ViewInject(R.id.title2_search_bar)
    public LinearLayout title2_search_bar;
    @ViewInject(R.id.aty_title2_tv_center)
    public TextView aty_title2_tv_center;
    @ViewInject(R.id.message_relayout_2)
    public FrameLayout message_relayout_2;
    @ViewInject(R.id.aty_title2_layout)
    public LinearLayout aty_title2_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty_title2_tv_center.setText(R.string.shipping_information2);
        aty_title2_tv_center.setTextColor(getResources().getColor(R.color.white));

        // Every extra is read from getExtras(), so the starting intent must carry an extras
        // bundle.
        source = getIntent().getExtras().getString("source");
        order_id = getIntent().getExtras().getString("order_id");
        merchant_id = getIntent().getExtras().getString("merchant_id");
        if ("2".equals(source)){
            shipping_man_ev.setText(getIntent().getExtras().getString("delivery_people"));
            phone_number_ev.setText(getIntent().getExtras().getString("delivery_phone"));
            remark_ev.setText(getIntent().getExtras().getString("delivery_remark"));
        }else {
            // For any source other than "2" the fields are cleared, so the user starts from empty
            // inputs.
            shipping_man_ev.setText("");
            phone_number_ev.setText("");
            remark_ev.setText("");
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_shipping_information;
    }

    @Override
    protected void initialized() {
        order = new Order();
        lan = Config.getLanguage(this);
    }

    @Override
    protected void requestData() {
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        // The reply's message is shown and the screen closes whatever the result, so the message
        // text is all the user sees of the outcome.
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
        showToast(map.get("message"));
        finish();
    }

    @OnClick({R.id.seller_save_tv, R.id.message_relayout_2})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_relayout_2:
                new MyWindows(this).showWindow(v);
                break;
            case R.id.seller_save_tv:
                // Each field is sent exactly as typed; an empty input goes out as an empty string.
                delivery_people = shipping_man_ev.getText().toString();
                delivery_phone = phone_number_ev.getText().toString();
                delivery_remark = remark_ev.getText().toString();
                // Both branches make the same call and differ only in the last argument: "2" when
                // source is "2", and "1" otherwise, so a null source sends "1".
                if ("2".equals(source)){
                    showProgressDialog();
                    order.Distribution(lan, merchant_id, order_id, delivery_people, delivery_phone, delivery_remark, "2", this);
                }else {
                    showProgressDialog();
                    order.Distribution(lan, merchant_id, order_id, delivery_people, delivery_phone, delivery_remark, "1", this);
                }
                break;
            default:
                break;
        }
    }
}
