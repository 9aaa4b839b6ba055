/*
 * Wraps the server's address endpoints. Each public method packs its String arguments into a fresh
 * xUtils RequestParams as named body fields and posts them through a new ApiTool, passing the
 * caller's ApiListener along. The only shared state is mode, the class's simple name, which forms
 * the path segment before each endpoint name, giving paths such as Address/addAddress. addressList
 * sends the member and haven ids, while addressInfo, ModifyAddress and deleteAddress pick the
 * record by address_id alone.
 */
package com.Alsavo.seaman.http;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;

public class Address {

    /**
     * Evaluates to "Address"; renaming the class changes every request path built below.
     */
    private String mode = Address.class.getSimpleName();

    /**
     * 添加地址
     * @param language
     * @param m_id
     * @param haven_id
     * @param ship_name
     * @param call_sign
     * @param name
     * @param posts
     * @param berth
     * @param room_number
     * @param listener
     */
    public void addAddress(String language, String m_id,String haven_id,String ship_name, String call_sign,String name, String posts,
                           String berth,String mobile,String room_number,ApiListener listener){
        // mobile sits between berth and room_number in the signature but is absent from the
        // javadoc; all ten values are Strings, so a caller following the javadoc order shifts
        // values into the wrong fields without a compile error.
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("language", language);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("haven_id", haven_id);
        params.addBodyParameter("ship_name", ship_name);
        params.addBodyParameter("call_sign", call_sign);
        params.addBodyParameter("name", name);
        params.addBodyParameter("posts", posts);
        params.addBodyParameter("berth", berth);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("room_number", room_number);
        // The endpoint name is a literal, independent of the Java method name; the full path is
        // base URL + mode + "/addAddress".
        apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/addAddress",params,listener);
    }

    /**
     * 地址列表
     * @param language
     * @param m_id
     * @param haven_id
     * @param listener
     */
    public void addressList(String language, String m_id, String haven_id, ApiListener listener) {
        RequestParams params=new RequestParams();
        ApiTool apiTool=new ApiTool();
        params.addBodyParameter("language",language);
        params.addBodyParameter("m_id",m_id);
        params.addBodyParameter("haven_id",haven_id);
        apiTool.postApi("https://www.harbormall.example/index.php/Api/"+mode+"/addressList",params,listener);
    }

    /**
     * 地址详情
     * @param language
     * @param address_id
     * @param listener
     */
    public void addressInfo(String language, String address_id,ApiListener listener){
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("language", language);
        params.addBodyParameter("address_id", address_id);
        apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/addressInfo",params,listener);
    }

    /**
     * 修改地址
     * @param language
     * @param address_id
     * @param ship_name
     * @param name
     * @param call_sign
     * @param posts
     * @param berth
     * @param mobile
     * @param room_number
     * @param listener
     */
    public void ModifyAddress(String language, String address_id, String ship_name,String call_sign,
                              String name, String posts, String berth, String mobile,
                              String room_number, ApiListener listener) {
        // The signature orders ship_name, call_sign, name, which differs from the javadoc order,
        // and swapped String arguments compile silently. No m_id or haven_id is sent; the record
        // is chosen by address_id and every editable field is posted again.
        RequestParams params = new RequestParams();
        ApiTool apiTool=new ApiTool();
        params.addBodyParameter("language", language);
        params.addBodyParameter("address_id", address_id);
        params.addBodyParameter("ship_name", ship_name);
        params.addBodyParameter("call_sign", call_sign);
        params.addBodyParameter("name", name);
        params.addBodyParameter("posts", posts);
        params.addBodyParameter("berth", berth);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("room_number", room_number);
        // The path keeps the capital M exactly as written in this literal.
        apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/ModifyAddress",params,listener);
    }

    /**
     * 删除地址
     * @param language
     * @param address_id
     * @param listener
     */
    public void deleteAddress(String language,String address_id, ApiListener listener){
        // Posts just language and address_id; no member id travels with the delete.
        RequestParams params = new RequestParams();
        ApiTool apiTool = new ApiTool();
        params.addBodyParameter("language", language);
        params.addBodyParameter("address_id", address_id);
        apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/deleteAddress",params,listener);
    }
}
