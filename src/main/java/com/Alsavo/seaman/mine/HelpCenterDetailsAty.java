/*
 * Shows a single help entry. onCreate takes help_id from the intent extras, shows a progress
 * dialog and calls Article.helpInfo. onComplete puts the question into a TextView and the HTML
 * answer into a WebView, then sets the unread badge. Tapping the message area opens a MyWindows
 * popup.
 */
package com.Alsavo.seaman.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.EditText;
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

/**
 * 帮助中心- 详情
 * 
 * 
 */
public class HelpCenterDetailsAty extends BaseAty {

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

	@ViewInject(R.id.title2_search_bar)
	public LinearLayout title2_search_bar;
	@ViewInject(R.id.title2_search_ev)
	public EditText title2_search_ev;
	@ViewInject(R.id.search_tv)
	public TextView search_tv;
	@ViewInject(R.id.search_item_tv)
	public TextView search_item_tv;
	@ViewInject(R.id.message_relayout_2)
	public FrameLayout message_relayout_2 ;

	@ViewInject(R.id.question_tv)
	private TextView question_tv;

    /**
     * The answer is HTML, rendered in this WebView with text set one step smaller in onCreate.
     */
    @ViewInject(R.id.answer_tv)
	private WebView answer_tv;

	private Article article;
	private String lan;
	private String help_id;
	private String m_id;
	private WebSettings set;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty_title2_tv_center.setText(R.string.HelpCenter);
		aty_title2_tv_center.setTextColor(Color.WHITE);
		// Expects the help_id extra that HelpCenterAty's item click puts in; an intent with no
		// extras makes getExtras() return null.
		help_id = getIntent().getExtras().getString("help_id");
		showProgressDialog();
		// Needs article, lan and m_id from initialized(), or article is null here.
		article.helpInfo(lan, m_id, help_id, this);

		set = answer_tv.getSettings();
		// SMALLER is one step below the WebSettings NORMAL text size.
		set.setTextSize(TextSize.SMALLER);

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_help_center_details;
	}

	@Override
	protected void initialized() {
		article = new Article();
		m_id = application.getUserInfo().get("m_id");
		lan = Config.getLanguage(this);
	}

	@Override
	protected void requestData() {
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if (map.get("flag").equals("success")) {
			Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
			// The answer sits two levels down: the reply's data string holds an info object with
			// question and answer.
			Map<String, String> info = JSONUtils.parseKeyAndValueToMap(data.get("info"));
			question_tv.setText(info.get("question"));
			// With a null base URL, the HTML is loaded as utf-8 text/html and has no page address
			// to resolve relative links against.
			answer_tv.loadDataWithBaseURL(null, info.get("answer"), "text/html", "utf-8", null);

			 int num =Integer.valueOf(data.get("un_read_num"));
			 // Badge total is getUnreadMsgCountTotal() plus un_read_num, e.g. 1 + 2 shows "3",
			 // while 0 + 0 hides the badge.
			 int num2 = getUnreadMsgCountTotal()+num;
			 if(num2==0){
				 aty_title_img_right_message_num_2.setVisibility(View.GONE);
			 }else{
				 aty_title_img_right_message_num_2.setVisibility(View.VISIBLE);
				 aty_title_img_right_message_num_2.setText(num2+"");
			 }
		}
	}

	@OnClick(
	{ R.id.message_relayout_2 })
	@Override
	public void onClick(View v) {
		// Only the message area is bound here; it opens the same MyWindows popup as the other help
		// and contact screens.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.message_relayout_2:
			 new MyWindows(this).showWindow(v);
			 break;
		default:
			break;
		}
	}
}
