package com.Alsavo.seaman.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stands in for the app's PHP backend at both hosts it names: answers POST /index.php/Api/&lt;Class&gt;/&lt;method&gt;
 * (form-encoded or multipart) from memory seeded by seed.json, and serves its own pictures, uploads and app download.
 */
public class SeaManServer {
	static final String SEED = "stubs/server/com/Alsavo/seaman/server/seed.json";
	final Api api = new Api();
	final Map<String, byte[]> pngs = new HashMap<String, byte[]>();
	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	HttpServer http;

	/** Starts on 127.0.0.1:port (0 = a free port). */
	public static SeaManServer start(int port) throws IOException {
		SeaManServer s = new SeaManServer();
		InputStream in = SeaManServer.class.getResourceAsStream("seed.json");
		if (in == null) in = new FileInputStream(SEED);
		Reader r = new InputStreamReader(in, "UTF-8");
		try { s.api.load(JsonParser.parseReader(r).getAsJsonObject()); } finally { r.close(); }
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException { s.handle(x); }
		});
		s.http.start();
		s.api.base = s.baseUrl();
		return s;
	}

	public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

	public void stop() { http.stop(0); }

	/** The last verify code "mailed" to account for type reset/bind (also printed on stdout), or null. */
	public String verifyCode(String account, String type) {
		synchronized (api) {
			for (Data.Code c : api.codes) if (c.account.equalsIgnoreCase(account) && c.type.equals(type)) return c.code;
			return null;
		}
	}

	/** Changes a seed setting, e.g. android_version to offer an update. */
	public void setting(String key, String value) {
		synchronized (api) { api.set.put(key, value); }
	}

	/** Adds a delivery port. */
	public void addPort(String cn, String en, boolean hot) {
		synchronized (api) { Data.Haven h = new Data.Haven(); h.cn = cn; h.en = en; h.hot = hot; api.havens.add(h); }
	}

	/** Adds a copy of goods `like` (same shop, pictures, attributes and prices) named en; returns its id. */
	public int copyGoods(int like, String en) throws IllegalAccessException {
		synchronized (api) {
			Data.Goods g = api.goods.get(like), c = new Data.Goods();
			for (java.lang.reflect.Field f : Data.Goods.class.getDeclaredFields()) if (!f.isSynthetic()) f.set(c, f.get(g));
			c.cn = c.en = en;
			return api.goods.add(c).id;
		}
	}

	/** Gives goods a further attribute en with the one value v; each of its prices then takes v as well. */
	public void addAttribute(int goods, String en, String v) {
		synchronized (api) {
			Data.Goods g = api.goods.get(goods); Data.Attr a = new Data.Attr(); Data.Val x = new Data.Val();
			a.cn = a.en = en; x.cn = x.en = v; a.vals.add(api.vals.add(x)); g.attrs.add(api.attrs.add(a));
			Map<String, Double> k = new LinkedHashMap<String, Double>();
			for (Map.Entry<String, Double> e : g.skus.entrySet()) k.put(e.getKey() + "," + x.id, e.getValue());
			g.skus.clear(); g.skus.putAll(k);
		}
	}

	/** Adds a review of goods by member (rank 1 good, 2 middle, 3 bad) with pics placeholder pictures. */
	public void addReview(int member, int goods, int rank, String review, int pics) {
		synchronized (api) {
			Data.Eval e = new Data.Eval();
			e.member = member; e.goods = goods; e.merchant = api.goods.get(goods).merchant; e.rank = rank; e.review = review; e.t = Data.now();
			e.attrCn = e.attrEn = "";
			for (int i = 1; i <= pics; i++) e.pics.add("review" + i);
			api.evals.add(e);
		}
	}

	public static void main(String[] args) throws IOException {
		SeaManServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("SeaMan stand-in server at " + s.baseUrl());
	}

	void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		byte[] out;
		try {
			byte[] body = readAll(x.getRequestBody());
			synchronized (api) {
				if (path.startsWith("/pic/") && path.endsWith(".png")) {
					String n = path.substring(5, path.length() - 4);
					if (!pngs.containsKey(n)) pngs.put(n, png(n, n.startsWith("ad") ? 320 : 160, n.startsWith("ad") ? 480 : 160));
					out = pngs.get(n); type = "image/png";
				} else if (api.uploads.containsKey(path)) {
					out = api.uploads.get(path); type = path.endsWith(".png") ? "image/png" : "image/jpeg";
				} else if (path.equals(api.set.get("android_link"))) {
					out = ("SeaMan " + api.set.get("android_version") + " update package placeholder\n").getBytes("UTF-8");
					type = "application/vnd.android.package-archive";
				} else out = gson.toJson(api(path, x, body)).getBytes("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = gson.toJson(Data.o("flag", "error", "message", String.valueOf(e), "data", "")).getBytes("UTF-8");
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(200, out.length);
		OutputStream os = x.getResponseBody();
		os.write(out);
		os.close();
	}

	Map<String, Object> api(String path, HttpExchange x, byte[] body) throws Exception {
		Req r = new Req();
		Matcher pm = Pattern.compile("/index\\.php/Api/([A-Z][a-z]+)/(\\w+)").matcher(path);
		String ct = x.getRequestHeaders().getFirst("Content-Type");
		form(x.getRequestURI().getRawQuery(), r);
		if (ct != null && ct.toLowerCase().startsWith("multipart/")) multipart(body, ct, r);
		else form(new String(body, "UTF-8"), r);
		try {
			if (!pm.matches()) throw new Fail("No such API: " + path);
			Method m;
			try { m = Api.class.getDeclaredMethod(pm.group(1) + "_" + pm.group(2), Req.class); } catch (NoSuchMethodException e) { throw new Fail("No such API: " + path); }
			Object data;
			try { data = m.invoke(api, r); } catch (InvocationTargetException e) { throw e.getCause(); }
			return Data.o("flag", "success", "message", r.msg == null ? r.L("成功", "Success") : r.msg, "data", data);
		} catch (Fail f) {
			return Data.o("flag", "error", "message", f.getMessage(), "data", "");
		} catch (NumberFormatException f) {
			return Data.o("flag", "error", "message", r.L("参数错误", "Bad input"), "data", "");
		} catch (Throwable t) {
			if (t instanceof Exception) throw (Exception) t;
			throw new RuntimeException(t);
		}
	}

	/** A request's fields (text and files) and its reply message. */
	static class Req {
		final Map<String, String> p = new HashMap<String, String>(), names = new TreeMap<String, String>();
		final Map<String, byte[]> files = new TreeMap<String, byte[]>();
		String msg;

		/** Field text; missing, "" and "null" alike give "". */
		String s(String k) {
			String v = p.get(k);
			return v == null || "null".equals(v) ? "" : v;
		}

		boolean cn() { return "cn".equals(s("language")); }

		String L(String cn, String en) { return cn() ? cn : en; }

		void ok(String cn, String en) { msg = L(cn, en); }

		Fail fail(String cn, String en) { return new Fail(L(cn, en)); }
	}

	static class Fail extends RuntimeException {
		Fail(String m) { super(m); }
	}

	static void form(String s, Req r) throws UnsupportedEncodingException {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) r.p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	static void multipart(byte[] b, String ct, Req r) throws UnsupportedEncodingException {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
		if (!bm.find()) return;
		byte[] d = ("\r\n--" + bm.group(1)).getBytes("ISO-8859-1"), hd = "\r\n\r\n".getBytes("ISO-8859-1");
		int i = find(b, Arrays.copyOfRange(d, 2, d.length), 0);
		while (i >= 0) {
			int s = i + d.length - 2;
			if (s + 1 >= b.length || b[s] == '-') break;
			int he = find(b, hd, s), next = he < 0 ? -1 : find(b, d, he + 4);
			if (next < 0) break;
			String head = new String(b, s + 2, he - s - 2, "UTF-8"), name = attr(head, "name"), file = attr(head, "filename");
			byte[] c = Arrays.copyOfRange(b, he + 4, next);
			if (file != null) { r.files.put(name, c); r.names.put(name, file); } else if (name != null) r.p.put(name, new String(c, "UTF-8"));
			i = next + 2;
		}
	}

	static String attr(String head, String k) {
		Matcher m = Pattern.compile("[; ]" + k + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static int find(byte[] b, byte[] n, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= b.length - n.length; i++) {
			for (int j = 0; j < n.length; j++) if (b[i + j] != n[j]) continue outer;
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
		return o.toByteArray();
	}

	/** A placeholder picture: diagonal stripes in two shades of a colour taken from the name. */
	static byte[] png(String name, int w, int h) throws IOException {
		int c = name.hashCode(), r = 90 + (c & 0x7f), g = 90 + (c >> 8 & 0x7f), bl = 90 + (c >> 16 & 0x7f);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < h; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				int k = (x + y) / 16 % 2 == 0 ? 1 : 2;
				z.write(r / k); z.write(g / k); z.write(bl / k);
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(out);
		o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
		chunk(o, "IDAT", raw.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(DataOutputStream o, String type, byte[] d) throws IOException {
		byte[] t = type.getBytes("ISO-8859-1");
		CRC32 crc = new CRC32();
		crc.update(t); crc.update(d);
		o.writeInt(d.length); o.write(t); o.write(d); o.writeInt((int) crc.getValue());
	}
}
