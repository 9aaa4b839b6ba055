package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Alsavo.seaman.homepage.HomePageFgt;
import com.Alsavo.seaman.login.LoginAty;
import com.Alsavo.seaman.message.DetailsAty;
import com.Alsavo.seaman.message.MessageAty;
import com.Alsavo.seaman.message.MessageListAty;
import com.Alsavo.seaman.search.GoodsdetailsAty;
import com.easemob.chat.EMChatManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

/**
 * Messages (job 16): the title-bar menu, MessageAty's notices page, MessageListAty per type with paging, DetailsAty
 * marking a message read. Order notices come from orders placed in setup through the server's own endpoints.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends AppRun {

	@Before
	public void coldStart() {
		laterStart();
	}

	/** A call to the stand-in server's endpoint, as another party (or the setup) makes it; returns its data. */
	static JSONObject api(String path, String... kv) throws Exception {
		StringBuilder b = new StringBuilder("language=ue");
		for (int i = 0; i < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("seaman.api.base") + "/index.php/Api/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(b.toString().getBytes("UTF-8"));
		InputStream in = c.getInputStream();
		return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optJSONObject("data");
	}

	/** The buyer orders water from Harbour Fresh Store n times; returns the last order's number. */
	static String orders(int n) throws Exception {
		String a = api("Address/addAddress", "m_id", "1", "haven_id", "1", "ship_name", "Sea Star", "call_sign", "BX12", "name", "Tom",
				"posts", "Cook").getString("address_id"), sn = null;
		for (int i = 0; i < n; i++)
			sn = api("Order/addOneOrder", "m_id", "1", "haven_id", "1", "goods_id", "2", "attr_id_group", "", "num", "1", "address_id", a,
					"leave_msg", "").getString("order_sn");
		return sn;
	}

	static View byText(View v, String t) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(t)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = byText(((ViewGroup) v).getChildAt(i), t);
			if (f != null) return f;
		}
		return null;
	}

	/** Taps the row or button that shows text t. */
	static void tap(Activity a, String t) throws Exception {
		View root = a.getWindow().getDecorView();
		waitFor(t, () -> byText(root, t) != null);
		View v = byText(root, t);
		while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
		if (v.getParent() instanceof AdapterView) {
			AdapterView<?> l = (AdapterView<?>) v.getParent();
			l.performItemClick(v, l.getPositionForView(v), 0);
		} else v.performClick();
		settle();
	}

	/** The title bar's message button of a second-level screen, then the menu's Messages entry. */
	static String menuMessages(Activity a) throws Exception {
		click(a, R.id.message_relayout_2);
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		String shown = texts(menu);
		menu.findViewById(R.id.pop_my_windows_message).performClick();
		settle();
		return shown;
	}

	/** Logs in and waits for the chat login that follows. */
	static void logInChat(LoginAty login, String account, String pwd) throws Exception {
		logIn(login, account, pwd);
		waitFor("chat login", () -> EMChatManager.getInstance().getCurrentUser() != null);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Waits until the home tab's message badge shows n ("" hidden). */
	static void badge(MainActivity a, String n) throws Exception {
		View v = a.getSupportFragmentManager().findFragmentByTag(HomePageFgt.class.toString()).getView().findViewById(R.id.aty_title_img_right_message_num);
		waitFor("badge " + n, () -> (v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "").equals(n));
	}

	static void visible(View v, boolean on) throws Exception {
		waitFor("visibility", () -> v.getVisibility() == (on ? View.VISIBLE : View.GONE));
	}

	static ListView rows(Activity a) {
		return (ListView) ((PullToRefreshListView) a.findViewById(R.id.message_lv)).getChildAt(0);
	}

	static void rows(Activity a, int n) throws Exception {
		ListView l = rows(a);
		waitFor(n + " rows", () -> l.getCount() - l.getHeaderViewsCount() == n);
	}

	@Test
	public void readSystemMessages() throws Exception {
		MainActivity main = start(MainActivity.class);
		tap(main, "Fresh apples");
		GoodsdetailsAty goods = next(main, GoodsdetailsAty.class);
		menuMessages(goods);
		LoginAty login = next(goods, LoginAty.class);
		logInChat(login, BUYER, BUYER_PWD);
		back(goods);
		goods.finish();
		back(main);
		badge(main, "2");
		tap(main, "Fresh apples");
		goods = next(main, GoodsdetailsAty.class);
		shows(goods.findViewById(R.id.message_relayout_2), "2");
		assertEquals("Messages\n2\n", menuMessages(goods));
		MessageAty msg = next(goods, MessageAty.class);
		click(msg, R.id.message_tv);
		shows(msg.findViewById(R.id.system_message_relayout), "Holiday delivery times");
		visible(msg.findViewById(R.id.new_message_iv), true);
		visible(msg.findViewById(R.id.new_order_notice_iv), false);
		click(msg, R.id.order_notice_relayout);
		MessageListAty list = next(msg, MessageListAty.class);
		assertEquals("Order Notices", text(list, R.id.aty_title2_tv_center));
		visible(list.findViewById(R.id.message_no_data_iv), true);
		list.finish();
		back(msg);
		click(msg, R.id.system_message_relayout);
		list = next(msg, MessageListAty.class);
		rows(list, 2);
		tap(list, "Holiday delivery times");
		DetailsAty details = next(list, DetailsAty.class);
		shows(details.findViewById(R.id.message_details_title_tv), "Holiday delivery times");
		WebView page = (WebView) details.findViewById(R.id.message_details_content_wv);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Deliveries may take one extra day"));
		details.finish();
		back(list);
		View root = list.getWindow().getDecorView();
		waitFor("read row grey", () -> ((TextView) byText(root, "Holiday delivery times")).getCurrentTextColor() == 0xFFA8A8A8);
		assertEquals(0xFF000000, ((TextView) byText(root, "Welcome to SeaMan Mall")).getCurrentTextColor());
		assertEquals("1", api("Message/messageIndex", "m_id", "1").getString("un_read_num"));
		list.finish();
		back(msg);
		visible(msg.findViewById(R.id.new_message_iv), true);
		click(msg, R.id.system_message_relayout);
		list = next(msg, MessageListAty.class);
		tap(list, "Welcome to SeaMan Mall");
		details = next(list, DetailsAty.class);
		shows(details.findViewById(R.id.message_details_title_tv), "Welcome to SeaMan Mall");
		details.finish();
		back(list);
		list.finish();
		back(msg);
		visible(msg.findViewById(R.id.new_message_iv), false);
		msg.finish();
		back(goods);
		goods.finish();
		back(main);
		badge(main, "");
	}

	@Test
	public void orderNoticesPageByTen() throws Exception {
		String last = orders(11);
		MainActivity main = start(MainActivity.class);
		click(main, R.id.message_relayout);
		LoginAty login = next(main, LoginAty.class);
		logInChat(login, SELLER, SELLER_PWD);
		back(main);
		badge(main, "13");
		click(main, R.id.message_relayout);
		MessageAty msg = next(main, MessageAty.class);
		click(msg, R.id.message_tv);
		shows(msg.findViewById(R.id.order_notice_content), "New order " + last);
		visible(msg.findViewById(R.id.new_order_notice_iv), true);
		click(msg, R.id.order_notice_relayout);
		MessageListAty list = next(msg, MessageListAty.class);
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.message_lv);
		rows(list, 10);
		assertEquals("New order " + last, text(rows(list).getChildAt(1), R.id.item_msg_content));
		pull.pull(false);
		rows(list, 11);
		pull.pull(false);
		waitFor("no more", () -> "No more data".equals(ShadowToast.getTextOfLatestToast()));
		rows(list, 11);
		pull.pull(true);
		rows(list, 10);
	}
}
