package com.Alsavo.seaman.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.http.Article;
import com.Alsavo.seaman.show.MyWindows;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

public class AboutUsAty extends BaseAty {
	
	@ViewInject(R.id.about_us_company_name_tv)  private TextView about_us_company_name_tv;
	@ViewInject(R.id.about_us_copyright_tv)private TextView about_us_copyright_tv;
	@ViewInject(R.id.about_us_ver_tv)   private TextView about_us_ver_tv;
	@ViewInject(R.id.about_us_iv)   private ImageView about_us_iv;
	/**
	 * Preferences file "test"; this screen only reads the stored version string from it.
	 */
	private SharedPreferences sp;
	private String lan;
	private Article article;
	private String m_id;
	@ViewInject(R.id.aty_title2_layout) public LinearLayout aty_title2_layout;
	@ViewInject(R.id.aty_title2_tv_center) public TextView aty_title2_tv_center;
	@ViewInject(R.id.aty_title_img_right_message_2) public ImageView aty_title_img_right_message_2;
	@ViewInject(R.id.message_relayout_2) public FrameLayout message_relayout_2;
	@ViewInject(R.id.aty_title2_icon) public ImageView aty_title2_icon;
	@ViewInject(R.id.aty_title_img_right_message_num_2) public TextView aty_title_img_right_message_num_2;

    @ViewInject(R.id.title2_search_bar)
    public LinearLayout title2_search_bar;


	@Override
	protected int getLayoutResId() {
		return R.layout.aty_about_us;
	}

    @Override
    protected void initialized() {
        sp = getSharedPreferences("test", MODE_APPEND);
        lan = Config.getLanguage(this);
        article = new Article();
        // User id taken from the application's user info map and sent with the about request.
        m_id = application.getUserInfo().get("m_id");
    }

    @Override
    protected void requestData() {

    }

    @Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		aty_title2_tv_center.setText(R.string.about_us);
		aty_title2_tv_center.setTextColor(getResources().getColor(R.color.white));
		// Shows "1.0" when no "android_version" value has been stored yet.
		about_us_ver_tv.setText(sp.getString("android_version", "1.0"));
		// Only the exact code "cn" selects the Chinese banner; every other value, including null,
		// gets the English one.
		if("cn".equals(lan)){
			about_us_iv.setImageResource(R.drawable.icon_about_bgi2);
		}else {
			about_us_iv.setImageResource(R.drawable.icon_about_bgi2_en);
		}
		// The progress view is shown before the request. This activity is passed as the callback,
		// so the reply comes back through onComplete.
		showProgressContent();
		article.aboutUs(m_id,lan, this);
	}

    @Override
    public void onComplete(String requestUrl, String json) {
        super.onComplete(requestUrl, json);
        Map<String,String> out = JSONUtils.parseKeyAndValueToMap(json);
        if("success".equals(out.get("flag"))){
            // "data" arrives as a nested JSON string, so it is parsed a second time into its own
            // flat map.
            Map<String,String> content = JSONUtils.parseKeyAndValueToMap(out.get("data"));
            about_us_company_name_tv.setText(content.get("company_name"));
            about_us_copyright_tv.setText(content.get("copyright"));

            // The badge count is the server's un_read_num plus the local unread count, e.g. 3 + 2
            // shows "5" and 0 + 0 hides the badge. un_read_num must be an integer string for
            // Integer.valueOf.
            int man_value = Integer.valueOf(content.get("un_read_num"));
            int num_value = man_value + getUnreadMsgCountTotal();

            if(num_value == 0){
                aty_title_img_right_message_num_2.setVisibility(View.GONE);
            }else{
                aty_title_img_right_message_num_2.setVisibility(View.VISIBLE);
                aty_title_img_right_message_num_2.setText(num_value+"");
            }
        }
    }

    @Override
    public int getUnreadMsgCountTotal() {
        return super.getUnreadMsgCountTotal();
    }

    @Override
    @OnClick({  R.id.message_relayout_2})
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.message_relayout_2:
                // Each tap builds a new popup and anchors it to the tapped view.
                MyWindows myWindows = new MyWindows(AboutUsAty.this);
                //popupwindow显示位置
                myWindows.showWindow(view);
                break;
            default:
                break;
        }

    }

}
