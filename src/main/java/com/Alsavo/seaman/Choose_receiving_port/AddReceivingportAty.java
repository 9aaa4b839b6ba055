/*
 * Collects a new delivery-port address and submits it through Address.addAddress, together with
 * the member id from the app's user info and the port id stored in the "test" SharedPreferences.
 * initialized fills sp, lan, m_id, haven_id and address, and onCreate reads sp, so initialized has
 * to run first. A save click checks the four required fields in order and, when all are filled,
 * starts the request. onComplete then handles the reply. On success, the port_from and from extras
 * decide what happens before the screen closes: the new address_id goes back as a result, or it is
 * passed on to SubmitOrderAty, or the form is just cleared.
 */
package com.Alsavo.seaman.Choose_receiving_port;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.SubmitOrderAty;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.http.Address;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

/**
 * 页面:添加收货港口
 */
public class AddReceivingportAty extends BaseAty{
	@ViewInject(R.id.aty_title2_tv_center)
	private TextView aty_title2_tv_center;
	@ViewInject(R.id.message_relayout_2)
	private FrameLayout message_relayout_2;

	@ViewInject(R.id.vessel_name_ev)
	private EditText vessel_name_ev;
	@ViewInject(R.id.call_sign_ev)
	private EditText call_sign_ev;
	@ViewInject(R.id.peo_name_ev)
	private EditText peo_name_ev;
	@ViewInject(R.id.position_ev)
	private EditText position_ev;
	@ViewInject(R.id.berth_ev)
	private EditText berth_ev;
	@ViewInject(R.id.phone_number_ev)
	private EditText phone_number_ev;
	@ViewInject(R.id.cabin_name_ev)
	private EditText cabin_name_ev;
	@ViewInject(R.id.haven_name_tv)
	private TextView haven_name_tv;	
	
	/**
	 * Opened in initialized under the name "test"; port_id and port_name are read from it.
	 */
	private SharedPreferences sp;
	private String lan;
	private String m_id;
	private String haven_id;

	private String ship_name;
	private String call_sign;
	private String name;
	private String posts;
	private String berth;
	private String mobile;
	private String room_number;
	private String order_type;
	
	private Address address;
	private String from;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_add_receivingport;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//初始化控件
		aty_title2_tv_center.setText(R.string.Add_New_DeliveryPortes);
		// 字体颜色
		aty_title2_tv_center.setTextColor(Color.WHITE);
		// sp, used next for the port name, must already be set by initialized, and a missing
		// port_name leaves the label empty. getExtras() must also be non-null when from is read,
		// so callers have to pass at least one extra.
		message_relayout_2.setVisibility(View.GONE); // 移除消息
		
		//获取传过来的所属港口名字
		haven_name_tv.setText(sp.getString("port_name", ""));

		//判断从哪一个界面过来
		from = getIntent().getExtras().getString("from");
	}
	@Override
	protected void requestData() {

	}
	@Override
	protected void initialized() {
		sp = getSharedPreferences("test", Context.MODE_APPEND);
		lan = Config.getLanguage(AddReceivingportAty.this);//获取语言
		m_id = application.getUserInfo().get("m_id");
		haven_id = sp.getString("port_id", "");
		address = new Address();

	}
	
	@Override
	@OnClick({R.id.save_prot_tv})
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
		case R.id.save_prot_tv://保存港口
			//获取控件的值
			ship_name = vessel_name_ev.getText().toString();
			call_sign = call_sign_ev.getText().toString();
			name = peo_name_ev.getText().toString();
			posts = position_ev.getText().toString();
			berth = berth_ev.getText().toString();
			mobile = phone_number_ev.getText().toString();
			room_number = cabin_name_ev.getText().toString();
			
			// The four required fields are checked in this order. The first empty one shows a
			// toast, in Chinese when lan is "cn" and in English otherwise, and no request is sent.
			// berth, mobile and room_number may be left empty.
			if(null == ship_name || "".equals(ship_name)){
				if ("cn".equals(lan)) {
					showToast("输入带星号的信息");
				}else{
					showToast("Enter mark * information");
				}
			}else {
				if(null == call_sign || "".equals(call_sign)){
					if ("cn".equals(lan)) {
						showToast("输入带星号的信息");
					}else{
						showToast("Enter mark * information");
					}
				}else {
					if(null == name || "".equals(name)){
						if ("cn".equals(lan)) {
							showToast("输入带星号的信息");
						}else{
							showToast("Enter mark * information");
						}
					}else {
						if(null == posts || "".equals(posts)){
							if ("cn".equals(lan)) {
								showToast("输入带星号的信息");
							}else{
								showToast("Enter mark * information");
							}
						}else {
							//执行网络访问
							showProgressDialog();
							// this is passed as the callback, so the server reply arrives in
							// onComplete below.
							address.addAddress(lan, m_id, haven_id, ship_name, call_sign, name, posts, berth, mobile, room_number, this);
						}
					}
				}
			}

			
			break;
		default:
			break;
		}
	}
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);

		//获得JSON数据中的flag值
		Map<String, String> jsonMap = JSONUtils.parseKeyAndValueToMap(jsonStr);
		//判断是否响应成功
		String flag = jsonMap.get("flag");
		// No request URL is checked, so any reply is handled here. A flag other than "success"
		// leaves the form as it was and the screen open.
		if("success".equals(flag)){
			//获得JSON数据
			Map<String, String> dataMap = JSONUtils.parseKeyAndValueToMap(jsonMap.get("data"));

			//判断有没有来自提交订单
			if (1 == getIntent().getExtras().getInt("port_from")) {
				// Inside this branch port_from was 1. getInt gives 0 when the extra is absent, and
				// the choose screen passes 1 on both of its add paths.
				Intent intent = new Intent();
				//判断上个界面的标识
				if("2".equals(from)){//返回结果给上个界面
					// from "2" means the choose screen opened this one for a result. The new
					// address_id goes back with RESULT_OK.
					intent.putExtra("address_id", dataMap.get("address_id"));
					//传回收货港口界面
					setResult(RESULT_OK, intent);
					finish();//关闭当前界面
				}else{//执行提交订单
					// Here from is anything but "2". The order screen gets the new id with to=2
					// plus the order extras, and cart_json is added only when order_type is "2".
					intent.putExtra("address_id", dataMap.get("address_id"));
					intent.putExtra("to",2);
					intent.putExtra("goods_info", getIntent().getExtras().getString("goods_info"));
					intent.putExtra("order_type", getIntent().getExtras().getString("order_type"));
					//判断是否直接购买
					order_type = getIntent().getExtras().getString("order_type");
					if("2".equals(order_type)){
						intent.putExtra("cart_json",getIntent().getExtras().getString("cart_json"));
					}
					intent.setClass(AddReceivingportAty.this, SubmitOrderAty.class);
					startActivity(intent);//跳转页面
				}
			}else{
				// Without port_from 1 the form is emptied, and the screen then closes at the
				// finish below.
				vessel_name_ev.setText("");
				call_sign_ev.setText("");
				peo_name_ev.setText("");
				position_ev.setText("");
				berth_ev.setText("");
				phone_number_ev.setText("");
				cabin_name_ev.setText("");
			}
			// Runs for every successful reply, after whichever branch above was taken.
			finish();//关闭当前界面
		}
		
	}
	
}
