package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.Alsavo.seaman.Choose_receiving_port.ChooseReceivingportAty;
import com.Alsavo.seaman.examine.ExaminePhotographAty;
import com.Alsavo.seaman.examine.LookCommentPictureAty;
import com.Alsavo.seaman.examine.LookCommentPictureAty2;
import com.Alsavo.seaman.login.LoginAty;
import com.Alsavo.seaman.search.GoodsdetailsAty;
import com.Alsavo.seaman.search.ProductEvaluationAty;
import com.Alsavo.seaman.search.SelectSizeColorAty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.Callable;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

/**
 * Goods details (job 5: details, wish list, reviews, picture viewers) and the size/colour sheet (job 6: price of the
 * chosen combination, quantity, add to cart, buy now). Reviews are added to the server in setup. A tall screen keeps
 * every row laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GoodsTest extends AppRun {

	@Before
	public void loggedOut() {
		com.Alsavo.seaman.config.Config.setLoginState(false);
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** Taps what shows `text` (or the row holding it). */
	static void tap(Activity a, String text) throws Exception {
		View v = find(a.getWindow().getDecorView(), text);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		settle();
	}

	static String shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	static String price(Activity sheet) {
		return text(sheet.getWindow().getDecorView(), R.id.select_size_color_goods_price);
	}

	static boolean wished(Activity details) {
		return ((Checkable) details.findViewById(R.id.wish_product_cb)).isChecked();
	}

	/** The home tab's recommended goods row `name`, then its details page. */
	static GoodsdetailsAty open(MainActivity main, String name) throws Exception {
		tap(main, name);
		return next(main, GoodsdetailsAty.class);
	}

	static void close(Activity a, Activity under) throws Exception {
		a.finish();
		back(under);
	}

	static MainActivity loggedIn() throws Exception {
		laterStart();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.mine_rb);
		LoginAty login = next(main, LoginAty.class);
		logIn(login, BUYER, BUYER_PWD);
		result(main, login);
		click(main, R.id.home_page_rb);
		return main;
	}

	static void toast(String expected) {
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailsAndWishList() throws Exception {
		server.addReview(1, 1, 1, "Crisp and sweet", 0);
		laterStart();
		MainActivity main = start(MainActivity.class);
		GoodsdetailsAty d = open(main, "Fresh apples");
		String s = shown(d);
		for (String t : new String[] {"Fresh apples", "12.50", "box", "Orchard", "Size  Variety", "Harbour Fresh Store", "Tom", "Good",
				"Crisp and sweet", "(1)"})
			assertTrue(t + " in\n" + s, s.contains(t + "\n"));
		assertTrue(shadowOf((WebView) d.findViewById(R.id.ysnowswebview)).getLastLoadDataWithBaseURL().data.contains("Fresh seasonal apples"));
		assertFalse(wished(d));
		click(d, R.id.wish_product_cb);
		LoginAty login = next(d, LoginAty.class);
		logIn(login, BUYER, BUYER_PWD);
		back(d);
		click(d, R.id.wish_product_cb);
		toast("Added to favourites");
		close(d, main);
		d = open(main, "Fresh apples");
		assertTrue(wished(d));
		click(d, R.id.wish_product_cb);
		toast("Removed from favourites");
		close(d, main);
		d = open(main, "Fresh apples");
		assertFalse(wished(d));
	}

	static void save(final Activity viewer, String total) throws Exception {
		assertEquals(total, text(viewer.getWindow().getDecorView(), R.id.viewpager_tv_right));
		ShadowToast.reset();
		click(viewer, R.id.pager_img_downloder);
		waitFor("picture saved", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		String t = ShadowToast.getTextOfLatestToast();
		File f = new File(t.substring(t.indexOf('/')));
		assertTrue(t, f.getPath().contains("/Alsavo/Download/") && f.length() > 0);
		byte[] head = new byte[4];
		FileInputStream in = new FileInputStream(f);
		in.read(head);
		in.close();
		assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
	}

	@Test
	public void picturesOpenAndSave() throws Exception {
		server.addReview(1, 1, 1, "Crisp and sweet", 2);
		laterStart();
		MainActivity main = start(MainActivity.class);
		GoodsdetailsAty d = open(main, "Fresh apples");
		ViewPager banner = (ViewPager) ((ViewGroup) d.findViewById(R.id.goodsdetails_banner)).getChildAt(0);
		banner.getChildAt(0).performClick();
		ExaminePhotographAty goodsPics = next(d, ExaminePhotographAty.class);
		swipe((ViewPager) goodsPics.findViewById(R.id.commdetails_viewpager));
		assertEquals("2", text(goodsPics.getWindow().getDecorView(), R.id.viewpager_tv_left));
		save(goodsPics, "/2");
		close(goodsPics, d);
		GridView grid = (GridView) d.findViewById(R.id.goods_product_evaluation_gridview);
		assertEquals(2, grid.getChildCount());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		LookCommentPictureAty commentPics = next(d, LookCommentPictureAty.class);
		save(commentPics, "/2");
		close(commentPics, d);
		click(d, R.id.goodsdetails_tv_allcomments);
		ProductEvaluationAty all = next(d, ProductEvaluationAty.class);
		ListView lv = (ListView) ((ViewGroup) all.findViewById(R.id.product_evaluation_listview)).getChildAt(0);
		lv.getChildAt(1).findViewById(R.id.comment_pic_iv2).performClick();
		save(next(all, LookCommentPictureAty2.class), "/2");
	}

	@Test
	public void chooseThenAddToCartAndBuyNow() throws Exception {
		laterStart();
		MainActivity main = start(MainActivity.class);
		GoodsdetailsAty d = open(main, "Fresh apples");
		click(d, R.id.add_product_to_cart_tv);
		SelectSizeColorAty sheet = next(d, SelectSizeColorAty.class);
		assertEquals("12.50", price(sheet));
		tap(sheet, "Small");
		tap(sheet, "Green");
		assertEquals("13.00", price(sheet));
		click(sheet, R.id.product_total_add);
		click(sheet, R.id.product_total_add);
		click(sheet, R.id.product_total_minus);
		assertEquals("2", text(sheet.getWindow().getDecorView(), R.id.product_num_tv));
		click(sheet, R.id.submit_order);
		LoginAty login = next(sheet, LoginAty.class);
		logIn(login, BUYER, BUYER_PWD);
		back(sheet);
		click(sheet, R.id.submit_order);
		toast("Added to cart");
		assertTrue(sheet.isFinishing());
		back(d);
		click(d, R.id.buy_now_tv);
		sheet = next(d, SelectSizeColorAty.class);
		assertEquals("1", text(sheet.getWindow().getDecorView(), R.id.product_num_tv));
		tap(sheet, "Large");
		tap(sheet, "Red");
		assertEquals("22.00", price(sheet));
		click(sheet, R.id.submit_order);
		ChooseReceivingportAty ports = next(sheet, ChooseReceivingportAty.class);
		String item = ports.getIntent().getStringExtra("goods_info");
		assertTrue(item, item.contains("\"priceforgoods\":\"22.00\"") && item.contains("Size:Large  Variety:Red") && item.contains("\"num\":\"1\""));
		close(ports, d);
		close(d, main);
		click(main, R.id.shopper_rb);
		String cart = shown(main);
		assertTrue(cart, cart.contains("Fresh apples\n") && cart.contains("Size:Small  Variety:Green\n"));
	}

	@Test
	public void sheetPricesQuantityAndIncompleteChoice() throws Exception {
		MainActivity main = loggedIn();
		GoodsdetailsAty d = open(main, "Fresh apples");
		click(d, R.id.select_product_relayout);
		SelectSizeColorAty sheet = next(d, SelectSizeColorAty.class);
		View minus = sheet.findViewById(R.id.product_total_minus);
		assertFalse(minus.isClickable());
		click(sheet, R.id.product_total_add);
		assertTrue(minus.isClickable());
		click(sheet, R.id.product_total_minus);
		assertEquals("1", text(sheet.getWindow().getDecorView(), R.id.product_num_tv));
		assertFalse(minus.isClickable());
		click(sheet, R.id.add_to_cart);
		toast("Select attribute");
		tap(sheet, "Large");
		assertEquals("0.00", price(sheet));
		click(sheet, R.id.submit_order);
		toast("Select attribute");
		tap(sheet, "Green");
		assertEquals("0.00", price(sheet));
		click(sheet, R.id.add_to_cart);
		toast("The attribute has been sold out");
		click(sheet, R.id.submit_order);
		toast("The attribute has been sold out");
		String[][] combos = {{"Red", "22.00"}, {"Small", "12.50"}, {"Green", "13.00"}};
		for (String[] c : combos) {
			tap(sheet, c[0]);
			assertEquals(c[0], c[1], price(sheet));
		}
		tap(sheet, "Green");
		click(sheet, R.id.submit_order);
		toast("Select attribute");
		assertFalse(sheet.isFinishing());
		close(sheet, d);
		close(d, main);
		d = open(main, "Mineral water");
		click(d, R.id.add_product_to_cart_tv);
		sheet = next(d, SelectSizeColorAty.class);
		assertEquals(View.GONE, sheet.findViewById(R.id.select_lv).getVisibility());
		assertEquals("6.00", price(sheet));
		click(sheet, R.id.submit_order);
		toast("Added to cart");
	}

	static String ranks(ProductEvaluationAty a) {
		ListView lv = (ListView) ((ViewGroup) a.findViewById(R.id.product_evaluation_listview)).getChildAt(0);
		StringBuilder b = new StringBuilder();
		for (int i = 1; i < lv.getChildCount(); i++) b.append(text(lv.getChildAt(i), R.id.comment_type_tv).charAt(0));
		return b.toString();
	}

	@Test
	public void reviewFiltersAndPages() throws Exception {
		for (int i = 1; i <= 12; i++) server.addReview(1, 1, i <= 7 ? 1 : i <= 10 ? 2 : 3, "Review " + i, 0);
		laterStart();
		MainActivity main = start(MainActivity.class);
		GoodsdetailsAty d = open(main, "Fresh apples");
		click(d, R.id.goodsdetails_tv_allcomments);
		ProductEvaluationAty all = next(d, ProductEvaluationAty.class);
		String s = shown(all);
		assertTrue(s, s.contains("All\n(12)\nGood\n(7)\nMiddle\n(3)\nBad\n(2)\nTom\nBad\nReview 12\n"));
		assertEquals("BBMMMGGGGG", ranks(all));
		PullToRefreshListView list = (PullToRefreshListView) all.findViewById(R.id.product_evaluation_listview);
		list.pull(false);
		settle();
		assertEquals("GG", ranks(all));
		assertTrue(shown(all).contains("Review 2\n"));
		list.pull(false);
		settle();
		toast("No more data");
		assertEquals("GG", ranks(all));
		int[] ids = {R.id.bad_con_lin_layout, R.id.middle_con_lin_layout, R.id.good_con_lin_layout};
		String[] want = {"BB", "MMM", "GGGGGGG"};
		for (int i = 0; i < 3; i++) {
			click(all, ids[i]);
			assertEquals(want[i], ranks(all));
		}
	}
}
