/*
 * Calls the server's appStart endpoint with an empty RequestParams, so no body fields are sent and
 * only the listener is supplied.
 */
package com.Alsavo.seaman.http;

import com.lidroid.xutils.http.RequestParams;
import com.toocms.frame.web.ApiListener;
import com.toocms.frame.web.ApiTool;

public class Initialize {

	private String mode = Initialize.class.getSimpleName();

	/**
	 * 初始化
	 * @param listener
	 */
	public void appStart(ApiListener listener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool=new ApiTool();
		apiTool.postApi("https://www.harbormall.example/index.php/Api/" + mode + "/appStart", params, listener);
	}
}
