/*
 * Wraps the message endpoints. Each method builds a new RequestParams from its String arguments
 * and posts it through a new ApiTool to a path made of mode and the endpoint name. The reply goes
 * only to the caller's ApiListener.
 */
package com.Alsavo.seaman.http;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;

/**
 * Api Message
 * 
 */

public class Message {
	/**
	 * Resolves to Message, so messageList posts to a path ending in Api/Message/messageList.
	 */
	private String mode = Message.class.getSimpleName();

	/**
	 * 消息首页
	 * 
	 * @param language
	 *            0意大利语 1英语 2印尼语m
	 * @param m_id
	 *            用户id
	 * @param apiListener
	 */
	public void messageIndex(String language, String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/messageIndex", params, apiListener);

	}
	/**
	 * 消息列表
	 * 
	 * @param language
	 *            0意大利语 1英语 2印尼语m
	 * @param m_id
	 *            用户id
	 * @param type
	 *            0系统1交易
	 * @param p
	 *            页数
	 * @param apiListener
	 */
	public void messageList(String language, String m_id, String type, String p, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		// type and p are both text values such as "0" and "1"; swapping them at a call site still
		// compiles because both are Strings.
		params.addBodyParameter("type", type);
		params.addBodyParameter("p", p);
		apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/messageList", params, apiListener);
	}
	/**
	 * 消息详情
	 * 
	 * @param message_id
	 *            消息id
	 * @param language
	 *            0意大利语 1英语 2印尼语m
	 * @param type
	 *            0代表系统 1交易
	 * @param apiListener
	 */
	public void messageInfo(String message_id, String language, String type, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		// This method takes message_id first and sends no m_id, unlike the other two. Callers must
		// keep this argument order, since every parameter is a String.
		params.addBodyParameter("message_id", message_id);
		params.addBodyParameter("language", language);
		params.addBodyParameter("type", type);
		apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/messageInfo", params, apiListener);
	}
}
