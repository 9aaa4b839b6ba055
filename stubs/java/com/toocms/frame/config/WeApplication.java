// Stand-in for the app framework's WeApplication: the Application holding the logged-in user's info in memory.
package com.toocms.frame.config;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class WeApplication extends Application {
	private Map<String, String> userInfo = new HashMap<String, String>();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/** Never null; the map last given to setUserInfo, the same instance. */
	public Map<String, String> getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(Map<String, String> info) {
		userInfo = info != null ? info : new HashMap<String, String>();
	}
}
