/*
 * Exercises the goods details screen and the size/colour sheet against the test server. goods() is
 * the common path: it taps a home row by name and returns the details activity, from which the
 * tests open the sheet, the picture viewers or the reviews list. Server data such as reviews and
 * extra attributes is added before startMain or loggedIn, so the screens load it the first time
 * they are shown. Several tests close and reopen the details screen to prove that state such as
 * the wish flag or the last chosen combination outlives the activity.
 */
package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ListView;

import com.Alsavo.seaman.Choose_receiving_port.ChooseReceivingportAty;
import com.Alsavo.seaman.examine.ExaminePhotographAty;
import com.Alsavo.seaman.examine.LookCommentPictureAty;
import com.Alsavo.seaman.examine.LookCommentPictureAty2;
import com.Alsavo.seaman.search.GoodsdetailsAty;
import com.Alsavo.seaman.search.ProductEvaluationAty;
import com.Alsavo.seaman.search.SelectSizeColorAty;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

/**
 * Goods details (details, wish list, reviews, picture viewers) and the size/colour sheet (price of the
 * chosen combination, quantity, add to cart, buy now). Reviews are added to the server in setup. A tall screen keeps
 * every row laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GoodsTest extends AppRun {

	/**
	 * The label is compared as text, so asserts use the formatted form such as "13.00".
	 */
	static String price(Activity sheet) {
		return text(sheet, R.id.select_size_color_goods_price);
	}

	/**
	 * The checkbox is read right after a fresh details load, so it shows the stored wish and not a
	 * tap made on another instance.
	 */
	static boolean wished(Activity details) {
		return ((Checkable) details.findViewById(R.id.wish_product_cb)).isChecked();
	}

	/** The home tab's recommended goods row name, then its details page. */
	static GoodsdetailsAty goods(MainActivity main, String name) throws Exception {
		// The row is found by its visible name, so the home tab must be showing; tests that logged
		// in from another tab click the home tab first.
		tap(main, name);
		return next(main, GoodsdetailsAty.class);
	}

	@Test
	public void detailsAndWishList() throws Exception {
		server.addReview(1, 1, 1, "Crisp and sweet", 0);
		MainActivity main = startMain();
		GoodsdetailsAty d = goods(main, "Fresh apples");
		has(shown(d), "Fresh apples\n", "12.50\n", "box\n", "Orchard\n", "Size  Variety\n", "Harbour Fresh Store\n", "Tom\n", "Good\n",
				"Crisp and sweet\n", "(1)\n");
		assertTrue(html(d, R.id.ysnowswebview).contains("Fresh seasonal apples"));
		assertFalse(wished(d));
		// Logging in from the wish box itself means the taps that follow act for the buyer.
		logInFrom(d, R.id.wish_product_cb, BUYER, BUYER_PWD);
		tap(d, R.id.wish_product_cb, "Added to favourites");
		close(d, main);
		// Reopening loads the flag again, so the assert checks the stored wish rather than the
		// checkbox state left by the tap.
		d = goods(main, "Fresh apples");
		assertTrue(wished(d));
		tap(d, R.id.wish_product_cb, "Removed from favourites");
		close(d, main);
		d = goods(main, "Fresh apples");
		assertFalse(wished(d));
		// each label follows its own flag: the shop's "Trusted" beside the name, the goods' guarantee
		close(d, main);
		d = goods(main, "Mineral water");
		assertEquals(View.VISIBLE, d.findViewById(R.id.goods_infor_one_tv_shopnum).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.goods_details_honesty_tv).getVisibility());
		close(d, main);
		d = goods(main, "Engine check");
		assertEquals(View.VISIBLE, d.findViewById(R.id.goods_details_honesty_tv).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.goods_infor_one_tv_shopnum).getVisibility());
	}

	/**
	 * Checks the pager's total label, clears earlier toasts so the wait ends only on the save
	 * message, then takes the file path from that toast.
	 */
	static void save(Activity viewer, String total) throws Exception {
		assertEquals(total, text(viewer, R.id.viewpager_tv_right));
		ShadowToast.reset();
		click(viewer, R.id.pager_img_downloder);
		waitFor("picture saved", () -> ShadowToast.getTextOfLatestToast() != null);
		String t = ShadowToast.getTextOfLatestToast();
		// The toast puts the path after its words, so the path is cut from the first '/' onward.
		File f = new File(t.substring(t.indexOf('/')));
		assertTrue(t, f.getPath().contains("/Alsavo/Download/") && f.length() > 0);
		// A PNG file starts with one byte followed by the letters PNG, so the first byte is
		// skipped and bytes 1 to 3 are compared.
		byte[] head = new byte[4];
		FileInputStream in = new FileInputStream(f);
		in.read(head);
		in.close();
		assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
	}

	@Test
	public void picturesOpenAndSave() throws Exception {
		// The last argument here is 2 where other tests pass 0, and every viewer below expects a
		// total of two pictures.
		server.addReview(1, 1, 1, "Crisp and sweet", 2);
		MainActivity main = startMain();
		GoodsdetailsAty d = goods(main, "Fresh apples");
		ViewPager banner = (ViewPager) ((ViewGroup) d.findViewById(R.id.goodsdetails_banner)).getChildAt(0);
		banner.getChildAt(0).performClick();
		ExaminePhotographAty goodsPics = next(d, ExaminePhotographAty.class);
		// One swipe moves to the second picture, so the left label reads 2.
		swipe((ViewPager) goodsPics.findViewById(R.id.commdetails_viewpager));
		assertEquals("2", text(goodsPics, R.id.viewpager_tv_left));
		save(goodsPics, "/2");
		close(goodsPics, d);
		GridView grid = (GridView) d.findViewById(R.id.goods_product_evaluation_gridview);
		// The grid holds the review's two pictures; pick 1 opens the viewer on the second.
		assertEquals(2, grid.getChildCount());
		pick(grid, 1);
		LookCommentPictureAty commentPics = next(d, LookCommentPictureAty.class);
		save(commentPics, "/2");
		close(commentPics, d);
		ProductEvaluationAty all = open(d, R.id.goodsdetails_tv_allcomments, ProductEvaluationAty.class);
		ListView lv = (ListView) ((ViewGroup) all.findViewById(R.id.product_evaluation_listview)).getChildAt(0);
		// Child 1 is the first review row, as ranks also skips child 0.
		click(lv.getChildAt(1), R.id.comment_pic_iv2);
		save(next(all, LookCommentPictureAty2.class), "/2");
	}

	@Test
	public void chooseThenAddToCartAndBuyNow() throws Exception {
		MainActivity main = startMain();
		GoodsdetailsAty d = goods(main, "Fresh apples");
		SelectSizeColorAty sheet = open(d, R.id.add_product_to_cart_tv, SelectSizeColorAty.class);
		// Before any choice the sheet shows the goods' base price.
		assertEquals("12.50", price(sheet));
		tap(sheet, "Small");
		tap(sheet, "Green");
		assertEquals("13.00", price(sheet));
		click(sheet, R.id.product_total_add);
		click(sheet, R.id.product_total_add);
		click(sheet, R.id.product_total_minus);
		// Two adds and one minus from the starting 1 leave 2.
		assertEquals("2", text(sheet, R.id.product_num_tv));
		logInFrom(sheet, R.id.submit_order, BUYER, BUYER_PWD);
		submit(sheet, R.id.submit_order, "Added to cart", d);
		sheet = open(d, R.id.buy_now_tv, SelectSizeColorAty.class);
		// The buy-now sheet starts at 1 even though the cart sheet was left at 2.
		assertEquals("1", text(sheet, R.id.product_num_tv));
		tap(sheet, "Large");
		tap(sheet, "Red");
		assertEquals("22.00", price(sheet));
		// A second tap on a ticked value unticks it, so the combination is incomplete and submit
		// is refused; the next tap ticks it again.
		tap(sheet, "Red");
		refused(sheet, R.id.submit_order, "Select attribute");
		tap(sheet, "Red");
		ChooseReceivingportAty ports = open(sheet, R.id.submit_order, ChooseReceivingportAty.class);
		String item = ports.getIntent().getStringExtra("goods_info");
		// goods_info carries a JSON array; the checks confirm it holds one item with the Large and
		// Red price and a quantity of one.
		assertTrue(item, item.contains("\"priceforgoods\":\"22.00\"") && item.contains("Size:Large  Variety:Red") && item.contains("\"num\":\"1\""));
		assertEquals(item, 1, JsonParser.parseString(item).getAsJsonArray().size());
		close(ports, d);
		close(d, main);
		click(main, R.id.shopper_rb);
		String cart = shown(main);
		// The cart tab lists the earlier Small and Green choice, which shows that add to cart
		// stored it on the server.
		assertTrue(cart, cart.contains("Fresh apples\n") && cart.contains("Size:Small  Variety:Green\n"));
	}

	@Test
	public void sheetPricesQuantityAndIncompleteChoice() throws Exception {
		MainActivity main = loggedIn(R.id.mine_rb, BUYER, BUYER_PWD);
		click(main, R.id.home_page_rb);
		GoodsdetailsAty d = goods(main, "Fresh apples");
		SelectSizeColorAty sheet = open(d, R.id.select_product_relayout, SelectSizeColorAty.class);
		View minus = sheet.findViewById(R.id.product_total_minus);
		// At quantity 1 minus is not clickable, so the count cannot fall below 1; one add makes it
		// clickable again.
		assertFalse(minus.isClickable());
		click(sheet, R.id.product_total_add);
		assertTrue(minus.isClickable());
		click(sheet, R.id.product_total_minus);
		assertEquals("1", text(sheet, R.id.product_num_tv));
		assertFalse(minus.isClickable());
		tap(sheet, R.id.add_to_cart, "Select attribute");
		tap(sheet, "Large");
		// Large alone leaves the combination incomplete, and the price shows 0.00 until it is
		// complete.
		assertEquals("0.00", price(sheet));
		tap(sheet, R.id.submit_order, "Select attribute");
		tap(sheet, "Green");
		assertEquals("0.00", price(sheet));
		// Large with Green is complete but has no stock: the price stays 0.00 and both buttons
		// refuse with the sold-out message.
		tap(sheet, R.id.add_to_cart, "The attribute has been sold out");
		tap(sheet, R.id.submit_order, "The attribute has been sold out");
		// Each tap changes one row: Red makes Large/Red at 22.00, Small makes Small/Red at 12.50,
		// Green makes Small/Green at 13.00.
		String[][] combos = {{"Red", "22.00"}, {"Small", "12.50"}, {"Green", "13.00"}};
		for (String[] c : combos) {
			tap(sheet, c[0]);
			assertEquals(c[0], c[1], price(sheet));
		}
		// Tapping Green again unticks it, leaving the Variety row unchosen.
		tap(sheet, "Green");
		refused(sheet, R.id.submit_order, "Select attribute");
		close(sheet, d);
		close(d, main);
		d = goods(main, "Mineral water");
		sheet = open(d, R.id.add_product_to_cart_tv, SelectSizeColorAty.class);
		// Mineral water has no attributes, so the attribute list is hidden, the base price shows
		// and submit succeeds with no choice made.
		assertEquals(View.GONE, sheet.findViewById(R.id.select_lv).getVisibility());
		assertEquals("6.00", price(sheet));
		tap(sheet, R.id.submit_order, "Added to cart");
	}

	/** A value unticked in the fourth attribute row leaves that row unchosen. */
	@Test
	public void fourthRowUnticked() throws Exception {
		// Two more rows are added to the seeded Size and Variety, so Grade becomes the fourth.
		server.addAttribute(1, "Pack", "Bag");
		server.addAttribute(1, "Grade", "A");
		MainActivity main = loggedIn(R.id.mine_rb, BUYER, BUYER_PWD);
		click(main, R.id.home_page_rb);
		SelectSizeColorAty sheet = open(goods(main, "Fresh apples"), R.id.select_product_relayout, SelectSizeColorAty.class);
		for (String v : new String[]{"Small", "Green", "Bag", "A"}) tap(sheet, v);
		// The extra rows do not change the price, which stays at the Small/Green 13.00.
		assertEquals("13.00", price(sheet));
		tap(sheet, "A");
		refused(sheet, R.id.submit_order, "Select attribute");
	}

	/** A phone's height shows one attribute row at a time: rows bound again (read here, scrolled back) keep their names and count once. */
	@Test
	@Config(qualifiers = "h470dp")
	public void sheetRowsBoundAgain() throws Exception {
		// loggedIn starts from the Me tab, so the home tab is clicked before a goods row can be
		// tapped.
		MainActivity main = loggedIn(R.id.mine_rb, BUYER, BUYER_PWD);
		click(main, R.id.home_page_rb);
		GoodsdetailsAty d = goods(main, "Fresh apples");
		SelectSizeColorAty sheet = open(d, R.id.select_product_relayout, SelectSizeColorAty.class);
		ListView rows = (ListView) sheet.findViewById(R.id.select_lv);
		// Each row reads as its name followed by its values.
		assertEquals(Arrays.asList("Size Small Large", "Variety Red Green"), rows(rows));
		tap(sheet, "Small");
		// Scrolling moves the Size row off screen, so Green is tapped in a row that was bound
		// again.
		scroll(rows, 200);
		tap(sheet, "Green");
		assertEquals("13.00", price(sheet));
		close(sheet, d);
		sheet = open(d, R.id.select_product_relayout, SelectSizeColorAty.class); // the choice is kept for the next opening
		rows = (ListView) sheet.findViewById(R.id.select_lv);
		scroll(rows, 200);
		scroll(rows, -200);
		ChooseReceivingportAty ports = open(sheet, R.id.submit_order, ChooseReceivingportAty.class);
		has(ports.getIntent().getStringExtra("goods_info"), "Size:Small  Variety:Green");
	}

	/** Drags list by dy pixels in four moves of a finger (the list stops at its ends). */
	private static void scroll(ListView list, int dy) throws Exception {
		// Integer division splits 200 into four moves of 50; a dy not divisible by 4 loses its
		// remainder.
		for (int i = 0; i < 4; i++) list.scrollListBy(dy / 4);
		settle();
	}

	/**
	 * Takes the first letter of each row's type label and skips child 0, so "BBMMMGGGGG" means two
	 * bad, three middle and five good rows.
	 */
	static String ranks(ProductEvaluationAty a) {
		ListView lv = (ListView) ((ViewGroup) a.findViewById(R.id.product_evaluation_listview)).getChildAt(0);
		StringBuilder b = new StringBuilder();
		for (int i = 1; i < lv.getChildCount(); i++) b.append(text(lv.getChildAt(i), R.id.comment_type_tv).charAt(0));
		return b.toString();
	}

	@Test
	public void reviewFiltersAndPages() throws Exception {
		// Reviews 1 to 7 get type 1, 8 to 10 type 2, and 11 and 12 type 3; the header counts of
		// Good 7, Middle 3 and Bad 2 map the types in that order.
		for (int i = 1; i <= 12; i++) server.addReview(1, 1, i <= 7 ? 1 : i <= 10 ? 2 : 3, "Review " + i, 0);
		MainActivity main = startMain();
		GoodsdetailsAty d = goods(main, "Fresh apples");
		ProductEvaluationAty all = open(d, R.id.goodsdetails_tv_allcomments, ProductEvaluationAty.class);
		String s = shown(all);
		assertTrue(s, s.contains("All\n(12)\nGood\n(7)\nMiddle\n(3)\nBad\n(2)\nTom\nBad\nReview 12\n"));
		// Newest first, the first ten rows are reviews 12 down to 3: two bad, three middle, then
		// five good.
		assertEquals("BBMMMGGGGG", ranks(all));
		View list = all.findViewById(R.id.product_evaluation_listview);
		pull(list, false);
		// The pull adds reviews 2 and 1, both good, for twelve rows in all.
		assertEquals("BBMMMGGGGGGG", ranks(all));
		assertTrue(shown(all).contains("Review 2\n"));
		pull(list, false);
		toast("No more data");
		assertEquals("BBMMMGGGGGGG", ranks(all));
		int[] ids = {R.id.bad_con_lin_layout, R.id.middle_con_lin_layout, R.id.good_con_lin_layout};
		// Each filter shows only its own type: 2 bad, 3 middle and 7 good, all in one page.
		String[] want = {"BB", "MMM", "GGGGGGG"};
		for (int i = 0; i < 3; i++) {
			click(all, ids[i]);
			assertEquals(want[i], ranks(all));
		}
		// the buyer's own comments (Me tab) page the same way
		ProductEvaluationAty mine = mine(BUYER, BUYER_PWD, R.id.mine_comments_tv, ProductEvaluationAty.class);
		pull(mine.findViewById(R.id.product_evaluation_listview), false);
		// One pull reaching all twelve shows that the buyer's own list uses the same page size.
		assertEquals("BBMMMGGGGGGG", ranks(mine));
	}
}
