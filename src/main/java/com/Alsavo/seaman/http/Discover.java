/*
 * Fetches recommendation feeds from the server's Discover endpoints: a combined list plus separate
 * goods, service and merchant lists. All four methods post language, m_id and haven_id, and the
 * three specific lists add p after haven_id. Each call builds its own RequestParams and ApiTool
 * and posts to base URL + mode + endpoint, with mode, the simple class name, as the only shared
 * field.
 */
package com.Alsavo.seaman.http;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;

public class Discover {

	/**
	 * Equals "Discover", so the paths read Discover/discoverList and so on.
	 */
	private String mode = Discover.class.getSimpleName();

	/**
	 * 发现
	 * 
	 * @param language
	 * @param listener
	 */
	public void discoverList(String language, String m_id, String haven_id, ApiListener listener) {
		// No p field is posted here; the javadoc lists only language, but m_id and haven_id are
		// sent too.
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("haven_id", haven_id);
		apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/discoverList", params, listener);
	}

	/**
	 * 推荐商品列表
	 * 
	 * @param language
	 * @param m_id
	 * @param haven_id
	 * @param p
	 * @param listener
	 */
	public void discoverGoods(String language, String m_id, String haven_id, String p, ApiListener listener) {
		// p comes last among the Strings, after haven_id, and is posted unchanged.
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("haven_id", haven_id);
		params.addBodyParameter("p", p);
		apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/discoverGoods", params, listener);
	}

	/**
	 * 推荐服务列表
	 * 
	 * @param language
	 * @param m_id
	 * @param haven_id
	 * @param listener
	 */
	public void discoverService(String language, String m_id, String haven_id, String p, ApiListener listener) {
		// Differs from discoverGoods only in the endpoint literal; p is taken though the javadoc
		// omits it.
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("haven_id", haven_id);
		params.addBodyParameter("p", p);
		apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/discoverService", params, listener);
	}

	/**
	 * 推荐商家列表
	 * 
	 * @param language
	 * @param m_id
	 * @param haven_id
	 * @param listener
	 */
	public void discoverMerchant(String language, String m_id, String haven_id, String p, ApiListener listener) {
		// Same fields as discoverService; only the endpoint literal changes.
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("haven_id", haven_id);
		params.addBodyParameter("p", p);
		apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/discoverMerchant", params, listener);
	}

}
