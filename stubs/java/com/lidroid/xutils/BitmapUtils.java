// Stand-in for the image library's BitmapUtils: loads a URL or local path off the main thread into a view.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {
	private static final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "bitmap-load");
			t.setDaemon(true);
			return t;
		}
	});
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap b) {
			return b.getByteCount();
		}
	};
	/** Latest uri asked for each view; an older load that finishes later is dropped. Main thread only. */
	private static final Map<View, String> latest = new WeakHashMap<View, String>();
	private static final Handler main = new Handler(Looper.getMainLooper());
	private final BitmapDisplayConfig config = new BitmapDisplayConfig();

	/**
	 * The context is ignored and bitmaps are kept only in a memory cache, so DISK_CACHE is never
	 * reported. xUtils's BitmapUtils also keeps a disk cache.
	 */
	public BitmapUtils(Context context) {
	}

	public <T extends View> void display(final T container, final String uri, final DefaultBitmapLoadCallBack<T> callBack) {
		latest.put(container, uri);
		if (uri == null || uri.length() == 0) return;
		Bitmap hit = cache.get(uri);
		if (hit != null) {
			callBack.onLoadCompleted(container, uri, hit, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap b = null;
				Throwable err = null;
				try {
					b = load(uri);
					if (b == null) err = new IOException("not an image: " + uri);
					else cache.put(uri, b);
				} catch (Throwable e) {
					err = e;
				}
				final Bitmap bitmap = b;
				final Throwable error = err;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(latest.get(container))) return;
						if (bitmap != null) callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
						else callBack.onLoadFailed(container, uri, error);
					}
				});
			}
		});
	}

	private static Bitmap load(String uri) throws IOException {
		InputStream in;
		HttpURLConnection c = null;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			c = (HttpURLConnection) new URL(uri).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(20000);
			if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode() + " " + uri);
			in = c.getInputStream();
		} else {
			in = new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			byte[] data = out.toByteArray();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} finally {
			in.close();
			if (c != null) c.disconnect();
		}
	}
}
