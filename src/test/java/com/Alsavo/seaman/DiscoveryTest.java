/*
 * Drives the Discover tab through Robolectric and checks its goods, service and shop previews,
 * then each finder screen those previews open, including pull-to-load paging. discoverTab is the
 * shared entry point: it starts MainActivity, switches tab and waits until shop rows exist, so
 * every test begins with the server's data already bound. Tests that add goods on the server do so
 * before calling it, so the first load already sees them.
 */
package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.Alsavo.seaman.discovery.FindGoodProductAty;
import com.Alsavo.seaman.discovery.FindGoodServiceAty;
import com.Alsavo.seaman.discovery.FindGoodShopAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Discovery: the Discover tab's previews and the goods, service and shop finders with their paging. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest extends AppRun {

	static MainActivity discoverTab() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.discovery_rb);
		// Shop rows are the signal that the tab's data has arrived; without this wait the
		// assertions below would read empty containers.
		waitFor("discover", () -> ((ViewGroup) main.findViewById(R.id.dis_shop_ly)).getChildCount() > 0);
		return main;
	}

	@Test
	public void discoverPreviewsAndFindersOpenGoodsAndShops() throws Exception {
		MainActivity main = discoverTab();
		assertEquals("Mineral water\n¥6.00  Sold 55\nFresh apples\n¥12.50  Sold 30\n", texts(main.findViewById(R.id.dis_goods_ly)));
		assertEquals("Laundry service\n¥15.00  Sold 20\nEngine check\n¥120.00  Sold 3\n", texts(main.findViewById(R.id.dis_service_ly)));
		ViewGroup shops = (ViewGroup) main.findViewById(R.id.dis_shop_ly);
		assertEquals("Harbour Fresh Store\nSold 97\nOcean Service Co.\nSold 30\n", texts(shops));
		((ViewGroup) main.findViewById(R.id.dis_service_ly)).getChildAt(1).performClick();
		openedGoods(main, "Engine check");

		FindGoodProductAty fg = open(main, R.id.dis_goods_tv, FindGoodProductAty.class);
		List<String> l = rows(fg.findViewById(R.id.aty_find_product), 2);
		assertTrue(l.get(0), l.get(0).startsWith("Mineral water Trusted ¥ 6.00 55 Sold"));
		assertTrue(l.get(1), l.get(1).startsWith("Fresh apples Trusted ¥ 12.50 30 Sold"));
		// Position 2 opens the second row, which l holds at index 1, so list positions here run
		// one ahead of the row indexes.
		pick((AdapterView<?>) ((ViewGroup) fg.findViewById(R.id.aty_find_product)).getChildAt(0), 2);
		openedGoods(fg, "Fresh apples");
		close(fg, main);

		FindGoodShopAty fs = open(main, R.id.dis_shop_tv, FindGoodShopAty.class);
		l = rows(fs.findViewById(R.id.aty_find_shop_lv), 2);
		assertTrue(l.get(0), l.get(0).startsWith("Harbour Fresh Store Sold 97") && l.get(0).endsWith("12.50 6.00 4.50"));
		assertTrue(l.get(1), l.get(1).startsWith("Ocean Service Co. Sold 30") && l.get(1).endsWith("8.00 15.00 120.00"));
		AdapterView<?> lv = (AdapterView<?>) ((ViewGroup) fs.findViewById(R.id.aty_find_shop_lv)).getChildAt(0);
		// The shop list uses the same offset, so position 2 is the second shop; scrolling there
		// makes sure its row is laid out.
		lv.setSelection(2);
		settle();
		// AdapterView children are only the rows on screen, so the first visible position is
		// subtracted to find the row for position 2.
		View ocean = lv.getChildAt(2 - lv.getFirstVisiblePosition());
		shopRow(fs, ocean, R.id.item_aty_shop_goods_iv_3, "Engine check", R.id.item_aty_shop_enter_shop_tv, "Ocean Service Co.");
	}

	/** A pull up past the end asks for the same page again next time; a next page keeps the list where the user is. */
	@Test
	public void goodsPageAskedAgainAndListKeptWhereTheUserIs() throws Exception {
		// Eight copies plus the two seeded goods give exactly ten rows, so the first pull finds
		// nothing more.
		for (int i = 1; i <= 8; i++) server.copyGoods(2, "Water " + i);
		MainActivity main = discoverTab();
		FindGoodProductAty fg = open(main, R.id.dis_goods_tv, FindGoodProductAty.class);
		View list = fg.findViewById(R.id.aty_find_product);
		rows(list, 10);
		pull(list, false);
		toast("No more data");
		// The new goods is added only after the empty pull; the next pull can see it only if the
		// page that came back empty is asked for again.
		server.copyGoods(1, "Green apples");
		AdapterView<?> lv = (AdapterView<?>) ((ViewGroup) list).getChildAt(0);
		lv.setSelection(6);
		settle();
		// The position is recorded before the pull so the last assert can prove that appending the
		// eleventh row did not scroll the list.
		int at = lv.getFirstVisiblePosition();
		assertTrue("scrolled to " + at, at > 0);
		pull(list, false);
		rows(list, 11);
		assertEquals("Green apples", names(list).get(10));
		assertEquals(at, lv.getFirstVisiblePosition());
	}

	@Test
	public void servicesPageToTheEndAndReloadFromTheTop() throws Exception {
		// Ten copies plus the two seeded services give twelve rows: ten on the first page, and one
		// pull brings the last two.
		for (int i = 1; i <= 10; i++) server.copyGoods(5, "Laundry service " + i);
		MainActivity main = discoverTab();
		FindGoodServiceAty fs = open(main, R.id.dis_service_tv, FindGoodServiceAty.class);
		View list = fs.findViewById(R.id.aty_find_service);
		rows(list, 10);
		// The seeded service comes first, followed by its copies in the order they were made.
		assertEquals(Arrays.asList("Laundry service", "Laundry service 1"), names(list).subList(0, 2));
		pull(list, false);
		List<String> l = rows(list, 12);
		assertEquals(Arrays.asList("Laundry service 10", "Engine check"), names(list).subList(10, 12));
		assertTrue(l.get(11), l.get(11).startsWith("Engine check ¥ 120.00 3 Sold"));
		pull(list, false);
		toast("No more data");
		rows(list, 12);
		// A pull from the top reloads the first page, so the twelve rows drop back to ten.
		pull(list, true);
		rows(list, 10);
		// Position 2 is again the second row, which after the reload is the first copy.
		pick((AdapterView<?>) ((ViewGroup) list).getChildAt(0), 2);
		openedGoods(fs, "Laundry service 1");
	}
}
