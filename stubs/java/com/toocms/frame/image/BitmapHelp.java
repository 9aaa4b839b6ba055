// Stand-in for the app framework's BitmapHelp: hands out the shared BitmapUtils.
package com.toocms.frame.image;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {
	private static BitmapUtils bitmapUtils;

	public static synchronized BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) bitmapUtils = new BitmapUtils(context == null ? null : context.getApplicationContext());
		return bitmapUtils;
	}
}
