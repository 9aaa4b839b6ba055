// Stand-in for the HTTP library's HttpUtils: downloads a URL to a file on a background thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final Handler main = new Handler(Looper.getMainLooper());

	/** Writes url to targetPath (parent dirs made), then onSuccess or onFailure on the main thread. */
	public Thread download(final String url, final String targetPath, final RequestCallBack<File> callBack) {
		Thread t = new Thread("download") {
			@Override
			public void run() {
				final File target = new File(targetPath);
				boolean writing = false;
				try {
					if (url == null) throw new IOException("no url");
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setConnectTimeout(15000);
					c.setReadTimeout(30000);
					try {
						if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
						File dir = target.getParentFile();
						if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
						InputStream in = c.getInputStream();
						writing = true;
						OutputStream out = new FileOutputStream(target);
						try {
							byte[] buf = new byte[8192];
							for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
						} finally {
							out.close();
							in.close();
						}
					} finally {
						c.disconnect();
					}
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(target));
						}
					});
				} catch (final Exception e) {
					if (writing) target.delete();
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e.getMessage(), e), String.valueOf(e.getMessage()));
						}
					});
				}
			}
		};
		t.setDaemon(true);
		t.start();
		// Returns the worker thread and never calls onStart or onLoading. xUtils's download
		// returns an HttpHandler and reports progress through those callbacks.
		return t;
	}
}
