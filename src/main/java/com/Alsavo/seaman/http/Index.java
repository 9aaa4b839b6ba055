/*
 * Wraps the server's Index endpoints behind the home, category, search and merchant screens: the
 * haven list, the home page, first-level goods types, filter and search pages, a goods index, a
 * merchant list and the filtered goods list. Each method fills a new RequestParams with its String
 * arguments and posts them through a new ApiTool to base URL + model + endpoint; model, the simple
 * class name, is the only shared state. havenList needs only language, while the others also send
 * m_id and mostly haven_id. Argument order varies between methods, and because every argument is a
 * String a misplaced value compiles silently.
 */
package com.Alsavo.seaman.http;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;

public class Index {

	/**
	 * Named model here rather than mode; it equals "Index" and prefixes every path below.
	 */
	private String model = Index.class.getSimpleName();

	/**
	 * 数据请求
	 */
	public Index() {
	}

	/**
	 * 所属港口
	 * @param language-语言
	 * @param listener
	 */
	public void havenList(String language, ApiListener listener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool=new ApiTool();
		params.addBodyParameter("language", language);
		apiTool.postApi("https://www.harbormall.example/index.php/Api/"+model+"/havenList", params, listener);
	}

	/**
	 * 首页
	 * @param m_id-客户id
	 * @param haven_id-港口id
	 * @param language-语言
	 * @param listener
	 */
	public void index(String m_id,String haven_id,String language, ApiListener listener){
		// index takes language last, after m_id and haven_id, whereas most methods here take it
		// first.
		RequestParams params=new RequestParams();
		ApiTool apiTool=new ApiTool();
		params.addBodyParameter("m_id",m_id);
		params.addBodyParameter("haven_id",haven_id);
		params.addBodyParameter("language",language);
		apiTool.postApi("https://www.harbormall.example/index.php/Api/"+model+"/index",params,listener);
	}

	/**
	 * 1级分类
	 * @param language -语言
	 * @param m_id -用户id
	 * @param listener
	 */
	public void goodsType(String language,String m_id, ApiListener listener){
		RequestParams params=new RequestParams();
		ApiTool apiTool=new ApiTool();
		params.addBodyParameter("language",language);
		params.addBodyParameter("m_id",m_id);
		apiTool.postApi("https://www.harbormall.example/index.php/Api/"+model+"/goodsType",params,listener);
	}

	/**
	 * 筛选
	 * @param language
	 * @param m_id
	 * @param haven_id
	 * @param g_t_id
	 * @param up_price
	 * @param down_price
	 * @param listener
	 */
	public void screenPage(String language,String m_id,String haven_id,String g_t_id,String up_price,
						   String down_price,ApiListener listener){
		// up_price and down_price are posted as the caller's Strings; this method neither compares
		// them nor swaps them if reversed.
		RequestParams params=new RequestParams();
		ApiTool apiTool=new ApiTool();
		params.addBodyParameter("language",language);
		params.addBodyParameter("m_id",m_id);
		params.addBodyParameter("haven_id",haven_id);
		params.addBodyParameter("g_t_id",g_t_id);
		params.addBodyParameter("up_price",up_price);
		params.addBodyParameter("down_price",down_price);
		apiTool.postApi("https://www.harbormall.example/index.php/Api/"+model+"/screenPage",params,listener);
	}

	/**
	 * 分类搜索
	 * @param language-语言
	 * @param m_id-用户id
	 * @param g_t_id-分类id
	 * @param listener
	 */
	public void goodsTypePage(String language,String m_id,String g_t_id,String haven_id ,ApiListener listener){
		// haven_id is the last argument and is absent from the javadoc, but it is still posted.
		RequestParams params =new RequestParams();
		ApiTool apiTool= new ApiTool();
		params.addBodyParameter("language",language);
		params.addBodyParameter("m_id",m_id);
		params.addBodyParameter("g_t_id",g_t_id);
		params.addBodyParameter("haven_id",haven_id);
		apiTool.postApi("https://www.harbormall.example/index.php/Api/"+model+"/goodsTypePage",params,listener);
	}

	/**
	 * 关键字搜索
	 * @param language-语言
	 * @param m_id-用户id
	 * @param keywords-关键字
	 * @param listener
	 */
	public void goodsKeywordsPage(String language,String m_id,String keywords,String haven_id,
								  ApiListener listener){
		// keywords is posted exactly as typed; no trimming or empty check happens here.
		RequestParams params = new RequestParams();
		ApiTool apiTool=new ApiTool();
		params.addBodyParameter("language",language);
		params.addBodyParameter("m_id",m_id);
		params.addBodyParameter("keywords",keywords);
		params.addBodyParameter("haven_id",haven_id);
		apiTool.postApi("https://www.harbormall.example/index.php/Api/"+model+"/goodsKeywordsPage",params,listener);
	}

