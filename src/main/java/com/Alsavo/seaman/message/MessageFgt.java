/*
 * Shows a two-row summary: the latest system message and the latest order notice, each with its
 * title, time and unread marker. Every onResume shows a progress dialog and requests the summary
 * for the current language and user id. onComplete splits the reply's data into its "system" and
 * "order" parts and fills one row from each. Tapping a row opens MessageListAty with msg_type "1"
 * for system messages or "2" for order notices.
 */
package com.Alsavo.seaman.message;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.BaseFgt;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.http.Message;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

public class MessageFgt extends BaseFgt {

	@ViewInject(R.id.system_message_relayout)
	private RelativeLayout system_message_relayout;
	@ViewInject(R.id.order_notice_relayout)
	private RelativeLayout order_notice_relayout;

	@ViewInject(R.id.new_message_iv)
	private ImageView new_message_iv; // 系统消息是否有未读消息的标示
	@ViewInject(R.id.new_order_notice_iv)
	private ImageView new_order_notice_iv; // 订单信息是否有未读消息的标示

	@ViewInject(R.id.meaasge_content)
	private TextView meaasge_content; // 最新系统消息文字
	@ViewInject(R.id.order_notice_content)
	private TextView order_notice_content; // 最新订单信息文字

	@ViewInject(R.id.system_message_time)
	private TextView system_message_time; // 最新系统消息发送日期
	@ViewInject(R.id.order_notice_time)
	private TextView order_notice_time; // 最新订单信息发送日期

	private String lan;
	/**
	 * User id, read from the application's user info in initialized.
	 */
	private String m_id;
	private Message message;

	@OnClick({ R.id.system_message_relayout, R.id.order_notice_relayout })
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.system_message_relayout:
			Intent intent1 = new Intent();
			// MessageListAty reads this extra to choose both its title and the message type it
			// requests.
			intent1.putExtra("msg_type", "1");
			intent1.setClass(getActivity(), MessageListAty.class);
			startActivity(intent1);
			break;
		case R.id.order_notice_relayout:
			Intent intent2 = new Intent();
			intent2.putExtra("msg_type", "2");
			intent2.setClass(getActivity(), MessageListAty.class);
			startActivity(intent2);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		showProgressDialog();
		// Runs on every resume, not only the first, so the rows are fetched again each time the
		// user returns from another screen.
		message.messageIndex(lan, m_id, this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if ("success".equals(map.get("flag"))) {
			Map<String, String> map_data = JSONUtils.parseKeyAndValueToMap(map
					.get("data"));
			Map<String, String> map_system = JSONUtils
					.parseKeyAndValueToMap(map_data.get("system")); // 系统消息的详情
			Map<String, String> map_order = JSONUtils
					.parseKeyAndValueToMap(map_data.get("order")); // 订单的详情
			// The marker shows only for a status of exactly "1". Any other value, including a
			// missing key, hides it.
			if ("1".equals(map_system.get("status"))) {
				new_message_iv.setVisibility(View.VISIBLE); // 是否有未读消息
			} else {
				new_message_iv.setVisibility(View.GONE); // 是否有未读消息
			}
			meaasge_content.setText(map_system.get("title")); // 系统消息
			system_message_time.setText(map_system.get("create_time")); // 系统消息时间
			if ("1".equals(map_order.get("status"))) {
				new_order_notice_iv.setVisibility(View.VISIBLE); // 是否有订单的未读信息
			} else {
				new_order_notice_iv.setVisibility(View.GONE); // 是否有订单的未读信息
			}
			order_notice_content.setText(map_order.get("title")); // 订单的末尾信息
			// The order time comes from "ios_create_time", while the system row uses
			// "create_time". Both are shown as received, without conversion.
			order_notice_time.setText(map_order.get("ios_create_time")); // 订单信息末尾发送的时间
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fgt_message;
	}

	@Override
	protected void initialized() {
		lan = Config.getLanguage(getActivity());
		m_id = application.getUserInfo().get("m_id");

		message = new Message();

	}

	@Override
	protected void requestData() {

	}

}
