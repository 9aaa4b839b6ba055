/*
 * Base for the Robolectric tests. Each test gets a freshly started server on a free port, a
 * cleared login flag and the API base in a system property. Screens are started through
 * controllers kept in screens, so their lifecycle can be driven later: start and next bring a
 * screen up, and back, close and result return to the screen below, as the system would. Since
 * replies arrive on other threads, helpers pump the main looper and poll with waitFor. The api
 * helpers post straight to the server to set up data or read its state.
 */
package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Alsavo.seaman.Choose_receiving_port.AddReceivingportAty;
import com.Alsavo.seaman.collection.ShopInfoAty;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.guidance.GuidancePageAty;
import com.Alsavo.seaman.homepage.HomePageFgt;
import com.Alsavo.seaman.login.LoginAty;
import com.Alsavo.seaman.mine.SettingAty;
import com.Alsavo.seaman.search.GoodsdetailsAty;
import com.Alsavo.seaman.server.SeaManServer;
import com.Alsavo.seaman.shopper.ShopperFgt;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;

/**
 * The app under Robolectric against the stand-in server started in-process on a free port, with
 * seaman.api.base pointing at it; the steps a user takes, for the tests and the start.
 */
public abstract class AppRun {
	/**
	 * Accounts the tests expect to exist on the server; the api helpers act for the buyer as m_id
	 * 1.
	 */
	public static final String BUYER = "buyer@seaman.test", BUYER_PWD = "buyer123";
	public static final String SELLER = "seller@seaman.test", SELLER_PWD = "seller123";
	protected SeaManServer server;
	/**
	 * Static and keyed by identity, so the static helpers can find an activity's controller. An
	 * activity not started through start() has no entry, so back, close and result cannot be used
	 * on it.
	 */
	private static final Map<Activity, ActivityController<?>> screens = new IdentityHashMap<Activity, ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		server = SeaManServer.start(0);
		Config.setLoginState(false); // a static flag: each test starts as a cold start does
		// Set before any screen of the test is started, and cleared again in stopServer.
		System.setProperty("seaman.api.base", server.baseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
		// Screens of a finished test must not be found by the next test's helpers.
		screens.clear();
		System.clearProperty("seaman.api.base");
	}

