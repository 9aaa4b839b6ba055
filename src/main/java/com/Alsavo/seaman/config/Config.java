/*
 * Static helpers that read strings from the "test" shared preferences, each with its own default,
 * plus a login flag held in memory.
 */
package com.Alsavo.seaman.config;

import android.content.Context;

/**
 * 配置: values of the "test" preferences and the login flag.
 */
public class Config {
	/**
	 * Kept in memory only, like the user info in the application: a cold start reads as logged out.
	 */
	private static boolean login = false;

	/**
	 * Server language code, "cn" or "ue".
	 */
	public static String getLanguage(Context context) {
		return getString(context, "language", "cn");
	}

	public static String getInfo(Context context, String key) {
		// Returns an empty string when the key was never stored. Callers compare with "" to
		// detect, for example, that no port has been chosen.
		return getString(context, key, "");
	}

	/**
	 * Name of the chosen delivery port.
	 */
	public static String getPort(Context context) {
		return getString(context, "port_name", "");
	}

	public static boolean isLogin() {
		return login;
	}

	public static void setLoginState(boolean state) {
		login = state;
	}

	private static String getString(Context context, String key, String def) {
		// Every getter reads this file name, which is the same file HomePageFgt and MyOrderAty
		// open directly.
		return context.getSharedPreferences("test", Context.MODE_APPEND).getString(key, def);
	}
}
