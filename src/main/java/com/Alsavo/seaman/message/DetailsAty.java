/*
 * Shows one message in full. initialized reads the language setting and the launching intent's
 * "type" and "msg_id" extras, and creates the Message request object. onCreate then sends the
 * detail request with this activity as the callback. onComplete puts the returned title in a text
 * view and the returned HTML body in a web view.
 */
package com.Alsavo.seaman.message;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.http.Message;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

public class DetailsAty extends BaseAty {
	
	@ViewInject(R.id.aty_title2_icon)
	public ImageView aty_title2_icon;
	@ViewInject(R.id.aty_title2_layout)
	public LinearLayout aty_title2_layout;
	@ViewInject(R.id.aty_title2_tv_center)
	public TextView aty_title2_tv_center;
	@ViewInject(R.id.aty_title_img_right_message_2)
	public ImageView aty_title_img_right_message_2;
	@ViewInject(R.id.aty_title_img_right_message_num_2)
	public TextView aty_title_img_right_message_num_2;
	@ViewInject(R.id.message_relayout_2)
	public FrameLayout message_relayout_2;
	@ViewInject(R.id.title2_search_bar)
	public LinearLayout title2_search_bar;
	
	@ViewInject(R.id.message_details_content_wv)
	private WebView message_details_content_wv;
	@ViewInject(R.id.message_details_title_tv)
	private TextView message_details_title_tv;
	
	
	/**
	 * Language code from Config, sent along with the detail request.
	 */
	private String lan;
	private String message_id;
	private String type; 
	
	private Message message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty_title2_tv_center.setText(R.string.details);
		aty_title2_tv_center.setTextColor(getResources().getColor(R.color.white));
		message_relayout_2.setVisibility(View.GONE);
		showProgressDialog();
		// Needs message, message_id, lan and type to be set by initialized first. The reply comes
		// back through onComplete because this activity is passed as the callback.
		message.messageInfo(message_id, lan, type, this);
	}
	
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		// Only a reply whose flag equals "success" is rendered. Any other flag leaves the title
		// and the web view empty.
		if ("success".equals(map.get("flag"))) {
			Map<String, String> map_content = JSONUtils.parseKeyAndValueToMap(map.get("data"));
			message_details_title_tv.setText(map_content.get("title"));
			// A null base URL and a null history URL load the HTML string directly as text/html in
			// UTF-8.
			message_details_content_wv.loadDataWithBaseURL(null, map_content.get("content"), "text/html", "utf-8", null);
			WebSettings settings = message_details_content_wv.getSettings();
			settings.setTextSize(WebSettings.TextSize.SMALLER);
		}
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_details;
	}
	@Override
	protected void initialized() {
		lan = Config.getLanguage(this);
		// The launching intent must carry extras, because getExtras() is dereferenced without a
		// check. MessageListAty supplies both "type" and "msg_id".
		type = getIntent().getExtras().getString("type");
		message_id = getIntent().getExtras().getString("msg_id");
		message = new Message();
	}
	@Override
	protected void requestData() {
		
	}

}
