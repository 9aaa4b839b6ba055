/*
 * Shows the contact screen and acts on contact data from the server. On creation it calls
 * Member.onlineService. On success, onComplete stores the hotline number, the service chat id and
 * a head picture, and sets the unread badge. Taps then use whatever has been stored so far. The
 * hotline entry builds a Mydialog that shows the number and can start a call. The online service
 * entry opens ChatActivity with the stored id and pictures, and the message area opens a MyWindows
 * popup.
 */
package com.Alsavo.seaman.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.dialog.Mydialog;
import com.Alsavo.seaman.http.Member;
import com.Alsavo.seaman.show.MyWindows;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

public class ContactUsAty extends BaseAty {

	/**
	 * Each field is annotated for xUtils to bind it to the view with that id in the layout.
	 */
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

	/**
	 * Language code and user id, read in initialized() and sent with the onlineService request.
	 */
	private String lan;
	private String m_id;
	private Member member;

	// 环信id
	private String username;
	// 环信昵称
	private String nickname;
	// 店铺头像
	private String shop_head_pic;
	// 我的头像
	private String m_head_pic;

	/**
	 * Set from SERVICE_LINE on a successful reply and null until then, so the dialog shows and
	 * dials what has arrived by the time it is opened.
	 */
	private String num = null;

	private LinearLayout dialog_lay;
	private Button btn_ok;
	private Button btn_quxiao;
	private Button tv_know;
	private TextView tv_content;
	private TextView tv_title;
	private Mydialog mydialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty_title2_tv_center.setText(R.string.contact_us);
		aty_title2_tv_center.setTextColor(getResources().getColor(R.color.white));
		// Needs initialized() to have set member, lan and m_id first, or member is null here; this
		// activity is passed as the callback for the reply.
		member.onlineService(lan, m_id, this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_contact_us;
	}

	@Override
	protected void initialized() {
		lan = Config.getLanguage(this);
		// Map.get gives null when the user info has no m_id key.
		m_id = application.getUserInfo().get("m_id");
		member = new Member();
	}

	@Override
	protected void requestData() {
	}

	@Override
	@OnClick(
	{ R.id.message_relayout_2, R.id.sercice_hotline_tv,
			R.id.online_customer_service_tv })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sercice_hotline_tv:
			// 打开Mydialog，设置内容，显示
			mydialog = new Mydialog(this, R.style.mydialog11, new Mydialog.LeaveMyDialogListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_quxiao:
						mydialog.dismiss();
						break;
					case R.id.btn_ok:
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
						startActivity(intent);
						mydialog.dismiss();
					default:
						break;
					}
				}
			});
			mydialog.show();
			// These lookups come after show(), so the texts are set on the dialog already on
			// screen.
			btn_ok = (Button) mydialog.findViewById(R.id.btn_ok);
			btn_ok.setText(R.string.yes2);

			btn_quxiao = (Button) mydialog.findViewById(R.id.btn_quxiao);
			btn_quxiao.setText(R.string.no);

			tv_know = (Button) mydialog.findViewById(R.id.tv_know);

			tv_content = (TextView) mydialog.findViewById(R.id.tv_content);
			tv_title = (TextView) mydialog.findViewById(R.id.tv_title);
			tv_title.setText(R.string.tip);

			// Hides the single-button choice so only the yes/no pair is offered, and shows num as
			// the content.
			tv_know.setVisibility(View.GONE);
			tv_content.setText(num);
			Drawable drawable = getResources().getDrawable(R.drawable.icon_call_phone);
			// A drawable needs bounds before setCompoundDrawables; here they span its minimum size
			// from 0,0, placing the phone icon left of the number.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_content.setCompoundDrawables(drawable, null, null, null);

			dialog_lay = (LinearLayout) mydialog.findViewById(R.id.dialog_lay);
			break;
		case R.id.message_relayout_2:
			 new MyWindows(this).showWindow(v);
			 break;
		case R.id.online_customer_service_tv:
			// Only the exact code "cn" picks the Chinese nickname; any other value, null included,
			// gets the English one.
			if ("cn".equals(lan)) {
				nickname = "在线客服";
			}else{
				nickname = "Online Customer service";
			}
			// Own head picture is read at tap time, while the chat id and shop picture come from
			// the last successful onComplete.
			m_head_pic = application.getUserInfo().get("head_pic");
			Intent intent1 = new Intent(ContactUsAty.this, ChatActivity.class);
			intent1.putExtra("userId", username);
			intent1.putExtra("m_nickname", nickname);
			intent1.putExtra("head_pic_url", shop_head_pic);
			intent1.putExtra("my_head_url", m_head_pic);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/*
	 * 
	 * 服务热线响应
	 */

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// The reply is parsed into a flat key/value map, and its data value is parsed again the
		// same way.
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		String flag = map.get("flag");
		// Any other flag, including a missing one, leaves the stored fields as they were.
		if ("success".equals(flag)) {
			Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
			num = data.get("SERVICE_LINE");

			 // Integer.valueOf throws on a missing or non-numeric un_read_num, and then the chat
			 // id and picture below are not stored.
			 int num =Integer.valueOf(data.get("un_read_num"));
			 // Badge total is getUnreadMsgCountTotal() plus un_read_num, e.g. 2 + 3 shows "5"; a
			 // total of 0 hides the badge.
			 int num2 =  getUnreadMsgCountTotal()+num;
			 if(num2==0){
				 aty_title_img_right_message_num_2.setVisibility(View.GONE);
			 }else{
				 aty_title_img_right_message_num_2.setVisibility(View.VISIBLE);
				 aty_title_img_right_message_num_2.setText(num2+"");
			 }

			// Chat id and picture for the service account, handed to ChatActivity on the next
			// online service tap.
			username = data.get("custom_service");
			shop_head_pic = data.get("head_pic");
		}
	}

}
