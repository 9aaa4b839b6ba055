/*
 * Lists the member's saved delivery addresses for the stored port and lets the user pick one or
 * add a new one. initialized sets up the list, the adapter and the request values. While isFirst
 * is 1, onResume asks Address.addressList for the list, and onComplete fills list_data and the
 * port name that MyAdapter shows in each row. The "form" extra decides what a pick does: "1" opens
 * SubmitOrderAty and "2" returns the address as a result. Adding opens AddReceivingportAty, for a
 * result when from is "2"; onActivityResult then sets isFirst and address_id so the next onResume
 * hands the new id back and closes.
 */
package com.Alsavo.seaman.Choose_receiving_port;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.SubmitOrderAty;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.http.Address;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.tool.Toolkit;

import java.util.ArrayList;
import java.util.Map;

/**
 * 页面:选择收获港口
 */
public class ChooseReceivingportAty extends BaseAty{
	@ViewInject(R.id.aty_title2_tv_center)
	private TextView aty_title2_tv_center;
	@ViewInject(R.id.message_relayout_2)
	private FrameLayout message_relayout_2;
	
	@ViewInject(R.id.choose_receivingport_lv)
	private ListView choose_receivingport_lv;
	
	private String lan;
	private String m_id;
	private String haven_id;
	/**
	 * Filled from the haven object of the addressList reply and placed at the start of every row's
	 * address text.
	 */
	private String haven_name;//获得的港口名字
	
	private Address address;
	
	/**
	 * Starts empty, so the list shows no rows until a reply arrives. A reply replaces it as a
	 * whole rather than appending to it.
	 */
	private ArrayList<Map<String, String>> list_data;
	private MyAdapter myAdapter;
	
	private String from;
	
