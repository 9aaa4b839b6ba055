// Stand-in for the chat UI kit's DemoHXSDKHelper: the helper, holding the chat contact list in memory.
package com.easemob.chatuidemo;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.Map;

public class DemoHXSDKHelper extends HXSDKHelper {
	private static final DemoHXSDKHelper instance = new DemoHXSDKHelper();
	private Map<String, User> contactList = new HashMap<String, User>();

	public static DemoHXSDKHelper getInstance() {
		return instance;
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	void setContactList(Map<String, User> list) {
		contactList = list;
	}
}
