package com.Alsavo.seaman.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.dialog.Mydialog;
import com.Alsavo.seaman.http.Article;
import com.Alsavo.seaman.login.LoginAty;
import com.Alsavo.seaman.show.MyWindows;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

public class SettingAty extends BaseAty {

    private Article article;
    private String lan;
    private String m_id;
    private Mydialog mydialog;
    private Button btn_ok;
    private Button btn_quxiao;
    private TextView tv_content;
    private Button tv_know;
    @ViewInject(R.id.aty_title2_layout)
    public LinearLayout aty_title2_layout;
    @ViewInject(R.id.aty_title2_tv_center)
    public TextView aty_title2_tv_center;
    @ViewInject(R.id.aty_title2_icon)
    public ImageView aty_title2_icon;
    @ViewInject(R.id.title2_search_bar)
    public LinearLayout title2_search_bar;
    @ViewInject(R.id.aty_title_img_right_message_num_2)
    public TextView aty_title_img_right_message_num_2;
    @ViewInject(R.id.aty_title_img_right_message_2)
    public ImageView aty_title_img_right_message_2;
	@ViewInject(R.id.message_relayout_2)
	public FrameLayout message_relayout_2;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_setting;
    }

    @Override
    protected void initialized() {
        article = new Article();
        lan = Config.getLanguage(SettingAty.this);
        m_id = application.getUserInfo().get("m_id");
    }

    @Override
    protected void requestData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty_title2_tv_center.setText(R.string.setting);
        aty_title2_tv_center.setTextColor(getResources().getColor(R.color.white));
        showProgressDialog();
        article.setPage(lan, m_id, this);
    }

    @Override
    @OnClick({R.id.change_password_tv, R.id.change_email_tv, R.id.about_us_tv, R.id.sign_out_tv, R.id.message_relayout_2})
    public void onClick(View v) {
    	super.onClick(v);
        switch (v.getId()) {
            case R.id.change_password_tv:
                startActivity(ChangePwdAty.class, null);
                break;
            case R.id.change_email_tv:
                startActivity(ChangeEmailAty.class, null);
                break;
            case R.id.about_us_tv:
                startActivity(AboutUsAty.class, null);
                break;
            case R.id.sign_out_tv:
                mydialog = new Mydialog(SettingAty.this, R.style.mydialog11, new Mydialog.LeaveMyDialogListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_quxiao:
                                mydialog.dismiss();
                                break;
                            case R.id.btn_ok:
                                Config.setLoginState(false);
                                application.getUserInfo().clear(); //退出，清空缓存登陆信息
                                EMChatManager.getInstance().logout();
                                Bundle bundle = new Bundle();
                                bundle.putInt("back", 1);
                                startActivity(LoginAty.class, bundle);
                                finish();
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
                tv_content.setText(R.string.are_you_sure3);
                break;
            case R.id.message_relayout_2:
            	new MyWindows(this).showWindow(v);
            	break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
    	super.onComplete(requestUrl, jsonStr);
	    Map<String, String> data = JSONUtils.parseKeyAndValueToMap(JSONUtils.parseKeyAndValueToMap(jsonStr).get("data"));
	    int msgCount = getUnreadMsgCountTotal();
	    int unreadMsgCountTotal = Integer.valueOf(data.get("un_read_num")) + msgCount;
	    if (unreadMsgCountTotal == 0) {
		    aty_title_img_right_message_num_2.setVisibility(View.GONE);
	    } else {
		    aty_title_img_right_message_num_2.setVisibility(View.VISIBLE);
		    aty_title_img_right_message_num_2.setText(String.valueOf(unreadMsgCountTotal));
	    }
    }
}
