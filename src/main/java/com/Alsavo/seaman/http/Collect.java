/*
 * Manages favourites on the server's Collect endpoints for both goods and merchants: two list
 * calls, two add calls and two remove calls. Each method is independent, building a new
 * RequestParams and ApiTool per call and posting to base URL + mode + endpoint, where mode is the
 * simple class name "Collect"; the listener is passed straight to postApi. The list and add calls
 * carry haven_id, while the remove calls identify the item by goods_id or merchant_id with m_id
 * and send no haven_id.
 */
package com.Alsavo.seaman.http;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;

public class Collect {

    /**
     * Resolves to "Collect"; every request path is built from it.
     */
    private String mode = Collect.class.getSimpleName();

    /**
     * 收藏的商品列表
     *
     * @param language
     * @param m_id
     * @param p
     * @param haven_id
     * @param listener
     */
    public void collectGoodsList(String language, String m_id, String p, String haven_id, ApiListener listener) {
        // p is posted as the given String; this method neither validates nor advances it, so a
        // caller wanting successive results supplies each value itself.
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("language", language);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("p", p);
        params.addBodyParameter("haven_id", haven_id);
        apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/collectGoodsList", params, listener);
    }

    /**
     * 收藏的商家列表
     *
     * @param language
     * @param m_id
     * @param p
     * @param haven_id
     * @param listener
     */
    public void collectMerchantList(String language, String m_id, String p, String haven_id, ApiListener listener) {
        // Same four fields and order as collectGoodsList; only the endpoint literal differs.
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("language", language);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("p", p);
        params.addBodyParameter("haven_id", haven_id);
        apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/collectMerchantList", params, listener);
    }

    /**
     * 取消收藏商品
     *
     * @param language
     * @param m_id
     * @param goods_id
     * @param listener
     */
    public void exitCollectGoods(String language, String m_id, String goods_id, ApiListener listener) {
        // Removal sends no haven_id, unlike collectGoods which adds one.
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("language", language);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("goods_id", goods_id);
        apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/exitCollectGoods", params, listener);
    }

    /**
     * 取消收藏的商家
     *
     * @param language
     * @param m_id
     * @param merchant_id
     * @param listener
     */
    public void exitCollectMerchant(String language, String m_id, String merchant_id, ApiListener listener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("language", language);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("merchant_id", merchant_id);
        apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/exitCollectMerchant", params, listener);
    }

    /**
     * 收藏商家
     *
     * @param language
     * @param m_id
     * @param merchant_id
     * @param haven_id
     * @param listener
     */
    public void CollectMerchant(String language, String m_id, String merchant_id, String haven_id, ApiListener listener) {
        // The endpoint literal begins with a capital C; the literal, not the Java method name,
        // decides the path.
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("language", language);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("merchant_id", merchant_id);
        params.addBodyParameter("haven_id", haven_id);
        apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/CollectMerchant", params, listener);
    }

    /**
     * 点击商品收藏
     *
     * @param language
     * @param m_id
     * @param goods_id
     * @param haven_id
     * @param listener
     */
    public void collectGoods(String language, String m_id, String goods_id, String haven_id, ApiListener listener) {
        // Mirrors CollectMerchant with goods_id in place of merchant_id; arguments run language,
        // m_id, goods_id, haven_id.
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("language", language);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("goods_id", goods_id);
        params.addBodyParameter("haven_id", haven_id);
        apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/collectGoods", params, listener);
    }
}