	/** Runs the main looper until the condition holds: replies arrive from other threads. */
	public static void waitFor(String what, Callable<Boolean> done) throws Exception {
		// Up to 300 rounds with 20 ms sleeps, about 6 s plus the looper's own work. The condition
		// is checked right after each idle, so a reply that has already been posted counts at
		// once.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Lets pending requests and posted work finish. */
	public static void settle() throws Exception {
		// A fixed 15 rounds, about 300 ms, with no condition to check; anything slower needs
		// waitFor.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE);
	}

	/** What the port picker stores for a later start: port 1 (Shanghai) and English requests. */
	public static void laterStart() {
		// commit writes synchronously, so the values are in place before the next activity is
		// built.
		prefs().edit().putString("port_id", "1").putString("port_name", "Shanghai").putString("language", "ue").commit();
	}

	/** MainActivity of a later start, on its home tab. */
	public static MainActivity startMain() throws Exception {
		laterStart();
		return start(MainActivity.class);
	}

	public static <T extends Activity> T start(Class<T> cls) throws Exception {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
		// setup() takes the activity through create, start and resume and makes it visible. The
		// controller is registered before settling so that later helpers can find the new screen.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		screens.put(c.get(), c);
		settle();
		return c.get();
	}

	/** Opens the screen that `from` started last, asserting its class; `from` goes to the background. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		// getNextStartedActivity takes the intent off the queue, so each started screen can be
		// followed only once.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(cls.getSimpleName() + " started", i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// A screen that finished itself is left as it is; a running one is paused and stopped, as
		// it would be under the new screen.
		if (screens.containsKey(from) && !from.isFinishing()) screens.get(from).pause().stop();
		return start(cls, i);
	}

	/** Taps id on `from` and follows the screen it starts. */
	public static <T extends Activity> T open(Activity from, int id, Class<T> cls) throws Exception {
		click(from, id);
		return next(from, cls);
	}

	/** A first start's splash moves on to the guide pages after 2 s. */
	public static GuidancePageAty guide(SplashAty splash) throws Exception {
		// Advances the looper clock so that a post delayed by up to 2 s runs now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return next(splash, GuidancePageAty.class);
	}

	/** Returns to `to` once the screen above it has closed. */
	public static void back(Activity to) throws Exception {
		// Assumes that next() stopped to earlier; runs onRestart, onStart and onResume.
		screens.get(to).restart().resume();
		settle();
	}

	/** Closes a screen as the system does after finish() (pause, stop, destroy, so its onDestroy runs), back to `under` if any. */
	public static void close(Activity a, Activity under) throws Exception {
		a.finish();
		// remove() returns the controller and drops the screen from screens, so later lookups
		// cannot reach a destroyed activity.
		screens.remove(a).pause().stop().destroy();
		if (under != null) back(under);
	}

	/** Hands the result `to` finished with back to `from`, as the system does, and returns to `from`; uses up the request it answers. */
	public static void result(Activity from, Activity to) throws Exception {
		// Takes the for-result request off its queue and checks that it named to's class.
		Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(to.getClass().getName(), asked.getComponent().getClassName());
		screens.get(from).restart();
		// onActivityResult arrives after onRestart and onStart and before onResume, in the same
		// order the system uses.
		shadowOf(from).receiveResult(asked, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
		screens.get(from).resume();
		settle();
	}

	/** Waits until the screen has finished itself. */
	public static void finished(Activity a) throws Exception {
		waitFor(a.getClass().getSimpleName() + " closed", () -> a.isFinishing());
	}

	public static void click(Activity a, int id) throws Exception {
		click(screen(a), id);
	}

	public static void click(View in, int id) throws Exception {
		in.findViewById(id).performClick();
		settle();
	}

	/** Taps what shows text t once it shows: the nearest view that reacts to a click, or the list row holding it. */
	public static void tap(Activity a, String t) throws Exception {
		View root = screen(a);
		waitFor(t, () -> byText(root, t) != null);
		// From the text it then walks up to the first view with a click listener, stopping at a
		// row whose parent is an AdapterView, because list rows answer through item clicks.
		View v = byText(root, t);
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
		// Rows go through pick, so the list's item click listener runs with the row's position.
		if (v.getParent() instanceof AdapterView) pick((AdapterView<?>) v.getParent(), ((AdapterView<?>) v.getParent()).getPositionForView(v));
		else {
			v.performClick();
			settle();
		}
	}

	/** The first view under v, depth first, that matches, or null. */
	public static View find(View v, Predicate<View> match) {
		// Pre-order search: a parent that matches is returned before any of its children.
		if (match.test(v)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), match);
			if (f != null) return f;
		}
		return null;
	}

	/** The first view under v that shows text t, or null. */
	public static View byText(View v, String t) {
		// Matches the whole text exactly, not a substring.
		return find(v, x -> x instanceof TextView && t.equals(((TextView) x).getText().toString()));
	}

	/** Taps the list's row at position as its item click. */
	public static void pick(AdapterView<?> v, int position) throws Exception {
		// Only visible rows exist as children, so the child index is the position minus the first
		// visible position; the position also serves as the item id.
		v.performItemClick(v.getChildAt(position - v.getFirstVisiblePosition()), position, position);
		settle();
	}

	/**
	 * setText runs the field's text watchers, but nothing is settled here; the tap that follows
	 * does that.
	 */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static View screen(Activity a) {
		return a.getWindow().getDecorView();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(screen(a), id);
	}

	/** Waits until view id of a reads s. */
	public static void reads(Activity a, int id, String s) throws Exception {
		waitFor(s, () -> s.equals(text(a, id)));
	}

