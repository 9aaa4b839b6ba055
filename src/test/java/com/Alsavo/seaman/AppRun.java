package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.login.LoginAty;
import com.Alsavo.seaman.server.SeaManServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The app under Robolectric against the stand-in server started in-process on a free port, with
 * seaman.api.base pointing at it; the steps a user takes, for the job tests and the start.
 */
public abstract class AppRun {
	public static final String BUYER = "buyer@seaman.test", BUYER_PWD = "buyer123";
	public static final String SELLER = "seller@seaman.test", SELLER_PWD = "seller123";
	protected SeaManServer server;
	private static final Map<Activity, ActivityController<?>> screens = new IdentityHashMap<Activity, ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		server = SeaManServer.start(0);
		Config.setLoginState(false); // a static flag: each test starts as a cold start does
		System.setProperty("seaman.api.base", server.baseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
		screens.clear();
		System.clearProperty("seaman.api.base");
	}

	/** Runs the main looper until the condition holds: replies arrive from other threads. */
	public static void waitFor(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Lets pending requests and posted work finish. */
	public static void settle() throws Exception {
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
		prefs().edit().putString("port_id", "1").putString("port_name", "Shanghai").putString("language", "ue").commit();
	}

	public static <T extends Activity> T start(Class<T> cls) throws Exception {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		screens.put(c.get(), c);
		settle();
		return c.get();
	}

	/** Opens the screen that `from` started last, asserting its class; `from` goes to the background. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(cls.getSimpleName() + " started", i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		if (screens.containsKey(from) && !from.isFinishing()) screens.get(from).pause().stop();
		return start(cls, i);
	}

	/** Returns to `to` once the screen above it has closed. */
	public static void back(Activity to) throws Exception {
		screens.get(to).restart().resume();
		settle();
	}

	/** Hands the result `to` finished with back to `from`, as the system does, and returns to `from`. */
	public static void result(Activity from, Activity to) throws Exception {
		Intent asked = shadowOf(from).peekNextStartedActivityForResult().intent;
		screens.get(from).restart();
		shadowOf(from).receiveResult(asked, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
		screens.get(from).resume();
		settle();
	}

	public static void click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		settle();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Drags a pager one page on; past the last page it drags against the edge. */
	public static void swipe(ViewPager vp) throws Exception {
		vp.beginFakeDrag();
		for (int i = 0; i < 4; i++) vp.fakeDragBy(-vp.getWidth() / 3f);
		vp.endFakeDrag();
		settle();
	}

	/** The visible texts of a view tree, one a line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t.length() == 0) t = ((TextView) v).getHint();
			if (t != null && t.toString().trim().length() > 0) sb.append(t.toString().trim()).append('\n');
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Logs in on LoginAty as a user does and waits for the screen to close. */
	public static void logIn(final LoginAty login, String account, String pwd) throws Exception {
		type(login, R.id.user_name_ev, account);
		type(login, R.id.user_pwd_ev, pwd);
		click(login, R.id.login_tv);
		waitFor("login", new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}

	/** Waits until the visible texts under v hold part (replies arrive from other threads). */
	public static void shows(final View v, final String part) throws Exception {
		waitFor("\"" + part + "\" shown", new Callable<Boolean>() {
			public Boolean call() {
				return texts(v).contains(part);
			}
		});
	}

	/** Closes a screen as the system does after finish(): pause, stop, destroy, so its onDestroy runs. */
	public static void finishScreen(Activity a) throws Exception {
		a.finish();
		screens.remove(a).pause().stop().destroy();
		settle();
	}
}
