// Stand-in for the app framework's DateTool: unique file-name ids and timestamp formatting.
package com.toocms.frame.tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class DateTool {
	private static final Random random = new Random();

	/** A new id of `length` digits: the current time to the millisecond, then random digits. */
	public static String getNo(int length) {
		StringBuilder sb = new StringBuilder(new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()));
		while (sb.length() < length) sb.append(random.nextInt(10));
		return sb.substring(0, length);
	}

	/** Unix time in seconds as text → "yyyy-MM-dd HH:mm"; other text is returned as given. */
	public static String timestampToStrTime(String seconds) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(Long.parseLong(seconds.trim()) * 1000L));
		} catch (RuntimeException e) {
			return seconds;
		}
	}
}
