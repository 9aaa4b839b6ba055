/*
 * Checks the buyer's recently viewed goods in RecentlyViewedProductAty. history opens goods from
 * the home tab and then the list, and names reads the names in the list's row order, so each
 * assertion compares one string. Pulling down reloads the list and pulling up loads the next page.
 * Deleting, opening, clearing and goods taken off sale are each followed through the list and its
 * no-data picture.
 */
package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Alsavo.seaman.mine.RecentlyViewedProductAty;
import com.Alsavo.seaman.search.GoodsdetailsAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Recently viewed goods: the goods the buyer opened, newest first, deleting one, clearing all, goods taken
 * off sale. A tall screen keeps every row laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RecentTest extends AppRun {

	/**
	 * The list view is the first child of the recently_lv container, and the pulls act on that
	 * container.
	 */
	static ListView list(RecentlyViewedProductAty a) {
		return (ListView) ((ViewGroup) a.findViewById(R.id.recently_lv)).getChildAt(0);
	}

	static String names(RecentlyViewedProductAty a) {
		StringBuilder b = new StringBuilder();
		ListView lv = list(a);
		// Child 0 is skipped, and names are read from child 1 on, each followed by ';'.
		for (int i = 1; i < lv.getChildCount(); i++) b.append(text(lv.getChildAt(i), R.id.item_recently_name_tv)).append(';');
		return b.toString();
	}

	/** Opens each goods from the home tab, then Me's recently viewed. */
	static RecentlyViewedProductAty history(MainActivity main, String... viewed) throws Exception {
		click(main, R.id.home_page_rb);
		for (String g : viewed) {
			tap(main, g);
			close(next(main, GoodsdetailsAty.class), main);
		}
		click(main, R.id.mine_rb);
		return open(main, R.id.mine_recently_tv, RecentlyViewedProductAty.class);
	}

	static void pull(RecentlyViewedProductAty h, boolean down) throws Exception {
		pull(h.findViewById(R.id.recently_lv), down);
	}

	@Test
	public void viewedNewestFirstPagedAndDeleteOne() throws Exception {
		// Eleven goods: apples first, then water, then nine copies, so the newest ten fill one
		// page and apples falls onto the second.
		String[] viewed = new String[11];
		viewed[0] = "Fresh apples";
		viewed[1] = "Mineral water";
		String page = "Mineral water;";
		for (int i = 1; i <= 9; i++) {
			viewed[i + 1] = "Water " + i;
			// Copies goods 2 under a new name so each copy is a distinct goods to view.
			server.copyGoods(2, viewed[i + 1]);
			// Builds the expected first page newest first: "Water 9;…;Water 1;Mineral water;".
			page = viewed[i + 1] + ";" + page;
		}
		RecentlyViewedProductAty h = history(loggedIn(R.id.mine_rb, BUYER, BUYER_PWD), viewed);
		// Only ten names fit on the first page, so apples is absent.
		assertEquals(page, names(h));
		pull(h, false);
		assertEquals(page + "Fresh apples;", names(h));
		// Child 10 is the tenth row, Mineral water.
		confirm(list(h).getChildAt(10), R.id.delete_recently, "Delete this record?\n");
		toast("Deleted");
		// After the delete the list is reloaded from page one, and apples, the oldest entry, moves
		// up into the freed tenth place.
		page = page.replace("Mineral water;", "Fresh apples;");
		assertEquals(page, names(h));
		// Position 10 is now apples.
		pick(list(h), 10);
		GoodsdetailsAty d = next(h, GoodsdetailsAty.class);
		assertTrue(shown(d).contains("Fresh apples\n"));
		close(d, h);
		pull(h, true);
		// Viewing apples again makes it the newest entry after a pull-down reload.
		assertEquals("Fresh apples;" + page.replace("Fresh apples;", ""), names(h));
	}

	@Test
	public void offSaleGoodsEndOfListAndClearAll() throws Exception {
		MainActivity main = loggedIn(R.id.mine_rb, BUYER, BUYER_PWD);
		RecentlyViewedProductAty h = history(main, "Mineral water", "Fresh apples");
		// Takes goods 2 (Mineral water) off sale through the merchant call.
		has(api("Merchant/frameList", "goods_id", "2", "type", "2"), "\"success\"");
		pull(h, true);
		assertEquals("Fresh apples;Mineral water;", names(h));
		// Position 2 is Mineral water, now off sale: tapping it only shows a toast.
		pick(list(h), 2);
		toast("Product Unshelve");
		// No goods details screen is started for the off-sale goods.
		assertNull(shadowOf(h).getNextStartedActivity());
		pull(h, false);
		toast("No more data");
		assertEquals("Fresh apples;Mineral water;", names(h));
		// A pull-up with nothing more to load keeps the rows and leaves the no-data picture
		// hidden.
		assertEquals(View.GONE, h.findViewById(R.id.recently_no_data_iv).getVisibility());
		pull(h, true);
		assertEquals("Fresh apples;Mineral water;", names(h));
		close(h, main);
		h = open(main, R.id.mine_recently_tv, RecentlyViewedProductAty.class);
		// Clears the whole history after confirmation.
		click(h, R.id.align_frg_left_tv);
		yes();
		toast("Deleted");
		assertEquals("", names(h));
		assertEquals(View.VISIBLE, h.findViewById(R.id.recently_no_data_iv).getVisibility());
		close(h, main);
		// Reopening shows the history is still empty, not just hidden.
		assertEquals("", names(open(main, R.id.mine_recently_tv, RecentlyViewedProductAty.class)));
	}
}
