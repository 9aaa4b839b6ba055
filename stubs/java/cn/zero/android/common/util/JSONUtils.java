package cn.zero.android.common.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for cn.zero.android.common's JSONUtils: JSON text to string maps, number text kept as written. */
public class JSONUtils {

	/** Top-level keys of a JSON object; strings unescaped, anything else as compact JSON text. Empty for bad input. */
	public static Map<String, String> parseKeyAndValueToMap(String json) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		try {
			Reader r = new Reader(json);
			if (r.peek() == '{' && r.value(map, null) != null && r.atEnd()) {
				return map;
			}
		} catch (RuntimeException e) {
			// invalid JSON gives an empty map
		}
		return new LinkedHashMap<String, String>();
	}

	/** One map per element of a JSON array, in order. Empty for bad input. */
	public static ArrayList<Map<String, String>> parseKeyAndValueToMapList(String json) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		ArrayList<String> items = new ArrayList<String>();
		try {
			Reader r = new Reader(json);
			if (r.peek() == '[' && r.value(null, items) != null && r.atEnd()) {
				for (String item : items) {
					list.add(parseKeyAndValueToMap(item));
				}
			}
		} catch (RuntimeException e) {
			list.clear();
		}
		return list;
	}

	private static final class Reader {
		private final String s;
		private int i;

		Reader(String s) {
			if (s == null) {
				throw new IllegalArgumentException("null");
			}
			this.s = s;
		}

		char peek() {
			while (i < s.length() && " \t\r\n".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			if (i >= s.length()) {
				throw new IllegalArgumentException("end of input");
			}
			return s.charAt(i);
		}

		boolean atEnd() {
			try {
				peek();
				return false;
			} catch (IllegalArgumentException e) {
				return true;
			}
		}

		void expect(char c) {
			if (peek() != c) {
				throw new IllegalArgumentException("expected " + c + " at " + i);
			}
			i++;
		}

		/** Reads one value as compact JSON text; members/elements of this (outer) value also go into the given map/list. */
		String value(Map<String, String> members, List<String> elements) {
			char c = peek();
			if (c == '{' || c == '[') {
				char end = c == '{' ? '}' : ']';
				StringBuilder b = new StringBuilder().append(c);
				i++;
				if (peek() == end) {
					i++;
					return b.append(end).toString();
				}
				while (true) {
					String key = null;
					if (c == '{') {
						key = string();
						expect(':');
						b.append(key).append(':');
					}
					String v = value(null, null);
					b.append(v);
					if (members != null && key != null) {
						members.put(unquote(key), v.charAt(0) == '"' ? unquote(v) : v);
					}
					if (elements != null && c == '[') {
						elements.add(v);
					}
					char d = peek();
					i++;
					if (d == end) {
						return b.append(end).toString();
					}
					if (d != ',') {
						throw new IllegalArgumentException("expected , at " + i);
					}
					b.append(',');
				}
			}
			if (c == '"') {
				return string();
			}
			int st = i;
			while (i < s.length() && "{}[],:\" \t\r\n".indexOf(s.charAt(i)) < 0) {
				i++;
			}
			String t = s.substring(st, i);
			if ("true".equals(t) || "false".equals(t) || "null".equals(t)
					|| t.matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?")) {
				return t;
			}
			throw new IllegalArgumentException("bad token " + t);
		}

		/** Reads a quoted string and returns it as written, quotes and escapes included. */
		String string() {
			if (peek() != '"') {
				throw new IllegalArgumentException("expected string at " + i);
			}
			int st = i++;
			while (true) {
				char c = s.charAt(i++);
				if (c == '"') {
					String raw = s.substring(st, i);
					unquote(raw);
					return raw;
				}
				if (c == '\\') {
					i++;
				} else if (c < 0x20) {
					throw new IllegalArgumentException("control character in string");
				}
			}
		}
	}

	private static String unquote(String q) {
		StringBuilder b = new StringBuilder();
		for (int i = 1; i < q.length() - 1; i++) {
			char c = q.charAt(i);
			if (c != '\\') {
				b.append(c);
				continue;
			}
			c = q.charAt(++i);
			switch (c) {
				case 'u':
					b.append((char) Integer.parseInt(q.substring(i + 1, i + 5), 16));
					i += 4;
					break;
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'n': b.append('\n'); break;
				case 'r': b.append('\r'); break;
				case 't': b.append('\t'); break;
				case '"': case '\\': case '/': b.append(c); break;
				default: throw new IllegalArgumentException("bad escape \\" + c);
			}
		}
		return b.toString();
	}
}
