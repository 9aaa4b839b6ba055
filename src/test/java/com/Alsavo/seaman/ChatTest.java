/*
 * Exercises chat between accounts. The helpers open a chat from a button and, for each text, fill
 * the screen's first EditText and tap its first ImageButton. Other helpers switch the logged-in
 * user through Settings and read a MessageAty row as text. Each test sends as one or more buyers,
 * then switches to the seller. It then checks the tab badge, each conversation's last message and
 * unread count, and that opening a chat clears only that conversation's count.
 */
package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.Alsavo.seaman.collection.ShopInfoAty;
import com.Alsavo.seaman.message.MessageAty;
import com.Alsavo.seaman.mine.ContactUsAty;
import com.Alsavo.seaman.mine.MyOrderAty;
import com.Alsavo.seaman.mine.OrderDetailsAty;
import com.Alsavo.seaman.search.GoodsdetailsAty;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Chat: ChatActivity opened from a goods page, a shop page, an order and Contact us; the conversation list
 * in MessageAty; the other side logging in later finds the messages unread, and opening them clears the count.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppRun {

	/** Opens the chat that the view id of `from` starts, sends each text, and closes it; returns what it showed. */
	static String chat(Activity from, int id, String... said) throws Exception {
		return chat(from.findViewById(id), from, said);
	}

	static String chat(View button, Activity from, String... said) throws Exception {
		button.performClick();
		// Lets the click's work finish before the started ChatActivity is fetched from from.
		settle();
		ChatActivity chat = next(from, ChatActivity.class);
		View root = screen(chat);
		for (String s : said) {
			((EditText) find(root, x -> x instanceof EditText)).setText(s);
			find(root, x -> x instanceof ImageButton).performClick();
		}
		// Lets the sent messages appear before the screen is read.
		settle();
		String shown = texts(root);
		// Closing returns to from, so callers can keep using that screen.
		close(chat, from);
		return shown;
	}

	/** Me, Settings, sign out, yes; the next account logs in on the LoginAty that follows. */
	static void switchUser(MainActivity main, String account, String pwd) throws Exception {
		// The LoginAty returned by signOut takes the next account; back and the home tab click
		// then bring MainActivity to its home page.
		logInChat(signOut(settings(main)), account, pwd);
		back(main);
		click(main, R.id.home_page_rb);
	}

	/** A text from chat account `from` reaching the logged-in user, as another device sends it. */
	static void incoming(String from, String text) throws Exception {
		EMMessage m = new EMMessage(EMMessage.Type.TXT);
		m.setFrom(from);
		// Sent to the current user, so the message lands in that user's conversation with from.
		m.setTo(EMChatManager.getInstance().getCurrentUser());
		m.addBody(new TextMessageBody(text));
		EMChatManager.getInstance().sendMessage(m);
		settle();
	}

	/** The conversation row of MessageAty's recent chats whose name (from the server) is `who`. */
	static String row(Activity msg, String who) throws Exception {
		View root = screen(msg);
		waitFor(who, () -> byText(root, who) != null);
		// Reads the name view's grandparent as the row: its name, its last message and, while
		// unread, its count.
		return texts((View) byText(root, who).getParent().getParent());
	}

	@Test
	public void buyerAsksSellerReads() throws Exception {
		MainActivity main = loggedIn(R.id.message_relayout, BUYER, BUYER_PWD);
		tap(main, "Fresh apples");
		GoodsdetailsAty goods = next(main, GoodsdetailsAty.class);
		shows(goods, "Harbour Fresh Store");
		// Only one message shows, because the empty second text sends nothing.
		assertEquals("Harbour Fresh Store\nAre the apples fresh?\n", chat(goods, R.id.call_chat_tv, "Are the apples fresh?", ""));
		close(goods, main);
		tap(main, "Harbour Fresh Store");
		ShopInfoAty shop = next(main, ShopInfoAty.class);
		shows(shop, "Harbour Fresh Store");
		// The shop page reopens the same conversation with the seller, so the first question is
		// still there.
		assertEquals("Harbour Fresh Store\nAre the apples fresh?\nHow big is a box?\n", chat(shop, R.id.aty_contact_seller_tv, "How big is a box?"));
		close(shop, main);
		click(main, R.id.mine_rb);
		ContactUsAty contact = open(main, R.id.mine_contact_tv, ContactUsAty.class);
		shows(contact.findViewById(R.id.message_relayout_2), "2");
		assertEquals("Online Customer service\nHello\n", chat(contact, R.id.online_customer_service_tv, "Hello"));
		menuMessages(contact);
		MessageAty msg = next(contact, MessageAty.class);
		// The list names this conversation "Customer service", while the chat screen titles it
		// "Online Customer service".
		assertEquals("Customer service\nHello\n", row(msg, "Customer service"));
		assertEquals("Harbour Fresh Store\nHow big is a box?\n", row(msg, "Harbour Fresh Store"));
		close(msg, contact);
		close(contact, main);

		switchUser(main, SELLER, SELLER_PWD);
		// Reading Tom's two messages drops the badge from 4 to 2; the other two unread messages
		// belong to other conversations.
		badge(main, "4");
		msg = open(main, R.id.message_relayout, MessageAty.class);
		// The trailing 2 is Tom's unread count.
		assertEquals("Tom\nHow big is a box?\n2\n", row(msg, "Tom"));
		tap(msg, "Tom");
		ChatActivity chat = next(msg, ChatActivity.class);
		assertEquals("Tom\nAre the apples fresh?\nHow big is a box?\n", shown(chat));
		close(chat, msg);
		// Opening the chat removes the count from Tom's row.
		assertEquals("Tom\nHow big is a box?\n", row(msg, "Tom"));
		close(msg, main);
		badge(main, "2");
	}

	@Test
	public void unreadCountsPerConversation() throws Exception {
		order("2", "", 1);
		MainActivity main = loggedIn(R.id.message_relayout, BUYER, BUYER_PWD);
		click(main, R.id.mine_rb);
		MyOrderAty orders = open(main, R.id.mine_order_tv, MyOrderAty.class);
		shows(orders, "Harbour Fresh Store");
		OrderDetailsAty order = open(orders, R.id.product_list_layout, OrderDetailsAty.class);
		shows(order, "Harbour Fresh Store");
		chat(order, R.id.contact_seller_tv, "When will it ship?");
		click(order, R.id.complain_seller_tv);
		// Complaining opens a dialog whose OK button leads into a customer-service chat, so that
		// dialog button is what chat clicks.
		assertEquals("Online Customer service\nLate again\n", chat(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok), order, "Late again"));
		close(order, orders);
		close(orders, main);
		// A second buyer account writes to the same seller twice.
		switchUser(main, "shop2@seaman.test", "shop123");
		tap(main, "Fresh apples");
		GoodsdetailsAty goods = next(main, GoodsdetailsAty.class);
		shows(goods, "Harbour Fresh Store");
		chat(goods, R.id.call_chat_tv, "Do you sell wholesale?", "Ten boxes?");
		close(goods, main);

		switchUser(main, SELLER, SELLER_PWD);
		// The 6 includes Tom's 1 and Ocean Service Co.'s 2; reading Tom's message leaves 5.
		badge(main, "6");
		MessageAty msg = open(main, R.id.message_relayout, MessageAty.class);
		assertEquals("Ocean Service Co.\nTen boxes?\n2\n", row(msg, "Ocean Service Co."));
		assertEquals("Tom\nWhen will it ship?\n1\n", row(msg, "Tom"));
		tap(msg, "Tom");
		close(next(msg, ChatActivity.class), msg);
		assertEquals("Tom\nWhen will it ship?\n", row(msg, "Tom"));
		// Opening one chat leaves the other conversation's count untouched.
		assertEquals("Ocean Service Co.\nTen boxes?\n2\n", row(msg, "Ocean Service Co."));
		close(msg, main);
		badge(main, "5");
		// A new message from seaman1 raises the badge again without MessageAty being opened.
		incoming("seaman1", "Any news?");
		badge(main, "6");
	}
}
