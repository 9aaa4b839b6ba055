/*
 * Shows the user agreement. Each time the screen resumes, it requests the agreement through
 * Article.userAgreement in the current language. On a success reply it renders the returned HTML
 * "content" field in a WebView. The title bar comes from a shared layout, and onCreate hides its
 * message area.
 */
package com.Alsavo.seaman.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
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

public class UserAgreementAty extends BaseAty {
    @ViewInject(R.id.user_agreement_wv)
    private WebView user_agreement_wv;
    @ViewInject(R.id.aty_title2_layout)
    public LinearLayout aty_title2_layout;
    @ViewInject(R.id.aty_title2_tv_center)
    public TextView aty_title2_tv_center;
    @ViewInject(R.id.aty_title2_icon)
    public ImageView aty_title2_icon;
    @ViewInject(R.id.aty_title_img_right_message_2)
    public ImageView aty_title_img_right_message_2;
    @ViewInject(R.id.aty_title_img_right_message_num_2)
    public TextView aty_title_img_right_message_num_2;
    @ViewInject(R.id.message_relayout_2)
    public FrameLayout message_relayout_2;
    @ViewInject(R.id.title2_search_bar)
    public LinearLayout title2_search_bar;
    
    /**
     * Created in initialized and called in onResume, so it must exist before the first resume.
     */
    private Article article;
    private String lan;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty_title2_tv_center.setText(R.string.user_agreement);
        aty_title2_tv_center.setTextColor(getResources().getColor(R.color.white));
        message_relayout_2.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Language and content are refreshed on every resume, so returning after a language change
        // reloads the text in the new language.
        lan = Config.getLanguage(this);
        showProgressContent();
        article.userAgreement(lan,this);
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);

        Map<String,String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
        // Only a success flag loads content; other replies leave the WebView as it was.
        if(map.get("flag").equals("success")){
            Map<String,String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
            // With a null base URL, relative links in the HTML are not resolved against any site,
            // and the HTML is decoded as UTF-8.
            user_agreement_wv.loadDataWithBaseURL(null,data.get("content"), "text/html", "utf-8", null);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_user_agreement;
    }

    @OnClick(R.id.message_relayout_2)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_relayout_2:
                // The click binding targets message_relayout_2, which onCreate hides, so this
                // popup only opens if that view is shown again.
                new MyWindows(this).showWindow(v);
                break;
        }
    }

    @Override
    protected void initialized() {
        article = new Article();
    }

    @Override
    protected void requestData() {

    }
}
