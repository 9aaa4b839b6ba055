/*
 * Talks to the server's Evaluate endpoints to list reviews for an order or a goods item, list a
 * member's own reviews, and submit a goods review with optional pictures. Each method builds a new
 * RequestParams and ApiTool and posts to base URL + mode + endpoint name, passing the listener
 * through. goodsEvaluation is the one method that sends more than plain Strings, appending each
 * picture File under an indexed key. myEvaluationList and viewFullEvaluation take p as an int and
 * turn it into text before posting.
 */
package com.Alsavo.seaman.http;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;

import java.io.File;
import java.util.List;

public class Evaluate {

	/**
	 * Holds "Evaluate", the path segment before each endpoint.
	 */
	private String mode = Evaluate.class.getSimpleName();

	public Evaluate() {
	}

	/**
	 * 评论列表
	 * 
	 * @param language
	 * @param m_id
	 * @param order_id
	 * @param listener
	 */
	public void evaluationLists(String language, String m_id, String order_id, ApiListener listener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("order_id", order_id);
		apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/evaluationLists", params, listener);
	}

	/**
	 * 商品评价(点击提交)
	 * 
	 * @param language
	 * @param m_id
	 * @param goods_id
	 * @param merchant_id
	 * @param order_id
	 * @param order_sn
	 * @param attr_con_name
	 * @param rank
	 * @param review
	 * @param evaluate_pic
	 * @param listener
	 */
	public void goodsEvaluation(String language, String m_id, String goods_id, String merchant_id, String order_id,
			String order_sn, String attr_con_name, String rank, String review, List<File> evaluate_pic,
			ApiListener listener) {
		// rank and review are posted as the caller's Strings; no range or length check happens
		// here.
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("goods_id", goods_id);
		params.addBodyParameter("merchant_id", merchant_id);
		params.addBodyParameter("order_id", order_id);
		params.addBodyParameter("order_sn", order_sn);
		params.addBodyParameter("attr_con_name", attr_con_name);
		params.addBodyParameter("rank", rank);
		params.addBodyParameter("review", review);
		// A null or empty list skips the loop entirely, so the review posts with text fields only;
		// the null test comes first so size() is never called on null.
		if (evaluate_pic != null && evaluate_pic.size() > 0) {
			for (int i = 0; i < evaluate_pic.size(); i++) {
				// Keys follow list order: three files become evaluate_pic[0], evaluate_pic[1] and
				// evaluate_pic[2], so reordering the list reorders the keys.
				params.addBodyParameter("evaluate_pic[" + i + "]", evaluate_pic.get(i));
			}
		}
		apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/goodsEvaluation", params, listener);
	}

	/**
	 * 我的评论
	 * 
	 * @param language
	 * @param m_id
	 * @param type
	 * @param p
	 * @param listener
	 */
	public  void myEvaluationList(String language, String m_id, String type,int p, ApiListener listener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("type", type);
		// Concatenating with an empty String turns the int into its decimal text, e.g. 2 becomes
		// "2".
		params.addBodyParameter("p", p + "");
		apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/myEvaluationList", params, listener);
	}

	/**
	 * 查看全部评论
	 * 
	 * @param language
	 * @param m_id
	 * @param goods_id
	 * @param type
	 * @param p
	 * @param listener
	 */
	public void viewFullEvaluation(String language, String m_id, String goods_id, String type, int p,
			ApiListener listener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("goods_id", goods_id);
		params.addBodyParameter("type", type);
		// Same int-to-text conversion as myEvaluationList; goods_id selects the item whose reviews
		// are listed.
		params.addBodyParameter("p", p + "");
		apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/viewFullEvaluation", params, listener);
	}

	/**
	 * 商家评论列表
	 * 
	 * @param language
	 * @param m_id
	 * @param order_id
	 * @param listener
	 */
	public void merchantEvaluationLists(String language, String m_id, String order_id, ApiListener listener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		params.addBodyParameter("language", language);
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("order_id", order_id);
		// Posts the same fields as evaluationLists, order_id included; only the endpoint literal
		// differs.
		apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/merchantEvaluationLists", params, listener);
	}
}
