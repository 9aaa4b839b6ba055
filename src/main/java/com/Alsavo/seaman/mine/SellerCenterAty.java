/*
 * Shows the seller center. One merchantIndex request on open fills the unread badge, then shows
 * either the shop header, when m_type is "2", or the not-approved panel with customer-service
 * contact details. onClick later passes the values kept from that reply (merchant_id, un_read_num,
 * username, shop_head_pic) to the order list, on-sale products and chat screens. Taps made before
 * the reply arrives therefore pass null for them.
 */
package com.Alsavo.seaman.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.dialog.Mydialog;
import com.Alsavo.seaman.http.Merchant;
import com.Alsavo.seaman.mine.seller.OnSaleProductsAty;
import com.Alsavo.seaman.mine.seller.SellerMyOrderAty;
import com.Alsavo.seaman.show.MyWindows;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.image.ImageLoader;

import java.util.Map;

/**
 * Comments:你的中心
 */
public class SellerCenterAty extends BaseAty {

	@ViewInject(R.id.apply_for_success)
	private LinearLayout apply_for_success;
	@ViewInject(R.id.aty_shop_logo)
	private ImageView aty_shop_logo;
	@ViewInject(R.id.aty_shop_name_tv)
	private TextView aty_shop_name_tv;
	@ViewInject(R.id.aty_seller_honesty_tv)
	private TextView aty_seller_honesty_tv;

	@ViewInject(R.id.un_apply_for_layout)
	private RelativeLayout un_apply_for_layout;
	@ViewInject(R.id.contact_us_tv)
	private TextView contact_us_tv;
	@ViewInject(R.id.text_temp_tv)
	private TextView text_temp_tv;

	private Merchant merchant;
	private String lan,m_id;
	private ImageLoader imageLoader;
	/**
	 * m_type picks the layout. "2" shows the shop view, "0" and "1" set a status text, and any
	 * other value shows the apply panel with its text unchanged. merchant_id is only set in the
	 * "2" branch.
	 */
	private String m_type, merchant_id;

	private Mydialog mydialog;
	private Button btn_ok, btn_quxiao, tv_know;
	private TextView tv_content, tv_title;
	private LinearLayout dialog_lay;
	/**
	 * These are filled only in the non-"2" branch, from service_line, service_number and
	 * service_pic. username becomes the chat target id.
	 */
	private String num_phone = null;
	private String nickname, username, m_head_pic;
	/**
	 * Kept as the raw string so that it can be forwarded to the order screens.
	 */
	private String un_read_num;
	private String shop_head_pic;


	@ViewInject(R.id.aty_title2_tv_center)
	public TextView aty_title2_tv_center;
	@ViewInject(R.id.aty_title2_layout)
	public LinearLayout aty_title2_layout;
	@ViewInject(R.id.aty_title2_icon)
	public ImageView aty_title2_icon;
	@ViewInject(R.id.search_tv)
	public TextView search_tv;
	@ViewInject(R.id.title2_search_bar)
	public LinearLayout title2_search_bar;
	@ViewInject(R.id.search_item_tv)
	public TextView search_item_tv;
	@ViewInject(R.id.title2_search_ev)
	public EditText title2_search_ev;
	@ViewInject(R.id.message_relayout_2)
	public FrameLayout message_relayout_2 ;
	@ViewInject(R.id.aty_title_img_right_message_2)
	public ImageView aty_title_img_right_message_2;
	@ViewInject(R.id.aty_title_img_right_message_num_2)
	public TextView aty_title_img_right_message_num_2;

