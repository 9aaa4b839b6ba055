/*
 * Opens the first recommended shop from the home page and checks the shop page against the server.
 * Following goes through login and is checked on a fresh visit. Contact seller starts the chat
 * activity with the shop's nickname and user id. The goods grid pages ten at a time to the end, a
 * follow reloads it from page 1, and the in-shop search filters it. The helpers wait for the
 * server-backed views before the tests read them.
 */
package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.Alsavo.seaman.collection.ShopInfoAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The shop page: follow and unfollow kept by the server, contact seller, its goods grid with paging (a follow reloads page 1) and search. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppRun {

	/** Opens the home page's first recommended shop, Harbour Fresh Store, and waits for its page. */
	static ShopInfoAty openShop(MainActivity main) throws Exception {
		// The first item of the home page's recommended-shop list opens the shop. The shop is
		// ready once its name view shows the expected name.
		ShopInfoAty shop = item(main, R.id.home_shop_ly, 0, ShopInfoAty.class);
		reads(shop, R.id.aty_shop_name_tv, "Harbour Fresh Store");
		return shop;
	}

	/** Taps follow/unfollow and waits for the reloaded page to show label. */
	static void follow(ShopInfoAty shop, String label) throws Exception {
		// The reloaded label tells that the server's reply has come back.
		click(shop, R.id.shop_info_wished_cb);
		reads(shop, R.id.shop_info_wished_tv, label);
	}

	@Test
	public void followAndUnfollowKeptByServerAndContactSeller() throws Exception {
		MainActivity main = startMain();
		ShopInfoAty shop = openShop(main);
		// A visitor who is not logged in sees "Follow", zero followers, the shop's three goods and
		// the trusted mark.
		assertEquals("Follow", text(shop, R.id.shop_info_wished_tv));
		assertEquals("0", text(shop, R.id.shop_info_wished_num_tv));
		assertEquals("3", text(shop, R.id.aty_shop_goods__num_tv));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.aty_shop_honesty_tv).getVisibility());

		// Tapping follow while logged out asks for login first. After login the follow goes
		// through, and the count rises to 1.
		logInFrom(shop, R.id.shop_info_wished_cb, BUYER, BUYER_PWD);
		follow(shop, "Unfollow");
		toast("Added to favourites");
		assertEquals("1", text(shop, R.id.shop_info_wished_num_tv));

		click(shop, R.id.aty_contact_seller_tv);
		// The chat is only checked by its started intent: its class name and the extras carrying
		// the shop's nickname and user id.
		Intent chat = shadowOf(shop).getNextStartedActivity();
		assertEquals("com.easemob.chatuidemo.activity.ChatActivity", chat.getComponent().getClassName());
		assertEquals("Harbour Fresh Store", chat.getStringExtra("m_nickname"));
		assertEquals("seaman2", chat.getStringExtra("userId"));

		// a new visit reads the follow from the server; unfollowing there undoes it
		close(shop, main);
		shop = openShop(main);
		assertEquals("Unfollow", text(shop, R.id.shop_info_wished_tv));
		assertEquals("1", text(shop, R.id.shop_info_wished_num_tv));
		follow(shop, "Follow");
		toast("Removed from favourites");
		assertEquals("0", text(shop, R.id.shop_info_wished_num_tv));
	}

	@Test
	public void goodsGridPagesToTheEndAndSearchesInTheShop() throws Exception {
		// Ten copies plus three original goods give 13, so the grid has a first page of 10 and a
		// second of 3.
		for (int i = 1; i <= 10; i++) server.copyGoods(1, "Fresh apples " + i);
		MainActivity main = loggedIn(R.id.mine_rb, BUYER, BUYER_PWD);
		click(main, R.id.home_page_rb);
		ShopInfoAty shop = openShop(main);
		View grid = shop.findViewById(R.id.aty_shop_goods_gv);
		assertEquals("13", text(shop, R.id.aty_shop_goods__num_tv));
		assertEquals(10, rows(grid).size());
		assertEquals(View.GONE, shop.findViewById(R.id.sp_reback_to_top).getVisibility());

		pull(grid, false);
		rows(grid, 13);
		// The last page holds copies 8 to 10. The back-to-top button only shows once more than the
		// first page is loaded.
		assertEquals(Arrays.asList("Fresh apples 8", "Fresh apples 9", "Fresh apples 10"), names(grid).subList(10, 13));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.sp_reback_to_top).getVisibility());
		follow(shop, "Unfollow"); // reloads from page 1
		assertEquals(10, rows(grid).size());
		// With all 13 loaded, a further pull-up adds nothing. A pull-down (true) refreshes back to
		// page 1 and hides back-to-top.
		pull(grid, false);
		rows(grid, 13);
		pull(grid, false);
		rows(grid, 13);
		pull(grid, true);
		rows(grid, 10);
		assertEquals(View.GONE, shop.findViewById(R.id.sp_reback_to_top).getVisibility());

		search(shop, "water");
		List<String> found = rows(grid, 1);
		// The row text starts with name, price and sales. The message names the row when the check
		// fails.
		assertTrue(found.get(0), found.get(0).startsWith("Mineral water ¥ 6.00 55 Sold"));
		search(shop, "rope");
		rows(grid, 0);
		// An empty search result shows the no-data image.
		assertEquals(View.VISIBLE, shop.findViewById(R.id.shop_info_no_data_iv).getVisibility());
	}

	/** Types words into the in-shop search box and presses the keyboard's search key. */
	static void search(ShopInfoAty shop, String words) {
		EditText box = (EditText) shop.findViewById(R.id.ship_search_ev);
		// The box is set as the activity's current focus through the shadow before the search key
		// is pressed.
		shadowOf(shop).setCurrentFocus(box);
		box.setText(words);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}
}
