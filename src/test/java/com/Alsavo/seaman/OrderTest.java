/*
 * Places orders through the app's screens, either buying one goods directly or checking out the
 * whole cart. Each order is checked three ways: what SubmitOrderAty shows before submit, the first
 * tab of the MyOrderAty that opens after it, and the server's own order list. serverOrders and
 * firstTab are shared by both tests.
 */
package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Alsavo.seaman.Choose_receiving_port.AddReceivingportAty;
import com.Alsavo.seaman.Choose_receiving_port.ChooseReceivingportAty;
import com.Alsavo.seaman.mine.MyOrderAty;
import com.Alsavo.seaman.search.GoodsdetailsAty;
import com.Alsavo.seaman.search.SelectSizeColorAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Submitting orders: buy now from SelectSizeColorAty, and from the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class OrderTest extends AppRun {

	/** The buyer's orders awaiting shipping on the server: "shop total xnum leave_msg" each, newest first. */
	static String serverOrders() throws Exception {
		// Each order becomes "shop total xnum message". For example, an order of 2 at 240.00 with
		// message "Before noon" gives "Ocean Service Co. 240.00 x2 Before noon". Several orders
		// are joined by commas, newest first.
		return listed(api("Order/orderList", "m_id", "1", "type", "0", "p", "1").getAsJsonObject("data").getAsJsonArray("order"), "merchant_name", " ",
				"totalprice", " x", "goods_num", " ", "leave_msg");
	}

	/** The first tab of the order list SubmitOrderAty opened, once loaded. */
	static String firstTab(SubmitOrderAty submit) throws Exception {
		// SubmitOrderAty must have finished and shown its toast before the order list it started
		// is looked up.
		finished(submit);
		toast("Order placed");
		MyOrderAty orders = next(submit, MyOrderAty.class);
		// The order list must open on its first page.
		assertEquals(0, ((ViewPager) orders.findViewById(R.id.my_order_vp)).getCurrentItem());
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
		// finds the fragment at position 0.
		View all = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_order_vp + ":0").getView();
		// Waits until the loaded list shows an order.
		shows(all, "Awaiting Shipment");
		return texts(all);
	}

	@Test
	public void buyNow() throws Exception {
		MainActivity main = loggedIn(R.id.shopper_rb, BUYER, BUYER_PWD);
		address("1", "Ever Given", "Tom");
		click(main, R.id.home_page_rb);
		tap(main, "Engine check");
		GoodsdetailsAty goods = next(main, GoodsdetailsAty.class);
		shows(goods, "Ocean Service Co.");
		SelectSizeColorAty sheet = open(goods, R.id.buy_now_tv, SelectSizeColorAty.class);
		// Raises the quantity from 1 to 2.
		click(sheet, R.id.product_total_add);
		ChooseReceivingportAty ports = open(sheet, R.id.submit_order, ChooseReceivingportAty.class);
		shows(ports, "Tom");
		pick((ListView) ports.findViewById(R.id.choose_receivingport_lv), 0);
		SubmitOrderAty submit = next(ports, SubmitOrderAty.class);
		shows(submit, "Tom");
		// 120.00 × 2 = 240.00, which appears as both the shop total and the grand total.
		assertEquals("Submit Order\nTom\nMaster\n555\nShanghai,Ever Given,9V1,B1,101\nOcean Service Co.\nEngine check\n¥\n120.00\nx\n2\n"
				+ "Message\nItems:\n2\nTotal:\n240.00\nTotal:\n240.00\nSubmit Order\n", shown(submit));
		type(submit, R.id.leave_msg_ev, "Before noon");
		click(submit, R.id.submit_order_tv_Submit);
		String shown = firstTab(submit);
		assertTrue(shown, shown.startsWith("Ocean Service Co.\nAwaiting Shipment\nEngine check\n120.00\nx\n2\nItems:\n2\nTotal:\n240.00\n"));
		// The server keeps the typed message with the order.
		assertEquals("Ocean Service Co. 240.00 x2 Before noon", serverOrders());
	}

	/** From the cart, with the address added on the way: one order per shop, each with its message; the cart is emptied. */
	@Test
	public void fromCart() throws Exception {
		MainActivity main = withCart();
		View cart = cartTab(main);
		click(cart, R.id.cart_fgt_iv_allselect);
		click(cart, R.id.cart_tv_jiesuan);
		ChooseReceivingportAty ports = next(main, ChooseReceivingportAty.class);
		AddReceivingportAty add = open(ports, R.id.choose_receivingport_tv_add, AddReceivingportAty.class);
		// Only four values are filled, so the address line shows the berth and phone as empty:
		// "LAXR2,,".
		fill(add, "Nordic Star", "LAXR2", "Ana", "Cook");
		click(add, R.id.save_prot_tv);
		finished(add);
		SubmitOrderAty submit = next(add, SubmitOrderAty.class);
		LinearLayout shops = (LinearLayout) submit.findViewById(R.id.all_submit_order_linlayout);
		shows(shops, "Towel");
		assertEquals(2, shops.getChildCount());
		String shown = shown(submit);
		// Harbour Fresh Store: 2 × 6.00 + 4.50 = 16.50. Ocean Service Co.: 3 × 8.50 = 25.50. The
		// grand total is 16.50 + 25.50 = 42.00.
		assertTrue(shown, shown.contains("Ana\nCook\nShanghai,Nordic Star,LAXR2,,\nHarbour Fresh Store\nMineral water\nTrusted\n¥\n6.00\nx\n2\n"
				+ "Work gloves\nTrusted\nSize:L\n¥\n4.50\nx\n1\nMessage\nItems:\n3\nTotal:\n16.50\nOcean Service Co.\nTowel\nColour:Blue\n¥\n8.50\nx\n3\n"
				+ "Message\nItems:\n3\nTotal:\n25.50\nTotal:\n42.00\n"));
		((TextView) shops.getChildAt(0).findViewById(R.id.leave_msg_ev2)).setText("Gangway");
		((TextView) shops.getChildAt(1).findViewById(R.id.leave_msg_ev2)).setText("Crew mess");
		// One submit creates one order for each shop, each carrying the message typed in its own
		// block.
		click(submit, R.id.submit_order_tv_Submit);
		shown = firstTab(submit);
		assertTrue(shown, shown.contains("Ocean Service Co.\nAwaiting Shipment\nTowel\nColour:Blue\n8.50\nx\n3\nItems:\n3\nTotal:\n25.50\n"));
		assertTrue(shown, shown.contains("Harbour Fresh Store\nAwaiting Shipment\nMineral water\n"));
		// Newest first: the Ocean Service Co. order is listed before the Harbour Fresh Store one.
		assertEquals("Ocean Service Co. 25.50 x3 Crew mess, Harbour Fresh Store 16.50 x3 Gangway", serverOrders());

		back(main);
		// The cart tab is reloaded on return, and its no-data picture shows once the server cart
		// is empty.
		waitFor("empty cart", () -> cart.findViewById(R.id.shopper_no_data_iv).getVisibility() == View.VISIBLE);
		assertEquals("", serverCart());
		assertEquals("0.00 (0)", totals(cart));
	}
}
