/*
 * Exercises the Favorites tab. Goods and shops are collected through api calls before the buyer
 * logs in. The lists are then read row by row, opened, and removed through the confirm dialog, and
 * each change is checked against the server's list calls. Each tab list's inner ListView has a
 * header at position 0, so data rows start at position 1 and an empty list counts 1. Both lists
 * show the most recently collected item first.
 */
package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.Alsavo.seaman.collection.CollectionFgt;
import com.Alsavo.seaman.collection.ShopInfoAty;
import com.Alsavo.seaman.search.GoodsdetailsAty;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		assertEquals("[Mineral water\nTrusted\n6.00\nRemove\n, Fresh apples\nTrusted\n12.50\nRemove\n]", items(goods).toString());
		// Position 2 is the second data row, Fresh apples, whose goods_id is 1.
		pick(goods, 2);
		GoodsdetailsAty details = next(main, GoodsdetailsAty.class);
		assertEquals("1", details.getIntent().getStringExtra("goods_id"));
		close(details, main);
		// Removing position 1 drops Mineral water, leaving a single goods on the server's page 1.
		remove(goods, 1, R.id.item_cance_tv);
		assertEquals("[Fresh apples\nTrusted\n12.50\nRemove\n]", items(goods).toString());
		assertEquals(1, saved("Goods", "goods", "1").size());
		// removed on its goods page: back on the tab the list is empty
		pick(goods, 1);
		details = next(main, GoodsdetailsAty.class);
		reads(details, R.id.goods_infor_one_tv_name, "Fresh apples");
		// Unticking the wish box removes the favourite from the goods page itself, so the tab
		// reloads when it is shown again.
		tap(details, R.id.wish_product_cb, "Removed from favourites");
		close(details, main);
		waitFor("the emptied list", () -> goods.getCount() == 1); // the header row
		assertEquals(View.VISIBLE, main.findViewById(R.id.coll_product_no_data_iv).getVisibility());

		// The tab's own title: MainActivity's hidden title bar has the same ids.
		click(tabView(main, CollectionFgt.class), R.id.title_shop_tv);
		ListView shops = list(main, R.id.collection_shop_lv);
		shows(shops, "Harbour Fresh Store");
		assertEquals("[Ocean Service Co.\nRemove\n, Harbour Fresh Store\nTrusted\nRemove\n]", items(shops).toString());
		// Position 2 is Harbour Fresh Store, which is merchant 1.
		pick(shops, 2);
		ShopInfoAty shop = next(main, ShopInfoAty.class);
		assertEquals("1", shop.getIntent().getStringExtra("merchant_id"));
		close(shop, main);
		remove(shops, 2, R.id.item_coll_shop_cance_tv);
		assertEquals("[Ocean Service Co.\nRemove\n]", items(shops).toString());
		// With merchant 1 removed, the server's page 1 holds only merchant 2.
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
		// Subtracting the header row shows the first page holds 10 rows, newest first, so it
		// starts with Water 12.
		assertEquals(10, goods.getCount() - 1);
		assertTrue(items(goods).toString().startsWith("[Water 12\n"));
		more(pull);
		assertEquals(12, goods.getCount() - 1);
		// The second page adds the two oldest, goods 2 and then goods 1.
		assertTrue(items(goods).toString().endsWith(", Mineral water\nTrusted\n6.00\nRemove\n, Fresh apples\nTrusted\n12.50\nRemove\n]"));
		more(pull);
		// A third pull finds no more, so the count stays at 12.
		assertEquals(12, goods.getCount() - 1);
		// Removing row 12, Fresh apples, reloads only page 1, so 10 rows show even though 11 are
		// saved.
		remove(goods, 12, R.id.item_cance_tv);
		assertEquals(10, goods.getCount() - 1);
		// Of the 11 still saved, 10 fill page 1 and 1 is on page 2.
		assertEquals(1, saved("Goods", "goods", "2").size());
		assertFalse(items(goods).toString().contains("Fresh apples"));
	}

	/** Opens the Favorites tab as the buyer, logging in on the LoginAty it starts. */
	private static MainActivity favourites() throws Exception {
		MainActivity main = loggedIn(R.id.collection_rb, BUYER, BUYER_PWD);
		click(main, R.id.collection_rb);
		return main;
	}

	/** The buyer collects goods or follows a shop at port 1. */
	private static void collect(String method, String key, String id) throws Exception {
		// Every call is made for m_id 1 at haven_id 1.
		api(method, "m_id", "1", key, id, "haven_id", "1");
	}

	/** What the server keeps: page p of the buyer's collected goods or shops. */
	private static JsonArray saved(String what, String list, String p) throws Exception {
		// Builds the method name, for example Collect/collectGoodsList, and reads the array from
		// data.goods or data.merchant.
		return api("Collect/collect" + what + "List", "m_id", "1", "p", p, "haven_id", "1").getAsJsonObject("data").getAsJsonArray(list);
	}

	private static ListView list(MainActivity main, int id) {
		// The view with this id wraps the list, and its first child is the ListView itself.
		return (ListView) ((ViewGroup) main.findViewById(id)).getChildAt(0);
	}

	/** Taps Remove (removeId) on a row, then Yes in the dialog, and waits for the reloaded list. */
	private static void remove(ListView lv, int position, int removeId) throws Exception {
		// Records the count before confirming, so the wait ends once the reload shrinks the list.
		int before = lv.getCount();
		// Builds the row fresh from the adapter, so it works whether or not that row is on screen.
		confirm(lv.getAdapter().getView(position, null, lv), removeId, "Remove from favourites?");
		waitFor("the reloaded list", () -> lv.getCount() < before);
		toast("Removed from favourites");
	}

	/** Pulls the list up for its next page and waits for the reply. */
	private static void more(PullToRefreshListView list) throws Exception {
		pull(list, false);
		// Treats the pull view's third child turning GONE as the sign that the page request has
		// finished.
		waitFor("the next page", () -> list.getChildAt(2).getVisibility() == View.GONE);
	}
}
