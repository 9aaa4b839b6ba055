/*
 * Checks the home tab's sections against the seeded server data, for the default port and for a
 * port stored in shared preferences, and checks the tab bar's rule that the cart tab needs a
 * login. entry taps a home row and closes the screen it opened, so each check starts again from
 * MainActivity with the home tab showing. shown tells the tabs apart by a fragment tag built from
 * the fragment class.
 */
package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Alsavo.seaman.collection.ShopInfoAty;
import com.Alsavo.seaman.discovery.DiscoveryFgt;
import com.Alsavo.seaman.homepage.ChooseShippingportAty;
import com.Alsavo.seaman.homepage.HomePageFgt;
import com.Alsavo.seaman.login.LoginAty;
import com.Alsavo.seaman.message.MessageAty;
import com.Alsavo.seaman.mine.MineFgt;
import com.Alsavo.seaman.search.GoodsdetailsAty;
import com.Alsavo.seaman.search.ProductListAty;
import com.Alsavo.seaman.search.SearchAty;
import com.Alsavo.seaman.shopper.ShopperFgt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The home page of the chosen port, its entries, and MainActivity's tab bar. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppRun {

	@Test
	public void homeEntriesOpenTheirScreens() throws Exception {
		MainActivity main = startMain();
		View home = home(main);
		assertEquals("Shanghai\nSearch products\nCategories\nAll\nFood\nDaily necessities\nShip supplies\n"
				+ "Recommended Products\nMineral water\n¥6.00  Sold 55\nFresh apples\n¥12.50  Sold 30\nLaundry service\n¥15.00  Sold 20\n"
				+ "Engine check\n¥120.00  Sold 3\nRecommended Shops\nHarbour Fresh Store\nSold 97\nOcean Service Co.\nSold 30\n", texts(home));

		ProductListAty list = entry(main, R.id.home_type_ly, 1, ProductListAty.class);
		assertEquals("Food", list.title2_search_tv.getText().toString());
		// Category row 1 lists two goods, while row 0, "All", lists all four.
		assertEquals(Arrays.asList("Fresh apples", "Mineral water"), names(list));
		list = entry(main, R.id.home_type_ly, 0, ProductListAty.class);
		assertEquals(Arrays.asList("Fresh apples", "Mineral water", "Work gloves", "Towel"), names(list));

		GoodsdetailsAty goods = entry(main, R.id.home_goods_ly, 0, GoodsdetailsAty.class);
		assertEquals("Mineral water", text(goods, R.id.goods_infor_one_tv_name));
		ShopInfoAty shop = entry(main, R.id.home_shop_ly, 1, ShopInfoAty.class);
		assertEquals("Ocean Service Co.", text(shop, R.id.aty_shop_name_tv));
		// The second shop's page lists its goods with the currency sign and the price on separate
		// lines.
		assertTrue(shown(shop).contains("Towel\n¥\n8.00\n"));

		home.findViewById(R.id.aty_title_search_ly).performClick();
		SearchAty search = next(main, SearchAty.class);
		assertEquals("Search products", ((TextView) search.findViewById(R.id.title2_search_ev)).getHint().toString());
		close(search, main);
		home.findViewById(R.id.message_relayout).performClick();
		// For a guest the message entry opens LoginAty instead of the messages page; it is closed
		// at once.
		close(next(main, LoginAty.class), main);
		home.findViewById(R.id.aty_title_port_name).performClick();
		ChooseShippingportAty picker = next(main, ChooseShippingportAty.class);
		assertEquals(View.VISIBLE, picker.findViewById(R.id.title_layout).getVisibility());
	}

	@Test
	public void tabBarAsksLoginForItsOwnTabs() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.discovery_rb);
		assertTrue(shown(main, DiscoveryFgt.class));
		assertFalse(shown(main, HomePageFgt.class));
		assertEquals(0xff1f75ff, ((RadioButton) main.findViewById(R.id.discovery_rb)).getCurrentTextColor());
		// For a guest the cart tab opens login; after it is closed, Discover stays checked and
		// shown, so a refused tab never switches.
		close(open(main, R.id.shopper_rb, LoginAty.class), main);
		assertEquals(R.id.discovery_rb, ((RadioGroup) main.findViewById(R.id.main_aty_radiogroup)).getCheckedRadioButtonId());
		assertTrue(shown(main, DiscoveryFgt.class));

		logInFrom(main, R.id.shopper_rb, BUYER, BUYER_PWD);
		click(main, R.id.shopper_rb);
		assertTrue(shown(main, ShopperFgt.class));
		click(main, R.id.mine_rb);
		assertTrue(texts(tabView(main, MineFgt.class)).contains("Tom\nbuyer@seaman.test\n"));
		click(main, R.id.home_page_rb);
		assertTrue(shown(main, HomePageFgt.class));
		// Once logged in, the home title shows the buyer's unread message count.
		assertEquals("2", text(home(main), R.id.aty_title_img_right_message_num));
		home(main).findViewById(R.id.message_relayout).performClick();
		next(main, MessageAty.class);
	}

	@Test
	public void homeAndItsListsFollowThePort() throws Exception {
		laterStart();
		// The port is committed before MainActivity starts, so its first home load already uses
		// port 4.
		prefs().edit().putString("port_id", "4").putString("port_name", "Hamburg").commit();
		MainActivity main = start(MainActivity.class);
		View home = home(main);
		String shown = texts(home);
		// Port 4 recommends only the two service goods and one shop.
		assertTrue(shown, shown.endsWith("Recommended Products\nLaundry service\n¥15.00  Sold 20\nEngine check\n¥120.00  Sold 3\n"
				+ "Recommended Shops\nOcean Service Co.\nSold 30\n"));
		assertEquals(Arrays.asList("Towel"), names(entry(main, R.id.home_type_ly, 0, ProductListAty.class)));
		// The Food category has no goods at that port, so its list is empty.
		assertEquals(Arrays.asList(), names(entry(main, R.id.home_type_ly, 1, ProductListAty.class)));
	}

	private static boolean shown(MainActivity main, Class<? extends Fragment> tab) {
		// The tag is the Class.toString() form; isVisible is false for a fragment that is added
		// but hidden, so only the tab on screen counts.
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(tab.toString());
		return f != null && f.isVisible();
	}

	/** Taps row i of a home section; the screen it opened comes up and is closed again before the next tap. */
	private static <T extends BaseAty> T entry(MainActivity main, int section, int i, Class<T> cls) throws Exception {
		// The closed activity is still returned, and callers read its views after the close.
		T a = item(main, section, i, cls);
		close(a, main);
		return a;
	}

	/** The goods names of a ProductListAty list, in order. */
	private static List<String> names(ProductListAty a) {
		return names(a.findViewById(R.id.item_product_lv));
	}
}