	/** The data a WebView of a was last loaded with. */
	public static String html(Activity a, int id) {
		// Reads what Robolectric recorded for loadDataWithBaseURL, not what a loadUrl call would
		// fetch.
		return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	/** Drags a pager one page on; past the last page it drags against the edge. */
	public static void swipe(ViewPager vp) throws Exception {
		vp.beginFakeDrag();
		// Four drags of a third of the width each, 4/3 of a page in all; at a width of 300 that is
		// -400 px.
		for (int i = 0; i < 4; i++) vp.fakeDragBy(-vp.getWidth() / 3f);
		vp.endFakeDrag();
		settle();
	}

	/** Pulls a pull-to-refresh list down (reload) or up (next page). */
	public static void pull(View list, boolean down) throws Exception {
		((PullToRefreshBase<?>) list).pull(down);
		settle();
	}

	/** The visible texts of a view tree, one a line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden or gone view hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// An empty field falls back to its hint, so a form's prompts show too. Blank results
			// are skipped and kept text is trimmed, so "  Total: " gives the line Total:.
			if (t.length() == 0) t = ((TextView) v).getHint();
			if (t != null && t.toString().trim().length() > 0) sb.append(t.toString().trim()).append('\n');
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
	}

	public static String shown(Activity a) {
		return texts(screen(a));
	}

	public static void has(Object shown, String... parts) {
		// The failure message carries the whole text that was searched.
		for (String p : parts) assertTrue(p + " in:\n" + shown, shown.toString().contains(p));
	}

	/** The texts of each row an adapter view (or a pull-to-refresh around one) builds, headers left out. */
	public static List<String> items(View v) {
		// The list is the first child of its pull-to-refresh container.
		if (v instanceof PullToRefreshBase) v = ((ViewGroup) v).getChildAt(0);
		Adapter a = ((AdapterView<?>) v).getAdapter();
		// Unwrapping the header adapter leaves header and footer rows out.
		if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		List<String> l = new ArrayList<String>();
		// getView is called with no recycled view for every adapter item, so rows scrolled off
		// screen are included too.
		for (int i = 0; a != null && i < a.getCount(); i++) l.add(texts(a.getView(i, null, (ViewGroup) v)));
		return l;
	}

	/** Each row's texts on one line. */
	public static List<String> rows(View v) {
		List<String> l = new ArrayList<String>();
		// Trimmed, then the lines are joined with spaces, so the two lines A and 6.00 become A
		// 6.00.
		for (String r : items(v)) l.add(r.trim().replace('\n', ' '));
		return l;
	}

	/** Waits for the list to hold n rows and returns them. */
	public static List<String> rows(View v, int n) throws Exception {
		waitFor(n + " rows", () -> rows(v).size() == n);
		return rows(v);
	}

	/** The first text of each row, e.g. the goods names in list order. */
	public static List<String> names(View v) {
		List<String> l = new ArrayList<String>();
		for (String r : items(v)) l.add(r.split("\n")[0]);
		return l;
	}

	/** Waits until the visible texts under v hold part (replies arrive from other threads). */
	public static void shows(View v, String part) throws Exception {
		waitFor("\"" + part + "\" shown", () -> texts(v).contains(part));
	}

	public static void shows(Activity a, String part) throws Exception {
		shows(screen(a), part);
	}

	/** Waits for the latest toast to be s, then clears it and lets its follow-up finish. */
	public static void toast(String s) throws Exception {
		waitFor("toast " + s, () -> s.equals(ShadowToast.getTextOfLatestToast()));
		// Cleared so that a later toast() cannot match this toast again, even when the next
		// expected toast has the same text.
		ShadowToast.reset();
		settle();
	}

	public static String dialog() {
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** Answers the latest dialog with its OK button. */
	public static void yes() throws Exception {
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_ok);
	}

	/** Taps id under in; the dialog that asks shows asked and is answered with OK. */
	public static void confirm(View in, int id, String asked) throws Exception {
		click(in, id);
		has(dialog(), asked);
		yes();
	}

	public static void confirm(Activity a, int id, String asked) throws Exception {
		confirm(screen(a), id, asked);
	}

	/** Logs in on LoginAty as a user does and waits for the screen to close. */
	public static void logIn(LoginAty login, String account, String pwd) throws Exception {
		type(login, R.id.user_name_ev, account);
		type(login, R.id.user_pwd_ev, pwd);
		click(login, R.id.login_tv);
		// A refused login never finishes the screen, so in that case this times out instead of
		// passing.
		waitFor("login", () -> login.isFinishing());
	}

	/** logIn, then waits for the chat login that follows. */
	public static void logInChat(LoginAty login, String account, String pwd) throws Exception {
		logIn(login, account, pwd);
		// Polls the chat manager until it reports a current user.
		waitFor("chat login", () -> EMChatManager.getInstance().getCurrentUser() != null);
	}

	/** Taps id on a, logs in (and to chat) on the LoginAty it opens and returns to a, handing the result back where a asked for one. */
	public static void logInFrom(Activity a, int id, String account, String pwd) throws Exception {
		LoginAty login = open(a, id, LoginAty.class);
		logInChat(login, account, pwd);
		// next() inside open() already used up the plain start record. A non-negative request code
		// on the for-result queue means a asked for a result, which result() then delivers and
		// consumes.
		if (shadowOf(a).peekNextStartedActivityForResult().requestCode >= 0) result(a, login);
		else back(a);
	}

	/** A later start logged in through the LoginAty that view id (a tab, the message button) opens; back on MainActivity. */
	public static MainActivity loggedIn(int id, String account, String pwd) throws Exception {
		MainActivity main = startMain();
		logInFrom(main, id, account, pwd);
		return main;
	}

	/** A later start logged in from the Me tab as account, then the screen the Me tab's entry opens. */
	public static <T extends Activity> T mine(String account, String pwd, int entry, Class<T> cls) throws Exception {
		MainActivity main = loggedIn(R.id.mine_rb, account, pwd);
		click(main, R.id.mine_rb);
		return open(main, entry, cls);
	}

	/** The view of one of MainActivity's tab fragments. */
	public static View tabView(FragmentActivity main, Class<? extends Fragment> c) {
		// Expects each tab fragment to have been added with its class's toString() as its tag.
		return main.getSupportFragmentManager().findFragmentByTag(c.toString()).getView();
	}

	public static View home(MainActivity main) {
		return tabView(main, HomePageFgt.class);
	}

	/** Waits until the home tab's message badge shows n ("" hidden). */
	public static void badge(MainActivity a, String n) throws Exception {
		View v = home(a).findViewById(R.id.aty_title_img_right_message_num);
		// A hidden badge reads as the empty string, whatever text it holds.
		waitFor("badge " + n, () -> (v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "").equals(n));
	}

	/** The title bar's message button of a second-level screen, then the menu's Messages entry; returns what the menu showed. */
	public static String menuMessages(Activity a) throws Exception {
		click(a, R.id.message_relayout_2);
		// The menu is the application's latest popup window, and its texts are read before the
		// tap, because the tap dismisses it.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		String shown = texts(menu);
		click(menu, R.id.pop_my_windows_message);
		return shown;
	}

	/** The Me tab's Settings, once the member centre has come. */
	public static SettingAty settings(MainActivity main) throws Exception {
		click(main, R.id.mine_rb);
		// The account line holds an @ once the member info, with its e-mail, is shown.
		shows(main.findViewById(R.id.mine_account_tv), "@");
		return open(main, R.id.mine_setting_tv, SettingAty.class);
	}

	/** Sign out, Yes: the settings close on LoginAty. */
	public static LoginAty signOut(SettingAty setting) throws Exception {
		click(setting, R.id.sign_out_tv);
		has(dialog(), "Sign out?");
		yes();
		// Checked straight after OK: the screen finished itself before LoginAty is followed.
		assertTrue(setting.isFinishing());
		return next(setting, LoginAty.class);
	}

	/** Taps item i of a home or Discover section once the section has it, and follows the screen it opens. */
	public static <T extends Activity> T item(MainActivity main, int section, int i, Class<T> cls) throws Exception {
		ViewGroup s = (ViewGroup) main.findViewById(section);
		// The section fills in only after a reply, so the child is waited for before the click.
		waitFor("item " + i, () -> s.getChildCount() > i);
		s.getChildAt(i).performClick();
		return next(main, cls);
	}

	/** Taps id and asserts the toast the reply brings. */
	public static void tap(Activity a, int id, String said) throws Exception {
		click(a, id);
		toast(said);
	}

	/** Taps id on a form, asserts the toast the reply brings and that the form closed itself; back on under. */
	public static void submit(Activity form, int id, String said, Activity under) throws Exception {
		tap(form, id, said);
		assertTrue(form.isFinishing());
		back(under);
	}

	/** Taps id on a form and asserts the toast the reply brings and that the form stays. */
	public static void refused(Activity form, int id, String said) throws Exception {
		tap(form, id, said);
		assertFalse(form.isFinishing());
	}

	/** A shop row of a list screen: its goods picture pic opens that goods (closed again), its Enter Shop the shop's page. */
	public static void shopRow(Activity list, View row, int pic, String goods, int enter, String shop) throws Exception {
		// The picture opens the goods page, which openedGoods follows and then closes back to list
		// before the Enter Shop tap.
		row.findViewById(pic).performClick();
		openedGoods(list, goods);
		row.findViewById(enter).performClick();
		reads(next(list, ShopInfoAty.class), R.id.aty_shop_name_tv, shop);
	}

	/** Follows the goods page `from` opened, waits for it to show name, and closes it. */
	public static void openedGoods(Activity from, String name) throws Exception {
		GoodsdetailsAty d = next(from, GoodsdetailsAty.class);
		reads(d, R.id.goods_infor_one_tv_name, name);
		close(d, from);
	}

	/** Types the add-address form's fields in order: vessel, call sign, name, position, berth, phone, cabin ("" for the rest). */
	public static void fill(AddReceivingportAty add, String... values) {
		int[] ids = {R.id.vessel_name_ev, R.id.call_sign_ev, R.id.peo_name_ev, R.id.position_ev, R.id.berth_ev, R.id.phone_number_ev, R.id.cabin_name_ev};
		// Missing trailing values clear the remaining fields instead of leaving their old text.
		for (int i = 0; i < ids.length; i++) type(add, ids[i], i < values.length ? values[i] : "");
	}

	/** The Cart tab's view once the cart has loaded. */
	public static View cartTab(MainActivity main) throws Exception {
		click(main, R.id.shopper_rb);
		View v = tabView(main, ShopperFgt.class);
		// Waits for the list to get an adapter; the extra settle lets it lay out its rows before
		// cartRow searches its children.
		waitFor("cart", () -> ((ExpandableListView) v.findViewById(R.id.cart_fgt_lv)).getExpandableListAdapter() != null);
		settle();
		return v;
	}

	/** The row of the cart list whose view id (goods or shop name) shows name. */
	public static View cartRow(View root, int id, String name) {
		ViewGroup lv = (ViewGroup) root.findViewById(R.id.cart_fgt_lv);
		// Only rows laid out as children are searched; a row without the id, such as a shop header
		// when looking for goods, is passed over.
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView n = (TextView) lv.getChildAt(i).findViewById(id);
			if (n != null && name.equals(n.getText().toString())) return lv.getChildAt(i);
		}
		throw new AssertionError("no row " + name);
	}

