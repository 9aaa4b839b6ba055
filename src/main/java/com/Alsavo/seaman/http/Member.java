/*
 * Wraps the member account endpoints as plain methods: each one copies its String arguments into a
 * fresh xUtils RequestParams under fixed body keys and posts them with a new ApiTool to a path
 * ending in mode plus the endpoint name. Results come back only through the ApiListener the caller
 * supplies. No method returns data or keeps anything from one call to the next. The only shared
 * state is mode, so one instance can serve any number of calls in any order.
 */
package com.Alsavo.seaman.http;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;

import java.io.File;

/**
 * Api Member
 * 
 */
public class Member {
	/**
	 * Set to the simple class name, so every path posted here contains the segment Member; for
	 * login the path ends in Api/Member/login. Renaming the class changes every endpoint path this
	 * class uses.
	 */
	private String mode = Member.class.getSimpleName();

	/**
	 * 发送验证码
	 * 
	 * @param language
	 *            0意大利语 1英语 2印尼语m
	 * @param account
	 *            账号
	 * @param type
	 *            0注册 1 找回密码
	 * @param apiListener
	 */
	public void sendVerify(String language, String account, String type, ApiListener apiListener) {
		// A new params object and ApiTool are built per call and held only in locals, so two calls
		// never mix their body fields.
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		// The body keys must match the server's field names exactly. type is sent as text such as
		// "0" or "1", not as a number.
		params.addBodyParameter("language", language);
		params.addBodyParameter("account", account);
		params.addBodyParameter("type", type);
		apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/sendVerify", params, apiListener);
	}
	
	/**
	 * 注册
	 * 
	 * @param language
	 *            0意大利语 1英语 2印尼语m
	 * @param nickname
	 *            昵称
	 * @param account
	 *            账号
	 * @param password
	 *            密码
	 * @param ip
	 *            ip
	 * @param sec_password
	 *            二级密码
	 * @param apiListener
	 */
	public void register(String language, String nickname, String account, String password, String ip,
			String sec_password, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		// Every argument is a String, so swapping password and sec_password at a call site still
		// compiles; callers must follow the declared parameter order.
		params.addBodyParameter("language", language);
		params.addBodyParameter("nickname", nickname);
		params.addBodyParameter("account", account);
		params.addBodyParameter("password", password);
		params.addBodyParameter("ip", ip);
		params.addBodyParameter("sec_password", sec_password);
		apiTool.postApi("https://www.shipmall.example/index.php/Api/" + mode + "/register", params, apiListener);
	}
	/**
	 * 登录
	 * 
	 * @param language
	 *            0意大利语 1英语 2印尼语m
	 * @param account
	 *            账号
	 * @param password
	 *            密码
	 * @param apiListener
	 */
	public void login(String language, String account, String password, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		// The password is sent exactly as passed in; nothing in this method transforms it.
		params.addBodyParameter("language", language);
		params.addBodyParameter("account", account);
		params.addBodyParameter("password", password);
		apiTool.postApi("https://www.shipmall.example/index.php/Api/" + mode + "/login", params, apiListener);
	}
	/**
	 * 用户中心
	 * 
	 * @param language
	 *            0意大利语 1英语 2印尼语m
	 * @param m_id
	 *            用户id
	 * @param apiListener
	 */
	public void memberCenter(String language, String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		// This has the same two-field body as userBaseData and onlineService; only the endpoint
		// name at the end of the path differs.
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/memberCenter", params, apiListener);
	}
	/**
	 * 修改密码
	 * 
	 * @param language
	 *            0意大利语 1英语 2印尼语m
	 * @param m_id
	 *            用户id
	 * @param old_password
	 *            原始密码
	 * @param new_password
	 *            新密码
	 * @param sec_password
	 *            二级密码
	 * @param apiListener
	 */
	public void modifyPassword(String language, String m_id, String old_password, String new_password,
			String sec_password, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		// All three passwords go out in one request, and nothing here compares new_password with
		// old_password before sending.
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("old_password", old_password);
		params.addBodyParameter("new_password", new_password);
		params.addBodyParameter("sec_password", sec_password);
		apiTool.postApi("https://www.shipmall.example/index.php/Api/" + mode + "/modifyPassword", params, apiListener);

	}
	/**
	 * 重设密码
	 * 
	 * @param language
	 *            0意大利语 1英语 2印尼语m
	 * @param account
	 *            账号
	 * @param verify
	 *            验证码
	 * @param new_password
	 *            新密码
	 * @param sec_password
	 *            二级密码
	 * @param apiListener
	 */
	public void resetPassword(String language, String account, String verify, String new_password, String sec_password,
			ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		// The user is identified by account and verify rather than m_id, so callers need no user
		// id to make this request.
		params.addBodyParameter("language", language);
		params.addBodyParameter("account", account);
		params.addBodyParameter("verify", verify);
		params.addBodyParameter("new_password", new_password);
		params.addBodyParameter("sec_password", sec_password);
		apiTool.postApi("https://www.shipmall.example/index.php/Api/" + mode + "/resetPassword", params, apiListener);

	}
	/**
	 * 修改账号
	 * 
	 * @param language
	 *            0意大利语 1英语 2印尼语m
	 * @param m_id
	 *            用户id
	 * @param old_account
	 *            原来账号
	 * @param new_account
	 *            新账号
	 * @param verify
	 *            验证码
	 * @param apiListener
	 */
	public void modifyAccount(String language, String m_id, String old_account, String new_account, String verify,
			ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		// Both m_id and old_account are sent along with verify, and no local check compares
		// old_account with new_account.
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("old_account", old_account);
		params.addBodyParameter("new_account", new_account);
		params.addBodyParameter("verify", verify);
		apiTool.postApi("https://www.shipmall.example/index.php/Api/" + mode + "/modifyAccount", params, apiListener);

	}

