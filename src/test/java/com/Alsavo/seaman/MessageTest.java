/*
 * Covers the message badge, the messages page and its lists for each type, using the server both
 * to seed order notices and to read the unread count directly. orders places orders through the
 * API, so the seller already has order notices when the app starts; visible waits on a view
 * because these pages fill in after their server replies. readSystemMessages follows the messages
 * from unread to read and checks that the badge, the new-message dot and the row colour all change
 * with them.
 */
package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Alsavo.seaman.login.LoginAty;
import com.Alsavo.seaman.message.DetailsAty;
import com.Alsavo.seaman.message.MessageAty;
import com.Alsavo.seaman.message.MessageListAty;
import com.Alsavo.seaman.search.GoodsdetailsAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Messages: the title-bar menu, MessageAty's notices page, MessageListAty per type with paging, DetailsAty
 * marking a message read. Order notices come from orders placed in setup through the server's own endpoints.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends AppRun {

	/** The buyer orders water from Harbour Fresh Store n times; returns the last order's number. */
	static String orders(int n) throws Exception {
		String id = null;
		// Each loop keeps only the newest order id, and its number is then read so the tests can
		// match the newest notice.
		for (int i = 0; i < n; i++) id = order("2", "", 1);
		return field(api("Order/userOrderDetails", "m_id", "1", "order_id", id), "order_sn");
	}

	static void visible(View v, boolean on) throws Exception {
		// Only VISIBLE and GONE are compared, so a view left INVISIBLE never satisfies the wait.
		waitFor("visibility", () -> v.getVisibility() == (on ? View.VISIBLE : View.GONE));
	}

	@Test
	public void readSystemMessages() throws Exception {
		MainActivity main = startMain();
		tap(main, "Fresh apples");
		GoodsdetailsAty goods = next(main, GoodsdetailsAty.class);
		// As a guest the messages menu opens login; logging in there and going back leaves the
		// buyer on the goods page.
		menuMessages(goods);
		LoginAty login = next(goods, LoginAty.class);
		logInChat(login, BUYER, BUYER_PWD);
		back(goods);
		close(goods, main);
		// Two unread system messages give a badge of 2.
		badge(main, "2");
		tap(main, "Fresh apples");
		goods = next(main, GoodsdetailsAty.class);
		shows(goods.findViewById(R.id.message_relayout_2), "2");
		assertEquals("Messages\n2\n", menuMessages(goods));
		MessageAty msg = next(goods, MessageAty.class);
		click(msg, R.id.message_tv);
		shows(msg.findViewById(R.id.system_message_relayout), "Holiday delivery times");
		visible(msg.findViewById(R.id.new_message_iv), true);
		// The buyer has no order notices, so only the system row shows its new dot.
		visible(msg.findViewById(R.id.new_order_notice_iv), false);
		MessageListAty list = open(msg, R.id.order_notice_relayout, MessageListAty.class);
		assertEquals("Order Notices", text(list, R.id.aty_title2_tv_center));
		visible(list.findViewById(R.id.message_no_data_iv), true);
		close(list, msg);
		list = open(msg, R.id.system_message_relayout, MessageListAty.class);
		rows(list.findViewById(R.id.message_lv), 2);
		tap(list, "Holiday delivery times");
		DetailsAty details = next(list, DetailsAty.class);
		shows(details.findViewById(R.id.message_details_title_tv), "Holiday delivery times");
		assertTrue(html(details, R.id.message_details_content_wv).contains("Deliveries may take one extra day"));
		close(details, list);
		View root = screen(list);
		waitFor("read row grey", () -> ((TextView) byText(root, "Holiday delivery times")).getCurrentTextColor() == 0xFFA8A8A8);
		assertEquals(0xFF000000, ((TextView) byText(root, "Welcome to SeaMan Mall")).getCurrentTextColor());
		// Reading one of the two messages leaves one unread on the server.
		assertEquals("1", api("Message/messageIndex", "m_id", "1").getAsJsonObject("data").get("un_read_num").getAsString());
		close(list, msg);
		// The dot stays while one message is unread; reading the second clears it and empties the
		// badge.
		visible(msg.findViewById(R.id.new_message_iv), true);
		list = open(msg, R.id.system_message_relayout, MessageListAty.class);
		tap(list, "Welcome to SeaMan Mall");
		details = next(list, DetailsAty.class);
		shows(details.findViewById(R.id.message_details_title_tv), "Welcome to SeaMan Mall");
		close(details, list);
		close(list, msg);
		visible(msg.findViewById(R.id.new_message_iv), false);
		close(msg, goods);
		close(goods, main);
		badge(main, "");
	}

	@Test
	public void orderNoticesPageByTen() throws Exception {
		String last = orders(11);
		MainActivity main = loggedIn(R.id.message_relayout, SELLER, SELLER_PWD);
		// The eleven order notices plus two other unread messages give the seller a badge of 13.
		badge(main, "13");
		MessageAty msg = open(main, R.id.message_relayout, MessageAty.class);
		click(msg, R.id.message_tv);
		shows(msg.findViewById(R.id.order_notice_content), "New order " + last);
		visible(msg.findViewById(R.id.new_order_notice_iv), true);
		MessageListAty list = open(msg, R.id.order_notice_relayout, MessageListAty.class);
		View lv = list.findViewById(R.id.message_lv);
		rows(lv, 10);
		// Child 0 of the row list is skipped, so child 1 is the first and newest notice.
		assertEquals("New order " + last, text(((ViewGroup) ((ViewGroup) lv).getChildAt(0)).getChildAt(1), R.id.item_msg_content));
		// The pull adds the eleventh notice, the next one reports no more data, and a pull from
		// the top reloads the ten-row first page.
		pull(lv, false);
		rows(lv, 11);
		pull(lv, false);
		toast("No more data");
		rows(lv, 11);
		pull(lv, true);
		rows(lv, 10);
	}
}
