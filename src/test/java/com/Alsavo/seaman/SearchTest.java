/*
 * Checks search and the goods lists it leads to. SearchAty picks a type (goods, shops, services)
 * and a keyword and opens ProductListAty or ShopListAty. ProductListAty then re-queries on every
 * sort, filter and port choice. Loads are asynchronous, so each change is followed by waitRows or
 * waitFor before the rows are read. The search history is kept in the preferences under "history",
 * and the chosen port under "port_id".
 */
package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Alsavo.seaman.homepage.ChooseShippingportAty;
import com.Alsavo.seaman.search.GoodsdetailsAty;
import com.Alsavo.seaman.search.ProductListAty;
import com.Alsavo.seaman.search.SearchAty;
import com.Alsavo.seaman.search.SelectCategoryAty;
import com.Alsavo.seaman.search.ShopListAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Search: goods search with sorting, filter, category and view switch; shop search; history and the search type. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppRun {

	/** Waits until the rows of list (id) of a start with first. */
	static void waitRows(Activity a, int id, String first) throws Exception {
		// Waits until a non-empty list starts with the expected name, because a stale list from
		// before the last change would otherwise pass.
		waitFor(first, () -> {
			List<String> r = rows(a.findViewById(id));
			return !r.isEmpty() && r.get(0).startsWith(first);
		});
	}

	/** MainActivity of a later start, its home loaded, and SearchAty opened from the home search box. */
	static SearchAty openSearch(MainActivity main) throws Exception {
		View home = home(main);
		// The search box's hint becomes "Search products" only once home has loaded, which is used
		// here as the ready signal.
		waitFor("home", () -> "Search products".equals(((TextView) home.findViewById(R.id.aty_title_search_et)).getHint() + ""));
		home.findViewById(R.id.aty_title_search_ly).performClick();
		return next(main, SearchAty.class);
	}

	/** Picks the search type (0 goods, 1 shops, 2 services) from SearchAty's popup. */
	static void pickType(SearchAty s, int position) throws Exception {
		click(s, R.id.search_item_tv);
		// The type menu is a popup window, found as the application's latest one.
		pick((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_lv), position);
	}

	@Test
	public void searchGoodsSortFilterAndSwitchView() throws Exception {
		SearchAty s = openSearch(startMain());
		// The keyword "e" matches four goods.
		type(s, R.id.title2_search_ev, "e");
		ProductListAty pl = open(s, R.id.search_tv, ProductListAty.class);
		waitRows(pl, R.id.item_product_lv, "Fresh apples");
		assertEquals("e", text(pl, R.id.title2_search_tv));
		assertEquals(Arrays.asList("Fresh apples", "Mineral water", "Work gloves", "Towel"), names(pl.findViewById(R.id.item_product_lv)));

		// Sorting by sales puts Mineral water first.
		click(pl, R.id.sales_cb);
		waitRows(pl, R.id.item_product_lv, "Mineral water");
		assertEquals(Arrays.asList("Mineral water", "Fresh apples", "Work gloves", "Towel"), names(pl.findViewById(R.id.item_product_lv)));
		// Sorting by price starts with the cheapest item, Work gloves at 4.50, and ends with
		// apples at 12.50.
		click(pl, R.id.price_cb);
		waitRows(pl, R.id.item_product_lv, "Work gloves");
		assertEquals(Arrays.asList("Work gloves", "Mineral water", "Towel", "Fresh apples"), names(pl.findViewById(R.id.item_product_lv)));

		// filter: price 5 to 12.5 in the category Food, picked on SelectCategoryAty
		click(pl, R.id.filter_cb);
		assertEquals(View.VISIBLE, pl.findViewById(R.id.filter_layout).getVisibility());
		// Water at 6.00 and apples at 12.50 fall inside 5 to 12.5, and the Food category leaves
		// out gloves and the towel.
		type(pl, R.id.price_1_tv, "5");
		type(pl, R.id.price_2_tv, "12.5");
		SelectCategoryAty cat = open(pl, R.id.fenlei_layout, SelectCategoryAty.class);
		ListView types = (ListView) cat.findViewById(R.id.select_category_listview);
		assertEquals(Arrays.asList("Food", "Daily necessities", "Ship supplies", "Crew services"), names(types));
		pick(types, 0);
		result(pl, cat);
		assertEquals("Food", text(pl, R.id.fenlei_tv));
		click(pl, R.id.confirm_filter_tv);
		// Waits for exactly two rows, the filtered result.
		waitFor("filtered", () -> names(pl.findViewById(R.id.item_product_lv)).size() == 2);
		assertEquals(View.GONE, pl.findViewById(R.id.filter_layout).getVisibility());
		List<String> shown = rows(pl.findViewById(R.id.item_product_lv));
		assertTrue(shown.get(0), shown.get(0).startsWith("Mineral water Trusted ¥ 6.00 55 Sold"));
		assertTrue(shown.get(1), shown.get(1).startsWith("Fresh apples Trusted ¥ 12.50 30 Sold"));

		// Switching the view hides the list and shows a grid with the same goods in the same
		// order.
		click(pl, R.id.views_switch_cb);
		assertEquals(View.GONE, pl.findViewById(R.id.item_product_lv).getVisibility());
		AdapterView<?> grid = (AdapterView<?>) pl.findViewById(R.id.item_product_gv);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(Arrays.asList("Mineral water", "Fresh apples"), names(grid));
		// Position 1 in the grid is apples.
		pick(grid, 1);
		reads(next(pl, GoodsdetailsAty.class), R.id.goods_infor_one_tv_name, "Fresh apples");
	}

	@Test
	public void searchShopsShowsTheirGoodsAndEntersTheShop() throws Exception {
		SearchAty s = openSearch(startMain());
		// Position 1 is the shops type.
		pickType(s, 1);
		assertEquals("Shops", text(s, R.id.search_item_tv));
		type(s, R.id.title2_search_ev, "ocean");
		ShopListAty sl = open(s, R.id.search_tv, ShopListAty.class);
		waitRows(sl, R.id.search_shop_lv, "Ocean Service Co.");
		List<String> shops = rows(sl.findViewById(R.id.search_shop_lv));
		assertEquals(1, shops.size());
		// The one matching shop row ends with the prices of its listed goods.
		assertTrue(shops.get(0), shops.get(0).contains("Sold 30") && shops.get(0).endsWith("Enter Shop 8.00 15.00 120.00"));
		View row = ((ListView) sl.findViewById(R.id.search_shop_lv)).getChildAt(0);
		shopRow(sl, row, R.id.item_search_shop_iv_2, "Laundry service", R.id.item_search_shop_enter_shop_tv, "Ocean Service Co.");
	}

	/** With a price range low to high (if given) confirmed, the list is empty and the no-data picture shows. */
	static void noData(ProductListAty pl, String low, String high) throws Exception {
		if (low != null) {
			click(pl, R.id.filter_cb);
			type(pl, R.id.price_1_tv, low);
			type(pl, R.id.price_2_tv, high);
			click(pl, R.id.confirm_filter_tv);
		}
		waitFor("no data", () -> pl.findViewById(R.id.product_no_data_iv).getVisibility() == View.VISIBLE);
		assertTrue(rows(pl.findViewById(R.id.item_product_lv)).isEmpty());
	}

	@Test
	public void historyWithoutRepeatsEmptyKeywordPriceRangeAndServiceType() throws Exception {
		SearchAty s = openSearch(startMain());
		assertEquals(View.GONE, s.findViewById(R.id.search_history).getVisibility());
		ProductListAty pl = null;
		// "water" is searched twice. The preference keeps it once, and the list shows entries
		// newest first, as apple then water.
		for (String k : new String[]{"water", "apple", "water"}) {
			type(s, R.id.title2_search_ev, k);
			pl = open(s, R.id.search_tv, ProductListAty.class);
			s = open(pl, R.id.title2_search_tv, SearchAty.class);
		}
		assertEquals("water;apple;", prefs().getString("history", null));
		ListView history = (ListView) s.findViewById(R.id.search_history);
		assertEquals(Arrays.asList("apple", "water"), names(history));
		// Position 1 is "water", which reopens its results.
		pick(history, 1);
		pl = next(s, ProductListAty.class);
		waitRows(pl, R.id.item_product_lv, "Mineral water");
		assertEquals("water", text(pl, R.id.title2_search_tv));
		// An inverted range, 7 to 5, matches nothing.
		noData(pl, "7", "5");
		// a range that matches brings the list back
		View water = pl.findViewById(R.id.item_product_lv);
		click(pl, R.id.filter_cb);
		type(pl, R.id.price_1_tv, "5");
		// 5 to 7 keeps only Mineral water, at 6.00.
		type(pl, R.id.price_2_tv, "7");
		click(pl, R.id.confirm_filter_tv);
		waitFor("list shown", () -> water.getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("Mineral water"), names(water));

		// an empty box searches the home page's hint, and keeps it in the history
		s = open(pl, R.id.title2_search_tv, SearchAty.class);
		// An empty box searches its hint text.
		assertEquals("Search products", ((TextView) s.findViewById(R.id.title2_search_ev)).getHint().toString());
		pl = open(s, R.id.search_tv, ProductListAty.class);
		assertEquals("Search products", text(pl, R.id.title2_search_tv));
		noData(pl, null, null);
		// The hint text is added to the history like any typed keyword.
		assertEquals("water;apple;Search products;", prefs().getString("history", null));

		// the service type lists services only; clearing the history hides it
		s = open(pl, R.id.title2_search_tv, SearchAty.class);
		click(s, R.id.clear_history);
		// Clearing leaves an empty string in the preference, not a missing key.
		assertEquals("", prefs().getString("history", null));
		assertEquals(View.GONE, s.findViewById(R.id.search_history).getVisibility());
		// Position 2 is the services type, which lists only services.
		pickType(s, 2);
		type(s, R.id.title2_search_ev, "e");
		pl = open(s, R.id.search_tv, ProductListAty.class);
		waitRows(pl, R.id.item_product_lv, "Laundry service");
		assertEquals("Services", text(pl, R.id.search_item_tv));
		assertEquals(Arrays.asList("Laundry service", "Engine check"), names(pl.findViewById(R.id.item_product_lv)));
	}

	/** A home category list keeps its category for every sort; the filter's reset and port apply on confirm. */
	@Test
	public void categoryListSortsFilterResetAndPort() throws Exception {
		MainActivity main = startMain();
		// Position 1 of the home category row opens the Food list.
		ProductListAty pl = item(main, R.id.home_type_ly, 1, ProductListAty.class);
		waitRows(pl, R.id.item_product_lv, "Fresh apples");
		assertEquals("Food", text(pl, R.id.title2_search_tv));
		click(pl, R.id.sales_cb);
		waitRows(pl, R.id.item_product_lv, "Mineral water");
		// Switching back to best match keeps the Food category.
		click(pl, R.id.best_match_cb);
		waitRows(pl, R.id.item_product_lv, "Fresh apples");
		assertEquals(Arrays.asList("Fresh apples", "Mineral water"), names(pl.findViewById(R.id.item_product_lv)));
		// a price confirmed without a category keeps the list's own (Towel, 8.00, is no food)
		click(pl, R.id.filter_cb);
		type(pl, R.id.price_1_tv, "5");
		// Only a lower bound is given, and the Food category still applies.
		click(pl, R.id.confirm_filter_tv);
		waitFor("filtered", () -> pl.findViewById(R.id.filter_layout).getVisibility() == View.GONE);
		assertEquals(Arrays.asList("Fresh apples", "Mineral water"), names(pl.findViewById(R.id.item_product_lv)));

		click(pl, R.id.filter_cb);
		SelectCategoryAty cat = open(pl, R.id.fenlei_layout, SelectCategoryAty.class);
		// Position 1 is "Daily necessities", which leaves only the towel.
		pick((ListView) cat.findViewById(R.id.select_category_listview), 1);
		result(pl, cat);
		click(pl, R.id.confirm_filter_tv);
		waitRows(pl, R.id.item_product_lv, "Towel");
		assertEquals(Arrays.asList("Towel"), names(pl.findViewById(R.id.item_product_lv)));
		click(pl, R.id.filter_cb);
		// Reset sets the category back to "All Categories", and it applies only once confirmed.
		click(pl, R.id.filter_reset_tv);
		assertEquals("All Categories", text(pl, R.id.fenlei_tv));
		click(pl, R.id.confirm_filter_tv);
		waitRows(pl, R.id.item_product_lv, "Fresh apples");
		assertEquals(Arrays.asList("Fresh apples", "Mineral water", "Work gloves", "Towel"), names(pl.findViewById(R.id.item_product_lv)));

		// Hamburg is served by Ocean Service Co. only: its one product is left
		click(pl, R.id.filter_cb);
		ChooseShippingportAty ports = open(pl, R.id.gangkou_layout, ChooseShippingportAty.class);
		ListView all = (ListView) ports.findViewById(R.id.country_lvcountry);
		waitFor("ports", () -> rows(all).contains("H Hamburg"));
		// Picks Hamburg by its row text, because its position depends on the loaded port list.
		pick(all, rows(all).indexOf("H Hamburg"));
		result(pl, ports);
		assertEquals("Hamburg", text(pl, R.id.gangkou_tv));
		click(pl, R.id.confirm_filter_tv);
		waitRows(pl, R.id.item_product_lv, "Towel");
		assertEquals(1, rows(pl.findViewById(R.id.item_product_lv)).size());
		// The chosen port is saved to the preferences as port_id "4".
		assertEquals("4", prefs().getString("port_id", null));

		// with the connection lost a sort fails: the list empties and the no-data picture shows
		server.stop();
		// With the server stopped this sort request fails.
		click(pl, R.id.best_match_cb);
		waitFor("no data", () -> pl.findViewById(R.id.product_no_data_iv).getVisibility() == View.VISIBLE);
	}
}
