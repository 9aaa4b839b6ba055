/*
 * Wraps the order endpoints for both buyers and merchants. Every method builds a fresh
 * RequestParams from its String arguments, creates a new ApiTool and posts to a path made of mode
 * and the endpoint name. The reply reaches the caller only through the supplied ApiListener. Buyer
 * calls identify the user by m_id, merchant calls add merchant_id, and Distribution and
 * readAddCartOrder send no m_id. The only shared field is mode, so calls can run in any order on
 * one instance.
 */
package com.Alsavo.seaman.http;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;

/**
 * Api Order
 * 
 */

public class Order {
	/**
	 * Equals Order, so cancellationOrder posts to a path ending in Api/Order/cancellationOrder.
	 */
	private String mode = Order.class.getSimpleName();

	/**
	 * 立即下单（单个产品）
	 * 
	 * @param language
	 *            0意大利语 1英语 2印尼语m
	 * @param m_id
	 *            用户id
	 * @param goods_id
	 *            商品id
	 * @param haven_id
	 *            港口id
	 * @param attr_id_group
	 *            规格参数组合 规格参数id+，+
	 * @param num
	 *            数量
	 * @param address_id
	 *            地址id
	 * @param leave_msg
	 *            留言
	 * @param apiListener
	 */
	public void addOneOrder(String language, String m_id, String goods_id, String haven_id, String attr_id_group,
			String num, String address_id, String leave_msg, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("goods_id", goods_id);
		params.addBodyParameter("haven_id", haven_id);
		// attr_id_group is a single string the caller builds beforehand; nothing here splits or
		// checks it.
		params.addBodyParameter("attr_id_group", attr_id_group);
		// num is the quantity as text, for example "2"; no check for zero or negative values is
		// made here.
		params.addBodyParameter("num", num);
		params.addBodyParameter("address_id", address_id);
		// This single-product path carries one plain leave_msg. cartOrder instead carries its
		// messages as JSON text in message_json.
		params.addBodyParameter("leave_msg", leave_msg);
		apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/addOneOrder", params, apiListener);

	}
	/**
	 * 下单
	 * 
	 * @param language
	 *            0意大利语 1英语 2印尼语m
	 * @param m_id
	 *            用户id
	 * @param address_id
	 *            收货地址id
	 * @param haven_id
	 *            港口id
	 * @param message_json
	 *            留言json
	 * @param cart_json
	 *            购物车数据json
	 * @param apiListener
	 */
	public void cartOrder(String language, String m_id, String address_id, String haven_id, String message_json,
			String cart_json, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("address_id", address_id);
		params.addBodyParameter("haven_id", haven_id);
		// message_json and cart_json are JSON text that the caller has already serialized. They
		// are forwarded unchanged, so this class defines none of their structure.
		params.addBodyParameter("message_json", message_json);
		params.addBodyParameter("cart_json", cart_json);
		apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/cartOrder", params, apiListener);

	}

	/**
	 * 取消订单
	 * 
	 * @param language
	 *            0意大利语 1英语 2印尼语m
	 * @param m_id
	 *            用户id
	 * @param order_id
	 *            订单id
	 * @param apiListener
	 */
	public void cancellationOrder(String language, String m_id, String order_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		// cancellationOrder, confirmOrder and deleteOrder send the same three fields and differ
		// only in the endpoint name. Picking the wrong method still compiles and reaches a
		// different endpoint.
		params.addBodyParameter("order_id", order_id);
		apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/cancellationOrder", params, apiListener);

	}
	/**
	 * 确认送达
	 * 
	 * @param language
	 *            0意大利语 1英语 2印尼语m
	 * @param m_id
	 *            用户id
	 * @param order_id
	 *            订单id
	 * @param apiListener
	 */
	public void confirmOrder(String language, String m_id, String order_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("order_id", order_id);
		apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/confirmOrder", params, apiListener);

	}
	/**
	 * 删除订单
	 * 
	 * @param language
	 *            0意大利语 1英语 2印尼语m
	 * @param m_id
	 *            用户id
	 * @param order_id
	 *            订单id
	 * @param apiListener
	 */
	public void deleteOrder(String language, String m_id, String order_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("order_id", order_id);
		apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/deleteOrder", params, apiListener);
	}
	/**
	 * 客户端获取订单信息
	 * 
	 * @param language
	 *            0意大利语 1英语 2印尼语m
	 * @param m_id
	 *            会员id
	 * @param order_id
	 *            订单id
	 * @param apiListener
	 */
	public void userOrderDetails(String language, String m_id, String order_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		// This is the buyer-side lookup by m_id and order_id; merchantOrderDetails adds
		// merchant_id to the same pair.
		params.addBodyParameter("order_id", order_id);
		apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/userOrderDetails", params, apiListener);
	}
	/**
	 * 该用户订单列表
	 * 
	 * @param language
	 *            0意大利语 1英语 2印尼语m
	 * @param m_id
	 *            会员id
	 * @param type
	 *            0退货单 1普通订单
	 * @param p
	 *            页数
	 * @param apiListener
	 */
	public void orderList(String language, String m_id, String type, String p, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		// This method takes type before p, while merchantOrderList takes p before type. Both are
		// Strings, so a swap compiles silently.
		params.addBodyParameter("type", type);
		params.addBodyParameter("p", p);
		apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/orderList", params, apiListener);
	}


