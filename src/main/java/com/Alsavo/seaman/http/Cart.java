/*
 * Sends shopping-cart actions to the server's Cart endpoints: listing, adding or buying, changing
 * quantities, batch removal, and moving items into favourites. Every method creates a fresh
 * RequestParams and ApiTool, so calls share no request state; the single field mode, the simple
 * class name, supplies the path segment. Batch operations receive their items as one pre-built
 * JSON String (cart_json or attr_con_json) that is posted untouched, so the caller owns its
 * format. num is likewise a String, e.g. "3", not a number.
 */
package com.Alsavo.seaman.http;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;

public class Cart {

    /**
     * Equals "Cart", giving paths such as Cart/cartList.
     */
    private String mode = Cart.class.getSimpleName();

    /**
     * 购物车列表
     *
     * @param language
     * @param m_id
     * @param haven_id
     * @param listener
     */
    public void cartList(String language, String m_id, String haven_id, ApiListener listener) {
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("language", language);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("haven_id", haven_id);
        apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/cartList", params, listener);
    }

    /**
     * 批量删除购物车
     *
     * @param m_id
     * @param cart_json
     * @param listener
     */
    public void cartdelete(String language, String m_id, String cart_json, ApiListener listener) {
        // The endpoint literal cartdelete is all lower case and must match the server route
        // exactly as written.
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("language", language);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("cart_json", cart_json);
        apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/cartdelete", params, listener);
    }

    /**
     * 立即购买或加入购物车
     *
     * @param language
     * @param m_id
     * @param haven_id
     * @param goods_id
     * @param num
     * @param attr_con_json
     * @param listener
     */
    public void shoppingCart(String language, String m_id, String haven_id, String goods_id, String num, String attr_con_json, ApiListener listener) {
        // attr_con_json is posted verbatim; the chosen attributes must already be serialized by
        // the caller, and num is sent as given without any range check here.
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("language", language);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("haven_id", haven_id);
        params.addBodyParameter("goods_id", goods_id);
        params.addBodyParameter("num", num);
        params.addBodyParameter("attr_con_json", attr_con_json);
        apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/shoppingCart", params, listener);
    }

    /**
     * 批量收藏到商品收藏并删除购物车
     *
     * @param language
     * @param m_id
     * @param cart_json
     * @param haven_id
     * @param listener
     */
    public void cartCollect(String language, String m_id, String cart_json, String haven_id, ApiListener listener) {
        // Argument order here is cart_json then haven_id, unlike cartList where haven_id follows
        // m_id; all are Strings, so a mix-up isn't caught.
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("language", language);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("cart_json", cart_json);
        params.addBodyParameter("haven_id", haven_id);
        apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/cartCollect", params, listener);
    }

    /**
     * 修改购物车数量
     *
     * @param language
     * @param m_id
     * @param cart_json
     * @param listener
     */
    public void modifyCart(String language, String m_id, String cart_json, ApiListener listener) {
        // Only cart_json carries the new quantities; no haven_id is sent on this call.
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("language", language);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("cart_json", cart_json);
        apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/modifyCart", params, listener);
    }
}
