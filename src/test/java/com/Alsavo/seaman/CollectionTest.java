package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.Alsavo.seaman.collection.CollectionFgt;
import com.Alsavo.seaman.collection.ShopInfoAty;
import com.Alsavo.seaman.login.LoginAty;
import com.Alsavo.seaman.search.GoodsdetailsAty;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/** The Favorites tab: collected goods and followed shops, listed, opened and removed. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest extends AppRun {

	@Test
	public void listOpenAndRemove() throws Exception {
		collect("Collect/collectGoods", "goods_id", "1");
		collect("Collect/collectGoods", "goods_id", "2");
		collect("Collect/CollectMerchant", "merchant_id", "1");
		collect("Collect/CollectMerchant", "merchant_id", "2");
		MainActivity main = favourites();
		ListView goods = list(main, R.id.collection_product_lv);
		shows(goods, "Fresh apples");
		assertEquals("[Mineral water\nTrusted\n6.00\nRemove\n, Fresh apples\nTrusted\n12.50\nRemove\n]", rows(goods));
		goods.performItemClick(goods.getChildAt(2), 2, 2);
		GoodsdetailsAty details = next(main, GoodsdetailsAty.class);
		assertEquals("1", details.getIntent().getStringExtra("goods_id"));
		details.finish();
		back(main);
		remove(goods, 1, R.id.item_cance_tv);
		assertEquals("[Fresh apples\nTrusted\n12.50\nRemove\n]", rows(goods));
		assertEquals(1, saved("Goods", "goods", "1").size());

		// The tab's own title: MainActivity's hidden title bar has the same ids.
		main.getSupportFragmentManager().findFragmentByTag(CollectionFgt.class.toString()).getView().findViewById(R.id.title_shop_tv).performClick();
		settle();
		ListView shops = list(main, R.id.collection_shop_lv);
		shows(shops, "Harbour Fresh Store");
		assertEquals("[Ocean Service Co.\nRemove\n, Harbour Fresh Store\nTrusted\nRemove\n]", rows(shops));
		shops.performItemClick(shops.getChildAt(2), 2, 2);
		ShopInfoAty shop = next(main, ShopInfoAty.class);
		assertEquals("1", shop.getIntent().getStringExtra("merchant_id"));
		shop.finish();
		back(main);
		remove(shops, 2, R.id.item_coll_shop_cance_tv);
		assertEquals("[Ocean Service Co.\nRemove\n]", rows(shops));
		assertEquals("2", saved("Merchant", "merchant", "1").get(0).getAsJsonObject().get("merchant_id").getAsString());
	}

	/** Ten rows a page: pulling up adds the next page; a removal reloads the first. */
	@Test
	public void pagesOfTen() throws Exception {
		for (int i = 1; i <= 12; i++)
			collect("Collect/collectGoods", "goods_id", "" + (i <= 6 ? i : server.copyGoods(2, "Water " + i)));
		MainActivity main = favourites();
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.collection_product_lv);
		ListView goods = list(main, R.id.collection_product_lv);
		shows(goods, "Water 12");
		assertEquals(10, goods.getCount() - 1);
		assertTrue(rows(goods).startsWith("[Water 12\n"));
		more(pull);
		assertEquals(12, goods.getCount() - 1);
		assertTrue(rows(goods).endsWith(", Mineral water\nTrusted\n6.00\nRemove\n, Fresh apples\nTrusted\n12.50\nRemove\n]"));
		more(pull);
		assertEquals(12, goods.getCount() - 1);
		remove(goods, 12, R.id.item_cance_tv);
		assertEquals(10, goods.getCount() - 1);
		assertEquals(1, saved("Goods", "goods", "2").size());
		assertFalse(rows(goods).contains("Fresh apples"));
	}

	/** Opens the Favorites tab as the buyer, logging in on the LoginAty it starts. */
	private MainActivity favourites() throws Exception {
		laterStart();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.collection_rb);
		logIn(next(main, LoginAty.class), BUYER, BUYER_PWD);
		back(main);
		click(main, R.id.collection_rb);
		return main;
	}

	/** The buyer collects goods or follows a shop at port 1. */
	private static void collect(String method, String key, String id) throws Exception {
		post(method, "language", "ue", "m_id", "1", key, id, "haven_id", "1");
	}

	/** What the server keeps: page p of the buyer's collected goods or shops. */
	private static JsonArray saved(String what, String list, String p) throws Exception {
		return post("Collect/collect" + what + "List", "language", "ue", "m_id", "1", "p", p, "haven_id", "1")
				.getAsJsonObject("data").getAsJsonArray(list);
	}

	/** Posts form fields (name, value, ...) to the server's API method, as the app does; returns the reply. */
	private static JsonObject post(String method, String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) b.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("seaman.api.base") + "/index.php/Api/" + method).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(b.toString().getBytes("UTF-8"));
		Reader r = new InputStreamReader(c.getInputStream(), "UTF-8");
		try {
			return JsonParser.parseReader(r).getAsJsonObject();
		} finally {
			r.close();
		}
	}

	private static ListView list(MainActivity main, int id) {
		return (ListView) ((ViewGroup) main.findViewById(id)).getChildAt(0);
	}

	/** What each row shows, built by the list's adapter (position 0 is the header). */
	private static String rows(ListView lv) {
		StringBuilder b = new StringBuilder("[");
		for (int i = 1; i < lv.getCount(); i++) b.append(i > 1 ? ", " : "").append(texts(lv.getAdapter().getView(i, null, lv)));
		return b.append(']').toString();
	}

	/** Taps Remove (removeId) on a row, then Yes in the dialog, and waits for the reloaded list. */
	private static void remove(final ListView lv, int position, int removeId) throws Exception {
		final int before = lv.getCount();
		ShadowToast.reset();
		lv.getAdapter().getView(position, null, lv).findViewById(removeId).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(texts(d.getWindow().getDecorView()).contains("Remove from favourites?"));
		d.findViewById(R.id.btn_ok).performClick();
		waitFor("the reloaded list", new Callable<Boolean>() {
			public Boolean call() {
				return lv.getCount() < before;
			}
		});
		assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
	}

	/** Pulls the list up for its next page and waits for the reply. */
	private static void more(final PullToRefreshListView pull) throws Exception {
		pull.pull(false);
		waitFor("the next page", new Callable<Boolean>() {
			public Boolean call() {
				return pull.getChildAt(2).getVisibility() == View.GONE;
			}
		});
	}
}
