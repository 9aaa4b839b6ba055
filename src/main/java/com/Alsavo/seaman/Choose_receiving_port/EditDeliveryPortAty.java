/*
 * Shows one saved delivery address for editing and saves or deletes it through Address.
 * initialized sets lan and address, which onCreate then uses to request addressInfo for the
 * address_id extra. onComplete tells the three replies apart by URL. addressInfo and ModifyAddress
 * replies both refill the fields from the returned data, and a successful deleteAddress reply
 * closes the screen. The title bar's search_tv serves as the delete button and asks for
 * confirmation in a Mydialog first.
 */
package com.Alsavo.seaman.Choose_receiving_port;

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
import com.Alsavo.seaman.http.Address;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

/**
 * 页面:修改收货港口
 *
 */
public class EditDeliveryPortAty extends BaseAty{
	@ViewInject(R.id.aty_title2_layout)
	public LinearLayout aty_title2_layout;
	@ViewInject(R.id.aty_title2_icon)
	public ImageView aty_title2_icon;
	@ViewInject(R.id.aty_title2_tv_center)
	public TextView aty_title2_tv_center;
	@ViewInject(R.id.aty_title_img_right_message_2)
	public ImageView aty_title_img_right_message_2;
	@ViewInject(R.id.aty_title_img_right_message_num_2)
	public TextView aty_title_img_right_message_num_2;// 消息数量
	@ViewInject(R.id.message_relayout_2)
	public FrameLayout message_relayout_2;// 消息入口
	@ViewInject(R.id.title2_search_bar)//搜索框包括取消
	public LinearLayout title2_search_bar;
	@ViewInject(R.id.title2_search_ev)
	public EditText title2_search_ev;
	@ViewInject(R.id.search_item_tv)
	public TextView search_item_tv;
	// 图上文字
	@ViewInject(R.id.search_tv)
	public TextView search_tv;
	
	@ViewInject(R.id.vessel_name_ev)
	private EditText vessel_name_ev;
	@ViewInject(R.id.call_sign_ev)
	private EditText call_sign_ev;
	@ViewInject(R.id.name_ev)
	private EditText name_ev;
	@ViewInject(R.id.position_ev)
	private EditText position_ev;
	@ViewInject(R.id.berth_ev)
	private EditText berth_ev;
	@ViewInject(R.id.phone_num_ev)
	private EditText phone_num_ev;
	@ViewInject(R.id.cabin_number_ev)
	private EditText cabin_number_ev;
	@ViewInject(R.id.port_name_tv)
	private TextView port_name_tv;
	
	private String lan;
	
	private String ship_name;
	private String call_sign;
	private String name;
	private String posts;
	private String berth;
	private String mobile;
	private String room_number;
	
	private Address address;
	
	/**
	 * Taken from the intent in onCreate and sent with every info, modify and delete request.
	 */
	private String address_id;

	/**
	 * Kept in a field so the listener, which runs later, can dismiss the same dialog.
	 */
	private Mydialog mydialog;
	private Button btn_ok;
	private Button btn_quxiao;
	private TextView tv_content;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_edit_delivery_port_aty;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 字体颜色
		aty_title2_tv_center.setTextColor(getResources().getColor(
				R.color.white));
		aty_title2_tv_center.setText(R.string.Edit_Delivery_Port);
		message_relayout_2.setVisibility(View.GONE); // 移除消息
		// search_tv becomes the delete button, labelled with R.string.delete2.
		search_tv.setVisibility(View.VISIBLE);
		search_tv.setText(R.string.delete2);
		// getExtras() must be non-null here, so callers have to pass address_id. lan and address
		// come from initialized, which must already have run.
		address_id = getIntent().getExtras().getString("address_id");
		
