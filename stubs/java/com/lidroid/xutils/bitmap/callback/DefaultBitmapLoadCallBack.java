// Stand-in for the image library's DefaultBitmapLoadCallBack: shows a loaded bitmap in its view.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class DefaultBitmapLoadCallBack<T extends View> {
	public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		} else {
			container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
		}
	}

	/**
	 * The body is empty here, so a failed load leaves the view unchanged; in xUtils this callback
	 * shows the failure drawable it is given.
	 */
	public void onLoadFailed(T container, String uri, Throwable error) {
	}
}
