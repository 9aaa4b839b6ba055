// Stand-in for the app framework's Settings: display size in px, set by BaseActivity.onCreate.
package com.toocms.frame.config;

public class Settings {
	public static int displayWidth;
	public static int displayHeight;
}
