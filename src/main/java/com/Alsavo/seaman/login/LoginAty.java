/*
 * Login screen. It reads the account and password from two fields, sends them through Member.login
 * with the current language, and handles the reply in onComplete. On a success flag it sets the
 * login state, keeps the account name in shared preferences while removing any stored password,
 * and hands the returned user data to the application. It then signs in to the chat server with
 * the chat credentials from that data and closes the screen. onResume prefills the fields from
 * preferences, so the saved account reappears on the next visit, and every way of closing goes
 * through finish.
 */
package com.Alsavo.seaman.login;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.BaseAty;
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

import java.util.Map;

/**
 *登录页面
 */
public class LoginAty extends BaseAty {
    /**
     * Bound to layout views by the injection annotations; onCreate uses them right after
     * super.onCreate, so they must be bound by then.
     */
    @ViewInject(R.id.user_name_ev)
    private EditText user_name_ev;
    @ViewInject(R.id.user_pwd_ev)
    private EditText user_pwd_ev;
    @ViewInject(R.id.login_tv)
    private TextView login_tv;
    @ViewInject(R.id.pwd_reBack_tv)
    private TextView pwd_reBack_tv;
    @ViewInject(R.id.register_tv)
    private TextView register_tv;
    @ViewInject(R.id.imageView1)
    private TextView imageView1;

    /**
     * Value of the "back" intent extra; 1 means the caller expects RESULT_OK when this screen
     * closes, and any other value leaves the result unset.
     */
    private int back;
    private Member member;
    private String lan;
    private String account;
    private String password;
    /**
     * Copies taken when the login button is pressed; onComplete saves account1, not the current
     * text of the field.
     */
    private String account1;
    private String password1;
    private Typeface face;
    /**
     * Fields of the "data" object from a successful login reply.
     */
    private Map<String,String> dataMap;
    /**
     * Opened in onResume, so onComplete relies on onResume having run before a reply arrives.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    /**
     * Chat server credentials read from the login reply and passed to HXLogin.
     */
    private String easemob_account;
    private String easemob_password;
    private ProgressDialog pd;


    private boolean progressShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pwd_reBack_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        register_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        // The asset path must exist in the APK, or createFromAsset throws here and onCreate fails.
        face=Typeface.createFromAsset(getAssets(), "fonts/bbb.otf");
        imageView1.setTypeface(face);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_login;
    }

    @Override
    protected void initialized() {
        lan = Config.getLanguage( this );
        member = new Member();
        try {
            // Defaults to 0 when the extra is absent, and also when reading the intent throws.
            back = getIntent().getIntExtra("back", 0);
        }catch (NullPointerException e){
            back = 0;
        }
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume so the fields show what the last successful login stored;
        // login removes "password", so the password field normally comes back empty.
        sp = getSharedPreferences("test", MODE_APPEND);
        edit = sp.edit();
        user_name_ev.setText(sp.getString("account", ""));
        user_pwd_ev.setText(sp.getString("password", ""));
    }

    @OnClick({R.id.login_back_iv, R.id.pwd_reBack_tv, R.id.login_tv, R.id.register_tv})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_back_iv:
                finish();
                break;
            case R.id.pwd_reBack_tv:
                startActivity(PasswordRebackAty.class, null);
                break;
            case R.id.login_tv:
                // Example: typing "user1" and "pw1" sends both to Member.login with lan; this
                // activity is passed as the listener, so the reply comes back to its onComplete.
                account = user_name_ev.getText().toString();
                password = user_pwd_ev.getText().toString();
                account1 = account;
                password1 = password;
                showProgressDialog();
                member.login(lan,account, password,this);
                break;
            case R.id.register_tv:
                startActivity(RegisterAty.class,null);
                break;
        }
    }
    @Override
    public void finish() {
        // Example: opened with back=1, finish sets RESULT_OK so the opener can react; with back=0
        // the result stays at its default.
        if(1==back) setResult(RESULT_OK,null);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through finish so the same result rule applies as for the back
        // icon.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr){
        super.onComplete(requestUrl,jsonStr);
        // Replies without a "success" flag, including a missing flag, get no handling here beyond
        // super.onComplete.
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap( jsonStr );
        if( "success".equals( map.get("flag") ) ) {
            dataMap = JSONUtils.parseKeyAndValueToMap(map.get("data"));
            Config.setLoginState(true);
            // Only the account name is kept; removing "password" stops onResume from refilling a
            // password next time, and commit writes synchronously.
            edit.putString("account", account1);
            edit.remove("password");
            edit.commit();
            // 将登录后的数据 保存到application
            application.setUserInfo(dataMap);

            // These values are null if the reply lacks the keys, and they are passed to the chat
            // SDK unchanged.
            easemob_account = dataMap.get("easemob_account");
            easemob_password = dataMap.get("easemob_password");

            HXLogin(easemob_account, easemob_password);


            // finish runs right after HXLogin starts and does not wait for it, so the chat login
            // completes in the background and its callbacks can arrive after this screen has
            // closed.
            finish();
        }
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
                // The chat credentials are recorded in DemoApplication before local chat data is
                // loaded.
                DemoApplication.getInstance_2().setUserName(account);
                DemoApplication.getInstance_2().setPassword(passwd);

                try {
                    // 加载所有本地群和回话
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                } catch (Exception e) {
                    // If loading local groups or conversations throws, the chat session is logged
                    // out again and a failure toast is shown, so a half-loaded session is not
                    // kept.
                    e.printStackTrace();
                    // 取好友或者群聊失败，不让进入主页面
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (pd != null) {
                                pd.dismiss();
                            }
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
                // A failed nickname update is only logged; the chat login still counts as
                // successful.
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }
                LoginAty.this.isFinishing();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {

                // The toast shows the server message after the localized failure text; the website
                // login has already succeeded, so the Config login state stays true.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
                                Toast.LENGTH_SHORT).show();

                    }
                });
            }
        });
    }



}
