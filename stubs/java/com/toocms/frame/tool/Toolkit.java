// Stand-in for the app framework's Toolkit: JSON list checks and building, dp conversion, device IP.
package com.toocms.frame.tool;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Toolkit {
	/** True iff map.get(key) is a non-empty JSON array; false for a missing key, "", "null", "[]" or other text. */
	public static boolean IsList(Map<String, String> map, String key) {
		String s = map == null ? null : map.get(key);
		if (s == null || !s.trim().startsWith("[")) return false;
		try {
			return new JSONArray(s).length() > 0;
		} catch (JSONException e) {
			return false;
		}
	}

	/** Compact JSON array of objects with string values (null stays null); "[]" for an empty list. */
	public static String getJson(List<Map<String, String>> list) {
		JSONArray arr = new JSONArray();
		try {
			for (Map<String, String> m : list) {
				JSONObject o = new JSONObject();
				for (Map.Entry<String, String> e : m.entrySet())
					o.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
				arr.put(o);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return arr.toString();
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** IPv4 address of the first active non-loopback interface, or "0.0.0.0" when there is none. */
	public static String ipForNetType(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) continue;
				for (InetAddress a : Collections.list(ni.getInetAddresses()))
					if (a instanceof Inet4Address) return a.getHostAddress();
			}
		} catch (Exception e) {
			// no interface readable
		}
		return "0.0.0.0";
	}
}
