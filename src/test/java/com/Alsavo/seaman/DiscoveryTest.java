package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.Alsavo.seaman.collection.ShopInfoAty;
import com.Alsavo.seaman.discovery.FindGoodProductAty;
import com.Alsavo.seaman.discovery.FindGoodServiceAty;
import com.Alsavo.seaman.discovery.FindGoodShopAty;
import com.Alsavo.seaman.search.GoodsdetailsAty;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Discovery (job 14): the Discover tab's previews and the goods, service and shop finders with their paging. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest extends AppRun {

	static MainActivity discoverTab() throws Exception {
		laterStart();
		final MainActivity main = start(MainActivity.class);
		click(main, R.id.discovery_rb);
		waitFor("discover", new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) main.findViewById(R.id.dis_shop_ly)).getChildCount() > 0;
			}
		});
		return main;
	}

	/** Waits for the screen's list (id) to show n rows and returns them. */
	static List<String> rows(final Activity a, final int id, final int n) throws Exception {
		waitFor(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return SearchTest.rows(a.findViewById(id)).size() == n;
			}
		});
		return SearchTest.rows(a.findViewById(id));
	}

	/** Follows the goods page `from` opened and waits for it to show name. */
	static void goods(Activity from, final String name) throws Exception {
		final GoodsdetailsAty d = next(from, GoodsdetailsAty.class);
		waitFor(name, new Callable<Boolean>() {
			public Boolean call() {
				return name.equals(SearchTest.text(d, R.id.goods_infor_one_tv_name));
			}
		});
		d.finish();
		back(from);
	}

	@Test
	public void discoverPreviewsAndFindersOpenGoodsAndShops() throws Exception {
		MainActivity main = discoverTab();
		assertEquals("Mineral water\n¥6.00  Sold 55\nFresh apples\n¥12.50  Sold 30\n", texts(main.findViewById(R.id.dis_goods_ly)));
		assertEquals("Laundry service\n¥15.00  Sold 20\nEngine check\n¥120.00  Sold 3\n", texts(main.findViewById(R.id.dis_service_ly)));
		ViewGroup shops = (ViewGroup) main.findViewById(R.id.dis_shop_ly);
		assertEquals("Harbour Fresh Store\nSold 97\nOcean Service Co.\nSold 30\n", texts(shops));
		((ViewGroup) main.findViewById(R.id.dis_service_ly)).getChildAt(1).performClick();
		goods(main, "Engine check");

		click(main, R.id.dis_goods_tv);
		FindGoodProductAty fg = next(main, FindGoodProductAty.class);
		List<String> l = rows(fg, R.id.aty_find_product, 2);
		assertTrue(l.get(0), l.get(0).startsWith("Mineral water Trusted ¥ 6.00 55 Sold"));
		assertTrue(l.get(1), l.get(1).startsWith("Fresh apples Trusted ¥ 12.50 30 Sold"));
		SearchTest.tap((AdapterView<?>) ((ViewGroup) fg.findViewById(R.id.aty_find_product)).getChildAt(0), 2);
		goods(fg, "Fresh apples");
		fg.finish();
		back(main);

		click(main, R.id.dis_shop_tv);
		FindGoodShopAty fs = next(main, FindGoodShopAty.class);
		l = rows(fs, R.id.aty_find_shop_lv, 2);
		assertTrue(l.get(0), l.get(0).startsWith("Harbour Fresh Store Sold 97") && l.get(0).endsWith("12.50 6.00 4.50"));
		assertTrue(l.get(1), l.get(1).startsWith("Ocean Service Co. Sold 30") && l.get(1).endsWith("8.00 15.00 120.00"));
		AdapterView<?> lv = (AdapterView<?>) ((ViewGroup) fs.findViewById(R.id.aty_find_shop_lv)).getChildAt(0);
		lv.setSelection(2);
		settle();
		View ocean = lv.getChildAt(2 - lv.getFirstVisiblePosition());
		ocean.findViewById(R.id.item_aty_shop_goods_iv_3).performClick();
		goods(fs, "Engine check");
		ocean.findViewById(R.id.item_aty_shop_enter_shop_tv).performClick();
		final ShopInfoAty shop = next(fs, ShopInfoAty.class);
		waitFor("shop", new Callable<Boolean>() {
			public Boolean call() {
				return "Ocean Service Co.".equals(SearchTest.text(shop, R.id.aty_shop_name_tv));
			}
		});
	}

	@Test
	public void servicesPageToTheEndAndReloadFromTheTop() throws Exception {
		for (int i = 1; i <= 10; i++) server.copyGoods(5, "Laundry service " + i);
		MainActivity main = discoverTab();
		click(main, R.id.dis_service_tv);
		FindGoodServiceAty fs = next(main, FindGoodServiceAty.class);
		PullToRefreshBase<?> list = (PullToRefreshBase<?>) fs.findViewById(R.id.aty_find_service);
		rows(fs, R.id.aty_find_service, 10);
		assertEquals(Arrays.asList("Laundry service", "Laundry service 1"), SearchTest.names(list).subList(0, 2));
		list.pull(false);
		List<String> l = rows(fs, R.id.aty_find_service, 12);
		assertEquals(Arrays.asList("Laundry service 10", "Engine check"), SearchTest.names(list).subList(10, 12));
		assertTrue(l.get(11), l.get(11).startsWith("Engine check ¥ 120.00 3 Sold"));
		list.pull(false);
		waitFor("end", new Callable<Boolean>() {
			public Boolean call() {
				return "No more data".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		rows(fs, R.id.aty_find_service, 12);
		list.pull(true);
		rows(fs, R.id.aty_find_service, 10);
		SearchTest.tap((AdapterView<?>) ((ViewGroup) list).getChildAt(0), 2);
		goods(fs, "Laundry service 1");
	}
}
