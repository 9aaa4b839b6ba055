/*
 * Streams an HTTP download into one fixed file on external storage and moves a progress dialog as
 * bytes arrive. The caller gets the written file back, or null when storage is not mounted.
 */
package com.Alsavo.com.Tools;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版安装包
 */
public class DownLoadManager {

	/**
	 * Downloads path to external storage, reporting the bytes read on pd. Returns null when
	 * external storage is not mounted; a failed request throws.
	 */
	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		try {
			InputStream is = conn.getInputStream();
			// The dialog's maximum is the server's declared length in bytes, so progress is
			// counted in bytes, not percent.
			pd.setMax(conn.getContentLength());
			// Every download writes to the same file name in the storage root, replacing the
			// previous one.
			File file = new File(Environment.getExternalStorageDirectory(), "seaman_update.apk");
			FileOutputStream fos = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				int total = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					pd.setProgress(total);
				}
			} finally {
				// Closing in finally releases both streams even when a read or write throws, and
				// the exception still reaches the caller.
				fos.close();
				is.close();
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}
}
