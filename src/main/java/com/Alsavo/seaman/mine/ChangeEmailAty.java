/*
 * Changes the account email in two steps. The "get code" button sends `sendVerify` for the email
 * currently shown, using the type "bind". The confirm button then sends `modifyAccount` with the
 * old email, the new one and the code typed in. Only a response flagged "success" is acted on, and
 * a successful change stores the new email under "account" in the "test" preferences and closes
 * the screen.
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

public class ChangeEmailAty extends BaseAty {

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

    @ViewInject(R.id.current_email_tv)
    private TextView current_email_tv;
    @ViewInject(R.id.new_email_tv)
    private EditText new_email_tv;
    @ViewInject(R.id.verify_code_tv)
    private EditText verify_code_tv;

    private String m_id;
    private String old_account;
    private String new_account;
    private String verify;
    private Member member;
    /**
     * Sent unchanged as the verification type with every code request from this screen.
     */
    private String type = "bind";
    private String lan;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    @Override
    protected void initialized() {
        lan = Config.getLanguage(this);
        m_id = application.getUserInfo().get("m_id");
        // The same "test" preferences file is written by the password screen; this one only
        // updates its "account" entry.
        sp = this.getSharedPreferences("test", Context.MODE_APPEND);
        edit = sp.edit();
        member = new Member();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty_title2_tv_center.setText(R.string.change_email);
        aty_title2_tv_center.setTextColor(getResources().getColor(R.color.white));
        message_relayout_2.setVisibility(View.GONE);
        // The current email is read from the static `MineFgt.account`, so it shows whatever that
        // field held when this screen was created.
        current_email_tv.setText(MineFgt.account);
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        // Requests are told apart by a substring of their URL; a code request only shows the
        // server message, and only when the flag is "success".
        if (requestUrl.contains("sendVerify")) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if ("success".equals(map.get("flag"))) {
                showToast(map.get("message"));
            }
        } else if (requestUrl.contains("modifyAccount")) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if ("success".equals(map.get("flag"))) {
                showToast(map.get("message"));
                // `commit` writes the new email synchronously before `finish`, so the stored value
                // is already updated when the previous screen resumes.
                edit.putString("account", new_account).commit();
                finish();
            }
        }
    }


    @Override
    protected void requestData() {

    }

    @Override
    @OnClick({R.id.get_code_tv, R.id.email_confirm_tv})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.get_code_tv:
                // The code is always requested for the displayed current email, never for the new
                // address typed in.
                old_account = current_email_tv.getText().toString();
                if (old_account != null) {
                    showProgressDialog();
                    member.sendVerify(lan, old_account, type, this);
                }
                break;
            case R.id.email_confirm_tv:
                // The fields are sent exactly as typed, empty ones included, with no local format
                // check.
                old_account = current_email_tv.getText().toString();
                verify = verify_code_tv.getText().toString();
                new_account = new_email_tv.getText().toString();
                showProgressDialog();
                member.modifyAccount(lan, m_id, old_account, new_account, verify, this);
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_change_email;
    }
}
