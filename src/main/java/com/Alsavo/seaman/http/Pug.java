/*
 * Wraps the cart endpoints. Each method posts its String arguments as body fields through a new
 * ApiTool to a path built from mode and the endpoint name, and reports back only through the
 * ApiListener.
 */
package com.Alsavo.seaman.http;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;

/**
 * Api Pug
 * 
 */

public class Pug {
	/**
	 * Equals Pug, so deletePug posts to a path ending in Api/Pug/deletePug.
	 */
	private String mode = Pug.class.getSimpleName();

	/**
	 * 购物车
	 * 
	 * @param language
	 *            0意大利语 1英语 2印尼语m
	 * @param m_id
	 *            用户id
	 * @param p
	 *            页数
	 * @param haven_id
	 *            港口id
	 * @param apiListener
	 */
	public void pugList(String language, String m_id, String p, String haven_id,
			ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		// p is the page number as text, such as "1"; no bound is checked here.
		params.addBodyParameter("p", p);
		params.addBodyParameter("haven_id", haven_id);
		apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/pugList", params,
				apiListener);
	}
	/**
	 * 购物车删除商品
	 * @param m_id 用户id
	 * @param pug_id 购物车id
	 * @param language 0意大利语 1英语 2印尼语m
	 * @param apiListener
	 */
	public void deletePug(String m_id,String pug_id,String language,ApiListener apiListener){
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		// The argument order here starts with m_id and puts language last, unlike pugList. Because
		// all arguments are Strings, a swapped call still compiles.
		params.addBodyParameter("m_id",m_id);
		params.addBodyParameter("pug_id",pug_id);
		params.addBodyParameter("language",language);
		apiTool.postApi("http://www.shipmall.example/index.php/Api/"+mode+"/deletePug",params,apiListener);
	}
}