		showProgressDialog();
		address.addressInfo(lan, address_id, this);
	}
	@Override
	protected void initialized(){
		lan = Config.getLanguage(EditDeliveryPortAty.this);//获取语言
		address = new Address();
		
		
	}
	
	@Override
	protected void requestData() {
		
	}
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// Replies are told apart by substrings of the request URL. A flag other than "success"
		// leaves the screen as it is.
		if(requestUrl.contains("addressInfo")){
			//获得JSON数据中的flag值
			Map<String, String> jsonMap = JSONUtils.parseKeyAndValueToMap(jsonStr);
			//判断是否响应成功
			String flag = jsonMap.get("flag");
			if("success".equals(flag)){
				//获得JSON数据
				Map<String, String> dataMap = JSONUtils.parseKeyAndValueToMap(jsonMap.get("data"));
				vessel_name_ev.setText(dataMap.get("ship_name"));
				call_sign_ev.setText(dataMap.get("call_sign"));
				berth_ev.setText(dataMap.get("berth"));
				name_ev.setText(dataMap.get("name"));
				position_ev.setText(dataMap.get("posts"));
				phone_num_ev.setText(dataMap.get("mobile"));
				cabin_number_ev.setText(dataMap.get("room_number"));
				port_name_tv.setText(dataMap.get("haven_name"));
			}
		}else if(requestUrl.contains("ModifyAddress")){
			//获得JSON数据中的flag值
			Map<String, String> jsonMap = JSONUtils.parseKeyAndValueToMap(jsonStr);
			//判断是否响应成功
			String flag = jsonMap.get("flag");
			if("success".equals(flag)){
				// The server's message is shown, and the fields are refilled from the record the
				// server sends back, so the form matches what was stored.
				showToast(jsonMap.get("message"));
				//获得JSON数据
				Map<String, String> dataMap = JSONUtils.parseKeyAndValueToMap(jsonMap.get("data"));
				vessel_name_ev.setText(dataMap.get("ship_name"));
				call_sign_ev.setText(dataMap.get("call_sign"));
				berth_ev.setText(dataMap.get("berth"));
				name_ev.setText(dataMap.get("name"));
				position_ev.setText(dataMap.get("posts"));
				phone_num_ev.setText(dataMap.get("mobile"));
				cabin_number_ev.setText(dataMap.get("room_number"));
				port_name_tv.setText(dataMap.get("haven_name"));
			}
		}else if(requestUrl.contains("deleteAddress")){
			//获得JSON数据中的flag值
			Map<String, String> jsonMap = JSONUtils.parseKeyAndValueToMap(jsonStr);
			//判断是否响应成功
			String flag = jsonMap.get("flag");
			if("success".equals(flag)){
				showToast(jsonMap.get("message"));
				// The screen closes only after the server confirms the delete.
				EditDeliveryPortAty.this.finish();
			}
		}
	}
	
	@Override
	@OnClick({R.id.save_port_tv,R.id.search_tv})
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
		case R.id.save_port_tv://保存信息
			//获取控件值
			ship_name = vessel_name_ev.getText().toString();
			call_sign = call_sign_ev.getText().toString();
			name = name_ev.getText().toString();
			posts = position_ev.getText().toString();
			berth = berth_ev.getText().toString();
			mobile = phone_num_ev.getText().toString();
			room_number = cabin_number_ev.getText().toString();
			
			// Only null is tested, not empty text, so unlike the add screen, empty fields are sent
			// as they are. All seven values go to the server together with address_id.
			if(null != ship_name && null != call_sign && null != name && null != posts){
				showProgressDialog();
				address.ModifyAddress(lan, address_id, ship_name, call_sign, name, posts, berth, mobile, room_number , this);
			}
			
			break;
		case R.id.search_tv://删除
			// A new dialog is created on each delete click. btn_quxiao only dismisses it. btn_ok
			// sends deleteAddress and dismisses it, and the reply is handled in onComplete.
			mydialog = new Mydialog(EditDeliveryPortAty.this, R.style.mydialog11, new Mydialog.LeaveMyDialogListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_quxiao:
						mydialog.dismiss();
						break;
					case R.id.btn_ok:
						showProgressDialog();
						address.deleteAddress(lan, address_id, EditDeliveryPortAty.this);
						mydialog.dismiss();
					break;
					default:
						break;
				}
				}
			});
			mydialog.show();
			// The dialog's tv_content is looked up after show() and given the R.string.sure text.
			tv_content = (TextView) mydialog.findViewById(R.id.tv_content);
			tv_content.setText(R.string.sure);
			break;
		default:
			break;
		}
	}

}