	@Override
	protected void initialized() {
		merchant = new Merchant();
		lan = Config.getLanguage(this);
		m_id = application.getUserInfo().get("m_id");
		imageLoader = new ImageLoader(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_seller_center;
	}

	/**
	 * Nothing is done here; the load starts in onCreate.
	 */
	@Override
	protected void requestData() {

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty_title2_tv_center.setText(R.string.seller_center);
		aty_title2_tv_center.setTextColor(getResources().getColor(R.color.white));
		showProgressDialog();
		// The screen's only request; its reply arrives in onComplete.
		merchant.merchantIndex(lan, m_id, this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// Every reply is handled the same way without checking requestUrl, reading the flat map
		// parsed from the nested "data" value.
		Map<String, String> data = JSONUtils.parseKeyAndValueToMap((JSONUtils.parseKeyAndValueToMap(jsonStr)).get("data"));
		int num = Integer.valueOf(data.get("un_read_num"));
		// For example, un_read_num "4" plus 1 unread chat message shows "5" on the badge, and a
		// total of 0 hides it.
		int num2 = num + getUnreadMsgCountTotal();
		if(num2==0){
			aty_title_img_right_message_num_2.setVisibility(View.GONE);
		}else{
			aty_title_img_right_message_num_2.setVisibility(View.VISIBLE);
			aty_title_img_right_message_num_2.setText(num2+"");
		}
		un_read_num = data.get("un_read_num");
		m_type = data.get("m_type");
		if ("2".equals(m_type)) {
			apply_for_success.setVisibility(View.VISIBLE);
			un_apply_for_layout.setVisibility(View.GONE);
			imageLoader.disPlay(aty_shop_logo, data.get("head_pic"));
			aty_shop_name_tv.setText(data.get("merchant_name"));
			merchant_id = data.get("merchant_id");
			if ("1".equals(data.get("is_integrity"))) aty_seller_honesty_tv.setVisibility(View.VISIBLE);
			else aty_seller_honesty_tv.setVisibility(View.GONE);
		} else {
			apply_for_success.setVisibility(View.GONE);
			un_apply_for_layout.setVisibility(View.VISIBLE);
			num_phone = data.get("service_line");
			username = data.get("service_number");
			shop_head_pic=data.get("service_pic");
			// "0" and "1" get their own status text. Other values leave text_temp_tv as the layout
			// set it.
			if ("0".equals(m_type)) text_temp_tv.setText(R.string.no_apply_for);
			else if ("1".equals(m_type)) text_temp_tv.setText(R.string.waitting);
		}
	}

	@Override
	@OnClick(value ={R.id.seller_await_shipping,R.id.seller_await_delivery,R.id.seller_await_comment,
			R.id.check_all_order_relayout,R.id.on_sale_products_relayout,R.id.contact_us_tv,R.id.message_relayout_2})
	public void onClick(View view) {
		super.onClick(view);
		// The order cases fill this blank Intent and set its class afterwards. The contact and
		// on-sale cases replace it with a new one.
		Intent intent=new Intent();
		switch (view.getId()){
			case R.id.contact_us_tv:
				// The chat nickname follows lan. The chat partner is service_number from the
				// reply, and the local avatar comes from the stored user info.
				if ("cn".equals(lan)) nickname="在线客服";
				else nickname="Online Customer service";
				m_head_pic = application.getUserInfo().get("head_pic");
				intent=new Intent(this, ChatActivity.class);
				intent.putExtra("userId", username);
				intent.putExtra("m_nickname", nickname);
				intent.putExtra("head_pic_url",shop_head_pic);// 获取发送信息人的头像
				intent.putExtra("my_head_url",m_head_pic);// 获取自己的头像
				startActivity(intent);
				break;
			case R.id.seller_await_shipping:
				// Each order entry sends its own order value: 1 for await shipping, 2 for await
				// delivery, 3 for await comment and 0 for all orders. merchant_id and un_read_num
				// are sent with it.
				intent.putExtra("order",1);
				intent.putExtra("merchant_id",merchant_id);
				intent.putExtra("un_read_num",un_read_num);
				intent.setClass(this,SellerMyOrderAty.class);
				startActivity(intent);
				break;
			case R.id.seller_await_delivery:
				intent.putExtra("order",2);
				intent.putExtra("merchant_id",merchant_id);
				intent.putExtra("un_read_num",un_read_num);
				intent.setClass(this,SellerMyOrderAty.class);
				startActivity(intent);
				break;
			case R.id.seller_await_comment:
				intent.putExtra("order",3);
				intent.putExtra("merchant_id",merchant_id);
				intent.putExtra("un_read_num",un_read_num);
				intent.setClass(this,SellerMyOrderAty.class);
				startActivity(intent);
				break;
			case R.id.check_all_order_relayout:
				intent.putExtra("order",0);
				intent.putExtra("merchant_id",merchant_id);
				intent.putExtra("un_read_num",un_read_num);
				intent.setClass(this,SellerMyOrderAty.class);
				startActivity(intent);
				break;
			case R.id.on_sale_products_relayout:
				// On-sale products only needs merchant_id, which is null unless the reply had
				// m_type "2".
				intent = new Intent(this, OnSaleProductsAty.class);
				intent.putExtra("merchant_id",merchant_id);
				startActivity(intent);
				break;
			case R.id.message_relayout_2:
				// The message area opens the same MyWindows popup, anchored to the tapped view.
				MyWindows myWindows = new MyWindows(this);
				myWindows.showWindow(view);
				break;
		}
	}
}
