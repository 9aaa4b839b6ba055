// Stand-in for the chat UI kit's HXSDKHelper: the app-wide helper around the chat service.
package com.easemob.applib.controller;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;

public class HXSDKHelper {
	public static HXSDKHelper getInstance() {
		return DemoHXSDKHelper.getInstance();
	}

	/** Ends the chat login; callback (may be null) hears of it. */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		if (callback != null)
			callback.onSuccess();
	}
}