	/**
	 * 1 means reload the list on resume. onActivityResult sets it to 2 once an added address has
	 * come back.
	 */
	private int isFirst = 1;// 第一次返回界面
	private String address_id;//收货的地址
	private String order_type;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_choose_receivingport;
	}
	@Override
	protected void requestData() {
		
	}
	@Override
	protected void initialized() {
		list_data = new ArrayList<Map<String,String>>();
		myAdapter = new MyAdapter();
		lan = Config.getLanguage(ChooseReceivingportAty.this);//获取手机语言
		m_id = application.getUserInfo().get("m_id");//获取保存数据
		// Read through Config here, while the add screen reads port_id from the "test"
		// preferences.
		haven_id = Config.getInfo(ChooseReceivingportAty.this, "port_id");//获取每次保存数据
		address = new Address();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		//初始化控件
		aty_title2_tv_center.setText(R.string.Select_Delivery_Port);
		// 字体颜色
		aty_title2_tv_center.setTextColor(Color.WHITE);
		// The value is read from the "form" extra, but it is forwarded to the add screen under the
		// "from" key.
		message_relayout_2.setVisibility(View.GONE); // 移除消息
		
		//判断上个页面是啥
		from = getIntent().getExtras().getString("form");
		

		// from holds the "form" extra. "1" opens the order screen with the chosen address and
		// "2" returns it as a result; any other value makes item clicks do nothing.
		choose_receivingport_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if("1".equals(from)){
					// position indexes list_data directly, the same index getItem uses to build
					// that row.
					Intent intent = new Intent();
					//获取点击位置对应地址的address_id
					intent.putExtra("addreess_id", list_data.get(position).get("address_id"));
					intent.putExtra("goods_info", getIntent().getExtras().getString("goods_info"));
					intent.putExtra("order_type", getIntent().getExtras().getString("order_type"));
					//判断是不是提交订单界面过来的
					intent.putExtra("to",1);
					//判断是否直接购买
					order_type = getIntent().getExtras().getString("order_type");
					if("2".equals(order_type)){
						intent.putExtra("cart_json",getIntent().getExtras().getString("cart_json"));
					}
					intent.setClass(ChooseReceivingportAty.this, SubmitOrderAty.class);
					startActivity(intent);
					finish();
				}else if("2".equals(from)){//公司地址界面
					Intent intent = new Intent();
					//获取点击位置对应地址的address_id
					intent.putExtra("addreess_id", list_data.get(position).get("address_id"));
					//判断是不是我的中公司文件地址界面过来的
					intent.putExtra("to",1);
					// This returns RESULT_OK with "addreess_id", the same key used when
					// onResume forwards an added address.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// When a result returns, onActivityResult runs before onResume, so isFirst is already 2
		// here after an address was added. While it stays 1, every resume reloads the list, for
		// example after coming back from an add screen opened without a result.
		if (1 == isFirst) {
			showProgressDialog();
			address.addressList(lan, m_id, haven_id, this);
		}else{// 添加地址返回之后
			Intent intent = new Intent();
			intent.putExtra("addreess_id", address_id);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	@OnClick({R.id.choose_receivingport_tv_add})
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
		case R.id.choose_receivingport_tv_add://添加收货地址
			// For "2", only from and port_from are passed, with request code 291. onActivityResult
			// checks only resultCode, not this code.
			if("2".equals(from)){//从公司文件添加
				Bundle bundle = new Bundle();
				bundle.putString("from", from);
				bundle.putInt("port_from", 1);
				startActivityForResult(AddReceivingportAty.class, bundle, 291);
			}else{
				// Otherwise the add screen is started without a result and gets the order extras
				// it needs to open the order screen itself. cart_json is passed only when
				// order_type is "2".
				Intent intent = new Intent();
				//判断是不是从提交订单过来的
				intent.putExtra("port_from", 1);//传来的位置
				intent.putExtra("from", from);
				intent.putExtra("goods_info", getIntent().getExtras().getString("goods_info"));
				intent.putExtra("order_type", getIntent().getExtras().getString("order_type"));
				//判断是否直接购买
				order_type = getIntent().getExtras().getString("order_type");
				if("2".equals(order_type)){
					intent.putExtra("cart_json",getIntent().getExtras().getString("cart_json"));
				}
				intent.setClass(ChooseReceivingportAty.this, AddReceivingportAty.class);
				startActivity(intent);
				
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			switch (resultCode) {
			// The id is read under "address_id", the key the add screen sets, and forwarded under
			// "addreess_id" in onResume. Other result codes or a null Intent leave isFirst at 1,
			// so the list reloads.
			case RESULT_OK: //得到收获地址
				address_id = data.getExtras().getString("address_id");
				isFirst = 2;
				System.out.println("======返回的========"+address_id);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// Replies are matched by a substring of the request URL, so only addressList replies are
		// handled here.
		if (requestUrl.contains("addressList")) {//是否是收货港口
			// 获得JSON数据中的flag值
			Map<String, String> jsonMap = JSONUtils
					.parseKeyAndValueToMap(jsonStr);
			// 判断是否响应成功
			String flag = jsonMap.get("flag");
			if ("success".equals(flag)) {
				// 获得JSON数据
				Map<String, String> dataMap = JSONUtils
						.parseKeyAndValueToMap(jsonMap.get("data"));
				//将得到的港口名字取出
				Map<String, String> map_port = JSONUtils.parseKeyAndValueToMap(dataMap.get("haven"));
				haven_name = map_port.get("name");
				
				//数据列表
				if (Toolkit.IsList(dataMap, "address_list")) {
					// Reached only when address_list holds a list; otherwise list_data keeps its
					// previous rows. The adapter below is set either way, so the ListView redraws.
					list_data = JSONUtils
							.parseKeyAndValueToMapList(dataMap
									.get("address_list"));
				}
				choose_receivingport_lv.setAdapter(myAdapter);
			}
		}
	}
	/**
	 * Binds list_data rows to item_choose_receivingport views. It reuses convertView and its
	 * ViewHolder tag, so each row view is inflated and injected only once.
	 */
	private class MyAdapter extends BaseAdapter{
		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			return list_data.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return list_data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map_li = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(ChooseReceivingportAty.this).inflate(R.layout.item_choose_receivingport, null);
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The check mark is hidden on every row. The address text joins haven_name with four
			// fields: for example, haven "A", ship "B", call sign "C", berth "7" and room "12"
			// give "A,B,C,7,12".
			viewHolder.choose_receiving_img.setVisibility(View.GONE);//移除对号按钮
			viewHolder.address_name_tv.setText(map_li.get("name"));//联系人名字
			viewHolder.add_posts_tv.setText(map_li.get("posts"));//岗位
			viewHolder.add_mobile_tv.setText(map_li.get("mobile"));//手机
			viewHolder.add_del_tv.setText(haven_name + "," + map_li.get("ship_name")
										  + "," + map_li.get("call_sign") + "," + map_li.get("berth") + ","
										  + map_li.get("room_number"));//港口,船名，呼号，泊位，房间号
			return convertView;
		}
		
		private class ViewHolder{
			@ViewInject(R.id.choose_receiving_img)
			private ImageView choose_receiving_img;
			@ViewInject(R.id.address_name_tv)
			private TextView address_name_tv;
			@ViewInject(R.id.add_posts_tv)
			private TextView add_posts_tv;
			@ViewInject(R.id.add_mobile_tv)
			private TextView add_mobile_tv;
			@ViewInject(R.id.add_del_tv)
			private TextView add_del_tv;
		}
	}
}
