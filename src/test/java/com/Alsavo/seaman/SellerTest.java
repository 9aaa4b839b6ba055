/*
 * Drives the seller centre as the seed seller against the test server and checks each screen
 * against the server's own answers. Each test first places, ships, confirms and reviews orders
 * through the API helpers, in the order the order states need, and only then logs in and opens the
 * screens. The tests cover goods going off and on sale, every order tab with its buttons, shipping
 * and changed delivery details, and ten-row paging. After each tap they wait for the list or the
 * API reply to change. A failed page is made by pointing the API base property at an unreachable
 * port for one pull.
 */
package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Alsavo.seaman.mine.OrderDetailsAty;
import com.Alsavo.seaman.mine.SellerCenterAty;
import com.Alsavo.seaman.mine.seller.CheckCommentAty;
import com.Alsavo.seaman.mine.seller.OnSaleProductsAty;
import com.Alsavo.seaman.mine.seller.SellerAwaitCommentFgt;
import com.Alsavo.seaman.mine.seller.SellerAwaitDeliveryFgt;
import com.Alsavo.seaman.mine.seller.SellerAwaitShippingFgt;
import com.Alsavo.seaman.mine.seller.SellerMyOrderAllFgt;
import com.Alsavo.seaman.mine.seller.SellerMyOrderAty;
import com.Alsavo.seaman.mine.seller.SellerSuccessFgt;
import com.Alsavo.seaman.search.ShippingInformationAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Seller centre as the seed seller: goods on and off sale, the order tabs, shipping and changing delivery
 * details, the buyer's reviews. The buyer's orders, receipts and reviews are set up through the server's endpoints.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SellerTest extends AppRun {

	/**
	 * Finds the row of the on-sale list whose texts contain name. Only rows the ListView has laid
	 * out are searched, so goods further down a long list are not found and fail the test with an
	 * AssertionError.
	 */
	static View goods(OnSaleProductsAty sale, String name) {
		// The view with id on_sale_lv is a container, and its first child is the ListView itself.
		ListView lv = (ListView) ((ViewGroup) sale.findViewById(R.id.on_sale_lv)).getChildAt(0);
		for (int i = 0; i < lv.getChildCount(); i++) if (texts(lv.getChildAt(i)).contains(name)) return lv.getChildAt(i);
		throw new AssertionError("no goods " + name);
	}

	/**
	 * Takes an order to received as m_id 1 and, when attr is non-null, also posts a review of
	 * goods 1 with that attribute text, rank and review. A null attr leaves the order awaiting
	 * review.
	 */
	static void receivedAndReviewed(String order, String attr, String rank, String review) throws Exception {
		api("Order/confirmOrder", "m_id", "1", "order_id", order);
		if (attr != null) api("Evaluate/goodsEvaluation", "m_id", "1", "order_id", order, "goods_id", "1", "attr_con_name", attr, "rank", rank, "review", review);
	}

	@Test
	public void sellerCentre() throws Exception {
		// Water is ordered two at a time, so its row later shows a total of 12.00 at 6.00 each.
		// The apples are shipped, received and reviewed before login, so they start under Success.
		String water = order("2", "", 2);
		String apples = order("1", "2,3", 1);
		ship(apples, "1");
		receivedAndReviewed(apples, "Size:Large  Variety:Red", "3", "Bruised apples");
		SellerCenterAty centre = mine(SELLER, SELLER_PWD, R.id.mine_seller_tv, SellerCenterAty.class);
		// The header must show the shop's name, its trusted mark and the on-sale entry.
		has(shown(centre), "Harbour Fresh Store", "Trusted", "Products on Sale");

		OnSaleProductsAty sale = open(centre, R.id.on_sale_products_relayout, OnSaleProductsAty.class);
		// The row's toggle label names the action it would take, so goods on sale show "Off Sale".
		has(texts(goods(sale, "Work gloves")), "4.50", "Off Sale");
		confirm(goods(sale, "Work gloves"), R.id.shangxia_for_goods, "Take this product off sale?");
		// Once the goods are off sale, the toggle flips to "On Sale" while the row's status reads
		// "Off sale".
		waitFor("gloves off sale", () -> texts(goods(sale, "Work gloves")).contains("On Sale"));
		has(texts(goods(sale, "Work gloves")), "Off sale");
		// The server's goods 3 record must agree with the screen. It answers "Product Unshelve"
		// while the goods are off sale and success again once they are back on sale.
		has(api("Goods/goodsInfo", "m_id", "", "haven_id", "1", "goods_id", "3"), "Product Unshelve");
		confirm(goods(sale, "Work gloves"), R.id.shangxia_for_goods, "Put this product on sale?");
		waitFor("gloves on sale", () -> texts(goods(sale, "Work gloves")).contains("Off Sale"));
		has(api("Goods/goodsInfo", "m_id", "", "haven_id", "1", "goods_id", "3"), "\"flag\":\"success\"");
		close(sale, centre);

		SellerMyOrderAty orders = open(centre, R.id.seller_await_shipping, SellerMyOrderAty.class);
		// Before anything is shipped, only the water order waits in the shipping tab.
		View row = row(orders, SellerAwaitShippingFgt.class, "Mineral water");
		has(texts(row), "Tom", "To Be Delivered", "Total:\n12.00", "Deliver");
		click(row, R.id.order_button_two_tv);
		ShippingInformationAty form = next(orders, ShippingInformationAty.class);
		type(form, R.id.shipping_man_ev, "Zhang");
		type(form, R.id.phone_number_ev, "13900");
		type(form, R.id.remark_ev, "Gate 3");
		// Saving returns to the orders screen, and the shipped order must leave the Await Shipping
		// tab.
		submit(form, R.id.seller_save_tv, "Shipped", orders);
		assertFalse(tab(orders, "Await Shipping", SellerAwaitShippingFgt.class).contains("Mineral water"));

		has(tab(orders, "Await Delivery", SellerAwaitDeliveryFgt.class), "Mineral water", "Awaiting Receipt");
		// The delivery-info text must show the three values typed into the shipping form.
		deliveryInfo(row(orders, SellerAwaitDeliveryFgt.class, "Mineral water"), "Zhang", "13900", "Gate 3");
		click(row(orders, SellerAwaitDeliveryFgt.class, "Mineral water"), R.id.order_button_two_tv);
		form = next(orders, ShippingInformationAty.class);
		has(shown(form), "Zhang", "13900", "Gate 3");
		type(form, R.id.remark_ev, "Gate 5");
		// Editing an order that is shipped but not yet received reopens the form prefilled, and
		// only the remark changes here.
		tap(form, R.id.seller_save_tv, "Delivery details changed");
		back(orders);
		// Status "1" means shipped, and the remark must now read Gate 5 instead of Gate 3.
		has(api("Order/userOrderDetails", "m_id", "1", "order_id", water), "\"status\":\"1\"", "\"delivery_remark\":\"Gate 5\"");

		// Receipt without a review moves the water order into Await Comment.
		receivedAndReviewed(water, null, null, null);
		has(tab(orders, "Await Comment", SellerAwaitCommentFgt.class), "Mineral water", "Awaiting Review");
		has(tab(orders, "Success", SellerSuccessFgt.class), "Fresh apples", "Completed");
		click(row(orders, SellerSuccessFgt.class, "Fresh apples"), R.id.order_button_two_tv);
		CheckCommentAty reviews = next(orders, CheckCommentAty.class);
		// The review posted before login with rank "3" must show as "Bad", together with its text
		// and attributes.
		has(shown(reviews), "View Reviews", "Tom", "Bad", "Bruised apples", "Size:Large  Variety:Red");
	}

	/** The seller's moves in each state, shipping with a field left empty, and a change the buyer overtook. */
	@Test
	public void sellerMovesForEachStateAndShippingChecks() throws Exception {
		// One order is set up for each state: placed, shipped, received, reviewed, and one water
		// order cancelled. The All tab must then show each state's label and buttons.
		String waiting = order("3", "5", 1);
		String shipped = order("3", "6", 1);
		ship(shipped, "1");
		String received = order("1", "1,4", 1);
		ship(received, "1");
		receivedAndReviewed(received, null, null, null);
		String done = order("1", "2,3", 1);
		ship(done, "1");
		receivedAndReviewed(done, "Size:Large  Variety:Red", "1", "");
		api("Order/cancellationOrder", "m_id", "1", "order_id", order("2", "", 1));
		SellerCenterAty centre = mine(SELLER, SELLER_PWD, R.id.mine_seller_tv, SellerCenterAty.class);
		SellerMyOrderAty orders = open(centre, R.id.check_all_order_relayout, SellerMyOrderAty.class);
		// Each inner array holds a row's identifying text, its state label and the button labels
		// expected on it. The cancelled order has no buttons.
		states(orders, SellerMyOrderAllFgt.class, new String[][] {{"Size:M\n", "To Be Delivered", "Deliver\n"}, {"Size:L\n", "Awaiting Receipt", "Delivery Info\nEdit Delivery\n"},
				{"Variety:Green", "Awaiting Review", "Delivery Info\n"}, {"Variety:Red", "Completed", "Delivery Info\nView Reviews\n"}, {"Mineral water", "Cancelled", ""}});

		click(row(orders, SellerMyOrderAllFgt.class, "Variety:Green"), R.id.product_list_layout);
		OrderDetailsAty details = next(orders, OrderDetailsAty.class);
		has(shown(details), "Awaiting Review", "Contact Buyer");
		// The details of an order awaiting review show no action button.
		assertEquals(View.GONE, details.findViewById(R.id.details_button_tv).getVisibility());
		close(details, orders);

		click(row(orders, SellerMyOrderAllFgt.class, "Size:M\n"), R.id.product_list_layout);
		details = next(orders, OrderDetailsAty.class);
		has(shown(details), "To Be Delivered", "Size:M", "\nDeliver\n");
		ShippingInformationAty form = open(details, R.id.details_button_tv, ShippingInformationAty.class);
		type(form, R.id.shipping_man_ev, "Zhang");
		// Only the delivery person is filled in, so the save must be refused and the order must
		// stay at status "0" on the server.
		refused(form, R.id.seller_save_tv, "Enter the delivery person and phone");
		assertEquals("0", status(waiting));
		type(form, R.id.phone_number_ev, "13900");
		tap(form, R.id.seller_save_tv, "Shipped");
		back(details);
		// After shipping from the details screen, the details reload as awaiting receipt with the
		// new delivery person and phone.
		has(shown(details), "Awaiting Receipt", "Zhang", "13900", "Edit Delivery");
		close(details, orders);

		// Going back to the All tab reloads it, so the shipped row is found again.
		tab(orders, "All", SellerMyOrderAllFgt.class);
		click(row(orders, SellerMyOrderAllFgt.class, "Size:L\n"), R.id.order_button_two_tv);
		form = next(orders, ShippingInformationAty.class);
		// The buyer confirms receipt while the edit form is still open. The form's later save must
		// be refused, and the server must keep status "2" and the earlier remark.
		receivedAndReviewed(shipped, null, null, null);
		type(form, R.id.remark_ev, "Gate 5");
		refused(form, R.id.seller_save_tv, "This order has not been shipped");
		has(api("Order/userOrderDetails", "m_id", "1", "order_id", shipped), "\"status\":\"2\"", "\"delivery_remark\":\"Gangway 2\"");
	}

	/** Ten goods a page: a pull-up that failed is asked for again; taking goods off sale reloads page 1. */
	@Test
	public void onSaleGoodsPageOn() throws Exception {
		// Nine copies plus the shop's three goods give twelve. The first page shows 10 rows, and
		// one pull-up adds the other 2.
		for (int i = 1; i <= 9; i++) server.copyGoods(1, "Apples " + i);
		SellerCenterAty centre = mine(SELLER, SELLER_PWD, R.id.mine_seller_tv, SellerCenterAty.class);
		OnSaleProductsAty sale = open(centre, R.id.on_sale_products_relayout, OnSaleProductsAty.class);
		View list = sale.findViewById(R.id.on_sale_lv);
		rows(list, 10);
		pullUpAfterFailure(list);
		rows(list, 12);
		// Taking goods off sale reloads from page 1, back to 10 rows. The goods stay in the list
		// marked off sale.
		confirm(goods(sale, "Work gloves"), R.id.shangxia_for_goods, "Take this product off sale?");
		rows(list, 10);
		has(texts(goods(sale, "Work gloves")), "Off sale");
	}

	/** Ten orders a page in each tab (as shop 2, not trusted): a pull-up that failed is asked for again, a later page shows, a return from shipping reloads page 1. */
	@Test
	public void orderTabsPageOn() throws Exception {
		// 12 placed, 11 shipped, 11 received and 11 reviewed gives 45 orders for shop 2.
		orders(12, 0);
		orders(11, 1);
		orders(11, 2);
		orders(11, 3);
		SellerCenterAty centre = mine("shop2@seaman.test", "shop123", R.id.mine_seller_tv, SellerCenterAty.class);
		SellerMyOrderAty orders = open(centre, R.id.check_all_order_relayout, SellerMyOrderAty.class);
		rows(list(orders, SellerMyOrderAllFgt.class), 10);
		pullUpAfterFailure(list(orders, SellerMyOrderAllFgt.class));
		rows(list(orders, SellerMyOrderAllFgt.class), 20);
		// Newest first, the first 20 rows are the 11 reviewed and 9 received orders. The shipped
		// orders ("Awaiting Receipt") only start on page 3.
		assertFalse(rows(list(orders, SellerMyOrderAllFgt.class)).toString().contains("Awaiting Receipt")); // page 3's, newest first
		tab(orders, "Await Delivery", SellerAwaitDeliveryFgt.class);
		pullUpAfterFailure(list(orders, SellerAwaitDeliveryFgt.class));
		rows(list(orders, SellerAwaitDeliveryFgt.class), 11);
		// Shop 2 is not trusted, so its rows show no "Trusted" mark.
		assertFalse(tab(orders, "Success", SellerSuccessFgt.class).contains("Trusted"));
		pullUpAfterFailure(list(orders, SellerSuccessFgt.class));
		rows(list(orders, SellerSuccessFgt.class), 11);
		tab(orders, "Await Comment", SellerAwaitCommentFgt.class);
		pull(list(orders, SellerAwaitCommentFgt.class), false);
		rows(list(orders, SellerAwaitCommentFgt.class), 11);

		tab(orders, "Await Shipping", SellerAwaitShippingFgt.class);
		pull(list(orders, SellerAwaitShippingFgt.class), false);
		// Ten rows plus one pull-up give all 12 placed orders.
		rows(list(orders, SellerAwaitShippingFgt.class), 12);
		click(row(orders, SellerAwaitShippingFgt.class, "Engine check"), R.id.order_button_two_tv);
		ShippingInformationAty form = next(orders, ShippingInformationAty.class);
		type(form, R.id.shipping_man_ev, "Zhang");
		type(form, R.id.phone_number_ev, "13900");
		submit(form, R.id.seller_save_tv, "Shipped", orders);
		// Shipping one order reloads page 1 (10 rows). A pull-up then brings the remaining 1 of
		// the 11 still waiting.
		rows(list(orders, SellerAwaitShippingFgt.class), 10);
		pull(list(orders, SellerAwaitShippingFgt.class), false);
		rows(list(orders, SellerAwaitShippingFgt.class), 11);
	}

	/** n orders of shop 2's engine check, each taken to status: 0 placed, 1 shipped, 2 received, 3 reviewed. */
	private static void orders(int n, int status) throws Exception {
		// Each order is taken through every step up to status. For example, status 2 ships the
		// order as "2" and then confirms receipt as m_id 1, with no review.
		for (int i = 0; i < n; i++) {
			String o = order("6", "", 1);
			if (status > 0) ship(o, "2");
			if (status > 1) api("Order/confirmOrder", "m_id", "1", "order_id", o);
			if (status > 2) api("Evaluate/goodsEvaluation", "m_id", "1", "order_id", o, "goods_id", "6", "attr_con_name", "", "rank", "1", "review", "");
		}
	}

	/** The pull-to-refresh list of order page c. */
	private static View list(FragmentActivity a, Class<? extends Fragment> c) {
		// The list is looked up inside the fragment page for c, since each tab holds its own list
		// with the same id.
		return page(a, c).findViewById(R.id.my_all_order_iv);
	}

	/** Pulls the list up while the server can't be reached, waits for the failure, then pulls up again with the server back. */
	private static void pullUpAfterFailure(View pull) throws Exception {
		// The base is saved and the property is pointed at port 1 of localhost, where nothing
		// listens. Only that one pull fails.
		String base = System.getProperty("seaman.api.base");
		ShadowToast.reset();
		System.setProperty("seaman.api.base", "http://127.0.0.1:1");
		pull(pull, false);
		// The failure is seen as a toast, and toasts were cleared first so an older one cannot
		// count.
		waitFor("the failed page", () -> ShadowToast.getTextOfLatestToast() != null);
		// The base must be restored before the second pull, or that pull would fail too. Toasts
		// are cleared again so later checks start empty.
		System.setProperty("seaman.api.base", base);
		ShadowToast.reset();
		pull(pull, false);
	}
}