	public static View line(View root, String goods) {
		return cartRow(root, R.id.item_my_order_name_tv, goods);
	}

	public static String totals(View cart) {
		// The price text and the settlement button's text, joined by a space.
		return text(cart, R.id.cart_fgt_tv_price) + " " + text(cart, R.id.cart_tv_sellement);
	}

	/** Page c of a pager screen. */
	public static View page(FragmentActivity a, Class<? extends Fragment> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f.getView();
		throw new AssertionError(c.getSimpleName() + " not shown");
	}

	/** Taps the order tab titled title and pulls its list down to reload it (a pager keeps a neighbour's old list). */
	public static String tab(FragmentActivity a, String title, Class<? extends Fragment> c) throws Exception {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.order_psts_title)).getChildAt(0);
		// A tab's texts end with a newline, so the title is compared with one added; every
		// matching tab is clicked.
		for (int i = 0; i < tabs.getChildCount(); i++) if (texts(tabs.getChildAt(i)).equals(title + "\n")) tabs.getChildAt(i).performClick();
		settle();
		View v = page(a, c).findViewById(R.id.my_all_order_iv);
		long t = SystemClock.uptimeMillis();
		// Down at y 10, moves to 60 and 400, then up at 400: a 390 px downward drag on the order
		// list, all stamped with one time, so that the list reloads.
		int[] ys = {10, 60, 400, 400};
		for (int i = 0; i < 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 10, ys[i], 0));
		settle();
		return texts(page(a, c));
	}

	/** The order list row of page c that shows text. */
	public static View row(FragmentActivity a, Class<? extends Fragment> c, String text) {
		// The ListView is the first child of the pull-to-refresh container, and only rows laid out
		// as its children are searched.
		ListView lv = (ListView) ((ViewGroup) page(a, c).findViewById(R.id.my_all_order_iv)).getChildAt(0);
		for (int i = 0; i < lv.getChildCount(); i++) if (texts(lv.getChildAt(i)).contains(text)) return lv.getChildAt(i);
		throw new AssertionError("no row with " + text);
	}

	/** An order row's Delivery Info: its dialog shows parts, then closes on its X. */
	public static void deliveryInfo(View row, String... parts) throws Exception {
		click(row, R.id.order_button_one_tv);
		has(dialog(), parts);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_miss_iv).performClick();
	}

	/** Each order row of page c that shows r[0] shows the state r[1] and just the action buttons r[2] (one a line). */
	public static void states(FragmentActivity a, Class<? extends Fragment> c, String[]... rows) {
		for (String[] r : rows) {
			View row = row(a, c, r[0]);
			has(texts(row), r[1]);
			// (?s) lets .* cross lines and is greedy, so everything up to and including the line
			// after the last Total: is removed. A row ending Total:, 12.00, Pay, Cancel keeps only
			// the lines Pay and Cancel.
			assertEquals(r[0], r[2], texts(row).replaceFirst("(?s).*\nTotal:\n[^\n]*\n", ""));
		}
	}

	/** Posts form fields (name, value, ...) in English to the server's API method ("Cart/cartList"), as the app or another party does; returns the reply. */
	public static JsonObject api(String method, String... kv) throws Exception {
		// Every body starts with the language field. kv must hold name and value pairs; an odd
		// count runs past the end of the array.
		StringBuilder b = new StringBuilder("language=ue");
		// Only values are URL-encoded; names are appended as given.
		for (int i = 0; i < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("seaman.api.base") + "/index.php/Api/" + method).openConnection();
		// Asking for output makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		c.getOutputStream().write(b.toString().getBytes("UTF-8"));
		// A reply that is not 2xx makes getInputStream throw, so a failing call ends the test with
		// an IOException.
		try (Reader r = new InputStreamReader(c.getInputStream(), "UTF-8")) {
			return JsonParser.parseReader(r).getAsJsonObject();
		}
	}

	/** The first value of key anywhere in a reply. */
	public static String field(JsonElement json, String key) {
		// Searches the serialized text, so only string values match and the first one in text
		// order wins; key goes into the pattern unescaped.
		Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(json.toString());
		assertTrue(json.toString(), m.find());
		return m.group(1);
	}

	/** Adds an address of the buyer at port haven; returns its address_id. */
	public static String address(String haven, String ship, String name) throws Exception {
		// The call sign and berth are built from the haven id; the other fields are fixed.
		return field(api("Address/addAddress", "m_id", "1", "haven_id", haven, "ship_name", ship, "call_sign", "9V" + haven, "name", name, "posts", "Master",
				"berth", "B" + haven, "mobile", "555", "room_number", "101"), "address_id");
	}

	/** The buyer orders num of goods (attribute value ids attrs) at port 1, to a new address; returns its order_id. */
	public static String order(String goods, String attrs, int num) throws Exception {
		// Each call adds a fresh address at port 1 before ordering.
		return field(api("Order/addOneOrder", "m_id", "1", "haven_id", "1", "goods_id", goods, "attr_id_group", attrs, "num", "" + num,
				"address_id", address("1", "Sea Star", "Tom"), "leave_msg", ""), "order_id");
	}

	/** The shop ships the order by Wang, 13800, "Gangway 2". */
	public static void ship(String order, String shop) throws Exception {
		api("Order/Distribution", "merchant_id", shop, "order_id", order, "delivery_people", "Wang", "delivery_phone", "13800",
				"delivery_remark", "Gangway 2", "type", "1");
	}

	public static String status(String order) throws Exception {
		return field(api("Order/userOrderDetails", "m_id", "1", "order_id", order), "status");
	}

	/** A later start, the buyer logged in from the Cart tab, with 2 mineral water (6.00) and 1 work gloves L (4.50) of Harbour Fresh Store,
	 * 3 towels blue (8.50) of Ocean Service Co. put into the cart at Shanghai. */
	public static MainActivity withCart() throws Exception {
		MainActivity main = loggedIn(R.id.shopper_rb, BUYER, BUYER_PWD);
		// Each line is posted for m_id 1 at haven 1; the first one sends an empty attr_con_id in
		// its one-element array.
		String[][] lines = {{"2", "2", ""}, {"3", "1", "6"}, {"4", "3", "9"}}; // goods_id, num, attr_con_id (seed order)
		for (String[] l : lines)
			api("Cart/shoppingCart", "m_id", "1", "haven_id", "1", "goods_id", l[0], "num", l[1], "attr_con_json", "[{\"attr_con_id\":\"" + l[2] + "\"}]");
		return main;
	}

	/** The server's cart of the buyer: "name xnum" per line, in its order. */
	public static String serverCart() throws Exception {
		StringBuilder b = new StringBuilder();
		// Each shop group of the reply adds its goods, and groups and goods are both joined with
		// ", ", so two groups can give A x2, B x1, C x3.
		for (JsonElement g : api("Cart/cartList", "m_id", "1", "haven_id", "1").getAsJsonObject("data").getAsJsonArray("cart_list"))
			b.append(b.length() > 0 ? ", " : "").append(listed(g.getAsJsonObject().getAsJsonArray("goods"), "goods_name", " x", "num"));
		return b.toString();
	}

	/** Each object of a reply's list as its values of keys with the text between them ("name", " x", "num"), joined by ", ". */
	public static String listed(JsonArray list, String... keysAndText) {
		StringBuilder b = new StringBuilder();
		for (JsonElement e : list) {
			b.append(b.length() > 0 ? ", " : "");
			// Even indices name keys whose values are read as strings, and odd indices are literal
			// text; (goods_name, " x", num) on one object holding A and 2 gives A x2.
			for (int i = 0; i < keysAndText.length; i++) b.append(i % 2 == 0 ? e.getAsJsonObject().get(keysAndText[i]).getAsString() : keysAndText[i]);
		}
		return b.toString();
	}
}