	/**
	 * 获取用户基础资料
	 * 
	 * @param language
	 *            0意大利语 1英语 2印尼语m
	 * @param m_id
	 *            用户id
	 * @param apiListener
	 */
	public void userBaseData(String language, String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/userBaseData", params, apiListener);
	}
	/**
	 * 修改基础资料
	 * 
	 * @param language
	 *            0意大利语 1英语 2印尼语m
	 * @param m_id
	 *            用户id
	 * @param head_pic
	 *            头像
	 * @param nickname
	 *            昵称
	 * @param age
	 *            年龄
	 * @param posts
	 *            职务
	 * @param countries
	 *            国家
	 * @param apiListener
	 */
	public void modifyBaseData(String language, String m_id, File head_pic, String nickname, String age, String posts,
							   String countries, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		// The picture is attached only when a File is given and exists on disk. With null or a
		// missing file, the request carries the text fields alone and has no head_pic field.
		if (head_pic != null && head_pic.exists()) {
			// This uses the File overload of addBodyParameter, so the request carries a file part
			// instead of a text value.
			params.addBodyParameter("head_pic", head_pic);
		}
		params.addBodyParameter("nickname", nickname);
		// age goes as text, such as "30"; no number or range check is done here.
		params.addBodyParameter("age", age);
		params.addBodyParameter("posts", posts);
		params.addBodyParameter("countries", countries);
		apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/modifyBaseData", params, apiListener);
	}
	/**
	 * 联系客服
	 * 
	 * @param language
	 *            0意大利语 1英语 2印尼语m
	 * @param m_id
	 *            用户id
	 * @param apiListener
	 */
	public void onlineService(String language, String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/onlineService", params, apiListener);
	}

	/**
	 * 会话列表
	 *
	 * @param easemob_json
	 * @param language
	 * @param apiListener
	 */
	public void conversationList(String easemob_json, String language, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		// Unlike the other methods, this one takes easemob_json first and sends no m_id. The JSON
		// text is added as-is, so the caller must serialize it beforehand.
		params.addBodyParameter("easemob_json", easemob_json);
		params.addBodyParameter("language", language);
		apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/conversationList", params, apiListener);
	}
}
