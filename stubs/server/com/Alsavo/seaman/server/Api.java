package com.Alsavo.seaman.server;

import com.Alsavo.seaman.server.SeaManServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.*;

/** The backend's endpoints, for SeaManServer: method Class_method answers /index.php/Api/Class/method. */
@SuppressWarnings("unused")
class Api extends Data {
	static final int PAGE = 10;
	static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

	// ---------------------------------------------------------------- lookups, checks, shapes

	static int num(String s) {
		try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return -1; }
	}

	<X> X get(Req r, Map<Integer, X> t, String k, String cn, String en) {
		X x = t.get(num(r.s(k)));
		if (x == null) throw r.fail(cn, en);
		return x;
	}

	Member opt(Req r) { return r.s("m_id").isEmpty() ? null : get(r, members, "m_id", "用户不存在", "Unknown member"); }

	Member me(Req r) {
		if (r.s("m_id").isEmpty()) throw r.fail("请先登录", "Please log in");
		return opt(r);
	}

	int unread(Req r) { return unread(opt(r)); }

	Haven haven(Req r, boolean need) {
		if (r.s("haven_id").isEmpty()) {
			if (need) throw r.fail("请先选择港口", "Choose a port first");
			return null;
		}
		return get(r, havens, "haven_id", "港口不存在", "Unknown port");
	}

	Goods goods(Req r) { return get(r, goods, "goods_id", "商品不存在", "Unknown goods"); }

	Goods goodsAt(Req r, Haven h) {
		Goods g = goods(r);
		if (!visible(g, h)) throw r.fail("该商品已下架或不在此港口销售", "This product is not on sale at this port");
		return g;
	}

	Merchant shop(Req r) { return get(r, merchants, "merchant_id", "店铺不存在", "Unknown shop"); }

	Merchant myShop(Req r, Member m) {
		Merchant s = shop(r);
		if (s.owner != m.id) throw r.fail("这不是您的店铺", "This is not your shop");
		return s;
	}

	Address address(Req r) {
		Address a = get(r, addresses, "address_id", "地址不存在", "Unknown address");
		if (a.deleted) throw r.fail("地址不存在", "Unknown address");
		return a;
	}

	int count(Req r, String v) {
		int n = num(v);
		if (n < 1) throw r.fail("数量错误", "Enter a quantity of at least 1");
		return n;
	}

	double dbl(Req r, String s) {
		try { return Double.parseDouble(s); } catch (NumberFormatException e) { throw r.fail("价格格式错误", "Enter a valid price"); }
	}

	String loc(Req r, String k) { return set.get(k + (r.cn() ? "_cn" : "_en")); }

	<X> List<X> page(Req r, List<X> all, boolean strict) {
		int p = r.s("p").isEmpty() ? 1 : num(r.s("p"));
		if (p < 1) throw r.fail("页码错误", "Bad page number");
		int from = (int) Math.min(all.size(), (p - 1L) * PAGE);
		List<X> l = new ArrayList<X>(all.subList(from, Math.min(all.size(), from + PAGE)));
		if (strict && p > 1 && l.isEmpty()) throw r.fail("没有更多数据了", "No more data");
		return l;
	}

	static <X> List<X> newest(Collection<X> c) {
		List<X> l = new ArrayList<X>(c);
		Collections.reverse(l);
		return l;
	}

	JsonArray arr(Req r, String k) {
		if (r.s(k).isEmpty()) return new JsonArray();
		try { return JsonParser.parseString(r.s(k)).getAsJsonArray(); } catch (RuntimeException e) { throw r.fail(k + " 格式错误", "Bad " + k); }
	}

	static String str(JsonElement e, String k) {
		JsonElement v = e.isJsonObject() ? e.getAsJsonObject().get(k) : e;
		return v != null && v.isJsonPrimitive() ? v.getAsString() : "";
	}

	Map<String, Object> item(Req r, Goods g) {
		int n = evalsWhere("goods", g.id).size();
		return o("goods_id", g.id, "goods_pic", pic(g.pics.get(0)), "goods_name", r.L(g.cn, g.en), "price", money(g.price), "sales", g.sales,
				"comment_num", n, "comment_count", n, "comment", n, "is_integrity", merchants.get(g.merchant).integrity, "is_shelves", g.shelves, "type", g.type);
	}

	List<Object> items(Req r, List<Goods> l) {
		List<Object> x = new ArrayList<Object>();
		for (Goods g : l) x.add(item(r, g));
		return x;
	}

	Map<String, Object> shopItem(Req r, Merchant m, int shown) {
		List<Object> gl = new ArrayList<Object>();
		for (Goods g : onSale(m)) if (gl.size() < shown) gl.add(o("goods_id", g.id, "goods_pic", pic(g.pics.get(0)), "goods_name", r.L(g.cn, g.en), "price", money(g.price)));
		int sales = 0;
		for (Goods g : goods.values()) if (g.merchant == m.id) sales += g.sales;
		return o("merchant_id", m.id, "merchant_name", r.L(m.cn, m.en), "head_pic", pic(m.pic), "is_integrity", m.integrity, "sales", sales,
				"count", onSale(m).size(), "goods", gl, "goods_list", gl);
	}

	List<Merchant> serving(Haven h) {
		List<Merchant> l = new ArrayList<Merchant>();
		for (Merchant m : merchants.values()) if (h == null || m.havens.contains(h.id)) l.add(m);
		return l;
	}

	List<Goods> recommended(Haven h, int type) {
		List<Goods> l = new ArrayList<Goods>();
		for (Goods g : goods.values()) if (g.recommend == 1 && (type == 0 || g.type == type) && visible(g, h)) l.add(g);
		Collections.sort(l, (a, b) -> b.sales - a.sales);
		return l;
	}

	List<Goods> search(Req r, Haven h, String gt, String type, String kw, String lo, String hi) {
		GType t = gt.isEmpty() ? null : get(r, types, "g_t_id", "分类不存在", "Unknown category");
		if (!type.isEmpty() && !type.equals("1") && !type.equals("2")) throw r.fail("类型错误", "Unknown type");
		double a = lo.isEmpty() ? 0 : dbl(r, lo), b = hi.isEmpty() ? Double.MAX_VALUE : dbl(r, hi);
		List<Goods> l = new ArrayList<Goods>();
		for (Goods g : goods.values())
			if (visible(g, h) && (t == null || g.gt == t.id || types.get(g.gt).f == t.id) && (type.isEmpty() || type.equals("" + g.type))
					&& (g.cn + " " + g.en).toLowerCase().contains(kw.toLowerCase()) && g.price >= a && g.price <= b) l.add(g);
		return l;
	}

	Object goodsReply(Req r, List<Goods> l, String title) { return o("un_read_num", unread(r), "app_search", title, "goods", items(r, l)); }

	Map<String, Object> addr(Req r, Address a) {
		Haven h = havens.get(a.haven);
		return o("address_id", a.id, "haven_id", a.haven, "haven_name", r.L(h.cn, h.en), "name", a.name, "posts", a.posts, "mobile", a.mobile,
				"ship_name", a.ship, "call_sign", a.call, "berth", a.berth, "room_number", a.room);
	}

	void fill(Req r, Address a) {
		for (String k : new String[]{"ship_name", "call_sign", "name", "posts"})
			if (r.s(k).trim().isEmpty()) throw r.fail("请填写带*的信息", "Enter mark * information");
		a.ship = r.s("ship_name"); a.call = r.s("call_sign"); a.name = r.s("name"); a.posts = r.s("posts");
		a.berth = r.s("berth"); a.mobile = r.s("mobile"); a.room = r.s("room_number");
	}

	/** Attribute key group ("5,9") of goods g from the chosen value ids, one per attribute in attribute order; it must have a price. */
	String key(Req r, Goods g, List<String> ids) {
		StringBuilder b = new StringBuilder();
		int used = 0;
		for (Attr a : g.attrs) {
			String pick = null;
			for (Val v : a.vals) if (ids.contains("" + v.id)) { if (pick != null) throw r.fail("请选择商品属性", "Select attribute"); pick = "" + v.id; used++; }
			if (pick == null) throw r.fail("请选择商品属性", "Select attribute");
			b.append(b.length() > 0 ? "," : "").append(pick);
		}
		if (used != new HashSet<String>(ids).size()) throw r.fail("商品属性不存在", "Unknown attribute");
		if (!g.skus.containsKey(b.toString())) throw r.fail("该属性商品已卖完", "The attribute has been sold out");
		return b.toString();
	}

	Cart cart(Req r, Member m, String id) {
		Cart c = carts.get(num(id));
		if (c == null || m != null && c.member != m.id) throw r.fail("购物车商品不存在", "Unknown cart item");
		return c;
	}

	List<Cart> cartRows(Req r, Member m) {
		List<Cart> l = new ArrayList<Cart>();
		for (JsonElement e : arr(r, "cart_json")) {
			Cart c = cart(r, m, str(e, "cart_id"));
			if (!l.contains(c)) l.add(c);
		}
		if (l.isEmpty()) throw r.fail("请选择商品", "Select products");
		return l;
	}

	Fav fav(Tab<Fav> t, Member m, int ref) {
		for (Fav f : t.values()) if (f.member == m.id && f.ref == ref) return f;
		return null;
	}

	void addFav(Tab<Fav> t, Member m, int ref, int haven) {
		if (fav(t, m, ref) != null) return;
		Fav f = new Fav();
		f.member = m.id; f.ref = ref; f.haven = haven;
		t.add(f);
	}

	int favCount(Merchant s) {
		int n = 0;
		for (Fav f : favShops.values()) if (f.ref == s.id) n++;
		return n;
	}

	Map<String, Object> evalItem(Req r, Eval e) {
		Member w = members.get(e.member);
		Merchant m = merchants.get(e.merchant);
		Goods g = goods.get(e.goods);
		List<Object> ps = new ArrayList<Object>(), cs = new ArrayList<Object>();
		for (String p : e.pics) { ps.add(o("pic", pic(p))); cs.add(o("comment_pic", pic(p))); }
		return o("evaluate_id", e.id, "nickname", w.nickname, "head_pic", pic(w.head), "rank", e.rank, "rand", e.rank, "review", e.review,
				"goods_attr", r.L(e.attrCn, e.attrEn), "goods_id", g.id, "goods_name", r.L(g.cn, g.en), "evaluate_time", fmt(e.t),
				"merchant_name", r.L(m.cn, m.en), "merchant_head_pic", pic(m.pic), "evaluate_pic", ps, "comment_pic", cs);
	}

	Object evalList(Req r, List<Eval> all) {
		String t = r.s("type");
		if (!t.matches("[1-4]")) throw r.fail("类型错误", "Unknown type");
		List<Eval> f = new ArrayList<Eval>();
		for (Eval e : all) if (t.equals("4") || t.equals("" + e.rank)) f.add(e);
		List<Object> l = new ArrayList<Object>();
		for (Eval e : page(r, f, true)) l.add(evalItem(r, e));
		int[] c = counts(all);
		return o("un_read_num", unread(r), "count", c[0], "count1", c[1], "count2", c[2], "count3", c[3], "evaluate", l);
	}

	double[] shares(Merchant m) {
		int[] c = counts(evalsWhere("merchant", m.id));
		double[] s = new double[4];
		for (int i = 1; i < 4 && c[0] > 0; i++) s[i] = 100.0 * c[i] / c[0];
		return s;
	}

	// ---------------------------------------------------------------- orders

	Order buyerOrder(Req r, Member m) {
		Order od = get(r, orders, "order_id", "订单不存在", "Unknown order");
		if (od.member != m.id || od.hidden) throw r.fail("订单不存在", "Unknown order");
		return od;
	}

	Order shopOrder(Req r, Merchant s) {
		Order od = get(r, orders, "order_id", "订单不存在", "Unknown order");
		if (od.merchant != s.id) throw r.fail("订单不存在", "Unknown order");
		return od;
	}

	static double total(Order od) {
		double t = 0;
		for (Line l : od.lines) t += l.price * l.num;
		return t;
	}

	static int qty(Order od) {
		int n = 0;
		for (Line l : od.lines) n += l.num;
		return n;
	}

	Order newOrder(Member m, Merchant s, Haven h, Address a, String leave) {
		Order od = new Order();
		Address c = new Address();
		c.id = a.id; c.member = a.member; c.haven = a.haven; c.ship = a.ship; c.call = a.call; c.name = a.name; c.posts = a.posts;
		c.berth = a.berth; c.mobile = a.mobile; c.room = a.room;
		od.member = m.id; od.merchant = s.id; od.haven = h.id; od.addr = c; od.leave = leave == null ? "" : leave; od.t = now();
		orders.add(od);
		od.sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", od.id);
		return od;
	}

	void addLine(Order od, Goods g, String key, int num) {
		Line l = new Line();
		l.goods = g.id; l.key = key; l.num = num; l.price = g.skus.get(key);
		od.lines.add(lines.add(l));
		g.sales += num;
	}

	void tellShop(Order od, String cn, String en) {
		msg(merchants.get(od.merchant).owner, 2, od.id, cn + " " + od.sn, en + " " + od.sn,
				"<p>" + cn + " " + od.sn + "，合计 " + money(total(od)) + "</p>", "<p>" + en + " " + od.sn + ", total " + money(total(od)) + "</p>");
	}

	Map<String, Object> lineItem(Req r, Order od, Line l) {
		Goods g = goods.get(l.goods);
		return o("order_goods_id", l.id, "goods_id", g.id, "goods_pic", pic(g.pics.get(0)), "goods_name", r.L(g.cn, g.en),
				"attr_con_name", attrName(g, l.key, r.cn()), "price", money(l.price), "num", l.num,
				"is_integrity", merchants.get(od.merchant).integrity, "type", l.done ? "1" : "2");
	}

	Map<String, Object> orderRow(Req r, Order od) {
		Merchant s = merchants.get(od.merchant);
		List<Object> gl = new ArrayList<Object>();
		for (Line l : od.lines) gl.add(lineItem(r, od, l));
		return o("order_id", od.id, "order_sn", od.sn, "merchant_id", s.id, "merchant_name", r.L(s.cn, s.en), "totalprice", money(total(od)),
				"goods_num", qty(od), "status", od.status, "delivery_people", od.people, "delivery_phone", od.phone, "delivery_remark", od.remark,
				"leave_msg", od.leave, "submit_order_time", fmt(od.t), "member_nickname", members.get(od.member).nickname, "goods_list", gl);
	}

	Map<String, Object> details(Req r, Order od, Member chat) {
		Merchant s = merchants.get(od.merchant);
		Map<String, Object> x = orderRow(r, od);
		x.putAll(o("service_line", s.line, "address", addr(r, od.addr),
				"merchant", o("merchant_id", s.id, "merchant_name", r.L(s.cn, s.en), "head_pic", pic(s.pic), "service_pic", pic(set.get("service_pic"))),
				"member", o("easemob_account", chat.ease, "nickname", chat.nickname, "head_pic", pic(chat.head))));
		return x;
	}

	List<Object> orderList(Req r, List<Order> all) {
		String t = r.s("type");
		if (!t.matches("[0-4]")) throw r.fail("类型错误", "Unknown type");
		List<Order> f = new ArrayList<Order>();
		for (Order od : newest(all)) if (t.equals("4") || t.equals("" + od.status)) f.add(od);
		List<Object> l = new ArrayList<Object>();
		for (Order od : page(r, f, true)) l.add(orderRow(r, od));
		return l;
	}

	// ---------------------------------------------------------------- Address

	Object Address_addAddress(Req r) {
		Member m = me(r);
		Haven h = haven(r, true);
		Address a = new Address();
		fill(r, a);
		a.member = m.id; a.haven = h.id;
		addresses.add(a);
		r.ok("添加成功", "Address added");
		return o("address_id", a.id);
	}

	Object Address_addressList(Req r) {
		Member m = me(r);
		Haven h = haven(r, true);
		List<Object> l = new ArrayList<Object>();
		for (Address a : addresses.values()) if (!a.deleted && a.member == m.id && a.haven == h.id) l.add(addr(r, a));
		return o("haven", o("haven_id", h.id, "name", r.L(h.cn, h.en)), "address_list", l);
	}

	Object Address_addressInfo(Req r) { return addr(r, address(r)); }

	Object Address_ModifyAddress(Req r) {
		Address a = address(r);
		fill(r, a);
		r.ok("修改成功", "Address saved");
		return addr(r, a);
	}

	Object Address_deleteAddress(Req r) {
		address(r).deleted = true;
		r.ok("删除成功", "Address deleted");
		return "";
	}

	// ---------------------------------------------------------------- Article

	Object Article_userAgreement(Req r) { return o("content", loc(r, "user_agreement")); }

	Object Article_helpList(Req r) {
		int un = unread(r);
		String t = r.s("type");
		if (!t.equals("1") && !t.equals("2")) throw r.fail("类型错误", "Unknown type");
		List<Object> l = new ArrayList<Object>();
		for (Help h : helps.values()) if (t.equals("" + h.type)) l.add(o("help_id", h.id, "question", r.L(h.qCn, h.qEn)));
		return o("list", l, "un_read_num", un);
	}

	Object Article_helpInfo(Req r) {
		int un = unread(r);
		Help h = get(r, helps, "help_id", "问题不存在", "Unknown question");
		return o("info", o("help_id", h.id, "question", r.L(h.qCn, h.qEn), "answer", r.L(h.aCn, h.aEn)), "un_read_num", un);
	}

	Object Article_setPage(Req r) { return o("un_read_num", unread(r)); }

	Object Article_aboutUs(Req r) { return o("company_name", loc(r, "company_name"), "copyright", set.get("copyright"), "un_read_num", unread(r)); }

	// ---------------------------------------------------------------- Cart

	@SuppressWarnings("unchecked")
	Object Cart_cartList(Req r) {
		Member m = me(r);
		Haven h = haven(r, false);
		Map<Integer, Map<String, Object>> groups = new LinkedHashMap<Integer, Map<String, Object>>();
		for (Cart c : carts.values()) {
			if (c.member != m.id || h != null && c.haven != h.id) continue;
			Goods g = goods.get(c.goods);
			Merchant s = merchants.get(g.merchant);
			if (!groups.containsKey(s.id))
				groups.put(s.id, o("merchant_id", s.id, "merchant_name", r.L(s.cn, s.en), "is_integrity", s.integrity, "goods", new ArrayList<Object>()));
			((List<Object>) groups.get(s.id).get("goods")).add(o("cart_id", c.id, "goods_id", g.id, "goods_name", r.L(g.cn, g.en), "goods_pic", pic(g.pics.get(0)),
					"price", money(g.skus.get(c.key)), "num", c.num, "product", attrName(g, c.key, r.cn()), "is_shelves", g.shelves));
		}
		return o("un_read_num", unread(m), "cart_list", new ArrayList<Object>(groups.values()));
	}

	Object Cart_cartdelete(Req r) {
		Member m = me(r);
		for (Cart c : cartRows(r, m)) carts.remove(c.id);
		r.ok("删除成功", "Deleted");
		return "";
	}

	Object Cart_shoppingCart(Req r) {
		Member m = me(r);
		Haven h = haven(r, true);
		Goods g = goodsAt(r, h);
		int n = count(r, r.s("num"));
		List<String> ids = new ArrayList<String>();
		for (JsonElement e : arr(r, "attr_con_json")) if (!str(e, "attr_con_id").isEmpty()) ids.add(str(e, "attr_con_id"));
		String k = key(r, g, ids);
		Cart c = null;
		for (Cart x : carts.values()) if (x.member == m.id && x.haven == h.id && x.goods == g.id && x.key.equals(k)) c = x;
		if (c == null) {
			c = new Cart();
			c.member = m.id; c.haven = h.id; c.goods = g.id; c.key = k;
			carts.add(c);
		}
		c.num += n;
		r.ok("已加入购物车", "Added to cart");
		return o("cart_id", c.id);
	}

	Object Cart_cartCollect(Req r) {
		Member m = me(r);
		Haven h = haven(r, false);
		for (Cart c : cartRows(r, m)) {
			addFav(favGoods, m, c.goods, h == null ? c.haven : h.id);
			carts.remove(c.id);
		}
		r.ok("已移入收藏", "Moved to favourites");
		return "";
	}

	Object Cart_modifyCart(Req r) {
		Member m = me(r);
		Map<Cart, Integer> ch = new LinkedHashMap<Cart, Integer>();
		for (JsonElement e : arr(r, "cart_json")) ch.put(cart(r, m, str(e, "cart_id")), count(r, str(e, "num")));
		if (ch.isEmpty()) throw r.fail("请选择商品", "Select products");
		for (Map.Entry<Cart, Integer> e : ch.entrySet()) e.getKey().num = e.getValue();
		r.ok("修改成功", "Cart updated");
		return "";
	}

	// ---------------------------------------------------------------- Collect

	Object Collect_collectGoodsList(Req r) {
		Member m = me(r);
		haven(r, false);
		List<Goods> l = new ArrayList<Goods>();
		for (Fav f : newest(favGoods.values())) if (f.member == m.id) l.add(goods.get(f.ref));
		return o("un_read_num", unread(m), "goods", items(r, page(r, l, true)));
	}

	Object Collect_collectMerchantList(Req r) {
		Member m = me(r);
		haven(r, false);
		List<Merchant> all = new ArrayList<Merchant>();
		for (Fav f : newest(favShops.values())) if (f.member == m.id) all.add(merchants.get(f.ref));
		List<Object> l = new ArrayList<Object>();
		for (Merchant s : page(r, all, true)) l.add(shopItem(r, s, 3));
		return o("un_read_num", unread(m), "merchant", l);
	}

	Object Collect_exitCollectGoods(Req r) {
		Member m = me(r);
		Fav f = fav(favGoods, m, goods(r).id);
		if (f == null) throw r.fail("该商品未收藏", "This product is not in your favourites");
		favGoods.remove(f.id);
		r.ok("已取消收藏", "Removed from favourites");
		return "";
	}

	Object Collect_exitCollectMerchant(Req r) {
		Member m = me(r);
		Fav f = fav(favShops, m, shop(r).id);
		if (f == null) throw r.fail("该店铺未收藏", "This shop is not in your favourites");
		favShops.remove(f.id);
		r.ok("已取消收藏", "Removed from favourites");
		return "";
	}

	Object Collect_CollectMerchant(Req r) {
		Member m = me(r);
		Merchant s = shop(r);
		Haven h = haven(r, false);
		addFav(favShops, m, s.id, h == null ? 0 : h.id);
		r.ok("收藏成功", "Added to favourites");
		return "";
	}

	Object Collect_collectGoods(Req r) {
		Member m = me(r);
		Goods g = goods(r);
		Haven h = haven(r, false);
		addFav(favGoods, m, g.id, h == null ? 0 : h.id);
		r.ok("收藏成功", "Added to favourites");
		return "";
	}

	// ---------------------------------------------------------------- Discover

	Object Discover_discoverList(Req r) {
		Haven h = haven(r, false);
		List<Object> shops = new ArrayList<Object>();
		for (Merchant s : serving(h)) if (shops.size() < 3) shops.add(shopItem(r, s, 3));
		List<Goods> g = recommended(h, 1), sv = recommended(h, 2);
		return o("un_read_num", unread(r), "goods", items(r, g.subList(0, Math.min(3, g.size()))),
				"service", items(r, sv.subList(0, Math.min(3, sv.size()))), "merchant", shops);
	}

	Object Discover_discoverGoods(Req r) {
		Haven h = haven(r, false);
		return o("un_read_num", unread(r), "goods", items(r, page(r, recommended(h, 1), true)));
	}

	Object Discover_discoverService(Req r) {
		Haven h = haven(r, false);
		return o("un_read_num", unread(r), "service", items(r, page(r, recommended(h, 2), true)));
	}

	Object Discover_discoverMerchant(Req r) {
		Haven h = haven(r, false);
		List<Object> l = new ArrayList<Object>();
		for (Merchant s : page(r, serving(h), true)) l.add(shopItem(r, s, 3));
		return o("un_read_num", unread(r), "merchant", l);
	}

	// ---------------------------------------------------------------- Evaluate

	Object Evaluate_evaluationLists(Req r) {
		Member m = me(r);
		Order od = buyerOrder(r, m);
		List<Object> l = new ArrayList<Object>();
		for (Line x : od.lines) l.add(lineItem(r, od, x));
		return o("un_read_num", unread(m), "goods", l);
	}

	Object Evaluate_goodsEvaluation(Req r) {
		Member m = me(r);
		Order od = buyerOrder(r, m);
		if (!r.s("order_sn").isEmpty() && !r.s("order_sn").equals(od.sn) || !r.s("merchant_id").isEmpty() && num(r.s("merchant_id")) != od.merchant)
			throw r.fail("订单信息不符", "The order details do not match");
		if (od.status != 2) throw r.fail("该订单现在不能评价", "This order cannot be reviewed now");
		Line line = null;
		boolean seen = false;
		String an = r.s("attr_con_name");
		for (Line x : od.lines) {
			Goods g = goods.get(x.goods);
			if (("" + x.goods).equals(r.s("goods_id")) && (an.equals(attrName(g, x.key, true)) || an.equals(attrName(g, x.key, false)))) {
				seen = true;
				if (!x.done && line == null) line = x;
			}
		}
		if (line == null) throw seen ? r.fail("该商品已评价", "This product has been reviewed") : r.fail("订单中没有该商品", "This product is not in the order");
		if (!r.s("rank").matches("[123]")) throw r.fail("请选择好评、中评或差评", "Choose good, middle or bad");
		Goods g = goods.get(line.goods);
		Eval e = new Eval();
		e.order = od.id; e.goods = g.id; e.merchant = od.merchant; e.member = m.id; e.rank = num(r.s("rank")); e.review = r.s("review");
		e.attrCn = attrName(g, line.key, true); e.attrEn = attrName(g, line.key, false); e.t = now();
		for (Map.Entry<String, byte[]> f : r.files.entrySet())
			if (f.getKey().startsWith("evaluate_pic")) e.pics.add(upload(r.names.get(f.getKey()), f.getValue()));
		evals.add(e);
		line.done = true;
		boolean all = true;
		for (Line x : od.lines) all &= x.done;
		if (all) od.status = 3;
		tellShop(od, "订单收到新评价", "New review on order");
		r.ok("评价成功", "Review submitted");
		return o("evaluate_id", e.id, "status", od.status);
	}

	Object Evaluate_myEvaluationList(Req r) { return evalList(r, evalsWhere("member", me(r).id)); }

	Object Evaluate_viewFullEvaluation(Req r) { return evalList(r, evalsWhere("goods", goods(r).id)); }

	Object Evaluate_merchantEvaluationLists(Req r) {
		Member m = me(r);
		Order od = get(r, orders, "order_id", "订单不存在", "Unknown order");
		if (merchants.get(od.merchant).owner != m.id) throw r.fail("订单不存在", "Unknown order");
		List<Object> l = new ArrayList<Object>();
		for (Eval e : evalsWhere("order", od.id)) l.add(evalItem(r, e));
		return o("un_read_num", unread(m), "evaluate", l);
	}

	// ---------------------------------------------------------------- Goods

	Object Goods_goodsInfo(Req r) {
		Member m = opt(r);
		Haven h = haven(r, false);
		Goods g = goods(r);
		if (g.shelves != 1) throw r.fail("商品已下架", "Product Unshelve");
		if (m != null) {
			for (Pug p : new ArrayList<Pug>(pugs.values())) if (p.member == m.id && p.goods == g.id) pugs.remove(p.id);
			Pug p = new Pug();
			p.member = m.id; p.goods = g.id; p.haven = h == null ? 0 : h.id;
			pugs.add(p);
		}
		Merchant s = merchants.get(g.merchant);
		List<Object> pics = new ArrayList<Object>(), group = new ArrayList<Object>(), products = new ArrayList<Object>();
		for (String p : g.pics) pics.add(o("goods_pic", pic(p)));
		StringBuilder names = new StringBuilder();
		for (Attr a : g.attrs) {
			if (a.vals.isEmpty()) continue;
			List<Object> vs = new ArrayList<Object>();
			for (Val v : a.vals) vs.add(o("attr_con_id", v.id, "attr_con_name", r.L(v.cn, v.en)));
			group.add(o("attr_id", a.id, "attr_name", r.L(a.cn, a.en), "attr_content", vs));
			names.append(names.length() > 0 ? "  " : "").append(r.L(a.cn, a.en));
		}
		for (Map.Entry<String, Double> k : g.skus.entrySet()) products.add(o("attr_key_group", k.getKey(), "price", money(k.getValue())));
		List<Eval> ev = evalsWhere("goods", g.id);
		int[] c = counts(ev);
		double[] own = shares(s), avg = new double[4];
		for (Merchant x : merchants.values()) for (int i = 1; i < 4; i++) avg[i] += shares(x)[i] / merchants.size();
		Member owner = members.get(s.owner);
		return o("un_read_num", unread(m),
				"goods_info", o("goods_id", g.id, "goods_name", r.L(g.cn, g.en), "price", money(g.price), "unit_id", r.L(g.unitCn, g.unitEn), "sales", g.sales,
						"goods_brands", g.brand, "delivery_cost", g.delivery, "goods_introduction", r.L(g.introCn, g.introEn), "goods_pic", pics,
						"comment_num", c[0], "comment_good_num", c[1], "comment_middle_num", c[2], "comment_bad_num", c[3],
						"is_integrity_fourteen", g.integ14, "type", g.type),
				"goods_attr_group", group, "product_list", products, "attr_flag", !group.isEmpty(), "attr_str", names.toString(),
				"comment", ev.isEmpty() ? o() : evalItem(r, ev.get(0)),
				"merchant_info", o("merchant_id", s.id, "merchant_name", r.L(s.cn, s.en), "head_pic", pic(s.pic), "is_integrity", s.integrity,
						"easemob_account", owner.ease, "goods_count", onSale(s).size(), "collect_count", favCount(s),
						"goods_comment", Math.round(own[1]) + "%", "middle_comment", Math.round(own[2]) + "%", "bad_comment", Math.round(own[3]) + "%",
						"goods_count_flag", own[1] >= avg[1], "middle_count_flag", own[2] >= avg[2], "bad_count_flag", own[3] >= avg[3]),
				"is_collect", m != null && fav(favGoods, m, g.id) != null);
	}

	// ---------------------------------------------------------------- Index

	List<Object> typeRows(Req r, int f, String type, String name) {
		List<Object> l = new ArrayList<Object>();
		for (GType t : types.values())
			if (t.f == f && (type.isEmpty() || type.equals("" + t.type)) && (t.cn + " " + t.en).toLowerCase().contains(name.toLowerCase()))
				l.add(o("g_t_id", t.id, "f_id", t.f, "type", t.type, "type_name", r.L(t.cn, t.en)));
		return l;
	}

	Object Index_havenList(Req r) {
		List<Object> hot = new ArrayList<Object>(), all = new ArrayList<Object>();
		for (Haven h : havens.values()) {
			Map<String, Object> x = o("haven_id", h.id, "haven_name", r.L(h.cn, h.en));
			all.add(x);
			if (h.hot) hot.add(x);
		}
		return o("hot_haven", hot, "haven_list", all);
	}

	/** Goods categories only: the lists they open (ProductListAty sources 1, 2) ask for type 1. */
	Object Index_index(Req r) {
		Haven h = haven(r, false);
		List<Object> shops = new ArrayList<Object>();
		for (Merchant s : serving(h)) shops.add(shopItem(r, s, 3));
		return o("un_read_num", unread(r), "app_search", loc(r, "app_search"), "goods_type", typeRows(r, 0, "1", ""),
				"goods", items(r, recommended(h, 0)), "merchant", shops);
	}

	Object Index_goodsType(Req r) { return o("un_read_num", unread(r), "type", typeRows(r, 0, "", "")); }

	Object Index_screenPage(Req r) {
		Haven h = haven(r, false);
		List<Goods> l = search(r, h, r.s("g_t_id"), "", "", r.s("down_price"), r.s("up_price"));
		return o("un_read_num", unread(r), "0", o("goods", items(r, l)));
	}

	String title(Req r) {
		GType t = types.get(num(r.s("g_t_id")));
		return t == null ? loc(r, "app_search") : r.L(t.cn, t.en);
	}

	Object Index_goodsTypePage(Req r) { return goodsReply(r, search(r, haven(r, false), r.s("g_t_id"), "", "", "", ""), title(r)); }

	Object Index_goodsKeywordsPage(Req r) {
		return goodsReply(r, search(r, haven(r, false), "", "", r.s("keywords"), "", ""), r.s("keywords"));
	}

	Object Index_searchPage(Req r) {
		String t = r.s("type");
		if (!t.isEmpty() && !t.equals("0") && !t.equals("1")) throw r.fail("类型错误", "Unknown type");
		return goodsReply(r, search(r, haven(r, false), "", t.isEmpty() ? "" : t.equals("0") ? "1" : "2", r.s("name"), "", ""), r.s("name"));
	}

	Object Index_goodsIndex(Req r) {
		haven(r, false);
		int f = r.s("f_id").isEmpty() ? 0 : get(r, types, "f_id", "分类不存在", "Unknown category").id;
		return o("un_read_num", unread(r), "list", typeRows(r, f, r.s("type"), r.s("name")));
	}

	Object Index_merchantList(Req r) {
		Haven h = haven(r, false);
		String kw = r.s("keywords").toLowerCase();
		List<Object> l = new ArrayList<Object>();
		for (Merchant s : serving(h)) {
			if (!(s.cn + " " + s.en).toLowerCase().contains(kw)) continue;
			Set<Integer> who = new HashSet<Integer>();
			for (Eval e : evalsWhere("merchant", s.id)) who.add(e.member);
			Map<String, Object> x = shopItem(r, s, 4);
			x.put("count", "" + who.size());
			l.add(x);
		}
		return o("un_read_num", unread(r), "merchant_list", l);
	}

	Object Index_goodsList(Req r) {
		Haven h = haven(r, false);
		List<Goods> l = search(r, h, r.s("g_t_id"), r.s("type"), r.s("keywords"), r.s("price_lower"), r.s("price_Upper"));
		if ("2".equals(r.s("sales_order"))) Collections.sort(l, (a, b) -> b.sales - a.sales);
		else if ("1".equals(r.s("price_order"))) Collections.sort(l, (a, b) -> Double.compare(a.price, b.price));
		else Collections.sort(l, (a, b) -> b.recommend - a.recommend);
		return goodsReply(r, l, title(r));
	}

	// ---------------------------------------------------------------- Initialize

	Object Initialize_appStart(Req r) {
		return o("picture", pic(set.get("app_picture")), "android_version", set.get("android_version"), "android_link", base + set.get("android_link"));
	}

	// ---------------------------------------------------------------- Member

	Member byAccount(String a) {
		for (Member m : members.values()) if (m.account.equalsIgnoreCase(a.trim())) return m;
		return null;
	}

	Map<String, Object> loginData(Member m) {
		return o("m_id", m.id, "account", m.account, "nickname", m.nickname, "head_pic", pic(m.head), "easemob_account", m.ease,
				"easemob_password", m.easePwd, "m_type", shopOf(m) != null ? 2 : m.type);
	}

	Map<String, Object> baseData(Member m) {
		return o("m_id", m.id, "account", m.account, "nickname", m.nickname, "head_pic", pic(m.head), "age", m.age, "posts", m.posts, "countries", m.countries);
	}

	Code code(Req r, String account, String type) {
		for (Code c : codes)
			if (c.account.equalsIgnoreCase(account.trim()) && c.type.equals(type) && c.code.equals(r.s("verify").trim()) && c.exp >= now()) return c;
		throw r.fail("验证码错误或已过期", "Wrong or expired verification code");
	}

	void newPassword(Req r, Member m) {
		if (r.s("new_password").isEmpty()) throw r.fail("请输入新密码", "Enter a new password");
		if (!r.s("new_password").equals(r.s("sec_password"))) throw r.fail("两次密码不一致", "The passwords do not match");
		m.pwd = sha(r.s("new_password"));
	}

	Object Member_sendVerify(Req r) {
		String t = r.s("type");
		if (!t.equals("reset") && !t.equals("bind")) throw r.fail("类型错误", "Unknown type");
		if (r.s("account").trim().isEmpty()) throw r.fail("请输入邮箱", "Enter your e-mail");
		Member m = byAccount(r.s("account"));
		if (m == null) throw r.fail("该账号不存在", "This account does not exist");
		for (Iterator<Code> i = codes.iterator(); i.hasNext(); ) {
			Code c = i.next();
			if (c.account.equals(m.account) && c.type.equals(t)) i.remove();
		}
		Code c = new Code();
		c.account = m.account; c.type = t; c.code = String.format("%06d", rnd.nextInt(1000000)); c.exp = now() + 1800;
		codes.add(c);
		System.out.println("[SeaManServer mail] to " + m.account + ": verify code (" + t + ") " + c.code);
		r.ok("验证码已发送到您的邮箱", "The verification code has been sent to your e-mail");
		return "";
	}

	Object Member_register(Req r) {
		String acc = r.s("account").trim();
		if (r.s("nickname").trim().isEmpty() || acc.isEmpty() || r.s("password").isEmpty())
			throw r.fail("请填写昵称、邮箱和密码", "Enter nickname, e-mail and password");
		if (!acc.matches(EMAIL)) throw r.fail("邮箱格式不正确", "Enter a valid e-mail");
		if (byAccount(acc) != null) throw r.fail("该邮箱已注册", "This e-mail is already registered");
		if (!r.s("password").equals(r.s("sec_password"))) throw r.fail("两次密码不一致", "The passwords do not match");
		Member m = addMember(acc, r.s("password"), r.s("nickname").trim());
		m.ip = r.s("ip");
		r.ok("注册成功", "Registered");
		return loginData(m);
	}

	Object Member_login(Req r) {
		Member m = byAccount(r.s("account"));
		if (m == null || !m.pwd.equals(sha(r.s("password")))) throw r.fail("账号或密码错误", "Wrong account or password");
		r.ok("登录成功", "Logged in");
		return loginData(m);
	}

	Object Member_memberCenter(Req r) {
		Member m = me(r);
		int[] n = new int[5];
		for (Order od : orders.values()) if (od.member == m.id && !od.hidden) n[od.status]++;
		Map<String, Object> x = loginData(m);
		x.remove("easemob_password");
		x.putAll(o("un_read_num", unread(m), "await_shipping_num", n[0], "await_delivery_num", n[1], "await_comment_num", n[2], "success_num", n[3]));
		return x;
	}

	Object Member_modifyPassword(Req r) {
		Member m = me(r);
		if (!m.pwd.equals(sha(r.s("old_password")))) throw r.fail("原密码错误", "Wrong old password");
		newPassword(r, m);
		r.ok("密码修改成功", "Password changed");
		return "";
	}

	Object Member_resetPassword(Req r) {
		Member m = byAccount(r.s("account"));
		if (m == null) throw r.fail("该账号不存在", "This account does not exist");
		Code c = code(r, m.account, "reset");
		newPassword(r, m);
		codes.remove(c);
		r.ok("密码已重置", "Password reset");
		return "";
	}

	Object Member_modifyAccount(Req r) {
		Member m = me(r);
		String na = r.s("new_account").trim();
		if (!m.account.equalsIgnoreCase(r.s("old_account").trim())) throw r.fail("原邮箱不正确", "The current e-mail is wrong");
		Code c = code(r, m.account, "bind");
		if (!na.matches(EMAIL)) throw r.fail("邮箱格式不正确", "Enter a valid e-mail");
		if (na.equalsIgnoreCase(m.account)) throw r.fail("新邮箱与原邮箱相同", "The new e-mail is the current one");
		if (byAccount(na) != null) throw r.fail("该邮箱已注册", "This e-mail is already registered");
		m.account = na;
		codes.remove(c);
		r.ok("邮箱修改成功", "E-mail changed");
		return "";
	}

	Object Member_userBaseData(Req r) { return baseData(me(r)); }

	Object Member_modifyBaseData(Req r) {
		Member m = me(r);
		if (r.s("nickname").trim().isEmpty()) throw r.fail("请输入昵称", "Enter a nickname");
		if (r.files.containsKey("head_pic")) m.head = upload(r.names.get("head_pic"), r.files.get("head_pic"));
		m.nickname = r.s("nickname").trim(); m.age = r.s("age"); m.posts = r.s("posts"); m.countries = r.s("countries");
		r.ok("保存成功", "Saved");
		return baseData(m);
	}

	Object Member_onlineService(Req r) {
		return o("SERVICE_LINE", set.get("service_line"), "custom_service", set.get("service_account"), "head_pic", pic(set.get("service_pic")), "un_read_num", unread(r));
	}

	Object Member_conversationList(Req r) {
		List<Object> l = new ArrayList<Object>();
		for (JsonElement e : arr(r, "easemob_json")) {
			String a = str(e, "easemob_account");
			if (a.equals(set.get("service_account"))) l.add(o("easemob_account", a, "nickname", loc(r, "service_name"), "head_pic", pic(set.get("service_pic"))));
			else for (Member m : members.values()) {
				if (!m.ease.equals(a)) continue;
				Merchant s = shopOf(m);
				l.add(o("easemob_account", a, "nickname", s == null ? m.nickname : r.L(s.cn, s.en), "head_pic", pic(s == null ? m.head : s.pic)));
			}
		}
		return l;
	}

	// ---------------------------------------------------------------- Merchant

	Object Merchant_merchantIndex(Req r) {
		Member m = me(r);
		Merchant s = shopOf(m);
		if (s != null) return o("m_type", 2, "un_read_num", unread(m), "merchant_id", s.id, "merchant_name", r.L(s.cn, s.en), "head_pic", pic(s.pic), "is_integrity", s.integrity);
		return o("m_type", m.type, "un_read_num", unread(m), "service_line", set.get("service_line"), "service_number", set.get("service_account"), "service_pic", pic(set.get("service_pic")));
	}

	Object Merchant_goodsList(Req r) {
		Merchant s = shop(r);
		List<Goods> all = new ArrayList<Goods>();
		for (Goods g : newest(goods.values()))
			if (g.merchant == s.id && (g.cn + " " + g.en).toLowerCase().contains(r.s("keywords").toLowerCase())) all.add(g);
		return o("un_read_num", unread(members.get(s.owner)), "goods_list", items(r, page(r, all, true)));
	}

	Object Merchant_frameList(Req r) {
		Goods g = goods(r);
		String t = r.s("type");
		if (!t.equals("1") && !t.equals("2")) throw r.fail("类型错误", "Unknown type");
		g.shelves = num(t);
		if (t.equals("1")) r.ok("已上架", "Put on sale"); else r.ok("已下架", "Taken off sale");
		return "";
	}

	Object Merchant_merchantHome(Req r) {
		Member m = opt(r);
		Merchant s = shop(r);
		haven(r, false);
		List<Goods> all = new ArrayList<Goods>();
		for (Goods g : onSale(s)) if ((g.cn + " " + g.en).toLowerCase().contains(r.s("keywords").toLowerCase())) all.add(g);
		Member ow = members.get(s.owner);
		return o("un_read_num", unread(m), "app_search", loc(r, "app_search"),
				"merchant", o("merchant_id", s.id, "merchant_name", r.L(s.cn, s.en), "head_pic", pic(s.pic), "collect", favCount(s), "count", onSale(s).size(),
						"is_integrity", s.integrity, "is_collect", m != null && fav(favShops, m, s.id) != null, "service_line", s.line,
						"member", o("easemob_account", ow.ease, "nickname", ow.nickname, "head_pic", pic(ow.head)), "goods", items(r, page(r, all, false))));
	}

	// ---------------------------------------------------------------- Message

	Map<String, Object> latest(Req r, Member m, int type, String timeKey) {
		Msg last = null;
		boolean unread = false;
		for (Msg x : msgs.values())
			if (x.member == m.id && x.type == type) { last = x; unread |= !x.read; }
		return o("status", unread, "title", last == null ? "" : r.L(last.tCn, last.tEn), timeKey, last == null ? "" : fmt(last.t),
				"message_id", last == null ? "" : "" + last.id);
	}

	Object Message_messageIndex(Req r) {
		Member m = me(r);
		return o("system", latest(r, m, 1, "create_time"), "order", latest(r, m, 2, "ios_create_time"), "un_read_num", unread(m));
	}

	Object Message_messageList(Req r) {
		Member m = me(r);
		String t = r.s("type");
		if (!t.equals("1") && !t.equals("2")) throw r.fail("类型错误", "Unknown type");
		List<Msg> all = new ArrayList<Msg>();
		for (Msg x : newest(msgs.values())) if (x.member == m.id && t.equals("" + x.type)) all.add(x);
		List<Object> l = new ArrayList<Object>();
		for (Msg x : page(r, all, true)) l.add(o("message_id", x.id, "status", x.read, "create_time", x.t, "title", r.L(x.tCn, x.tEn)));
		return l;
	}

	Object Message_messageInfo(Req r) {
		Msg x = get(r, msgs, "message_id", "消息不存在", "Unknown message");
		if (!r.s("type").isEmpty() && !r.s("type").equals("" + x.type)) throw r.fail("消息不存在", "Unknown message");
		x.read = true;
		return o("message_id", x.id, "title", r.L(x.tCn, x.tEn), "content", r.L(x.cCn, x.cEn), "create_time", fmt(x.t));
	}

	// ---------------------------------------------------------------- Order

	Address myAddress(Req r, Member m, Haven h) {
		Address a = address(r);
		if (a.member != m.id) throw r.fail("地址不存在", "Unknown address");
		if (a.haven != h.id) throw r.fail("收货地址不在当前港口", "The address is not at this port");
		return a;
	}

	Object Order_addOneOrder(Req r) {
		Member m = me(r);
		Haven h = haven(r, true);
		Goods g = goodsAt(r, h);
		List<String> ids = new ArrayList<String>();
		for (String x : r.s("attr_id_group").split(",")) if (!x.trim().isEmpty()) ids.add(x.trim());
		String k = key(r, g, ids);
		int n = count(r, r.s("num"));
		Address a = myAddress(r, m, h);
		Order od = newOrder(m, merchants.get(g.merchant), h, a, r.s("leave_msg"));
		addLine(od, g, k, n);
		tellShop(od, "新订单", "New order");
		r.ok("下单成功", "Order placed");
		return o("order_id", od.id, "order_sn", od.sn);
	}

	Object Order_cartOrder(Req r) {
		Member m = me(r);
		Haven h = haven(r, true);
		Address a = myAddress(r, m, h);
		List<Cart> cs = cartRows(r, m);
		Map<String, String> leave = new HashMap<String, String>();
		for (JsonElement e : arr(r, "message_json")) leave.put(str(e, "merchant_id"), str(e, "message"));
		Map<Integer, List<Cart>> by = new LinkedHashMap<Integer, List<Cart>>();
		for (Cart c : cs) {
			Goods g = goods.get(c.goods);
			if (!visible(g, h) || c.haven != h.id) throw r.fail("“" + g.cn + "”已下架或不在此港口销售", "\"" + g.en + "\" is not on sale at this port");
			if (!by.containsKey(g.merchant)) by.put(g.merchant, new ArrayList<Cart>());
			by.get(g.merchant).add(c);
		}
		List<Object> ids = new ArrayList<Object>();
		for (Map.Entry<Integer, List<Cart>> e : by.entrySet()) {
			Order od = newOrder(m, merchants.get(e.getKey()), h, a, leave.get("" + e.getKey()));
			for (Cart c : e.getValue()) {
				addLine(od, goods.get(c.goods), c.key, c.num);
				carts.remove(c.id);
			}
			tellShop(od, "新订单", "New order");
			ids.add(o("order_id", od.id, "order_sn", od.sn));
		}
		r.ok("下单成功", "Order placed");
		return o("order", ids);
	}

	@SuppressWarnings("unchecked")
	Object Order_readAddCartOrder(Req r) {
		Address a = address(r);
		Map<Integer, Map<String, Object>> by = new LinkedHashMap<Integer, Map<String, Object>>();
		Map<Integer, double[]> sum = new HashMap<Integer, double[]>();
		double total = 0;
		for (Cart c : cartRows(r, members.get(a.member))) {
			Goods g = goods.get(c.goods);
			Merchant s = merchants.get(g.merchant);
			double p = g.skus.get(c.key);
			if (!by.containsKey(s.id)) {
				by.put(s.id, o("merchant_id", s.id, "merchant_name", r.L(s.cn, s.en), "is_integrity", s.integrity, "product", new ArrayList<Object>()));
				sum.put(s.id, new double[2]);
			}
			((List<Object>) by.get(s.id).get("product")).add(o("cart_id", c.id, "goods_id", g.id, "goods_name", r.L(g.cn, g.en), "goods_pic", pic(g.pics.get(0)),
					"attr_con_name", attrName(g, c.key, r.cn()), "price", money(p), "num", c.num));
			sum.get(s.id)[0] += c.num;
			sum.get(s.id)[1] += p * c.num;
			total += p * c.num;
		}
		for (Map.Entry<Integer, Map<String, Object>> e : by.entrySet())
			e.getValue().putAll(o("merchant_goods_num", (int) sum.get(e.getKey())[0], "merchant_goods_price", money(sum.get(e.getKey())[1])));
		return o("address", addr(r, a), "goods", new ArrayList<Object>(by.values()), "total_price", money(total));
	}

	Object Order_cancellationOrder(Req r) {
		Order od = buyerOrder(r, me(r));
		if (od.status != 0) throw r.fail("只有待发货的订单可以取消", "Only orders awaiting shipping can be cancelled");
		od.status = 4;
		for (Line l : od.lines) goods.get(l.goods).sales -= l.num;
		tellShop(od, "买家取消了订单", "The buyer cancelled order");
		r.ok("订单已取消", "Order cancelled");
		return "";
	}

	Object Order_confirmOrder(Req r) {
		Order od = buyerOrder(r, me(r));
		if (od.status != 1) throw r.fail("只有待收货的订单可以确认", "Only shipped orders can be confirmed");
		od.status = 2;
		tellShop(od, "买家已确认收货", "The buyer confirmed delivery of order");
		r.ok("已确认收货", "Delivery confirmed");
		return "";
	}

	Object Order_deleteOrder(Req r) {
		Order od = buyerOrder(r, me(r));
		if (od.status != 3 && od.status != 4) throw r.fail("只有已完成或已取消的订单可以删除", "Only finished or cancelled orders can be deleted");
		od.hidden = true;
		r.ok("订单已删除", "Order deleted");
		return "";
	}

	Object Order_userOrderDetails(Req r) {
		Member m = me(r);
		Order od = buyerOrder(r, m);
		return o("un_read_num", unread(m), "service_account", set.get("service_account"), "order", details(r, od, members.get(merchants.get(od.merchant).owner)));
	}

	Object Order_orderList(Req r) {
		Member m = me(r);
		List<Order> mine = new ArrayList<Order>();
		for (Order od : orders.values()) if (od.member == m.id && !od.hidden) mine.add(od);
		return o("un_read_num", unread(m), "order", orderList(r, mine));
	}

	Object Order_Distribution(Req r) {
		Order od = shopOrder(r, shop(r));
		String t = r.s("type");
		if (!t.equals("1") && !t.equals("2")) throw r.fail("类型错误", "Unknown type");
		if (t.equals("1") && od.status != 0) throw r.fail("该订单不是待发货状态", "This order is not awaiting shipping");
		if (t.equals("2") && od.status != 1) throw r.fail("该订单不是待收货状态", "This order has not been shipped");
		if (r.s("delivery_people").trim().isEmpty() || r.s("delivery_phone").trim().isEmpty())
			throw r.fail("请填写配送人员和电话", "Enter the delivery person and phone");
		od.people = r.s("delivery_people"); od.phone = r.s("delivery_phone"); od.remark = r.s("delivery_remark");
		od.status = 1;
		String info = "：" + od.people + " " + od.phone + " " + od.remark, infoEn = ": " + od.people + " " + od.phone + " " + od.remark;
		if (t.equals("1")) msg(od.member, 2, od.id, "订单已发货 " + od.sn, "Order shipped " + od.sn, "<p>订单 " + od.sn + " 已发货" + info + "</p>", "<p>Order " + od.sn + " has been shipped" + infoEn + "</p>");
		else msg(od.member, 2, od.id, "配送信息已更新 " + od.sn, "Delivery details changed " + od.sn, "<p>订单 " + od.sn + " 配送信息" + info + "</p>", "<p>Order " + od.sn + " delivery" + infoEn + "</p>");
		r.ok(t.equals("1") ? "发货成功" : "配送信息已修改", t.equals("1") ? "Shipped" : "Delivery details changed");
		return "";
	}

	Object Order_merchantOrderList(Req r) {
		Member m = me(r);
		Merchant s = myShop(r, m);
		List<Order> all = new ArrayList<Order>();
		for (Order od : orders.values()) if (od.merchant == s.id) all.add(od);
		return o("un_read_num", unread(m), "order", orderList(r, all));
	}

	Object Order_merchantOrderDetails(Req r) {
		Member m = me(r);
		Order od = shopOrder(r, myShop(r, m));
		return o("un_read_num", unread(m), "service_account", set.get("service_account"), "order", details(r, od, members.get(od.member)));
	}

	// ---------------------------------------------------------------- Pug

	Object Pug_pugList(Req r) {
		Member m = me(r);
		haven(r, false);
		List<Pug> all = new ArrayList<Pug>();
		for (Pug p : newest(pugs.values())) if (p.member == m.id) all.add(p);
		List<Object> l = new ArrayList<Object>();
		for (Pug p : page(r, all, true)) {
			Map<String, Object> x = item(r, goods.get(p.goods));
			x.put("pug_id", "" + p.id);
			l.add(x);
		}
		return o("un_read_num", unread(m), "goods", l);
	}

	Object Pug_deletePug(Req r) {
		Member m = me(r);
		if (r.s("pug_id").isEmpty()) {
			for (Pug p : new ArrayList<Pug>(pugs.values())) if (p.member == m.id) pugs.remove(p.id);
		} else {
			Pug p = get(r, pugs, "pug_id", "记录不存在", "Unknown record");
			if (p.member != m.id) throw r.fail("记录不存在", "Unknown record");
			pugs.remove(p.id);
		}
		r.ok("删除成功", "Deleted");
		return "";
	}
}
