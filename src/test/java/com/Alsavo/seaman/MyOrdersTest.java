package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Alsavo.seaman.login.LoginAty;
import com.Alsavo.seaman.mine.AwaitCommentFgt;
import com.Alsavo.seaman.mine.AwaitDeliveryFgt;
import com.Alsavo.seaman.mine.AwaitShippingFgt;
import com.Alsavo.seaman.mine.CommentAty;
import com.Alsavo.seaman.mine.CommentProductAty;
import com.Alsavo.seaman.mine.MyOrderAllFgt;
import com.Alsavo.seaman.mine.MyOrderAty;
import com.Alsavo.seaman.mine.OrderDetailsAty;
import com.Alsavo.seaman.mine.SuccessFgt;
import com.toocms.frame.ui.PopupSelectImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * My orders (job 10): MyOrderAty's tabs, cancel, confirm receipt, reviews with a picture through CommentAty and
 * CommentProductAty, delete, OrderDetailsAty in each state. Orders are placed in setup through the server's own
 * endpoints: placing them through the app is the ordering job's path. A tall screen keeps every row laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyOrdersTest extends AppRun {
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

	/** A call to the stand-in server's endpoint, in English, as another party (or the setup) makes it. */
	static String api(String path, String... kv) throws Exception {
		StringBuilder b = new StringBuilder("language=ue");
		for (int i = 0; i < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("seaman.api.base") + "/index.php/Api/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(b.toString().getBytes("UTF-8"));
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		InputStream in = c.getInputStream();
		for (int n; (n = in.read()) >= 0; ) o.write(n);
		return o.toString("UTF-8");
	}

	static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(json);
		assertTrue(json, m.find());
		return m.group(1);
	}

	static String address() throws Exception {
		return field(api("Address/addAddress", "m_id", "1", "haven_id", "1", "ship_name", "Sea Star", "call_sign", "BX12", "name", "Tom",
				"posts", "Cook", "mobile", "123"), "address_id");
	}

	/** The buyer orders num of goods (attribute value ids attrs) at port 1; returns its order_id. */
	static String order(String goods, String attrs, int num) throws Exception {
		return field(api("Order/addOneOrder", "m_id", "1", "haven_id", "1", "goods_id", goods, "attr_id_group", attrs, "num", "" + num,
				"address_id", address(), "leave_msg", ""), "order_id");
	}

	/** The buyer orders apples (small, red) and 3 cases of water in one cart order; returns its order_id. */
	static String twoGoods() throws Exception {
		api("Cart/shoppingCart", "m_id", "1", "haven_id", "1", "goods_id", "1", "num", "1", "attr_con_json", "[{\"attr_con_id\":\"1\"},{\"attr_con_id\":\"3\"}]");
		String c = field(api("Cart/shoppingCart", "m_id", "1", "haven_id", "1", "goods_id", "2", "num", "3", "attr_con_json", "[]"), "cart_id");
		return field(api("Order/cartOrder", "m_id", "1", "haven_id", "1", "address_id", address(), "message_json", "[]",
				"cart_json", "[{\"cart_id\":\"" + (Integer.valueOf(c) - 1) + "\"},{\"cart_id\":\"" + c + "\"}]"), "order_id");
	}

	static void ship(String order, String shop) throws Exception {
		api("Order/Distribution", "merchant_id", shop, "order_id", order, "delivery_people", "Wang", "delivery_phone", "13800",
				"delivery_remark", "Gangway 2", "type", "1");
	}

	static String status(String order) throws Exception {
		return field(api("Order/userOrderDetails", "m_id", "1", "order_id", order), "status");
	}

	/** A cold start on the home tab, then Mine, which asks for a login first. */
	static MainActivity mine(String account, String pwd) throws Exception {
		laterStart();
		com.Alsavo.seaman.config.Config.setLoginState(false);
		MainActivity main = start(MainActivity.class);
		click(main, R.id.mine_rb);
		LoginAty login = next(main, LoginAty.class);
		logIn(login, account, pwd);
		result(main, login);
		click(main, R.id.mine_rb);
		return main;
	}

	static View page(FragmentActivity a, Class<? extends Fragment> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f.getView();
		throw new AssertionError(c.getSimpleName() + " not shown");
	}

	/** Taps the tab titled title and pulls its list down to reload it (a pager keeps a neighbour's old list). */
	static String tab(FragmentActivity a, String title, Class<? extends Fragment> c) throws Exception {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.order_psts_title)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) if (texts(tabs.getChildAt(i)).equals(title + "\n")) tabs.getChildAt(i).performClick();
		settle();
		View v = page(a, c).findViewById(R.id.my_all_order_iv);
		long t = SystemClock.uptimeMillis();
		int[] ys = {10, 60, 400, 400};
		for (int i = 0; i < 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? 0 : i == 3 ? 1 : 2, 10, ys[i], 0));
		settle();
		return texts(page(a, c));
	}

	/** The list row of page c that shows text. */
	static View row(FragmentActivity a, Class<? extends Fragment> c, String text) {
		ListView lv = (ListView) ((ViewGroup) page(a, c).findViewById(R.id.my_all_order_iv)).getChildAt(0);
		for (int i = 0; i < lv.getChildCount(); i++) if (texts(lv.getChildAt(i)).contains(text)) return lv.getChildAt(i);
		throw new AssertionError("no row with " + text);
	}

	/** The action buttons a list row shows, one a line. */
	static String buttons(View row) {
		return texts(row).replaceFirst("(?s).*\nTotal:\n[^\n]*\n", "");
	}

	static void tap(View v, int id) throws Exception {
		v.findViewById(id).performClick();
		settle();
	}

	static String dialog() {
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	static void yes() throws Exception {
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_ok);
	}

	static void toast(final String text) throws Exception {
		waitFor("toast " + text, () -> ShadowToast.showedToast(text));
		settle();
	}

	static void has(String shown, String... parts) {
		for (String p : parts) assertTrue(p + " in:\n" + shown, shown.contains(p));
	}

	@Test
	public void myOrders() throws Exception {
		order("2", "", 2);
		ship(order("3", "6", 1), "1");
		MainActivity main = mine(BUYER, BUYER_PWD);
		has(texts(main.findViewById(R.id.main_content)), "Awaiting Shipment (1)", "Awaiting Receipt (1)");
		click(main, R.id.mine_order_tv);
		MyOrderAty orders = next(main, MyOrderAty.class);
		has(texts(row(orders, MyOrderAllFgt.class, "Work gloves")), "Awaiting Receipt", "Size:L", "Delivery Info", "Confirm Receipt");
		has(texts(row(orders, MyOrderAllFgt.class, "Mineral water")), "Awaiting Shipment", "Total:\n12.00", "Cancel Order");

		String shown = tab(orders, "Await Shipping", AwaitShippingFgt.class);
		assertFalse(shown.contains("Work gloves"));
		tap(row(orders, AwaitShippingFgt.class, "Mineral water"), R.id.order_button_two_tv);
		has(dialog(), "Cancel this order?");
		yes();
		toast("Order cancelled");
		assertFalse(texts(page(orders, AwaitShippingFgt.class)).contains("Mineral water"));

		shown = tab(orders, "Await Delivery", AwaitDeliveryFgt.class);
		assertFalse(shown.contains("Mineral water"));
		tap(row(orders, AwaitDeliveryFgt.class, "Work gloves"), R.id.order_button_one_tv);
		has(dialog(), "Wang", "13800", "Gangway 2");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_miss_iv).performClick();
		tap(row(orders, AwaitDeliveryFgt.class, "Work gloves"), R.id.order_button_two_tv);
		has(dialog(), "Confirm that you received the goods?");
		yes();
		toast("Delivery confirmed");

		has(tab(orders, "Await Comment", AwaitCommentFgt.class), "Awaiting Review");
		tap(row(orders, AwaitCommentFgt.class, "Work gloves"), R.id.order_button_two_tv);
		final CommentAty comment = next(orders, CommentAty.class);
		has(shown(comment), "Work gloves", "Size:L");
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(pictures, "deck.png"));
		out.write(Base64.getDecoder().decode(PNG));
		out.close();
		click(comment, R.id.up_photo_iv1);
		PopupSelectImage pick = next(comment, PopupSelectImage.class);
		ListView files = (ListView) ((ViewGroup) pick.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("deck.png\n", texts(files));
		files.performItemClick(files.getChildAt(0), 0, 0);
		result(comment, pick);
		assertEquals(View.VISIBLE, comment.findViewById(R.id.delete_photo_iv1).getVisibility());
		click(comment, R.id.comment_middle);
		type(comment, R.id.review_ev, "Good gloves, a day late");
		click(comment, R.id.comment_submit_tv);
		toast("Review submitted");
		waitFor("review screen closed", () -> comment.isFinishing());
		back(orders);

		has(tab(orders, "Success", SuccessFgt.class), "Work gloves", "Completed");
		tap(row(orders, SuccessFgt.class, "Work gloves"), R.id.order_button_two_tv);
		has(dialog(), "Delete it?");
		yes();
		toast("Order deleted");
		assertFalse(texts(page(orders, SuccessFgt.class)).contains("Work gloves"));

		has(tab(orders, "All", MyOrderAllFgt.class), "Cancelled");
		tap(row(orders, MyOrderAllFgt.class, "Mineral water"), R.id.order_button_two_tv);
		yes();
		waitFor("list emptied", () -> !texts(page(orders, MyOrderAllFgt.class)).contains("Mineral water"));
		assertEquals("[]", api("Order/orderList", "m_id", "1", "type", "4", "p", "1").replaceAll(".*\"order\":(\\[[^]]*]).*", "$1"));
		String review = api("Evaluate/viewFullEvaluation", "m_id", "", "goods_id", "3", "type", "2", "p", "1");
		has(review, "\"review\":\"Good gloves, a day late\"");
		InputStream in = new URL(field(review, "pic")).openStream();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		for (int n; (n = in.read()) >= 0; ) got.write(n);
		assertEquals(PNG, Base64.getEncoder().encodeToString(got.toByteArray()));
	}

	static String shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	static MyOrderAty openMyOrders() throws Exception {
		MainActivity main = mine(BUYER, BUYER_PWD);
		click(main, R.id.mine_order_tv);
		return next(main, MyOrderAty.class);
	}

	static OrderDetailsAty details(MyOrderAty orders, String goods) throws Exception {
		tap(row(orders, MyOrderAllFgt.class, goods), R.id.product_list_layout);
		return next(orders, OrderDetailsAty.class);
	}

	@Test
	public void orderDetailsThroughTheStates() throws Exception {
		String two = twoGoods();
		MyOrderAty orders = openMyOrders();
		OrderDetailsAty details = details(orders, "Fresh apples");
		String shown = shown(details);
		has(shown, "Awaiting Shipment", "Shanghai,Sea Star,BX12", "Fresh apples", "Size:Small  Variety:Red", "Mineral water", "Total:\n30.50", "Cancel Order");
		assertFalse(shown.contains("Wang"));
		details.finish();
		back(orders);
		ship(two, "1");
		tab(orders, "All", MyOrderAllFgt.class);
		details = details(orders, "Fresh apples");
		has(shown(details), "Awaiting Receipt", "Delivery person", "Wang", "13800", "Gangway 2", "Confirm Receipt");
		click(details, R.id.details_button_tv);
		has(dialog(), "Confirm that you received the goods?");
		yes();
		toast("Delivery confirmed");
		has(shown(details), "Awaiting Review", "\nReview\n");

		click(details, R.id.details_button_tv);
		final CommentProductAty goods = next(details, CommentProductAty.class);
		ListView lines = (ListView) goods.findViewById(R.id.comment_lv);
		assertEquals(2, lines.getChildCount());
		has(texts(lines.getChildAt(0)), "Fresh apples", "Review");
		tap(lines.getChildAt(0), R.id.comm_product_tv);
		CommentAty comment = next(goods, CommentAty.class);
		has(shown(comment), "Fresh apples", "Size:Small  Variety:Red");
		type(comment, R.id.review_ev, "Crisp");
		click(comment, R.id.comment_submit_tv);
		toast("Review submitted");
		assertTrue(comment.isFinishing());
		back(goods);
		lines = (ListView) goods.findViewById(R.id.comment_lv);
		has(texts(lines.getChildAt(0)), "Fresh apples", "Reviewed");
		has(texts(lines.getChildAt(1)), "Mineral water", "Review");
		tap(lines.getChildAt(1), R.id.comm_product_tv);
		final CommentAty bad = next(goods, CommentAty.class);
		click(bad, R.id.comment_bad);
		click(bad, R.id.comment_submit_tv);
		waitFor("second review sent", () -> bad.isFinishing());
		back(goods);
		waitFor("every line reviewed", () -> goods.isFinishing());

		back(details);
		has(shown(details), "Completed", "Delete Order");
		click(details, R.id.details_button_tv);
		has(dialog(), "Delete it?");
		yes();
		toast("Order deleted");
		assertTrue(details.isFinishing());
		has(api("Order/userOrderDetails", "m_id", "1", "order_id", two), "Unknown order");
		has(api("Evaluate/myEvaluationList", "m_id", "1", "type", "4", "p", "1"), "\"count\":\"2\",\"count1\":\"1\",\"count2\":\"0\",\"count3\":\"1\"");
	}

	/** The moves each state offers in the lists and details, and moves the server refuses once the order has moved on. */
	@Test
	public void eachStateOffersItsMovesAndStaleOnesAreRefused() throws Exception {
		String engine = order("6", "", 1);
		ship(order("3", "5", 1), "1");
		String two = twoGoods();
		ship(two, "1");
		api("Order/confirmOrder", "m_id", "1", "order_id", two);
		String towel = order("4", "8", 1);
		ship(towel, "2");
		api("Order/confirmOrder", "m_id", "1", "order_id", towel);
		api("Evaluate/goodsEvaluation", "m_id", "1", "order_id", towel, "goods_id", "4", "attr_con_name", "Colour:White", "rank", "1", "review", "");
		api("Order/cancellationOrder", "m_id", "1", "order_id", order("5", "10", 1));
		MyOrderAty orders = openMyOrders();
		String[][] rows = {{"Engine check", "Awaiting Shipment", "Cancel Order\n"}, {"Work gloves", "Awaiting Receipt", "Delivery Info\nConfirm Receipt\n"},
				{"Fresh apples", "Awaiting Review", "Delivery Info\nReview\n"}, {"Towel", "Completed", "Delete Order\n"}, {"Laundry service", "Cancelled", "Delete Order\n"}};
		for (String[] r : rows) {
			View row = row(orders, MyOrderAllFgt.class, r[0]);
			has(texts(row), r[1]);
			assertEquals(r[0], r[2], buttons(row));
		}
		has(tab(orders, "Await Delivery", AwaitDeliveryFgt.class), "Work gloves", "Delivery Info");
		assertFalse(texts(page(orders, AwaitDeliveryFgt.class)).contains("Engine check"));
		has(tab(orders, "Await Comment", AwaitCommentFgt.class), "Fresh apples", "Delivery Info");

		tab(orders, "All", MyOrderAllFgt.class);
		OrderDetailsAty details = details(orders, "Laundry service");
		has(shown(details), "Cancelled", "Delete Order");
		assertFalse(shown(details).contains("Delivery person"));
		details.finish();
		back(orders);
		details = details(orders, "Engine check");
		has(shown(details), "Awaiting Shipment", "Cancel Order");
		ship(engine, "2");
		click(details, R.id.details_button_tv);
		yes();
		toast("Only orders awaiting shipping can be cancelled");
		assertEquals("1", status(engine));
		details.finish();
		back(orders);

		tap(row(orders, MyOrderAllFgt.class, "Fresh apples"), R.id.order_button_two_tv);
		CommentProductAty goods = next(orders, CommentProductAty.class);
		tap(((ListView) goods.findViewById(R.id.comment_lv)).getChildAt(0), R.id.comm_product_tv);
		CommentAty comment = next(goods, CommentAty.class);
		api("Evaluate/goodsEvaluation", "m_id", "1", "order_id", two, "goods_id", "1", "attr_con_name", "Size:Small  Variety:Red", "rank", "1", "review", "");
		click(comment, R.id.comment_submit_tv);
		toast("This product has been reviewed");
		assertFalse(comment.isFinishing());
		assertEquals("2", status(two));
	}
}
