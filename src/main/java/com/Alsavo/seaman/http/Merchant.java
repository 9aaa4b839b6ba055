/*
 * Wraps the merchant-side endpoints. Each method fills a new RequestParams with its String
 * arguments and posts it through a new ApiTool to a path built from mode and the endpoint name.
 * The reply goes only to the given ApiListener, and no state besides mode is kept between calls.
 */
package com.Alsavo.seaman.http;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;

/**
 * Api Merchant
 * 
 */

public class Merchant {
    /**
     * Holds the simple class name Merchant, so merchantHome posts to a path ending in
     * Api/Merchant/merchantHome.
     */
    private String mode = Merchant.class.getSimpleName();

    /**
     * 商家中心列表
     * @param language 0意大利语 1英语 2印尼语m
     * @param m_id 用户id
     * @param apiListener
     */
    public void merchantIndex(String language, String m_id, ApiListener apiListener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("language", language);
        params.addBodyParameter("m_id", m_id);
        apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/merchantIndex", params, apiListener);
    }

    /**
     * 获取商家手下商品
     * @param language 0意大利语 1英语 2印尼语m
     * @param merchant_id 商家id
     * @param keyword 关键词搜索
     * @param p 页数
     * @param apiListener
     */
    public void goodsList(String language, String merchant_id, String keyword, String p, ApiListener apiListener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("language", language);
        params.addBodyParameter("merchant_id", merchant_id);
        // The Java parameter is keyword but the body key is keywords, the same key merchantHome
        // uses; the server sees only the key.
        params.addBodyParameter("keywords", keyword);
        // p is the page number as text, for example "1" for the first page; no bound is checked
        // here.
        params.addBodyParameter("p", p);
        apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/goodsList", params, apiListener);

    }


    /**
     * 左侧菜单列表
     * @param language 0意大利语 1英语 2印尼语m
     * @param goods_id 商品id
     * @param type
     * @param apiListener
     */
    public void frameList(String language, String goods_id, String type, ApiListener apiListener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("language", language);
        params.addBodyParameter("goods_id", goods_id);
        // This request is keyed by goods_id rather than merchant_id, and type is forwarded exactly
        // as given.
        params.addBodyParameter("type", type);
        apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/frameList", params, apiListener);

    }


    /**
     * 商家首页
     * @param language 0意大利语 1英语 2印尼语m
     * @param m_id 用户id
     * @param merchant_id 商家id
     * @param p 页数
     * @param keywords 关键词搜索
     * @param haven_id 港口id
     * @param apiListener
     */
    public void merchantHome(String language, String m_id, String merchant_id, String p, String keywords,String haven_id, ApiListener apiListener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("language", language);
        // Both m_id and merchant_id are sent, so the caller needs the user id as well as the
        // merchant id.
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("merchant_id",merchant_id);
        params.addBodyParameter("p",p);
        params.addBodyParameter("keywords",keywords);
        params.addBodyParameter("haven_id",haven_id);
        apiTool.postApi("http://www.shipmall.example/index.php/Api/" + mode + "/merchantHome", params, apiListener);
    }

}
