/*
 * Shows one order's details either to the buyer or to the merchant, picked by the "orientation"
 * extra ("1" buyer, "2" merchant). onCreate and onResume each send a details request through
 * Order, passing this activity as the callback. onComplete dispatches on a substring of the
 * request URL. It fills the views, stores the order status and the chat identities, and replaces
 * the static goods list that MyAdapter reads. The bottom button's action depends on both the
 * orientation and that stored status. Cancel and confirm-receipt requests trigger a fresh details
 * request, and delete closes the screen.
 */
package com.Alsavo.seaman.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.dialog.Mydialog;
import com.Alsavo.seaman.http.Order;
import com.Alsavo.seaman.mine.seller.CheckCommentAty;
import com.Alsavo.seaman.search.ShippingInformationAty;
import com.Alsavo.seaman.show.MyWindows;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tianxund.widget.ListViewForScrollView;
import com.toocms.frame.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderDetailsAty extends BaseAty {
	/** 标题栏 **/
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
	@ViewInject(R.id.search_item_tv)
	public TextView search_item_tv;
	@ViewInject(R.id.search_tv)
	public TextView search_tv;
	@ViewInject(R.id.title2_search_bar)
	public LinearLayout title2_search_bar;
	@ViewInject(R.id.title2_search_ev)
	public EditText title2_search_ev;

	@ViewInject(R.id.order_details_shop_name_tv)
	private TextView order_details_shop_name_tv;// 店铺名称
	@ViewInject(R.id.contact_seller_tv)
	private TextView contact_seller_tv;// 联系商家
	@ViewInject(R.id.complain_seller_layout)
	private LinearLayout complain_seller_layout;// 投诉商家
	@ViewInject(R.id.v_temp)
	private View v_temp;// 分割线
	@ViewInject(R.id.order_type_tv)
	private TextView order_type_tv;// 订单类型
	@ViewInject(R.id.order_type_iv)
	private ImageView order_type_iv;// 订单类型
	/** 收货信息 **/
	@ViewInject(R.id.name_tv)
	private TextView name_tv;// 名字
	@ViewInject(R.id.position_tv)
	private TextView position_tv;// 职位
	@ViewInject(R.id.number_tv)
	private TextView number_tv;// 号码
	@ViewInject(R.id.address_tv)
	private TextView address_tv;// 街道
	@ViewInject(R.id.leave_msg_tv)
	private TextView leave_msg_tv;// 留言信息
	/** 物流信息 **/
	@ViewInject(R.id.psy_info_relayout)
	private RelativeLayout psy_info_relayout;// 配送员信息布局
	@ViewInject(R.id.psy_name_qianmian_tv)
	private TextView psy_name_qianmian_tv;// 配送员签名
	@ViewInject(R.id.psy_name_tv)
	private TextView psy_name_tv;// 配送员名字
	@ViewInject(R.id.psy_number_tv)
	private TextView psy_number_tv;// 配送员号码
	@ViewInject(R.id.order_remark_tv)
	private TextView order_remark_tv;// 备注信息
	/** 商品Name **/
	@ViewInject(R.id.order_details_product_price_total)
	private TextView order_details_product_price_total;// 价格总计
	@ViewInject(R.id.order_sn)
	private TextView order_sn;// 订单编号
	@ViewInject(R.id.submit_order_time)
	private TextView submit_order_time;// 时间
	@ViewInject(R.id.order_details_lv)
	private ListViewForScrollView order_details_lv;// 商品列表

	@ViewInject(R.id.details_button_tv)
	private TextView details_button_tv;// 底部详情button
	/**
	 * Reused by the merchant branches of the bottom-button handler; the other navigation paths
	 * build a local Intent instead.
	 */
	private Intent intent;

	/**
	 * Current user's id, read once from the application's user info in initialized() and sent with
	 * every order request.
	 */
	private String m_id;
	private String lan;
	private String order_id;
	private Order order;
	private MyAdapter adapter;
	/**
	 * Order status string from the last details response; onClick reads it to decide what the
	 * bottom button does, so it is null until the first response arrives.
	 */
	private String status;
	private String merchant_id;
	private String orientation;// 判断从买家那里过来的还是从商家那里过来的
	/**
	 * Static, so every instance of this activity shares it; each details response replaces it, and
	 * both MyAdapter and the buyer's comment navigation read it.
	 */
	public static List<Map<String, String>> list;
	private String service_line;
	private Mydialog mydialog;
	/**
	 * The delivery fields are captured only from the merchant details response and forwarded to
	 * the shipping screen when the status is "1".
	 */
	private String delivery_people;
	private String delivery_phone;
	private String delivery_remark;
	private String goods_id;
	/**
	 * Order number from the buyer details response, passed to the comment screens.
	 */
	private String order_sn1;
	@ViewInject(R.id.order_deta_sv)
	private ScrollView order_deta_sv;
	/**
	 * Controls of the most recently built Mydialog, re-looked-up every time a dialog is created.
	 */
	private TextView tv_content;
	private Button btn_quxiao;
	private Button btn_ok;
	/**
	 * Chat counterpart's account, display name and avatar, plus the own avatar; their meaning
	 * depends on which details branch filled them last.
	 */
	private String username;
	private String nickname;
	private String shop_head_pic;
	private String m_head_pic;
	/**
	 * Identity used for the complaint chat, filled only by the buyer details response.
	 */
	private String tousu_nickname;
	private String tousu_shop_head_pic;
	private String tousu_username;
	private Button tv_know;
	private String order_type;
	private ImageLoader imageLoader;
	@ViewInject(R.id.view_id)
	private View view_id;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_order_details;
	}

	@Override
	protected void initialized() {
		// The adapter is created before the list, but it reads the static list only when the list
		// view asks for rows.
		adapter = new MyAdapter();
		list = new ArrayList<Map<String, String>>();
		m_id = application.getUserInfo().get("m_id");
		// Language code sent with each request; onComplete also compares it with "cn" to pick the
		// customer-service display name.
		lan = Config.getLanguage(this);
		order = new Order();
		// 初始化异步加载列表类
		imageLoader = new ImageLoader(this);
	}

	@Override
	protected void requestData() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fields annotated with ViewInject are already bound here, after super.onCreate, so the
		// views can be used directly.
		aty_title2_tv_center.setText(R.string.details2);
		aty_title2_tv_center.setTextColor(getResources().getColor(R.color.white));
		// 判断从买家那里过来的还是从商家那里过来的
		orientation = getIntent().getExtras().getString("orientation");
		order_deta_sv.smoothScrollTo(0, 0);
		order_id = getIntent().getExtras().getString("order_id");
		// An orientation other than "1" or "2" sends no request here, and the views stay empty
		// until onResume.
		if ("1".equals(orientation)) {
			psy_name_qianmian_tv.setVisibility(View.VISIBLE);
			/**投诉商家*/
			complain_seller_layout.setVisibility(View.VISIBLE); 
			view_id.setVisibility(View.VISIBLE);
			contact_seller_tv.setText(R.string.contact_seller);
			Drawable drawable = getResources().getDrawable(R.drawable.icon_mine_go);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			order_details_shop_name_tv.setCompoundDrawables(null, null, drawable, null);
			// The progress dialog is shown before the asynchronous request; its result comes back
			// through onComplete.
			showProgressDialog();
			order.userOrderDetails(lan, m_id, order_id, this);
		} else if ("2".equals(orientation)) {
			psy_name_qianmian_tv.setVisibility(View.GONE);
			complain_seller_layout.setVisibility(View.GONE); 
			view_id.setVisibility(View.GONE);
			merchant_id = getIntent().getExtras().getString("merchant_id");
			contact_seller_tv.setText(R.string.Contact_Buyer);
			showProgressDialog();
			order.merchantOrderDetails(lan, m_id, merchant_id, order_id, this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate on first start as well, so a second details request goes out. Unlike
		// onCreate, any orientation other than "2" takes the buyer path here.
		if ("2".equals(orientation)) {
			complain_seller_layout.setVisibility(View.GONE); 
			view_id.setVisibility(View.GONE);
			contact_seller_tv.setText(R.string.Contact_Buyer);
			merchant_id = getIntent().getExtras().getString("merchant_id");
			showProgressDialog();
			order.merchantOrderDetails(lan, m_id, merchant_id, order_id, this);
		} else {
			psy_name_qianmian_tv.setVisibility(View.VISIBLE);
			complain_seller_layout.setVisibility(View.VISIBLE); 
			view_id.setVisibility(View.VISIBLE);
			contact_seller_tv.setText(R.string.contact_seller);
			Drawable drawable = getResources().getDrawable(R.drawable.icon_mine_go);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			order_details_shop_name_tv.setCompoundDrawables(null, null, drawable, null);
			showProgressDialog();
			order.userOrderDetails(lan, m_id, order_id, this);
			// Debug output to standard out only.
			System.out.println("=======================");
		}
	}

	@OnClick({ R.id.order_details_shop_name_tv, R.id.contact_seller_tv, R.id.details_button_tv,
			R.id.complain_seller_tv, R.id.message_relayout_2 })
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both branches send the same four fields. What they contain comes from the last details
		// response: in the buyer view the counterpart is the merchant, and in the merchant view it
		// is the order's member.
		case R.id.contact_seller_tv:// 联系商家
			if ("1".equals(orientation)) {
				// 跳转到和商家聊天的界面
				Intent intent = new Intent(OrderDetailsAty.this, ChatActivity.class);
				intent.putExtra("userId", username);
				intent.putExtra("m_nickname", nickname);
				intent.putExtra("head_pic_url", shop_head_pic);
				intent.putExtra("my_head_url", m_head_pic);
				startActivity(intent);
			} else {// 在这里是联系买家
				//跳转到和买家聊天的界面
				Intent intent = new Intent(OrderDetailsAty.this, ChatActivity.class);
				intent.putExtra("userId", username);
				intent.putExtra("m_nickname", nickname);
				intent.putExtra("head_pic_url", shop_head_pic);
				intent.putExtra("my_head_url", m_head_pic);
				startActivity(intent);
			}
			break;
		// Opens a confirmation dialog only in the buyer view. Confirming opens a chat with the
		// service account from the details response, using the buyer's own avatar.
		case R.id.complain_seller_tv:
			// 只有是在买家那一块才有投诉商家这个功能
			if ("1".equals(orientation)) {
				mydialog = new Mydialog(this, R.style.mydialog11, new Mydialog.LeaveMyDialogListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.btn_quxiao:
							mydialog.dismiss();
							break;
						case R.id.btn_ok:
							// 跳转到和客服聊天的界面
							Intent intent = new Intent(OrderDetailsAty.this, ChatActivity.class);
							intent.putExtra("userId", tousu_username);
							intent.putExtra("m_nickname", tousu_nickname);
							intent.putExtra("head_pic_url", tousu_shop_head_pic);
							intent.putExtra("my_head_url", m_head_pic);
							startActivity(intent);
							mydialog.dismiss();
							break;
						default:
							break;
						}
					}
				});
				mydialog.show();
				// 初始化弹窗布局控件
				tv_content = (TextView) mydialog.findViewById(R.id.tv_content);
				// This dialog keeps its default button labels and leaves tv_know visible; only the
				// message text is set.
				tv_content.setText(R.string.quedingtsm);
				btn_quxiao = (Button) mydialog.findViewById(R.id.btn_quxiao);
				btn_ok = (Button) mydialog.findViewById(R.id.btn_ok);
				tv_know = (Button) mydialog.findViewById(R.id.tv_know);
			}
			break;
		// The action follows the status codes listed in onComplete. In the merchant view, statuses
		// "2" and "4" do nothing here, and onComplete hides the button for them.
		case R.id.details_button_tv:
			if ("2".equals(orientation)) {// 商家
				if ("0".equals(status)) {// 待发货
					// Status "0" opens the shipping screen with source "1" and only the ids.
					// Status "1" below uses source "2" and also passes the current delivery
					// person, phone and remark.
					intent = new Intent();
					intent.putExtra("source", "1");
					intent.putExtra("merchant_id", merchant_id);
					intent.putExtra("order_id", order_id);
					intent.setClass(OrderDetailsAty.this, ShippingInformationAty.class);
					startActivity(intent);
				} else if ("1".equals(status)) {// 待收货
					intent = new Intent();
					intent.putExtra("source", "2");
					intent.putExtra("merchant_id", merchant_id);
					intent.putExtra("order_id", order_id);
					intent.putExtra("delivery_people", delivery_people);
					intent.putExtra("delivery_phone", delivery_phone);
					intent.putExtra("delivery_remark", delivery_remark);
					intent.setClass(OrderDetailsAty.this, ShippingInformationAty.class);
					startActivity(intent);
				} else if ("2".equals(status)) {// 待评价
				} else if ("3".equals(status)) {// 交易成功
					// Finished orders open the merchant's read-only comment view for this order.
					Bundle bundle = new Bundle();
					bundle.putString("order_id", order_id);
					startActivity(CheckCommentAty.class, bundle);
				} else if ("4".equals(status)) {// 已取消
				}
			} else {// 买家
				if ("0".equals(status)) {// 待发货

					// The buyer's actions for statuses "0", "1", "3" and "4" all use the same
					// confirm dialog. Yes sends the matching request (cancel, confirm receipt,
					// delete, delete) and then dismisses; No only dismisses.
					mydialog = new Mydialog(this, R.style.mydialog11, new Mydialog.LeaveMyDialogListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.btn_quxiao:
								mydialog.dismiss();
								break;
							case R.id.btn_ok:
								showProgressDialog();
								order.cancellationOrder(lan, m_id, order_id, OrderDetailsAty.this);
								mydialog.dismiss();
								break;
							default:
								break;
							}
						}
					});
					mydialog.show();
					// 初始化弹窗布局控件
					btn_ok = (Button)mydialog.findViewById(R.id.btn_ok);
					btn_ok.setText(R.string.yes);
					btn_quxiao = (Button) mydialog.findViewById(R.id.btn_quxiao);
					btn_quxiao.setText(R.string.no);
					tv_know = (Button) mydialog.findViewById(R.id.tv_know);
					tv_content = (TextView) mydialog.findViewById(R.id.tv_content);
					tv_know.setVisibility(View.GONE);
					tv_content.setText(R.string.sure2);
					// 提示取消订单，确定
				} else if ("1".equals(status)) {// 待收货

					mydialog = new Mydialog(this, R.style.mydialog11, new Mydialog.LeaveMyDialogListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.btn_quxiao:
								mydialog.dismiss();
								break;
							case R.id.btn_ok:
								// 确定收货
								showProgressDialog();
								order.confirmOrder(lan, m_id, order_id, OrderDetailsAty.this);
								mydialog.dismiss();
								break;
							default:
								break;
							}
						}
					});
					mydialog.show();
					// 初始化弹窗布局控件
					btn_ok = (Button) mydialog.findViewById(R.id.btn_ok);
					btn_ok.setText(R.string.yes);
					btn_quxiao = (Button) mydialog.findViewById(R.id.btn_quxiao);
					btn_quxiao.setText(R.string.no);
					tv_know = (Button) mydialog.findViewById(R.id.tv_know);
					tv_content = (TextView) mydialog.findViewById(R.id.tv_content);
					tv_know.setVisibility(View.GONE);
					tv_content.setText(R.string.sure3);
				} else if ("2".equals(status)) {// 待评价
					// For an order awaiting review, the screen depends on the goods count. With
					// more than one item, CommentProductAty opens and reads the static list
					// itself. Otherwise CommentAty gets the first item's fields as extras, which
					// requires the list to hold at least one entry.
					Intent intent = new Intent();
					if (list.size() > 1) {
						intent.setClass(OrderDetailsAty.this, CommentProductAty.class);
					} else {
						intent.setClass(OrderDetailsAty.this, CommentAty.class);
						intent.putExtra("pic", list.get(0).get("goods_pic"));
						intent.putExtra("goods_name", list.get(0).get("goods_name"));
						intent.putExtra("goods_id", list.get(0).get("goods_id"));
						intent.putExtra("price", list.get(0).get("price"));
						intent.putExtra("num", list.get(0).get("num"));
						intent.putExtra("is_integrity", list.get(0).get("is_integrity"));
						intent.putExtra("attr_con_name", list.get(0).get("attr_con_name"));
					}
					intent.putExtra("merchant_id", merchant_id);
					intent.putExtra("order_id", order_id);
					intent.putExtra("order_sn", order_sn1);
					// comm_ly is sent as an int, while the other extras here are strings.
					intent.putExtra("comm_ly", 3);
					startActivity(intent);
				} else if ("3".equals(status)) {// 交易成功
					// Finished and cancelled orders both offer deletion. On success onComplete
					// finishes this activity.
					mydialog = new Mydialog(this, R.style.mydialog11, new Mydialog.LeaveMyDialogListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.btn_quxiao:
								mydialog.dismiss();
								break;
							case R.id.btn_ok:
								showProgressDialog();
								order.deleteOrder(lan, m_id, order_id, OrderDetailsAty.this);
								mydialog.dismiss();
								break;
							default:
								break;
							}
						}
					});
					mydialog.show();
					// 初始化弹窗布局控件
					btn_ok = (Button) mydialog.findViewById(R.id.btn_ok);
					btn_ok.setText(R.string.yes);
					btn_quxiao = (Button) mydialog.findViewById(R.id.btn_quxiao);
					btn_quxiao.setText(R.string.no);
					tv_know = (Button) mydialog.findViewById(R.id.tv_know);
					tv_content = (TextView) mydialog.findViewById(R.id.tv_content);
					tv_know.setVisibility(View.GONE);
					tv_content.setText(R.string.sure);
				} else if ("4".equals(status)) {// 已取消

					mydialog = new Mydialog(this, R.style.mydialog11, new Mydialog.LeaveMyDialogListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.btn_quxiao:
								mydialog.dismiss();
								break;
							case R.id.btn_ok:
								// 确定删除订单
								showProgressDialog();
								order.deleteOrder(lan, m_id, order_id, OrderDetailsAty.this);
								mydialog.dismiss();
								break;
							default:
								break;
							}
						}
					});
					mydialog.show();
					btn_ok = (Button) mydialog.findViewById(R.id.btn_ok);
					btn_ok.setText(R.string.yes);
					btn_quxiao = (Button) mydialog.findViewById(R.id.btn_quxiao);
					btn_quxiao.setText(R.string.no);
					tv_know = (Button) mydialog.findViewById(R.id.tv_know);
					tv_content = (TextView) mydialog.findViewById(R.id.tv_content);
					tv_know.setVisibility(View.GONE);
					tv_content.setText(R.string.sure);
				}
			}
			break;
		case R.id.message_relayout_2:
			// The popup is anchored to the tapped message area.
			new MyWindows(OrderDetailsAty.this).showWindow(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Every callback first goes to the base class, then is routed by which endpoint name the URL
	 * contains. The two detail endpoints parse nested JSON as strings: the top level yields
	 * "data", "data" yields "order", and "order" yields "address", "merchant" and "member". Each
	 * level is parsed into a flat string map in turn.
	 */
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		if (requestUrl.contains("userOrderDetails")) {
			// 买家订单详情
			Map<String, String> data1 = JSONUtils.parseKeyAndValueToMap(JSONUtils.parseKeyAndValueToMap(jsonStr)
					.get("data"));
			Map<String, String> order1 = JSONUtils.parseKeyAndValueToMap(data1.get("order"));
			Map<String, String> address1 = JSONUtils.parseKeyAndValueToMap(order1.get("address"));
			Map<String, String> merchant1 = JSONUtils.parseKeyAndValueToMap(order1.get("merchant"));
			Map<String, String> member1 = JSONUtils.parseKeyAndValueToMap(order1.get("member"));
			// Stored first so that the status switch below and later clicks see the new value.
			status = order1.get("status");
			order_details_shop_name_tv.setText(merchant1.get("merchant_name"));
			merchant_id = merchant1.get("merchant_id");
			order_id = order1.get("order_id");
			order_sn1 = order1.get("order_sn");
			/** 投诉商家的id */
			tousu_username = data1.get("service_account");
			// The complaint avatar is taken from the merchant object, while the account comes from
			// the data object.
			tousu_shop_head_pic = merchant1.get("service_pic");
			// Only the exact code "cn" gets the Chinese name; every other language gets the
			// English one.
			if ("cn".equals(lan)) {
				tousu_nickname = "在线客服";
			} else {
				tousu_nickname = "Online Customer service";
			}
			/** 商家的id */
			username = member1.get("easemob_account");
			// In the buyer view the chat counterpart's name is the merchant name, and the own
			// avatar is the logged-in user's avatar from the application's user info.
			nickname = merchant1.get("merchant_name");
			/** 商家的头像 */
			shop_head_pic = merchant1.get("head_pic");
			/** 买方的头像 */
			m_head_pic = application.getUserInfo().get("head_pic");
			name_tv.setText(address1.get("name"));
			position_tv.setText(address1.get("posts"));
			number_tv.setText(address1.get("mobile"));
			// Five address parts joined with commas, for example harbour "H", ship "S", call sign
			// "C", berth "B", room "R" give "H,S,C,B,R". Java string concatenation turns a missing
			// part into the text "null".
			address_tv.setText(address1.get("haven_name") + "," + address1.get("ship_name") + ","
					+ address1.get("call_sign") + "," + address1.get("berth") + "," + address1.get("room_number"));
			psy_name_tv.setText(order1.get("delivery_people"));
			psy_number_tv.setText(order1.get("delivery_phone"));
			order_remark_tv.setText(order1.get("delivery_remark"));
			service_line = order1.get("service_line");
			leave_msg_tv.setText(order1.get("leave_msg"));
			order_details_product_price_total.setText(order1.get("totalprice"));
			submit_order_time.setText(order1.get("submit_order_time"));
			order_sn.setText(order1.get("order_sn"));
			// The badge adds the server's count to the local count from getUnreadMsgCountTotal.
			// For example, 2 plus 3 shows "5", and a total of 0 hides the badge. un_read_num must
			// be a decimal integer string, or Integer.valueOf throws.
			int num = Integer.valueOf(data1.get("un_read_num"));
			int num1 = getUnreadMsgCountTotal();
			int total = num + num1;
			if (total == 0) {
				aty_title_img_right_message_num_2.setVisibility(View.GONE);
			} else {
				aty_title_img_right_message_num_2.setVisibility(View.VISIBLE);
				aty_title_img_right_message_num_2.setText(total+"");
			}
			// 商品列表
			list = JSONUtils.parseKeyAndValueToMapList(order1.get("goods_list"));
			// 0：代发货
			// 1：待收货
			// 2：待评论
			// 3：交易成功
			// 4：交易取消
			if ("0".equals(status)) {
				// Each status sets the icon, the status text, whether the delivery block and its
				// divider show, and the bottom-button label that onClick acts on. Statuses "0" and
				// "4" hide the delivery block. An unknown status leaves these views as they were.
				order_type_iv.setImageResource(R.drawable.icon_dps_iv);
				order_type_tv.setText(R.string.await_shipping2);
				psy_info_relayout.setVisibility(View.GONE);
				v_temp.setVisibility(View.GONE);
				details_button_tv.setText(R.string.cancel_order);
			} else if ("1".equals(status)) {
				order_type_iv.setImageResource(R.drawable.icon_dsh_ic);
				order_type_tv.setText(R.string.await_delivery2);
				psy_info_relayout.setVisibility(View.VISIBLE);
				details_button_tv.setText(R.string.confirm_delivery);
				v_temp.setVisibility(View.VISIBLE);
			} else if ("2".equals(status)) {
				order_type_iv.setImageResource(R.drawable.icon_dpj_ic);
				order_type_tv.setText(R.string.await_comment2);
				psy_info_relayout.setVisibility(View.VISIBLE);
				details_button_tv.setText(R.string.comment2);
				v_temp.setVisibility(View.VISIBLE);
			} else if ("3".equals(status)) {
				order_type_iv.setImageResource(R.drawable.icon_jycg_ic);
				order_type_tv.setText(R.string.success);
				psy_info_relayout.setVisibility(View.VISIBLE);
				details_button_tv.setText(R.string.delete);
				v_temp.setVisibility(View.VISIBLE);
			} else if ("4".equals(status)) {
				order_type_iv.setImageResource(R.drawable.icon_yqx_ic);
				order_type_tv.setText(R.string.cancelled_order);
				psy_info_relayout.setVisibility(View.GONE);
				details_button_tv.setText(R.string.delete);
				v_temp.setVisibility(View.VISIBLE);
			}
			// The adapter is set again after the list is replaced, so the list view rebuilds its
			// rows from the new data.
			order_details_lv.setAdapter(adapter);
		} else if (requestUrl.contains("cancellationOrder")) {// 取消订单
			// After a cancel or confirm succeeds, the details are fetched again, so the new status
			// redraws the screen and rebinds the bottom button.
			showToast(JSONUtils.parseKeyAndValueToMap(jsonStr).get("message"));
			showProgressDialog();
			order.userOrderDetails(lan, m_id, order_id, this);
		} else if (requestUrl.contains("confirmOrder")) {// 确认收货
			showToast(JSONUtils.parseKeyAndValueToMap(jsonStr).get("message"));
			showProgressDialog();
			order.userOrderDetails(lan, m_id, order_id, this);
		} else if (requestUrl.contains("deleteOrder")) {
			showToast(JSONUtils.parseKeyAndValueToMap(jsonStr).get("message"));
			// A deleted order has nothing left to show, so the screen closes after the toast.
			finish();
		} else if (requestUrl.contains("merchantOrderDetails")) {
			// 商家订单详情
			Map<String, String> data1 = JSONUtils.parseKeyAndValueToMap(JSONUtils.parseKeyAndValueToMap(jsonStr)
					.get("data"));
			// Same JSON nesting as the buyer branch, but here the shop-name field shows the
			// member's nickname.
			Map<String, String> order1 = JSONUtils.parseKeyAndValueToMap(data1.get("order"));
			Map<String, String> address1 = JSONUtils.parseKeyAndValueToMap(order1.get("address"));
			Map<String, String> merchant1 = JSONUtils.parseKeyAndValueToMap(order1.get("merchant"));
			Map<String, String> member1 = JSONUtils.parseKeyAndValueToMap(order1.get("member"));
			status = order1.get("status");
			// Roles are reversed compared with the buyer branch: the chat counterpart's account,
			// name and avatar come from the member, and the own avatar is the merchant's.
			username = member1.get("easemob_account");
			nickname = member1.get("nickname");
			shop_head_pic = member1.get("head_pic");
			m_head_pic = merchant1.get("head_pic");
			order_details_shop_name_tv.setText(member1.get("nickname"));
			merchant_id = merchant1.get("merchant_id");
			name_tv.setText(address1.get("name"));
			position_tv.setText(address1.get("posts"));
			number_tv.setText(address1.get("mobile"));
			address_tv.setText(address1.get("haven_name") + "," + address1.get("ship_name") + ","
					+ address1.get("call_sign") + "," + address1.get("berth") + "," + address1.get("room_number"));
			psy_name_tv.setText(order1.get("delivery_people"));
			psy_number_tv.setText(order1.get("delivery_phone"));
			order_remark_tv.setText(order1.get("delivery_remark"));

			// Kept so the shipping screen can be prefilled when the merchant changes the delivery
			// details of a status "1" order.
			delivery_people = order1.get("delivery_people");
			delivery_phone = order1.get("delivery_phone");
			delivery_remark = order1.get("delivery_remark");
			service_line = order1.get("service_line");
			leave_msg_tv.setText(order1.get("leave_msg"));
			order_details_product_price_total.setText(order1.get("totalprice"));
			submit_order_time.setText(order1.get("submit_order_time"));
			order_sn.setText(order1.get("order_sn"));
			// The merchant view shows the server's count as is, without adding the local count or
			// changing the badge's visibility.
			aty_title_img_right_message_num_2.setText(data1.get("un_read_num"));
			// 商品列表
			list = JSONUtils.parseKeyAndValueToMapList(order1.get("goods_list"));
			// 0：代发货
			// 1：待收货
			// 2：待评论
			// 3：交易成功
			// 4：交易取消
			if ("0".equals(status)) {
				// The merchant labels differ from the buyer's: ship, change shipping, or check
				// comments.
				order_type_iv.setImageResource(R.drawable.icon_dps_iv);
				order_type_tv.setText(R.string.await_shipping3);
				psy_info_relayout.setVisibility(View.GONE);
				details_button_tv.setText(R.string.shipping);
				v_temp.setVisibility(View.GONE);
			} else if ("1".equals(status)) {
				order_type_iv.setImageResource(R.drawable.icon_dsh_ic);
				order_type_tv.setText(R.string.await_delivery2);
				psy_info_relayout.setVisibility(View.VISIBLE);
				details_button_tv.setText(R.string.change_shipping);
				v_temp.setVisibility(View.VISIBLE);
			} else if ("2".equals(status)) {
				order_type_iv.setImageResource(R.drawable.icon_dpj_ic);
				order_type_tv.setText(R.string.await_comment2);
				psy_info_relayout.setVisibility(View.VISIBLE);
				// Only statuses "2" and "4" hide the bottom button; the other branches here set
				// its label without changing its visibility.
				details_button_tv.setVisibility(View.GONE);
			} else if ("3".equals(status)) {
				order_type_iv.setImageResource(R.drawable.icon_jycg_ic);
				order_type_tv.setText(R.string.success);
				psy_info_relayout.setVisibility(View.VISIBLE);
				details_button_tv.setText(R.string.check_comment);
			} else if ("4".equals(status)) {
				order_type_iv.setImageResource(R.drawable.icon_yqx_ic);
				order_type_tv.setText(R.string.cancelled_order);
				psy_info_relayout.setVisibility(View.GONE);
				details_button_tv.setVisibility(View.GONE);
				details_button_tv.setText(R.string.delete);
			}
			order_details_lv.setAdapter(adapter);
		}
	}

	/**
	 * 商品列表适配器
	 * 
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * Reads the activity's static list on every call, so replacing the list and resetting the
		 * adapter is what refreshes the rows.
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return list.get(position);
		}

		/**
		 * Row ids are just positions; no id from the goods data is used.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A single holder field is reassigned on each getView call and only used within that call.
		 */
		private ViewHolder vh;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> order_product = getItem(position);
			// New rows are inflated and their annotated ViewHolder fields bound by
			// ViewUtils.inject. Recycled rows reuse the holder stored in the view's tag, so every
			// field below must be set on each call to overwrite the previous item's values.
			if (convertView == null) {
				convertView = LayoutInflater.from(OrderDetailsAty.this).inflate(R.layout.item_order_details_lv, null);
				vh = new ViewHolder();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// The image is loaded asynchronously by the ImageLoader created in initialized().
			imageLoader.disPlay(vh.order_details_product_iv, order_product.get("goods_pic"));
			vh.order_details_name_tv.setText(order_product.get("goods_name"));
			vh.order_details_product_price.setText(order_product.get("price"));
			vh.details_product_total_tv.setText(order_product.get("num"));
			// Only the value "1" shows the honesty badge. Any other value, including a missing
			// key, hides it.
			if ("1".equals(order_product.get("is_integrity"))) {
				vh.order_details_honesty_tv.setVisibility(View.VISIBLE);
			} else {
				vh.order_details_honesty_tv.setVisibility(View.GONE);
			}
			// Debug output of each row's integrity flag to standard out.
			System.out.println("================" + order_product.get("is_integrity"));
			// 属性描述
			vh.details_product_size_tv.setText(order_product.get("attr_con_name"));
			return convertView;
		}

		// 商品列表ViewHolder
		class ViewHolder {
			// 图片
			@ViewInject(R.id.order_details_product_iv)
			public ImageView order_details_product_iv;
			// 名字
			@ViewInject(R.id.order_details_name_tv)
			public TextView order_details_name_tv;
			// 放心购商家
			@ViewInject(R.id.order_details_honesty_tv)
			public TextView order_details_honesty_tv;
			// 价格
			@ViewInject(R.id.order_details_product_price)
			public TextView order_details_product_price;
			// 数量
			@ViewInject(R.id.details_product_total_tv)
			public TextView details_product_total_tv;
			// 尺寸
			@ViewInject(R.id.details_product_size_tv)
			public TextView details_product_size_tv;
		}
	}

	/**
	 * Delegates to the base class. The buyer details branch adds this local count to the server's
	 * unread count for the badge.
	 */
	@Override
	public int getUnreadMsgCountTotal() {
		return super.getUnreadMsgCountTotal();
	}
}
