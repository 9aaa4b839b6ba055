/*
 * Lets the user change their password by sending the current password, the new one and its
 * re-entry to `Member.modifyPassword` in one request. There is no local comparison or emptiness
 * check, so all three values go as typed. When the response is flagged "success", the server
 * message is shown, the "password" entry is removed from the "test" preferences and the screen
 * closes.
 */
package com.Alsavo.seaman.mine;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.Alsavo.seaman.http.Member;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

public class ChangePwdAty extends BaseAty {

    @ViewInject(R.id.aty_title2_layout)
    public LinearLayout aty_title2_layout;

    @ViewInject(R.id.aty_title2_icon)
    public ImageView aty_title2_icon;

    @ViewInject(R.id.aty_title2_tv_center)
    public TextView aty_title2_tv_center;

    @ViewInject(R.id.message_relayout_2)
    public FrameLayout message_relayout_2;

    @ViewInject(R.id.aty_title_img_right_message_2)
    public ImageView aty_title_img_right_message_2;

    @ViewInject(R.id.aty_title_img_right_message_num_2)
    public TextView aty_title_img_right_message_num_2;

    @ViewInject(R.id.title2_search_bar)
    public LinearLayout title2_search_bar;

    @ViewInject(R.id.current_password_tv)
    private EditText current_password_tv;
    @ViewInject(R.id.new_password_tv)
    private EditText new_password_tv;
    @ViewInject(R.id.reenter_new_password_tv)
    private EditText reenter_new_password_tv;

    private String m_id;
    private String old_password;
    private String new_password;
    private Member member;
    private String lan;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    @Override
    protected void initialized() {
        lan = Config.getLanguage(this);
        m_id = application.getUserInfo().get("m_id");
        member = new Member();
        // Shares the "test" preferences file with the email screen; here only its "password" entry
        // is touched.
        sp = this.getSharedPreferences("test", Context.MODE_APPEND);
        edit = sp.edit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty_title2_tv_center.setText(R.string.change_password);
        aty_title2_tv_center.setTextColor(getResources().getColor(R.color.white));
        message_relayout_2.setVisibility(View.GONE);
    }

    @Override
    protected void requestData() {

    }

    @Override
    @OnClick({R.id.confirm_tv})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirm_tv:
                old_password = current_password_tv.getText().toString();
                new_password = new_password_tv.getText().toString();
                // The re-entered value is passed as a separate argument and not compared with
                // `new_password` here.
                String _new = reenter_new_password_tv.getText().toString();
                showProgressDialog();
                member.modifyPassword(lan, m_id, old_password, new_password, _new, ChangePwdAty.this);
                break;
        }
    }

    /**
     * The URL is not checked, since this screen issues only one kind of request, and any other
     * flag leaves the screen open with the fields as entered.
     */
    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
        if ("success".equals(map.get("flag"))) {
            showToast(map.get("message"));
            // Clears the stored password so the old one is no longer kept in preferences after a
            // successful change.
            edit.remove("password").commit();
            finish();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_change_pwd;
    }
}
