package com.Alsavo.seaman;

import static com.Alsavo.seaman.MessageTest.badge;
import static com.Alsavo.seaman.MessageTest.byText;
import static com.Alsavo.seaman.MessageTest.logInChat;
import static com.Alsavo.seaman.MessageTest.menuMessages;
import static com.Alsavo.seaman.MessageTest.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.Alsavo.seaman.collection.ShopInfoAty;
import com.Alsavo.seaman.login.LoginAty;
import com.Alsavo.seaman.message.MessageAty;
import com.Alsavo.seaman.mine.ContactUsAty;
import com.Alsavo.seaman.mine.MyOrderAty;
import com.Alsavo.seaman.mine.OrderDetailsAty;
import com.Alsavo.seaman.mine.SettingAty;
import com.Alsavo.seaman.search.GoodsdetailsAty;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Chat (job 17): ChatActivity opened from a goods page, a shop page, an order and Contact us; the conversation list
 * in MessageAty; the other side logging in later finds the messages unread, and opening them clears the count.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppRun {

	@Before
	public void coldStart() {
		laterStart();
	}

	static <T extends View> T find(View v, Class<T> c) {
		if (c.isInstance(v)) return c.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T f = find(((ViewGroup) v).getChildAt(i), c);
			if (f != null) return f;
		}
		return null;
	}

	/** Opens the chat that the view id of `from` starts, sends each text, and closes it; returns what it showed. */
	static String chat(Activity from, int id, String... said) throws Exception {
		return chat(from.findViewById(id), from, said);
	}

	static String chat(View button, Activity from, String... said) throws Exception {
		button.performClick();
		settle();
		ChatActivity chat = next(from, ChatActivity.class);
		View root = chat.getWindow().getDecorView();
		for (String s : said) {
			find(root, EditText.class).setText(s);
			find(root, ImageButton.class).performClick();
		}
		settle();
		String shown = texts(root);
		finishScreen(chat);
		back(from);
		return shown;
	}

	static MainActivity logInFromHome(String account, String pwd) throws Exception {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.message_relayout);
		LoginAty login = next(main, LoginAty.class);
		logInChat(login, account, pwd);
		back(main);
		return main;
	}

	/** Me, Settings, sign out, yes; the next account logs in on the LoginAty that follows. */
	static void switchUser(MainActivity main, String account, String pwd) throws Exception {
		click(main, R.id.mine_rb);
		click(main, R.id.mine_setting_tv);
		SettingAty setting = next(main, SettingAty.class);
		click(setting, R.id.sign_out_tv);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		settle();
		logInChat(next(setting, LoginAty.class), account, pwd);
		back(main);
		click(main, R.id.home_page_rb);
	}

	/** A text from chat account `from` reaching the logged-in user, as another device sends it. */
	static void incoming(String from, String text) throws Exception {
		EMMessage m = new EMMessage(EMMessage.Type.TXT);
		m.setFrom(from);
		m.setTo(EMChatManager.getInstance().getCurrentUser());
		m.addBody(new TextMessageBody(text));
		EMChatManager.getInstance().sendMessage(m);
		settle();
	}

	/** The conversation row of MessageAty's recent chats whose name (from the server) is `who`. */
	static String row(Activity msg, String who) throws Exception {
		View root = msg.getWindow().getDecorView();
		waitFor(who, () -> byText(root, who) != null);
		return texts((View) byText(root, who).getParent().getParent());
	}

	static void loaded(Activity a, String part) throws Exception {
		shows(a.getWindow().getDecorView(), part);
	}

	@Test
	public void buyerAsksSellerReads() throws Exception {
		MainActivity main = logInFromHome(BUYER, BUYER_PWD);
		tap(main, "Fresh apples");
		GoodsdetailsAty goods = next(main, GoodsdetailsAty.class);
		loaded(goods, "Harbour Fresh Store");
		assertEquals("Harbour Fresh Store\nAre the apples fresh?\n", chat(goods, R.id.call_chat_tv, "Are the apples fresh?", ""));
		goods.finish();
		back(main);
		tap(main, "Harbour Fresh Store");
		ShopInfoAty shop = next(main, ShopInfoAty.class);
		loaded(shop, "Harbour Fresh Store");
		assertEquals("Harbour Fresh Store\nAre the apples fresh?\nHow big is a box?\n", chat(shop, R.id.aty_contact_seller_tv, "How big is a box?"));
		shop.finish();
		back(main);
		click(main, R.id.mine_rb);
		click(main, R.id.mine_contact_tv);
		ContactUsAty contact = next(main, ContactUsAty.class);
		shows(contact.findViewById(R.id.message_relayout_2), "2");
		assertEquals("Online Customer service\nHello\n", chat(contact, R.id.online_customer_service_tv, "Hello"));
		menuMessages(contact);
		MessageAty msg = next(contact, MessageAty.class);
		assertEquals("Customer service\nHello\n", row(msg, "Customer service"));
		assertEquals("Harbour Fresh Store\nHow big is a box?\n", row(msg, "Harbour Fresh Store"));
		msg.finish();
		back(contact);
		contact.finish();
		back(main);

		switchUser(main, SELLER, SELLER_PWD);
		badge(main, "4");
		click(main, R.id.message_relayout);
		msg = next(main, MessageAty.class);
		assertEquals("Tom\nHow big is a box?\n2\n", row(msg, "Tom"));
		tap(msg, "Tom");
		ChatActivity chat = next(msg, ChatActivity.class);
		assertEquals("Tom\nAre the apples fresh?\nHow big is a box?\n", texts(chat.getWindow().getDecorView()));
		finishScreen(chat);
		back(msg);
		assertEquals("Tom\nHow big is a box?\n", row(msg, "Tom"));
		msg.finish();
		back(main);
		badge(main, "2");
	}

	@Test
	public void unreadCountsPerConversation() throws Exception {
		MessageTest.orders(1);
		MainActivity main = logInFromHome(BUYER, BUYER_PWD);
		click(main, R.id.mine_rb);
		click(main, R.id.mine_order_tv);
		MyOrderAty orders = next(main, MyOrderAty.class);
		loaded(orders, "Harbour Fresh Store");
		click(orders, R.id.product_list_layout);
		OrderDetailsAty order = next(orders, OrderDetailsAty.class);
		loaded(order, "Harbour Fresh Store");
		chat(order, R.id.contact_seller_tv, "When will it ship?");
		click(order, R.id.complain_seller_tv);
		assertEquals("Online Customer service\nLate again\n", chat(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok), order, "Late again"));
		order.finish();
		back(orders);
		orders.finish();
		back(main);
		switchUser(main, "shop2@seaman.test", "shop123");
		tap(main, "Fresh apples");
		GoodsdetailsAty goods = next(main, GoodsdetailsAty.class);
		loaded(goods, "Harbour Fresh Store");
		chat(goods, R.id.call_chat_tv, "Do you sell wholesale?", "Ten boxes?");
		goods.finish();
		back(main);

		switchUser(main, SELLER, SELLER_PWD);
		badge(main, "6");
		click(main, R.id.message_relayout);
		MessageAty msg = next(main, MessageAty.class);
		assertEquals("Ocean Service Co.\nTen boxes?\n2\n", row(msg, "Ocean Service Co."));
		assertEquals("Tom\nWhen will it ship?\n1\n", row(msg, "Tom"));
		tap(msg, "Tom");
		finishScreen(next(msg, ChatActivity.class));
		back(msg);
		assertEquals("Tom\nWhen will it ship?\n", row(msg, "Tom"));
		assertEquals("Ocean Service Co.\nTen boxes?\n2\n", row(msg, "Ocean Service Co."));
		msg.finish();
		back(main);
		badge(main, "5");
		incoming("seaman1", "Any news?");
		badge(main, "6");
	}
}
