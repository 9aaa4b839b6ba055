// Stand-in for the chat SDK's EMChat: starts the in-memory chat service for the app's process.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		EMChatManager.start(context);
	}

	/** The app's receivers are registered; broadcasts go out from the start here, so nothing waits for this. */
	public void setAppInited() {
	}
}