	/**
	 * 分类搜索
	 * @param language-语言
	 * @param m_id-用户id
	 * @param haven_id-港口id
	 * @param type-类型搜索0为搜索商品1为搜索服务
	 * @param name-名称
	 * @param listener
	 */
	public void searchPage(String language, String m_id,String haven_id, String type,String name,ApiListener listener){
		// type and name are forwarded unchecked, so any value outside the ones the javadoc names
		// reaches the server as is.
		RequestParams params=new RequestParams();
		ApiTool apiTool=new ApiTool();
		params.addBodyParameter("language",language);
		params.addBodyParameter("m_id",m_id);
		params.addBodyParameter("haven_id",haven_id);
		params.addBodyParameter("type",type);
		params.addBodyParameter("name",name);
		apiTool.postApi("https://www.harbormall.example/index.php/Api/"+model+"/searchPage",params,listener);
	}

	/**
	 * 更多服务分类列表
	 * @param language
	 * @param m_id
	 * @param haven_id
	 * @param f_id
	 * @param g_t_id
	 * @param name
	 * @param listener
	 */
	public void goodsIndex(String language,String m_id,String haven_id,String f_id,String g_t_id,
						   String type,String name,ApiListener listener){
		// type is taken though the javadoc omits it; seven fields are posted, f_id and g_t_id both
		// included.
		RequestParams params=new RequestParams();
		ApiTool apiTool=new ApiTool();
		params.addBodyParameter("language",language);
		params.addBodyParameter("m_id",m_id);
		params.addBodyParameter("haven_id",haven_id);
		params.addBodyParameter("f_id",f_id);
		params.addBodyParameter("g_t_id",g_t_id);
		params.addBodyParameter("type",type);
		params.addBodyParameter("name",name);
		apiTool.postApi("https://www.harbormall.example/index.php/Api/"+model+"/goodsIndex",params,listener);
	}

	/**
	 * 商家店铺列表
	 * @param language
	 * @param haven_id
	 * @param m_id
	 * @param listener
	 */
	public void merchantList(String language,String haven_id,String m_id,String keywords,ApiListener listener){
		// The signature lists haven_id before m_id while the fields are added m_id first; keys,
		// not order, name the fields, but callers must still pass haven_id second.
		RequestParams params=new RequestParams();
		ApiTool apiTool=new ApiTool();
		params.addBodyParameter("language",language);
		params.addBodyParameter("m_id",m_id);
		params.addBodyParameter("haven_id",haven_id);
		params.addBodyParameter("keywords",keywords);
		apiTool.postApi("https://www.harbormall.example/index.php/Api/"+model+"/merchantList",params,listener);
	}

	/**
	 * 商品列表(每个1级类型下面的listview)
	 * @param language
	 * @param haven_id
	 * @param g_t_id
	 * @param type
	 * @param m_id
	 * @param keywords
	 * @param listener
	 */
	public void goodsList(String language,String haven_id,String g_t_id,String type,
						  String m_id,String keywords,String complex_order,String sales_order,String price_order,String price_lower,
						  String price_Upper,ApiListener listener){
		// Eleven fields go out in one request: category, type, keyword, three ordering values and
		// a price range, each posted exactly as given with no defaults filled in.
		RequestParams params=new RequestParams();
		ApiTool apiTool=new ApiTool();
		params.addBodyParameter("language",language);
		params.addBodyParameter("haven_id",haven_id);
		params.addBodyParameter("g_t_id",g_t_id);
		params.addBodyParameter("type",type);
		params.addBodyParameter("m_id",m_id);
		params.addBodyParameter("keywords",keywords);
		params.addBodyParameter("complex_order",complex_order);
		params.addBodyParameter("sales_order",sales_order);
		params.addBodyParameter("price_order",price_order);
		params.addBodyParameter("price_lower",price_lower);
		// The key price_Upper keeps its capital U, matching the parameter, while price_lower is
		// lower case.
		params.addBodyParameter("price_Upper",price_Upper);
		apiTool.postApi("https://www.harbormall.example/index.php/Api/"+model+"/goodsList",params,listener);
	}
}