	/**
	 * 商家分配订单
	 * @param language
	 * @param merchant_id 商家id
	 * @param order_id 订单id
	 * @param delivery_people 配送人员名字
	 * @param delivery_phone 配送人员电话
	 * @param delivery_remark 配送说明
	 * @param type 0快递 1人工
	 * @param apiListener
	 */
	public void Distribution(String language,String merchant_id,String order_id,String delivery_people,String delivery_phone,String delivery_remark,String type,ApiListener apiListener){
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		// The URL uses the literal segment Distribution with a capital D; that literal, not the
		// method name, decides the path.
		params.addBodyParameter("language",language);
		params.addBodyParameter("merchant_id",merchant_id);
		params.addBodyParameter("order_id",order_id);
		params.addBodyParameter("delivery_people",delivery_people);
		params.addBodyParameter("delivery_phone",delivery_phone);
		params.addBodyParameter("delivery_remark",delivery_remark);
		// type is sent alongside delivery_people, delivery_phone and delivery_remark, and all four
		// fields go out whichever type is chosen.
		params.addBodyParameter("type",type);
		apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/Distribution", params, apiListener);
	}


	/**
	 * 获取商家订单列表
	 * @param language 0意大利语 1英语 2印尼语m
	 * @param m_id 用户id
	 * @param merchant_id 商家id
	 * @param p 页数
	 * @param type 0退货单 1普通订单
	 * @param apiListener
	 */
	public void merchantOrderList(String language, String m_id,String merchant_id, String p, String type, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		// Both m_id and merchant_id are sent, so the caller needs the user id as well as the
		// merchant id.
		params.addBodyParameter("merchant_id", merchant_id);
		params.addBodyParameter("p", p);
		params.addBodyParameter("type", type);
		apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/merchantOrderList", params, apiListener);

	}

	/**
	 * 获取商家订单详情
	 * @param language 0意大利语 1英语 2印尼语
	 * @param m_id 用户id
	 * @param merchant_id 商家id
	 * @param order_id 订单id
	 * @param apiListener
	 */
	public void merchantOrderDetails(String language, String m_id,String merchant_id, String order_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id",m_id);
		params.addBodyParameter("merchant_id",merchant_id);
		params.addBodyParameter("order_id",order_id);
		apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/merchantOrderDetails", params, apiListener);

	}

	/**
	 * 购物车数据进入订单
	 * @param language 0意大利语 1英语 2印尼
	 * @param address_id 收货地址id
	 * @param cart_json 购物车数据json
	 * @param apiListener
	 */
	public void readAddCartOrder(String language,String address_id,String cart_json,ApiListener apiListener){
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		// Only the address and cart JSON are sent, with no m_id. Unlike cartOrder, this request
		// also has no haven_id or message_json.
		params.addBodyParameter("language",language);
		params.addBodyParameter("address_id",address_id);
		params.addBodyParameter("cart_json",cart_json);
		apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/readAddCartOrder", params, apiListener);

	}


}
