/*
 * Registration screen. It collects a nickname, an email account, a password and its repeat,
 * requires the agreement checkbox, and sends these with the language and the device IP through
 * Member.register. A successful reply is treated as a login: it sets the login state, stores the
 * user data in the application, and keeps the account name in the login screen's preferences file
 * while clearing any password. It then starts the chat server login with the returned chat
 * credentials, opens MainActivity and closes. Chat login failures only show a toast, because
 * MainActivity is already started by then.
 */
package com.Alsavo.seaman.login;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.MainActivity;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.http.Member;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.tool.Toolkit;

import java.util.Map;

/**
 * 注册页面
 */
public class RegisterAty extends BaseAty {
    @ViewInject(R.id.reg_user_name_ev)
    private EditText reg_user_name_ev;
    @ViewInject(R.id.reg_user_email_ev)
    private EditText reg_user_email_ev;
    @ViewInject(R.id.reg_user_pwd_ev)
    private EditText reg_user_pwd_ev;
    @ViewInject(R.id.reg_user_re_pwd_ev)
    private EditText reg_user_re_pwd_ev;
    @ViewInject(R.id.reg_accede_cb)
    private CheckBox reg_accede_cb;
    @ViewInject(R.id.login_tv)
    private TextView login_tv;
    /**
     * Text view drawn with the custom asset font set in onCreate.
     */
    @ViewInject(R.id.register_imageView1)
    private TextView register_imageView1;

    private Member member;
    private String lan;
    private String nickname;
    private String account;
    private String password;
    private String re_password;
    /**
     * Device IP, computed once in onCreate and sent with the registration request.
     */
    private String ip;
    /**
     * Same preferences name as the login screen; initialized opens it, so onComplete relies on
     * initialized having run first.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private Typeface face;

    /**
     * Chat credentials from the registration reply.
     */
    private String easemob_account;
    private String easemob_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        face=Typeface.createFromAsset(getAssets(), "fonts/bbb.otf");
        register_imageView1.setTypeface(face);

        // Taken in onCreate, so if the network changes before the button is pressed, the older
        // address is sent.
        ip = Toolkit.ipForNetType( this );
        login_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        login_tv.getPaint().setAntiAlias(true);// 抗锯齿
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        // Replies without a success flag, or with no flag at all, get no handling here beyond
        // super.onComplete.
        Map<String, String > map = JSONUtils.parseKeyAndValueToMap( jsonStr );
        if("success".equals( map.get("flag")))
        {
            Map<String,String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
            showToast(map.get("message"));
            Config.setLoginState(true);
            application.setUserInfo(data);
            // account holds the email field as it was when register was pressed, so the login
            // screen will prefill it.
            edit.putString("account", account);
            edit.remove("password");
            edit.commit();

            easemob_account = data.get("easemob_account");
            easemob_password = data.get("easemob_password");

            // The chat login runs asynchronously; MainActivity starts and this screen finishes
            // without waiting for it.
            HXLogin(easemob_account, easemob_password);
            startActivity(MainActivity.class,null);
            finish();
        }
    }

    @OnClick({R.id.reg_agreement_tv, R.id.register_tv, R.id.register_back_iv, R.id.login_tv})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.reg_agreement_tv:
                startActivity(UserAgreementAty.class,null);
                break;
            case R.id.login_tv:
                finish();
                break;
            case R.id.register_tv:
                nickname = reg_user_name_ev.getText().toString();
                account = reg_user_email_ev.getText().toString();
                password = reg_user_pwd_ev.getText().toString();
                re_password = reg_user_re_pwd_ev.getText().toString();
                // Checked before the progress dialog appears, so a declined agreement sends
                // nothing. Example: lan "cn" shows the Chinese prompt, and any other value, such
                // as "en", shows the English one.
                if(!reg_accede_cb.isChecked()){
                    if("cn".equals(lan)){
                        showToast("请同意用户协议");
                    }else{
                        showToast("Agree to the agreement");
                    }
                    return;
                }
                showProgressDialog();
                // The arguments are positional and ip comes before re_password here, so this order
                // must match the parameters of Member.register.
                member.register(lan,nickname,account,password,ip,re_password,RegisterAty.this);
                break;
            case R.id.register_back_iv:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_register;
    }

    @Override
    protected void initialized() {
        member = new Member();
        // Read once here, so a language change while this screen is open is not picked up by the
        // checkbox prompt or the request.
        lan = Config.getLanguage( this );
        sp = getSharedPreferences( "test", MODE_APPEND );
        edit = sp.edit();
    }

    @Override
    protected void requestData() {

    }

    /**
     * 环信登录
     * @param account
     * @param passwd
     */
    private void HXLogin(final String account,final String passwd){
        final long start = System.currentTimeMillis();
        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login(account, passwd, new EMCallBack() {

            @Override
            public void onSuccess() {
                // The credentials are recorded in DemoApplication before local chat data is
                // loaded.
                DemoApplication.getInstance_2().setUserName(account);
                DemoApplication.getInstance_2().setPassword(passwd);

                try {
                    // 加载所有本地群和回话
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                } catch (Exception e) {
                    // On a load failure the chat session is logged out again and a failure toast
                    // is shown; the website registration and the login state remain.
                    e.printStackTrace();
                    // 取好友或者群聊失败，不让进入主页面
                    runOnUiThread(new Runnable() {
                        public void run() {
                            DemoHXSDKHelper.getInstance().logout(null);

                            Toast.makeText(
                                    getApplicationContext(),
                                    R.string.login_failure_failed, Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
                    return;
                }
                //更新当前用户的nickname
                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
                        DemoApplication.currentUserNick.trim());
                // A failed nickname update is only logged.
                if (!updatenick) {
                    Log.e("RegisterAty", "update current user nick fail");
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The failure text is the localized prefix followed by the SDK message.
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
                                Toast.LENGTH_SHORT).show();

                    }
                });
            }
        });
    }
}
