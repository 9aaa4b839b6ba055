// Stand-in for the app framework's ImageLoader: shows a remote URL or local file in an ImageView, loaded off the main thread.
package com.toocms.frame.image;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

public class ImageLoader {
	private final BitmapUtils bitmapUtils;
	private final DefaultBitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>();

	public ImageLoader(Context context) {
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
	}

	/** The latest request for a view wins; null or empty only cancels a pending one. */
	public void disPlay(ImageView view, String urlOrPath) {
		bitmapUtils.display(view, urlOrPath, callBack);
	}
}
