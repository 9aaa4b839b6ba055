/*
 * Drives the buyer's order screens under Robolectric and checks them against the server reached
 * through api. Each test first builds orders with direct server calls, then clicks through
 * MyOrderAty's tabs, OrderDetailsAty, CommentProductAty and CommentAty, and finally reads the
 * server again. Within a test the steps are ordered: each one moves an order on (awaiting
 * shipment, receipt, review, completed, deleted), so every later check relies on the earlier move
 * having been accepted. twoGoods and details are shared by the tests, and pulledUp covers the
 * paged-list tests.
 */
package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Alsavo.seaman.mine.AwaitCommentFgt;
import com.Alsavo.seaman.mine.AwaitDeliveryFgt;
import com.Alsavo.seaman.mine.AwaitShippingFgt;
import com.Alsavo.seaman.mine.CommentAty;
import com.Alsavo.seaman.mine.CommentProductAty;
import com.Alsavo.seaman.mine.MyOrderAllFgt;
import com.Alsavo.seaman.mine.MyOrderAty;
import com.Alsavo.seaman.mine.OrderDetailsAty;
import com.Alsavo.seaman.mine.SuccessFgt;
import com.google.gson.JsonObject;
import com.toocms.frame.ui.PopupSelectImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * My orders: MyOrderAty's tabs, cancel, confirm receipt, reviews with a picture through CommentAty and
 * CommentProductAty, delete, OrderDetailsAty in each state. Orders are placed in setup through the server's own
 * endpoints: placing them through the app is OrderTest's path. A tall screen keeps every row laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyOrdersTest extends AppRun {
	/**
	 * Base64 text of a PNG file. myOrders decodes it into the pictures directory for the image
	 * picker, then downloads the review's picture and requires it to encode back to exactly this
	 * string, so every byte must survive the upload.
	 */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

	/** The buyer orders apples (small, red) and 3 cases of water in one cart order; returns its order_id. */
	static String twoGoods() throws Exception {
		// This first cart line's id is not read. The order below takes it to be one less than the
		// id returned by the next call, so no other cart line may be created between the two
		// calls.
		api("Cart/shoppingCart", "m_id", "1", "haven_id", "1", "goods_id", "1", "num", "1", "attr_con_json", "[{\"attr_con_id\":\"1\"},{\"attr_con_id\":\"3\"}]");
		String c = field(api("Cart/shoppingCart", "m_id", "1", "haven_id", "1", "goods_id", "2", "num", "3", "attr_con_json", "[]"), "cart_id");
		// Both cart ids go into one order, with the first derived from c: for example, c = "8"
		// gives "7". address(...) is called inline and its result is used as address_id.
		return field(api("Order/cartOrder", "m_id", "1", "haven_id", "1", "address_id", address("1", "Sea Star", "Tom"), "message_json", "[]",
				"cart_json", "[{\"cart_id\":\"" + (Integer.valueOf(c) - 1) + "\"},{\"cart_id\":\"" + c + "\"}]"), "order_id");
	}

	/**
	 * Clicks the product area of the All-tab row matched by goods and returns the OrderDetailsAty
	 * that MyOrderAty starts from it.
	 */
	static OrderDetailsAty details(MyOrderAty orders, String goods) throws Exception {
		click(row(orders, MyOrderAllFgt.class, goods), R.id.product_list_layout);
		return next(orders, OrderDetailsAty.class);
	}

	@Test
	public void myOrders() throws Exception {
		// One order is left unshipped and a second is shipped, which gives the one-and-one counts
		// checked on the Me page.
		order("2", "", 2);
		ship(order("3", "6", 1), "1");
		MainActivity main = loggedIn(R.id.mine_rb, BUYER, BUYER_PWD);
		click(main, R.id.mine_rb);
		has(texts(main.findViewById(R.id.main_content)), "Awaiting Shipment (1)", "Awaiting Receipt (1)");
		MyOrderAty orders = open(main, R.id.mine_order_tv, MyOrderAty.class);
		has(texts(row(orders, MyOrderAllFgt.class, "Work gloves")), "Awaiting Receipt", "Size:L", "Delivery Info", "Confirm Receipt");
		// The total is the quantity 2 from the order call times 6.00 each: 2 × 6.00 = 12.00.
		has(texts(row(orders, MyOrderAllFgt.class, "Mineral water")), "Awaiting Shipment", "Total:\n12.00", "Cancel Order");

		String shown = tab(orders, "Await Shipping", AwaitShippingFgt.class);
		assertFalse(shown.contains("Work gloves"));
		// A cancel from the Await Shipping tab must drop the row from that tab. The order is not
		// removed: it reappears as Cancelled in the All tab near the end.
		confirm(row(orders, AwaitShippingFgt.class, "Mineral water"), R.id.order_button_two_tv, "Cancel this order?");
		toast("Order cancelled");
		assertFalse(texts(page(orders, AwaitShippingFgt.class)).contains("Mineral water"));

		shown = tab(orders, "Await Delivery", AwaitDeliveryFgt.class);
		assertFalse(shown.contains("Mineral water"));
		// The shipped order carries delivery details, and this checks them on the gloves row
		// before receipt is confirmed.
		deliveryInfo(row(orders, AwaitDeliveryFgt.class, "Work gloves"), "Wang", "13800", "Gangway 2");
		confirm(row(orders, AwaitDeliveryFgt.class, "Work gloves"), R.id.order_button_two_tv, "Confirm that you received the goods?");
		toast("Delivery confirmed");

		has(tab(orders, "Await Comment", AwaitCommentFgt.class), "Awaiting Review");
		click(row(orders, AwaitCommentFgt.class, "Work gloves"), R.id.order_button_two_tv);
		CommentAty comment = next(orders, CommentAty.class);
		has(shown(comment), "Work gloves", "Size:L");
		// The picker lists the public pictures directory. The directory is created first, and
		// exactly one file is written, so the list below holds only deck.png.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(pictures, "deck.png"));
		out.write(Base64.getDecoder().decode(PNG));
		out.close();
		PopupSelectImage picker = open(comment, R.id.up_photo_iv1, PopupSelectImage.class);
		// The picker's file list is the first child of its content view.
		ListView files = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("deck.png\n", texts(files));
		pick(files, 0);
		// Hands the picker's result back to CommentAty. A visible delete icon afterwards shows
		// that the first photo slot was filled.
		result(comment, picker);
		assertEquals(View.VISIBLE, comment.findViewById(R.id.delete_photo_iv1).getVisibility());
		click(comment, R.id.comment_middle);
		type(comment, R.id.review_ev, "Good gloves, a day late");
		click(comment, R.id.comment_submit_tv);
		// Waits for this particular toast because a second toast follows it and would otherwise be
		// the one seen.
		waitFor("review sent", () -> ShadowToast.showedToast("Review submitted")); // a "Success" toast follows
		finished(comment);
		// Returns to MyOrderAty so the Success tab reflects the reviewed order.
		back(orders);

		has(tab(orders, "Success", SuccessFgt.class), "Work gloves", "Completed");
		// Only completed orders offer delete here, so the gloves order must have passed through
		// review first.
		confirm(row(orders, SuccessFgt.class, "Work gloves"), R.id.order_button_two_tv, "Delete it?");
		toast("Order deleted");
		assertFalse(texts(page(orders, SuccessFgt.class)).contains("Work gloves"));

		has(tab(orders, "All", MyOrderAllFgt.class), "Cancelled");
		// The cancelled water order is the last left in All; deleting it with yes() confirmed must
		// empty the list.
		click(row(orders, MyOrderAllFgt.class, "Mineral water"), R.id.order_button_two_tv);
		yes();
		waitFor("list emptied", () -> !texts(page(orders, MyOrderAllFgt.class)).contains("Mineral water"));
		// With both orders deleted, the server's type 4 list for buyer 1 is an empty array.
		assertEquals("[]", api("Order/orderList", "m_id", "1", "type", "4", "p", "1").getAsJsonObject("data").getAsJsonArray("order").toString());
		// Fetched without m_id for goods 3. The review text and picture URL come back from the
		// server, not from the app's screen.
		JsonObject review = api("Evaluate/viewFullEvaluation", "m_id", "", "goods_id", "3", "type", "2", "p", "1");
		has(review, "\"review\":\"Good gloves, a day late\"");
		InputStream in = new URL(field(review, "pic")).openStream();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		// Copies the download byte by byte until read() returns -1.
		for (int n; (n = in.read()) >= 0; ) got.write(n);
		assertEquals(PNG, Base64.getEncoder().encodeToString(got.toByteArray()));
	}

	/** The tab c of the order list titled title, paged on with a pull-up to hold n rows. */
	private static View pulledUp(MyOrderAty orders, String title, Class<? extends Fragment> c, int n) throws Exception {
		// Waits for exactly 10 rows on the first page before pulling up. A count n above 10
		// therefore proves a second page was appended, not just reloaded.
		tab(orders, title, c);
		View list = page(orders, c).findViewById(R.id.my_all_order_iv);
		rows(list, 10);
		pull(list, false);
		rows(list, n);
		return list;
	}

	/** Cancel, confirm and delete on a list paged on to page 2 reload it from page 1: no order twice, none left in a tab it has left. */
	@Test
	public void anActionAfterPageTwoReloadsFromPageOne() throws Exception {
		List<String> ids = new ArrayList<String>();
		// Thirteen unshipped orders: ten fill the first page and three land on the second.
		for (int i = 0; i < 13; i++) ids.add(order("2", "", 1));
		MyOrderAty orders = mine(BUYER, BUYER_PWD, R.id.mine_order_tv, MyOrderAty.class);
		View list = pulledUp(orders, "All", MyOrderAllFgt.class, 13);
		confirm(row(orders, MyOrderAllFgt.class, "Cancel Order"), R.id.order_button_two_tv, "Cancel this order?");
		toast("Order cancelled");
		// After the cancel, the list holds 10 rows again rather than 13. The list was reloaded
		// from page one, and the cancelled order now sits at its top.
		has(rows(list, 10).get(0), "Cancelled");
		// One of the 13 is cancelled, so Await Shipping pages out to 12.
		list = pulledUp(orders, "Await Shipping", AwaitShippingFgt.class, 12);
		confirm(row(orders, AwaitShippingFgt.class, "Cancel Order"), R.id.order_button_two_tv, "Cancel this order?");
		toast("Order cancelled");
		// The cancel reloads this tab from page one as well, leaving 10 rows instead of a stale
		// 12.
		rows(list, 10);

		// Every id is shipped, including the two cancelled ones. Await Delivery shows 11, so only
		// the uncancelled orders arrive there.
		for (String id : ids) ship(id, "1");
		list = pulledUp(orders, "Await Delivery", AwaitDeliveryFgt.class, 11);
		confirm(row(orders, AwaitDeliveryFgt.class, "Confirm Receipt"), R.id.order_button_two_tv, "Confirm that you received the goods?");
		toast("Delivery confirmed");
		// After the receipt is confirmed in the app, the reloaded tab again starts from page one
		// with 10 rows.
		rows(list, 10);

		// Confirms and reviews every order on the server. Only the 11 that were shipped and not
		// cancelled end up in Success.
		for (String id : ids) {
			api("Order/confirmOrder", "m_id", "1", "order_id", id);
			api("Evaluate/goodsEvaluation", "m_id", "1", "order_id", id, "goods_id", "2", "attr_con_name", "", "rank", "1", "review", "");
		}
		list = pulledUp(orders, "Success", SuccessFgt.class, 11);
		confirm(row(orders, SuccessFgt.class, "Delete Order"), R.id.order_button_two_tv, "Delete it?");
		toast("Order deleted");
		rows(list, 10);
	}

	@Test
	public void orderDetailsThroughTheStates() throws Exception {
		String two = twoGoods();
		MyOrderAty orders = mine(BUYER, BUYER_PWD, R.id.mine_order_tv, MyOrderAty.class);
		OrderDetailsAty details = details(orders, "Fresh apples");
		String shown = shown(details);
		// The total combines both goods: apples 12.50 plus water 3 × 6.00 = 18.00, giving 30.50.
		has(shown, "Awaiting Shipment", "Shanghai,Sea Star,9V1", "Fresh apples\nTrusted\n", "Size:Small  Variety:Red", "Mineral water\nTrusted\n", "Total:\n30.50", "Cancel Order");
		// Before shipping, the details carry no delivery person.
		assertFalse(shown.contains("Wang"));
		close(details, orders);
		ship(two, "1");
		// Selecting All again reloads the list, so the row reflects the shipment made directly on
		// the server.
		tab(orders, "All", MyOrderAllFgt.class);
		details = details(orders, "Fresh apples");
		has(shown(details), "Awaiting Receipt", "Delivery person", "Wang", "13800", "Gangway 2", "Confirm Receipt");
		confirm(details, R.id.details_button_tv, "Confirm that you received the goods?");
		toast("Delivery confirmed");
		// Confirming receipt refreshes OrderDetailsAty in place, and the button now offers Review.
		has(shown(details), "Awaiting Review", "\nReview\n");

		CommentProductAty goods = open(details, R.id.details_button_tv, CommentProductAty.class);
		ListView lines = (ListView) goods.findViewById(R.id.comment_lv);
		// One line for each goods in the two-goods order.
		assertEquals(2, lines.getChildCount());
		has(texts(lines.getChildAt(0)), "Fresh apples", "Review");
		click(lines.getChildAt(0), R.id.comm_product_tv);
		CommentAty comment = next(goods, CommentAty.class);
		has(shown(comment), "Fresh apples", "Size:Small  Variety:Red");
		type(comment, R.id.review_ev, "Crisp");
		// After the review is submitted, control returns to the goods list. The list is looked up
		// again so the refreshed rows are read.
		submit(comment, R.id.comment_submit_tv, "Review submitted", goods);
		lines = (ListView) goods.findViewById(R.id.comment_lv);
		has(texts(lines.getChildAt(0)), "Fresh apples", "Reviewed");
		has(texts(lines.getChildAt(1)), "Mineral water", "Review");
		click(lines.getChildAt(1), R.id.comm_product_tv);
		CommentAty bad = next(goods, CommentAty.class);
		// A bad rating with no review text is enough to submit.
		click(bad, R.id.comment_bad);
		click(bad, R.id.comment_submit_tv);
		finished(bad);
		back(goods);
		// Once every goods line is reviewed, CommentProductAty finishes by itself.
		finished(goods);

		back(details);
		// Back in the details, the order now shows as Completed, and only delete is offered.
		has(shown(details), "Completed", "Delete Order");
		confirm(details, R.id.details_button_tv, "Delete it?");
		toast("Order deleted");
		// Deleting from the details closes the screen.
		assertTrue(details.isFinishing());
		// After deletion the server no longer knows the order.
		has(api("Order/userOrderDetails", "m_id", "1", "order_id", two), "Unknown order");
		// The buyer now has two reviews, counted once under count1 and once under count3.
		has(api("Evaluate/myEvaluationList", "m_id", "1", "type", "4", "p", "1"), "\"count\":\"2\",\"count1\":\"1\",\"count2\":\"0\",\"count3\":\"1\"");
	}

	/** The moves each state offers in the lists and details, and moves the server refuses once the order has moved on. */
	@Test
	public void eachStateOffersItsMovesAndStaleOnesAreRefused() throws Exception {
		// The engine order stays unshipped so that shipping it later, while its details are open,
		// makes the offered Cancel stale.
		String engine = order("6", "", 1);
		ship(order("3", "5", 1), "1");
		// The two-goods order is shipped and confirmed, leaving it awaiting review.
		String two = twoGoods();
		ship(two, "1");
		api("Order/confirmOrder", "m_id", "1", "order_id", two);
		// The towel order is shipped, confirmed and reviewed, which makes it completed.
		String towel = order("4", "8", 1);
		ship(towel, "2");
		api("Order/confirmOrder", "m_id", "1", "order_id", towel);
		api("Evaluate/goodsEvaluation", "m_id", "1", "order_id", towel, "goods_id", "4", "attr_con_name", "Colour:White", "rank", "1", "review", "");
		// The laundry order is cancelled straight away.
		api("Order/cancellationOrder", "m_id", "1", "order_id", order("5", "10", 1));
		MyOrderAty orders = mine(BUYER, BUYER_PWD, R.id.mine_order_tv, MyOrderAty.class);
		// Each entry gives the goods name, the state text and the row's exact button text for that
		// state.
		states(orders, MyOrderAllFgt.class, new String[][] {{"Engine check", "Awaiting Shipment", "Cancel Order\n"}, {"Work gloves", "Awaiting Receipt", "Delivery Info\nConfirm Receipt\n"},
				{"Fresh apples", "Awaiting Review", "Delivery Info\nReview\n"}, {"Towel", "Completed", "Delete Order\n"}, {"Laundry service", "Cancelled", "Delete Order\n"}});
		has(tab(orders, "Await Delivery", AwaitDeliveryFgt.class), "Work gloves", "Delivery Info");
		assertFalse(texts(page(orders, AwaitDeliveryFgt.class)).contains("Engine check"));
		has(tab(orders, "Await Comment", AwaitCommentFgt.class), "Fresh apples", "Delivery Info");

		tab(orders, "All", MyOrderAllFgt.class);
		OrderDetailsAty details = details(orders, "Laundry service");
		has(shown(details), "Cancelled", "Delete Order");
		// A cancelled order's details show neither a delivery person nor the Trusted label.
		assertFalse(shown(details).contains("Delivery person"));
		assertFalse(shown(details).contains("Trusted"));
		close(details, orders);
		details = details(orders, "Engine check");
		has(shown(details), "Awaiting Shipment", "Cancel Order");
		// The order is shipped on the server while its details still offer Cancel.
		ship(engine, "2");
		click(details, R.id.details_button_tv);
		yes();
		// The server refuses the stale cancel, and the status stays at the value shipping set.
		toast("Only orders awaiting shipping can be cancelled");
		assertEquals("1", status(engine));
		close(details, orders);

		click(row(orders, MyOrderAllFgt.class, "Fresh apples"), R.id.order_button_two_tv);
		CommentProductAty goods = next(orders, CommentProductAty.class);
		click(((ListView) goods.findViewById(R.id.comment_lv)).getChildAt(0), R.id.comm_product_tv);
		CommentAty comment = next(goods, CommentAty.class);
		// The same goods is reviewed on the server while CommentAty is already open, so the in-app
		// submit comes second.
		api("Evaluate/goodsEvaluation", "m_id", "1", "order_id", two, "goods_id", "1", "attr_con_name", "Size:Small  Variety:Red", "rank", "1", "review", "");
		refused(comment, R.id.comment_submit_tv, "This product has been reviewed");
		// The refused review leaves the order at the status it had after confirmation.
		assertEquals("2", status(two));
	}
}
