package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.Alsavo.seaman.Choose_receiving_port.ChooseReceivingportAty;
import com.Alsavo.seaman.login.LoginAty;
import com.Alsavo.seaman.search.CartAty;
import com.Alsavo.seaman.search.GoodsdetailsAty;
import com.Alsavo.seaman.shopper.ShopperFgt;
import com.easemob.chatuidemo.DemoApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** The cart (job 7): the Cart tab and CartAty over the buyer's cart on the server. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1200dp")
public class CartTest extends AppRun {

	/** A later start, logged in as the buyer through the LoginAty that the tab opens; returns to MainActivity. */
	public static MainActivity loggedIn(int tab) throws Exception {
		laterStart();
		MainActivity main = start(MainActivity.class);
		click(main, tab);
		LoginAty login = next(main, LoginAty.class);
		logIn(login, BUYER, BUYER_PWD);
		if (tab == R.id.mine_rb) handBack(main, login); // Me asks the login for a result
		else back(main);
		return main;
	}

	/** result(), then drops the request it answered (the started-for-result list is shared by all screens). */
	public static void handBack(Activity from, Activity to) throws Exception {
		result(from, to);
		shadowOf(from).getNextStartedActivityForResult();
	}

	/** Posts form fields (name, value, ...) to the stand-in server's API method ("Cart/cartList"), as the app does; returns the reply. */
	public static JsonObject post(String method, String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) b.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("seaman.api.base") + "/index.php/Api/" + method).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(b.toString().getBytes("UTF-8"));
		try (Reader r = new InputStreamReader(c.getInputStream(), "UTF-8")) {
			return JsonParser.parseReader(r).getAsJsonObject();
		}
	}

	public static String mId() {
		return ((DemoApplication) RuntimeEnvironment.getApplication()).getUserInfo().get("m_id");
	}

	/** Puts into the buyer's cart at Shanghai: 2 mineral water (6.00) and 1 work gloves L (4.50) of Harbour Fresh Store, 3 towels blue (8.50) of Ocean Service Co. */
	public static void fillCart() throws Exception {
		String[][] lines = {{"2", "2", ""}, {"3", "1", "6"}, {"4", "3", "9"}}; // goods_id, num, attr_con_id (seed order)
		for (String[] l : lines)
			post("Cart/shoppingCart", "language", "ue", "m_id", mId(), "haven_id", "1", "goods_id", l[0], "num", l[1],
					"attr_con_json", "[{\"attr_con_id\":\"" + l[2] + "\"}]");
	}

	/** The server's cart of the buyer: "name xnum" per line, in its order. */
	public static String serverCart() throws Exception {
		StringBuilder b = new StringBuilder();
		JsonObject d = post("Cart/cartList", "language", "ue", "m_id", mId(), "haven_id", "1").getAsJsonObject("data");
		for (JsonElement g : d.getAsJsonArray("cart_list"))
			for (JsonElement l : g.getAsJsonObject().getAsJsonArray("goods"))
				b.append(b.length() > 0 ? ", " : "").append(l.getAsJsonObject().get("goods_name").getAsString()).append(" x")
						.append(l.getAsJsonObject().get("num").getAsString());
		return b.toString();
	}

	/** The row of the cart list whose view `id` (goods or shop name) shows `name`. */
	static View row(View root, int id, String name) {
		ViewGroup lv = (ViewGroup) root.findViewById(R.id.cart_fgt_lv);
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView n = (TextView) lv.getChildAt(i).findViewById(id);
			if (n != null && name.equals(n.getText().toString())) return lv.getChildAt(i);
		}
		throw new AssertionError("no row " + name);
	}

	public static View line(View root, String goods) {
		return row(root, R.id.item_my_order_name_tv, goods);
	}

	static View shop(View root, String name) {
		return row(root, R.id.cart_shangjianame_tv, name);
	}

	/** Waits until the screen under `v` shows `s` (replies come from the server's thread). */
	public static void see(View v, String s) throws Exception {
		waitFor(s, () -> texts(v).contains(s));
	}

	public static void toast(String s) throws Exception {
		waitFor(s, () -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static void tap(View in, int id) throws Exception {
		in.findViewById(id).performClick();
		settle();
	}

	/** The Cart tab's view once the cart has loaded. */
	public static View cartTab(MainActivity main) throws Exception {
		click(main, R.id.shopper_rb);
		View v = main.getSupportFragmentManager().findFragmentByTag(ShopperFgt.class.toString()).getView();
		waitFor("cart", () -> ((ExpandableListView) v.findViewById(R.id.cart_fgt_lv)).getExpandableListAdapter() != null);
		settle();
		return v;
	}

	static String totals(View v) {
		return text(v, R.id.cart_fgt_tv_price) + " " + text(v, R.id.cart_tv_sellement);
	}

	@Test
	public void cart() throws Exception {
		MainActivity main = loggedIn(R.id.shopper_rb);
		fillCart();
		View v = cartTab(main);
		String shown = texts(v);
		assertTrue(shown, shown.contains("Harbour Fresh Store\nMineral water\n6.00\nx\n2\nWork gloves\nSize:L\n4.50\nx\n1\n"
				+ "Ocean Service Co.\nTowel\nColour:Blue\n8.50\nx\n3\n"));
		tap(v, R.id.cart_fgt_iv_allselect);
		assertEquals("42.00 (6)", totals(v));

		tap(v, R.id.align_frg_left_tv);
		assertEquals("Finish", text(v, R.id.align_frg_left_tv));
		tap(line(v, "Mineral water"), R.id.num_add_tv);
		tap(line(v, "Mineral water"), R.id.num_add_tv);
		tap(line(v, "Towel"), R.id.num_cut_down_tv);
		tap(line(v, "Work gloves"), R.id.num_cut_down_tv);
		assertEquals("4", text(line(v, "Mineral water"), R.id.product_num_tv));
		assertEquals("1", text(line(v, "Work gloves"), R.id.product_num_tv));
		assertEquals("Mineral water x2, Work gloves x1, Towel x3", serverCart());
		tap(v, R.id.align_frg_left_tv);
		toast("Cart updated");
		assertEquals("Mineral water x4, Work gloves x1, Towel x2", serverCart());
		assertEquals("Edit", text(v, R.id.align_frg_left_tv));
		see(v, "Mineral water\n6.00\nx\n4\n");
		assertEquals("0.00 (0)", totals(v));

		tap(line(v, "Towel"), R.id.cart_fgt_iv_select);
		assertEquals("17.00 (2)", totals(v));
		tap(v, R.id.cart_tv_jiesuan);
		ChooseReceivingportAty ports = next(main, ChooseReceivingportAty.class);
		assertEquals("2", ports.getIntent().getStringExtra("order_type"));
		assertEquals("[{\"cart_id\":\"3\"}]", ports.getIntent().getStringExtra("cart_json"));
	}

	/** Totals follow the selected lines and their quantities: by line, by shop, all; nothing selected settles nothing. */
	@Test
	public void totalsOfSelectedLines() throws Exception {
		MainActivity main = loggedIn(R.id.shopper_rb);
		fillCart();
		View v = cartTab(main);
		tap(v, R.id.cart_tv_jiesuan);
		assertNull(shadowOf(main).getNextStartedActivity());
		tap(shop(v, "Harbour Fresh Store"), R.id.cart_fgt_iv_groupselect);
		assertEquals("16.50 (3)", totals(v));
		assertTrue(((CheckBox) line(v, "Work gloves").findViewById(R.id.cart_fgt_iv_select)).isChecked());
		assertFalse(((CheckBox) v.findViewById(R.id.cart_fgt_iv_allselect)).isChecked());
		tap(line(v, "Towel"), R.id.cart_fgt_iv_select);
		assertEquals("42.00 (6)", totals(v));
		assertTrue(((CheckBox) shop(v, "Ocean Service Co.").findViewById(R.id.cart_fgt_iv_groupselect)).isChecked());
		assertTrue(((CheckBox) v.findViewById(R.id.cart_fgt_iv_allselect)).isChecked());
		tap(line(v, "Mineral water"), R.id.cart_fgt_iv_select);
		assertEquals("30.00 (4)", totals(v));
		assertFalse(((CheckBox) shop(v, "Harbour Fresh Store").findViewById(R.id.cart_fgt_iv_groupselect)).isChecked());
		assertFalse(((CheckBox) v.findViewById(R.id.cart_fgt_iv_allselect)).isChecked());
		tap(v, R.id.cart_fgt_iv_allselect);
		assertEquals("42.00 (6)", totals(v));
		tap(v, R.id.cart_fgt_iv_allselect);
		assertEquals("0.00 (0)", totals(v));
	}

	/** CartAty (from a goods' cart button): delete the selected lines in edit mode, then one line by its own Delete. */
	@Test
	public void deleteSelectedLines() throws Exception {
		MainActivity main = loggedIn(R.id.shopper_rb);
		fillCart();
		click(main, R.id.home_page_rb);
		see(main.findViewById(R.id.home_goods_ly), "Mineral water");
		((ViewGroup) main.findViewById(R.id.home_goods_ly)).getChildAt(0).performClick();
		GoodsdetailsAty goods = next(main, GoodsdetailsAty.class);
		click(goods, R.id.message_relayout_img);
		CartAty cart = next(goods, CartAty.class);
		View v = cart.getWindow().getDecorView();
		see(v, "Towel");
		click(cart, R.id.align_frg_left_tv);
		tap(line(v, "Mineral water"), R.id.cart_fgt_iv_select);
		tap(line(v, "Towel"), R.id.cart_fgt_iv_select);
		click(cart, R.id.cart_tv_delete);
		toast("Deleted");
		assertEquals("Work gloves x1", serverCart());
		waitFor("reload", () -> !texts(v).contains("Towel"));
		assertFalse(texts(v).contains("Mineral water"));

		tap(line(v, "Work gloves"), R.id.child_relay_delete);
		assertEquals("Delete this item?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_quxiao).performClick();
		settle();
		assertEquals("Work gloves x1", serverCart());
		tap(line(v, "Work gloves"), R.id.child_relay_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitFor("empty cart", () -> v.findViewById(R.id.shopper_no_data_iv).getVisibility() == View.VISIBLE);
		assertEquals("", serverCart());
		assertEquals("Edit", text(v, R.id.align_frg_left_tv));
	}
}
