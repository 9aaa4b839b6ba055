package com.Alsavo.seaman.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;

/** The backend's database, for SeaManServer: tables kept in memory, filled from seed.json. */
class Data {
	static class E { int id; }
	static class Tab<X extends E> extends LinkedHashMap<Integer, X> {
		int seq;
		X add(X x) { x.id = ++seq; put(x.id, x); return x; }
	}
	static class Member extends E { String account, pwd, nickname, head = "head", age = "", posts = "", countries = "", ip = "", ease, easePwd; int type; }
	static class Haven extends E { String cn, en; boolean hot; }
	static class Merchant extends E { int owner, integrity; String cn, en, pic, line; Set<Integer> havens = new HashSet<Integer>(); }
	static class GType extends E { int f, type; String cn, en; }
	static class Goods extends E {
		int merchant, gt, type, shelves = 1, integ14, recommend, sales; double price;
		String cn, en, unitCn, unitEn, brand, delivery, introCn, introEn;
		List<String> pics = new ArrayList<String>(); List<Attr> attrs = new ArrayList<Attr>();
		Map<String, Double> skus = new LinkedHashMap<String, Double>();
	}
	static class Attr extends E { String cn, en; List<Val> vals = new ArrayList<Val>(); }
	static class Val extends E { String cn, en; }
	static class Address extends E { int member, haven; boolean deleted; String ship, call, name, posts, berth, mobile, room; }
	static class Cart extends E { int member, haven, goods, num; String key; }
	static class Fav extends E { int member, ref, haven; }
	static class Pug extends E { int member, goods, haven; }
	static class Order extends E {
		int member, merchant, haven, status; String sn, leave, people = "", phone = "", remark = ""; Address addr; long t; boolean hidden;
		List<Line> lines = new ArrayList<Line>();
	}
	static class Line extends E { int goods, num; String key; double price; boolean done; }
	static class Eval extends E { int order, goods, merchant, member, rank; String attrCn, attrEn, review; List<String> pics = new ArrayList<String>(); long t; }
	static class Msg extends E { int member, type, order; boolean read; String tCn, tEn, cCn, cEn; long t; }
	static class Help extends E { int type; String qCn, qEn, aCn, aEn; }
	static class Code { String account, type, code; long exp; }

	final Tab<Member> members = new Tab<Member>();
	final Tab<Haven> havens = new Tab<Haven>();
	final Tab<Merchant> merchants = new Tab<Merchant>();
	final Tab<GType> types = new Tab<GType>();
	final Tab<Goods> goods = new Tab<Goods>();
	final Tab<Attr> attrs = new Tab<Attr>();
	final Tab<Val> vals = new Tab<Val>();
	final Tab<Address> addresses = new Tab<Address>();
	final Tab<Cart> carts = new Tab<Cart>();
	final Tab<Fav> favGoods = new Tab<Fav>(), favShops = new Tab<Fav>();
	final Tab<Pug> pugs = new Tab<Pug>();
	final Tab<Order> orders = new Tab<Order>();
	final Tab<Line> lines = new Tab<Line>();
	final Tab<Eval> evals = new Tab<Eval>();
	final Tab<Msg> msgs = new Tab<Msg>();
	final Tab<Help> helps = new Tab<Help>();
	final List<Code> codes = new ArrayList<Code>();
	final List<String[]> notices = new ArrayList<String[]>();
	final Map<String, String> set = new HashMap<String, String>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final Random rnd = new Random();
	String base;

	static long now() { return System.currentTimeMillis() / 1000; }

