/*
 * Requests agreement, help, free-page and about-us content from the server's Article endpoints.
 * Each method builds its own RequestParams and ApiTool, adds the given Strings as body fields, and
 * posts to base URL + mode + endpoint name, handing the listener to postApi. mode, the class's
 * simple name, is the only state the methods share. userAgreement sends only language; the others
 * add m_id and, for the help calls, type or help_id.
 */
package com.Alsavo.seaman.http;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;

public class Article {

    /**
     * Resolves to "Article" and becomes the path segment ahead of every endpoint below.
     */
    private String mode = Article.class.getSimpleName();

    /**
     * 用户使用协议
     * @param language
     * @param listener
     */
    public void userAgreement(String language,ApiListener listener){
        RequestParams params=new RequestParams();
        ApiTool apiTool=new ApiTool();
        params.addBodyParameter("language",language);
        apiTool.postApi("https://www.harbormall.example/index.php/Api/"+mode+"/userAgreement",params,listener);
    }

    /**
     * 帮助反馈列表
     * @param language
     * @param m_id
     * @param listener
     */
    public void helpList(String language,String m_id,String type,ApiListener listener){
        // type is posted as a third field even though the javadoc does not list it.
        RequestParams params=new RequestParams();
        ApiTool apiTool=new ApiTool();
        params.addBodyParameter("language",language);
        params.addBodyParameter("m_id",m_id);
        params.addBodyParameter("type",type);
        apiTool.postApi("https://www.harbormall.example/index.php/Api/"+mode+"/helpList",params,listener);
    }

    /**
     * 帮助反馈详情
     * @param language
     * @param m_id
     * @param help_id
     * @param listener
     */
    public  void helpInfo(String language,String m_id,String help_id,ApiListener listener){
        // help_id names the single entry; m_id is sent with it.
        RequestParams params=new RequestParams();
        ApiTool apiTool=new ApiTool();
        params.addBodyParameter("language",language);
        params.addBodyParameter("m_id",m_id);
        params.addBodyParameter("help_id",help_id);
        apiTool.postApi("https://www.harbormall.example/index.php/Api/"+mode+"/helpInfo",params,listener);
    }

    /**
     * 我要发布自由页
     * @param language
     * @param m_id
     * @param listener
     */
    public void setPage(String language,String m_id,ApiListener listener){
        RequestParams params=new RequestParams();
        ApiTool apiTool=new ApiTool();
        params.addBodyParameter("language",language);
        params.addBodyParameter("m_id",m_id);
        apiTool.postApi("https://www.harbormall.example/index.php/Api/"+mode+"/setPage",params,listener);
    }

    /**
     * 关于我们
     * @param m_id
     * @param language
     * @param listener
     */
    public  void aboutUs(String m_id,String language,ApiListener listener){
        // aboutUs takes m_id before language, the reverse of its siblings; both are Strings, so a
        // swapped call compiles and posts the language value under m_id.
        RequestParams params=new RequestParams();
        ApiTool apiTool=new ApiTool();
        params.addBodyParameter("m_id",m_id);
        params.addBodyParameter("language",language);
        apiTool.postApi("https://www.harbormall.example/index.php/Api/"+mode+"/aboutUs",params,listener);
    }

}
