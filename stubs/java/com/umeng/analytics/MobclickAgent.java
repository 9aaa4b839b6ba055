// Stand-in for the analytics service's MobclickAgent: no analytics here, so calls do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	/**
	 * Umeng's SDK fetches the app's online configuration parameters from its service here; this
	 * stub sends no request.
	 */
	public static void updateOnlineConfig(Context context) {
	}
}
