package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.Alsavo.seaman.collection.ShopInfoAty;
import com.Alsavo.seaman.homepage.HomePageFgt;
import com.Alsavo.seaman.login.LoginAty;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The shop page (job 13): follow and unfollow kept by the server, contact seller, its goods grid with paging and search. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppRun {

	/** Opens the home page's first recommended shop, Harbour Fresh Store, and waits for its page. */
	static ShopInfoAty openShop(MainActivity main) throws Exception {
		final View home = main.getSupportFragmentManager().findFragmentByTag(HomePageFgt.class.toString()).getView();
		waitFor("home", new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) home.findViewById(R.id.home_shop_ly)).getChildCount() > 0;
			}
		});
		((ViewGroup) home.findViewById(R.id.home_shop_ly)).getChildAt(0).performClick();
		final ShopInfoAty shop = next(main, ShopInfoAty.class);
		waitFor("shop", new Callable<Boolean>() {
			public Boolean call() {
				return "Harbour Fresh Store".equals(SearchTest.text(shop, R.id.aty_shop_name_tv));
			}
		});
		return shop;
	}

	/** Taps follow/unfollow and waits for the reloaded page to show label. */
	static void follow(final ShopInfoAty shop, final String label) throws Exception {
		click(shop, R.id.shop_info_wished_cb);
		waitFor(label, new Callable<Boolean>() {
			public Boolean call() {
				return label.equals(SearchTest.text(shop, R.id.shop_info_wished_tv));
			}
		});
	}

	@Test
	public void followAndUnfollowKeptByServerAndContactSeller() throws Exception {
		laterStart();
		MainActivity main = start(MainActivity.class);
		ShopInfoAty shop = openShop(main);
		assertEquals("Follow", SearchTest.text(shop, R.id.shop_info_wished_tv));
		assertEquals("0", SearchTest.text(shop, R.id.shop_info_wished_num_tv));
		assertEquals("3", SearchTest.text(shop, R.id.aty_shop_goods__num_tv));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.aty_shop_honesty_tv).getVisibility());

		click(shop, R.id.shop_info_wished_cb);
		logIn(next(shop, LoginAty.class), BUYER, BUYER_PWD);
		back(shop);
		follow(shop, "Unfollow");
		assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
		assertEquals("1", SearchTest.text(shop, R.id.shop_info_wished_num_tv));

		click(shop, R.id.aty_contact_seller_tv);
		Intent chat = shadowOf(shop).getNextStartedActivity();
		assertEquals("com.easemob.chatuidemo.activity.ChatActivity", chat.getComponent().getClassName());
		assertEquals("Harbour Fresh Store", chat.getStringExtra("m_nickname"));
		assertEquals("seaman2", chat.getStringExtra("userId"));

		// a new visit reads the follow from the server; unfollowing there undoes it
		shop.finish();
		back(main);
		shop = openShop(main);
		assertEquals("Unfollow", SearchTest.text(shop, R.id.shop_info_wished_tv));
		assertEquals("1", SearchTest.text(shop, R.id.shop_info_wished_num_tv));
		follow(shop, "Follow");
		assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
		assertEquals("0", SearchTest.text(shop, R.id.shop_info_wished_num_tv));
	}

	@Test
	public void goodsGridPagesToTheEndAndSearchesInTheShop() throws Exception {
		for (int i = 1; i <= 10; i++) server.copyGoods(1, "Fresh apples " + i);
		laterStart();
		final ShopInfoAty shop = openShop(start(MainActivity.class));
		final PullToRefreshBase<?> grid = (PullToRefreshBase<?>) shop.findViewById(R.id.aty_shop_goods_gv);
		assertEquals("13", SearchTest.text(shop, R.id.aty_shop_goods__num_tv));
		assertEquals(10, SearchTest.rows(grid).size());
		assertEquals(View.GONE, shop.findViewById(R.id.sp_reback_to_top).getVisibility());

		grid.pull(false);
		count(grid, 13);
		assertEquals(Arrays.asList("Fresh apples 8", "Fresh apples 9", "Fresh apples 10"), SearchTest.names(grid).subList(10, 13));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.sp_reback_to_top).getVisibility());
		grid.pull(false);
		settle();
		count(grid, 13);
		grid.pull(true);
		count(grid, 10);
		assertEquals(View.GONE, shop.findViewById(R.id.sp_reback_to_top).getVisibility());

		search(shop, "water");
		count(grid, 1);
		List<String> found = SearchTest.rows(grid);
		assertTrue(found.get(0), found.get(0).startsWith("Mineral water ¥ 6.00 55 Sold"));
		search(shop, "rope");
		count(grid, 0);
		assertEquals(View.VISIBLE, shop.findViewById(R.id.shop_info_no_data_iv).getVisibility());
	}

	static void count(final View grid, final int n) throws Exception {
		waitFor(n + " goods", new Callable<Boolean>() {
			public Boolean call() {
				return SearchTest.rows(grid).size() == n;
			}
		});
	}

	/** Types words into the in-shop search box and presses the keyboard's search key. */
	static void search(ShopInfoAty shop, String words) {
		EditText box = (EditText) shop.findViewById(R.id.ship_search_ev);
		shadowOf(shop).setCurrentFocus(box);
		box.setText(words);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}
}