	static String fmt(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t * 1000)); }

	static String money(double d) { return String.format(Locale.US, "%.2f", d); }

	static String sha(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) { throw new RuntimeException(e); }
	}

	/** A reply object; numbers and booleans become text ("1"/"0"), null becomes "". */
	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			Object x = kv[i + 1];
			m.put((String) kv[i], x == null ? "" : x instanceof Boolean ? ((Boolean) x ? "1" : "0")
					: x instanceof Map || x instanceof List || x instanceof String ? x : String.valueOf(x));
		}
		return m;
	}

	/** Picture URL on this server: a seed name is a generated PNG, a path starting with / is served as is. */
	String pic(String p) { return p == null || p.isEmpty() ? "" : base + (p.startsWith("/") ? p : "/pic/" + p + ".png"); }

	String upload(String name, byte[] b) {
		String ext = name == null || name.lastIndexOf('.') < 0 ? ".jpg" : name.substring(name.lastIndexOf('.')).toLowerCase();
		String path = "/upload/" + (uploads.size() + 1) + ext;
		uploads.put(path, b);
		return path;
	}

	Member addMember(String account, String pwd, String nick) {
		Member m = new Member();
		m.account = account; m.pwd = sha(pwd); m.nickname = nick;
		members.add(m);
		m.ease = "seaman" + m.id; m.easePwd = Integer.toHexString(rnd.nextInt());
		for (String[] n : notices) msg(m.id, 1, 0, n[0], n[1], n[2], n[3]);
		return m;
	}

	Msg msg(int member, int type, int order, String tCn, String tEn, String cCn, String cEn) {
		Msg x = new Msg();
		x.member = member; x.type = type; x.order = order; x.tCn = tCn; x.tEn = tEn; x.cCn = cCn; x.cEn = cEn; x.t = now();
		return msgs.add(x);
	}

	int unread(Member m) {
		int n = 0;
		if (m != null) for (Msg x : msgs.values()) if (x.member == m.id && !x.read) n++;
		return n;
	}

	Merchant shopOf(Member m) {
		for (Merchant x : merchants.values()) if (x.owner == m.id) return x;
		return null;
	}

	List<Goods> onSale(Merchant m) {
		List<Goods> l = new ArrayList<Goods>();
		for (Goods g : goods.values()) if (g.merchant == m.id && g.shelves == 1) l.add(g);
		return l;
	}

	boolean visible(Goods g, Haven h) { return g.shelves == 1 && (h == null || merchants.get(g.merchant).havens.contains(h.id)); }

	/** "Size:Small  Colour:Red" for an attribute key group ("5,9"). */
	String attrName(Goods g, String key, boolean cn) {
		StringBuilder b = new StringBuilder();
		for (String id : key.split(",")) {
			if (id.isEmpty()) continue;
			Val v = vals.get(Integer.valueOf(id));
			for (Attr a : g.attrs) if (a.vals.contains(v)) b.append(b.length() > 0 ? "  " : "").append(cn ? a.cn + ":" + v.cn : a.en + ":" + v.en);
		}
		return b.toString();
	}

	/** counts of evaluations: [all, good, middle, bad] */
	static int[] counts(List<Eval> l) {
		int[] c = new int[4];
		for (Eval e : l) { c[0]++; c[e.rank]++; }
		return c;
	}

	List<Eval> evalsWhere(String field, int id) {
		List<Eval> l = new ArrayList<Eval>();
		for (Eval e : evals.values()) {
			int v = "goods".equals(field) ? e.goods : "merchant".equals(field) ? e.merchant : "order".equals(field) ? e.order : e.member;
			if (v == id) l.add(0, e);
		}
		return l;
	}

	void load(JsonObject s) {
		for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("settings").entrySet()) set.put(e.getKey(), e.getValue().getAsString());
		for (JsonElement e : s.getAsJsonArray("notices")) notices.add(strs(e.getAsJsonArray()));
		for (JsonElement e : s.getAsJsonArray("havens")) {
			JsonArray a = e.getAsJsonArray(); Haven h = new Haven();
			h.cn = a.get(0).getAsString(); h.en = a.get(1).getAsString(); h.hot = a.get(2).getAsInt() == 1;
			havens.add(h);
		}
		for (JsonElement e : s.getAsJsonArray("types")) {
			JsonArray a = e.getAsJsonArray(); GType t = new GType();
			t.f = a.get(0).getAsInt(); t.type = a.get(1).getAsInt(); t.cn = a.get(2).getAsString(); t.en = a.get(3).getAsString();
			types.add(t);
		}
		for (JsonElement e : s.getAsJsonArray("members")) {
			String[] a = strs(e.getAsJsonArray());
			addMember(a[0], a[1], a[2]);
		}
		for (JsonElement e : s.getAsJsonArray("merchants")) {
			JsonObject j = e.getAsJsonObject(); Merchant m = new Merchant();
			m.owner = j.get("owner").getAsInt(); m.integrity = j.get("integrity").getAsInt();
			m.cn = j.get("cn").getAsString(); m.en = j.get("en").getAsString(); m.pic = j.get("pic").getAsString(); m.line = j.get("line").getAsString();
			for (JsonElement h : j.getAsJsonArray("havens")) m.havens.add(h.getAsInt());
			merchants.add(m);
		}
		for (JsonElement e : s.getAsJsonArray("goods")) {
			JsonObject j = e.getAsJsonObject(); Goods g = new Goods();
			g.merchant = j.get("merchant").getAsInt(); g.gt = j.get("gt").getAsInt(); g.type = types.get(g.gt).type;
			g.cn = j.get("cn").getAsString(); g.en = j.get("en").getAsString(); g.price = j.get("price").getAsDouble();
			String[] u = strs(j.getAsJsonArray("unit")), in = strs(j.getAsJsonArray("intro"));
			g.unitCn = u[0]; g.unitEn = u[1]; g.introCn = in[0]; g.introEn = in[1];
			g.brand = j.get("brand").getAsString(); g.delivery = j.get("delivery").getAsString();
			g.recommend = j.get("recommend").getAsInt(); g.sales = j.get("sales").getAsInt(); g.integ14 = j.get("integ14").getAsInt();
			g.pics.addAll(Arrays.asList(strs(j.getAsJsonArray("pics"))));
			List<List<Val>> byAttr = new ArrayList<List<Val>>();
			if (j.has("attrs")) for (JsonElement ae : j.getAsJsonArray("attrs")) {
				JsonArray a = ae.getAsJsonArray(); Attr at = new Attr();
				at.cn = a.get(0).getAsString(); at.en = a.get(1).getAsString();
				for (JsonElement ve : a.get(2).getAsJsonArray()) {
					Val v = new Val(); v.cn = ve.getAsJsonArray().get(0).getAsString(); v.en = ve.getAsJsonArray().get(1).getAsString();
					at.vals.add(vals.add(v));
				}
				g.attrs.add(attrs.add(at)); byAttr.add(at.vals);
			}
			if (byAttr.isEmpty()) g.skus.put("", g.price);
			else for (Map.Entry<String, JsonElement> p : j.getAsJsonObject("prices").entrySet()) {
				String[] ix = p.getKey().split(","); StringBuilder k = new StringBuilder();
				for (int i = 0; i < ix.length; i++) k.append(i > 0 ? "," : "").append(byAttr.get(i).get(Integer.parseInt(ix[i])).id);
				g.skus.put(k.toString(), p.getValue().getAsDouble());
			}
			goods.add(g);
		}
		for (JsonElement e : s.getAsJsonArray("help")) {
			JsonArray a = e.getAsJsonArray(); Help h = new Help();
			h.type = a.get(0).getAsInt(); h.qCn = a.get(1).getAsString(); h.qEn = a.get(2).getAsString(); h.aCn = a.get(3).getAsString(); h.aEn = a.get(4).getAsString();
			helps.add(h);
		}
	}

	static String[] strs(JsonArray a) {
		String[] r = new String[a.size()];
		for (int i = 0; i < r.length; i++) r[i] = a.get(i).getAsString();
		return r;
	}
}
