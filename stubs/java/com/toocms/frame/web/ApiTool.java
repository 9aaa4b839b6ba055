// Stand-in for the app framework's ApiTool: posts a form (multipart when a file is attached) off the main thread and routes the JSON reply to an ApiListener on the main thread.
package com.toocms.frame.web;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ApiTool {
	private static final ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "api");
			t.setDaemon(true);
			return t;
		}
	});
	private static final Handler main = new Handler(Looper.getMainLooper());

	public void postApi(final String url, final RequestParams params, final ApiListener listener) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				Map<String, String> error = null;
				try {
					body = post(target(url), params);
					JSONObject o = new JSONObject(body);
					if (!"success".equals(o.optString("flag"))) {
						error = new HashMap<String, String>();
						for (Iterator<String> it = o.keys(); it.hasNext(); ) {
							String k = it.next();
							Object v = o.get(k);
							error.put(k, v == JSONObject.NULL ? null : v.toString());
						}
					}
				} catch (Exception e) {
					error = new HashMap<String, String>();
					error.put("message", e.getMessage() != null ? e.getMessage() : e.toString());
				}
				final String json = body;
				final Map<String, String> err = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (err == null) listener.onComplete(url, json);
						else listener.onError(url, err);
					}
				});
			}
		});
	}

	/** With the system property seaman.api.base set (e.g. http://127.0.0.1:8089), it replaces the URL's scheme and host. */
	static String target(String url) {
		String base = System.getProperty("seaman.api.base");
		if (base == null || base.length() == 0) return url;
		int s = url.indexOf("://");
		if (s < 0) return url;
		int p = url.indexOf('/', s + 3);
		while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
		return base + (p < 0 ? "" : url.substring(p));
	}

	private static String post(String url, RequestParams params) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(15000);
		c.setReadTimeout(30000);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try {
			boolean multipart = params != null && !params.getFileParams().isEmpty();
			String boundary = "----form" + System.nanoTime();
			c.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary
					: "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			try {
				if (multipart) writeMultipart(out, params, boundary);
				else if (params != null) {
					StringBuilder sb = new StringBuilder();
					for (String[] p : params.getTextParams()) {
						if (sb.length() > 0) sb.append('&');
						sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
								.append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
					}
					out.write(sb.toString().getBytes("UTF-8"));
				}
			} finally {
				out.close();
			}
			int code = c.getResponseCode();
			InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
			if (in == null) throw new IOException("HTTP " + code);
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try {
				byte[] b = new byte[8192];
				for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
			} finally {
				in.close();
			}
			return buf.toString("UTF-8");
		} finally {
			c.disconnect();
		}
	}

	private static void writeMultipart(OutputStream out, RequestParams params, String boundary) throws IOException {
		for (String[] p : params.getTextParams()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0]
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
			out.write((p[1] == null ? "" : p[1]).getBytes("UTF-8"));
			out.write("\r\n".getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
			File f = e.getValue();
			String type = URLConnection.guessContentTypeFromName(f.getName());
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
					+ f.getName() + "\"\r\nContent-Type: " + (type != null ? type : "application/octet-stream")
					+ "\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(f);
			try {
				byte[] b = new byte[8192];
				for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}
}
