/*
 * Requests one goods item's details from the server's goodsInfo endpoint, posting language, m_id,
 * goods_id and haven_id in a fresh RequestParams through a new ApiTool; mode, the simple class
 * name, forms the path segment.
 */
package com.Alsavo.seaman.http;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;

public class Goods {

	private String mode = Goods.class.getSimpleName();

	/**
	 * 商品详情界面
	 * 
	 * @param language
	 * @param m_id
	 * @param goods_id
	 * @param haven_id
	 * @param listener
	 */
	public void goodsInfo(String language, String m_id, String goods_id, String haven_id, ApiListener listener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("goods_id", goods_id);
		params.addBodyParameter("haven_id", haven_id);
		apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/goodsInfo", params, listener);
	}

}
