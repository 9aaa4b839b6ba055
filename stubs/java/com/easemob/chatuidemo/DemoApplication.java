// Stand-in for the chat UI kit's application class: the app's Application (SeaManApplication) that also starts the
// in-memory chat service and keeps the chat login's user name and password.
package com.easemob.chatuidemo;

import com.Alsavo.seaman.SeaManApplication;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

public class DemoApplication extends SeaManApplication {
	private static DemoApplication instance;
	public static String currentUserNick = "";
	private String userName, password;

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
		EMChat.getInstance().init(this);
	}

	public static DemoApplication getInstance_2() {
		return instance;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void logout(EMCallBack callback) {
		userName = null;
		password = null;
		DemoHXSDKHelper.getInstance().logout(callback);
	}

	public void setContactList(Map<String, User> contactList) {
		DemoHXSDKHelper.getInstance().setContactList(contactList);
	}
}
