/*
 * Password recovery screen that makes two server calls through Member: one requests a verification
 * code for the entered account, and the other submits the account, the code and the new password
 * twice. Both replies come back to onComplete, which tells them apart by a substring of the
 * request URL. A successful reset clears any stored password from the preferences file the login
 * screen also reads, then closes this screen.
 */
package com.Alsavo.seaman.login;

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

/**
 * 密码找回
 */
public class PasswordRebackAty extends BaseAty {
    @ViewInject(R.id.aty_title_layout)
    private LinearLayout aty_title_layout;
    @ViewInject(R.id.aty_title2_icon)
    private ImageView aty_title2_icon;
    @ViewInject(R.id.aty_title2_tv_center)
    private TextView aty_title2_tv_center;
    @ViewInject(R.id.message_relayout_2)
    private FrameLayout message_relayout_2;

    @ViewInject(R.id.code_ev)
    private EditText code_ev;
    @ViewInject(R.id.email_address_num_ev)
    private EditText email_address_num_ev;
    @ViewInject(R.id.pwd_ev)
    private EditText pwd_ev;
    @ViewInject(R.id.re_pwd_ev)
    private EditText re_pwd_ev;

    private String account;
    /**
     * Purpose tag sent with the code request; it is constant for this screen.
     */
    private String type = "reset";
    private String verify;
    private String new_password;
    private String new_password_2;
    
    private Member member;
    private String lan;
    /**
     * Same preferences name as the login screen, so removing "password" here changes what that
     * screen prefills.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty_title2_tv_center.setText(R.string.pwd_reback);
        aty_title2_tv_center.setTextColor(getResources().getColor(R.color.white));
        // Hides the message area of the shared title bar, which this screen does not use.
        message_relayout_2.setVisibility(View.GONE);
        aty_title2_icon.setImageResource(R.drawable.back);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_passwordreback;
    }

    @Override
    protected void initialized() {
        member = new Member();
        lan = Config.getLanguage(this);
        // onComplete uses edit, so this must have run before a reset reply arrives.
        sp = getSharedPreferences( "test", MODE_APPEND );
        edit = sp.edit();
    }

    @Override
    protected void requestData() {

    }

    @OnClick({R.id.get_code_tv, R.id.login_fbtn_login})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.get_code_tv:
                account = email_address_num_ev.getText().toString();
                showProgressDialog();
                // The account is read again at send time, so editing the field between the two
                // buttons changes what each request uses.
                member.sendVerify(lan,account,type,this);
                break;
            case R.id.login_fbtn_login:
                account = email_address_num_ev.getText().toString();
                verify = code_ev.getText().toString();
                new_password = pwd_ev.getText().toString();
                new_password_2 = re_pwd_ev.getText().toString();
                showProgressDialog();
                // Both password entries are sent as typed; no comparison between them is made here
                // before the request.
                member.resetPassword(lan,account,verify,new_password,new_password_2,this);
                break;
        }
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);

        // Routing by URL substring: a URL containing "sendVerify" is the code request and one
        // containing "resetPassword" is the reset; any other URL is ignored.
        if(requestUrl.contains("sendVerify")){
            Map<String,String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            // Non-success replies show nothing here; only a success shows the server's message.
            if("success".equals(map.get("flag"))){
                showToast(map.get("message"));
            }
        }else if(requestUrl.contains("resetPassword")){
            Map<String,String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if("success".equals(map.get("flag"))){
                showToast(map.get("message"));
                // Example: after a successful reset, the login screen's onResume finds no password
                // and leaves that field blank.
                edit.remove("password");
                edit.commit();
                finish();
            }
        }
    }
}
