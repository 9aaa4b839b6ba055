package com.Alsavo.seaman;

import static com.Alsavo.seaman.GoodsTest.close;
import static com.Alsavo.seaman.GoodsTest.loggedIn;
import static com.Alsavo.seaman.GoodsTest.open;
import static com.Alsavo.seaman.GoodsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Alsavo.seaman.mine.RecentlyViewedProductAty;
import com.Alsavo.seaman.search.GoodsdetailsAty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

/**
 * Recently viewed goods (job 19): the goods the buyer opened, newest first, deleting one, clearing all, goods taken
 * off sale. A tall screen keeps every row laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RecentTest extends AppRun {

	@Before
	public void loggedOut() {
		com.Alsavo.seaman.config.Config.setLoginState(false);
	}

	static ListView rows(RecentlyViewedProductAty a) {
		return (ListView) ((ViewGroup) a.findViewById(R.id.recently_lv)).getChildAt(0);
	}

	static String names(RecentlyViewedProductAty a) {
		StringBuilder b = new StringBuilder();
		ListView lv = rows(a);
		for (int i = 1; i < lv.getChildCount(); i++) b.append(text(lv.getChildAt(i), R.id.item_recently_name_tv)).append(';');
		return b.toString();
	}

	static RecentlyViewedProductAty history(MainActivity main, String... viewed) throws Exception {
		for (String g : viewed) close(open(main, g), main);
		click(main, R.id.mine_rb);
		click(main, R.id.mine_recently_tv);
		return next(main, RecentlyViewedProductAty.class);
	}

	/** Taps row i (1 = the first goods) as the list's item click. */
	static void pick(RecentlyViewedProductAty a, int i) throws Exception {
		ListView lv = rows(a);
		lv.performItemClick(lv.getChildAt(i), i, i);
		settle();
	}

	/** Answers the latest confirmation dialog with Yes. */
	static void yes() throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_ok).performClick();
		settle();
	}

	static void pull(RecentlyViewedProductAty h, boolean down) throws Exception {
		((PullToRefreshListView) h.findViewById(R.id.recently_lv)).pull(down);
		settle();
	}

	@Test
	public void viewedNewestFirstPagedAndDeleteOne() throws Exception {
		String[] viewed = new String[11];
		viewed[0] = "Fresh apples";
		viewed[1] = "Mineral water";
		String page = "Mineral water;";
		for (int i = 1; i <= 9; i++) {
			viewed[i + 1] = "Water " + i;
			server.copyGoods(2, viewed[i + 1]);
			page = viewed[i + 1] + ";" + page;
		}
		MainActivity main = loggedIn();
		RecentlyViewedProductAty h = history(main, viewed);
		assertEquals(page, names(h));
		pull(h, false);
		assertEquals(page + "Fresh apples;", names(h));
		rows(h).getChildAt(10).findViewById(R.id.delete_recently).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Delete this record?\n"));
		yes();
		toast("Deleted");
		page = page.replace("Mineral water;", "Fresh apples;");
		assertEquals(page, names(h));
		pick(h, 10);
		GoodsdetailsAty d = next(h, GoodsdetailsAty.class);
		assertTrue(texts(d.getWindow().getDecorView()).contains("Fresh apples\n"));
		close(d, h);
		pull(h, true);
		assertEquals("Fresh apples;" + page.replace("Fresh apples;", ""), names(h));
	}

	static void post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("seaman.api.base") + "/index.php/Api/" + path).openConnection();
		c.setDoOutput(true);
		OutputStream o = c.getOutputStream();
		o.write(body.getBytes("UTF-8"));
		o.close();
		assertTrue(new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"success\""));
	}

	@Test
	public void offSaleGoodsEndOfListAndClearAll() throws Exception {
		MainActivity main = loggedIn();
		RecentlyViewedProductAty h = history(main, "Mineral water", "Fresh apples");
		post("Merchant/frameList", "language=ue&goods_id=2&type=2");
		pull(h, true);
		assertEquals("Fresh apples;Mineral water;", names(h));
		pick(h, 2);
		toast("Product Unshelve");
		assertNull(shadowOf(h).getNextStartedActivity());
		pull(h, false);
		toast("No more data");
		assertEquals("", names(h));
		assertEquals(View.VISIBLE, h.findViewById(R.id.recently_no_data_iv).getVisibility());
		pull(h, true);
		assertEquals("Fresh apples;Mineral water;", names(h));
		close(h, main);
		click(main, R.id.mine_recently_tv);
		h = next(main, RecentlyViewedProductAty.class);
		click(h, R.id.align_frg_left_tv);
		yes();
		toast("Deleted");
		assertEquals("", names(h));
		assertEquals(View.VISIBLE, h.findViewById(R.id.recently_no_data_iv).getVisibility());
		close(h, main);
		click(main, R.id.mine_recently_tv);
		assertEquals("", names(next(main, RecentlyViewedProductAty.class)));
	}
}
