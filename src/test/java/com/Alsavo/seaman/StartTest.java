/*
 * Checks the app's start: the splash, the guide on a first start or after a version change, and
 * the ad and update prompt on later starts. Stored "one"/"vision" preferences choose the path, and
 * the test server's settings choose whether an update is offered. Download, failure and skip paths
 * are followed through the progress dialog and the started activities. The port picker tests hot
 * ports, the letter-indexed list with its side bar, the Chinese/English switch and its observers,
 * and the preferences saved when a port is picked. The splash and ad advance on real timers, so
 * waitNext polls the main looper until an activity is started.
 */
package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.Alsavo.seaman.dialog.Mydialog;
import com.Alsavo.seaman.guidance.GuidancePageAty;
import com.Alsavo.seaman.homepage.ChooseShippingportAty;
import com.easemob.chatuidemo.DemoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The start (guide, ad, update) and the port picker with the language switch. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun {

	@Test
	public void firstStartShowsGuideLaterStartShowsAd() throws Exception {
		// The first start goes to the three-page guide. Swiping past the last page opens the home
		// screen, which opens the port picker by itself.
		SplashAty splash = start(SplashAty.class);
		GuidancePageAty guide = guide(splash);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidance_vp);
		assertEquals(3, pages.getAdapter().getCount());
		for (int i = 0; i < 3; i++) swipe(pages);
		MainActivity main = next(guide, MainActivity.class);
		ChooseShippingportAty picker = next(main, ChooseShippingportAty.class);
		((ViewGroup) ((ViewGroup) picker.findViewById(R.id.choose_ship_linlay)).getChildAt(1)).getChildAt(0).performClick();
		result(main, picker);
		assertEquals("Singapore", text(home(main), R.id.aty_title_port_name));

		splash = start(SplashAty.class);
		// A later start skips the guide and shows the ad with its 320×480 picture. No update
		// dialog appears when the server's version is not newer.
		AdvertisementAty ad = next(waitNext(splash), AdvertisementAty.class);
		assertFalse(ShadowDialog.getLatestDialog() instanceof Mydialog);
		Bitmap pic = ((BitmapDrawable) ((ImageView) ad.findViewById(R.id.adver_iv)).getDrawable()).getBitmap();
		assertEquals(320, pic.getWidth());
		assertEquals(480, pic.getHeight());
		main = next(waitNext(ad), MainActivity.class);
		assertEquals("Singapore", text(home(main), R.id.aty_title_port_name));
	}

	@Test
	public void updateIsOfferedAndDownloaded() throws Exception {
		// Version 1.1 against the stored "1.0" makes the update dialog appear when the ad opens.
		server.setting("android_version", "1.1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AdvertisementAty ad = laterAd();
		assertEquals("Notice\nA new version is available. Update now?\nNo\nUpdate\n", dialog());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The download ends when the progress dialog closes. The file's content and the dialog's
		// max and progress must all match the file length.
		waitFor("download", () -> !pd.isShowing());
		File apk = new File(Environment.getExternalStorageDirectory(), "seaman_update.apk");
		assertEquals("SeaMan 1.1 update package placeholder\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		assertEquals(apk.length(), pd.getMax());
		assertEquals(apk.length(), pd.getProgress());
		// installApk takes only a package of this app signed like it: nothing is installed, no ad follows
		assertNull(shadowOf(ad).getNextStartedActivity());
	}

	@Test
	public void failedUpdateDownloadClosesItsDialog() throws Exception {
		server.setting("android_version", "1.1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AdvertisementAty ad = laterAd();
		// The server stops after the dialog is shown. The download fails, its dialog closes, and
		// the ad stays open.
		server.stop(); // the network drops
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor("dialog closed", () -> !pd.isShowing());
		assertFalse(ad.isFinishing());
	}

	@Test
	public void failedAdPictureDownloadShowsTheAdWithoutIt() throws Exception {
		// An empty picture setting leaves the ad's ImageView with a drawable but no bitmap.
		server.setting("app_picture", "");
		AdvertisementAty ad = laterAd();
		assertNull(((BitmapDrawable) ((ImageView) ad.findViewById(R.id.adver_iv)).getDrawable()).getBitmap());
	}

	@Test
	public void failedStartRequestOpensTheHomeScreen() throws Exception {
		server.stop(); // no network
		// The stored values mark the guide as seen at version 1.0. With no server, the splash
		// still moves on to the home screen.
		prefs().edit().putString("one", "NO").putString("vision", "1.0").commit();
		laterStart();
		next(waitNext(start(SplashAty.class)), MainActivity.class);
	}

	@Test
	public void declinedUpdateShowsTheAd() throws Exception {
		server.setting("android_version", "2.0");
		AdvertisementAty ad = laterAd();
		// Declining closes the dialog, and skipping the ad then opens the home screen and finishes
		// the ad.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_quxiao).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		open(ad, R.id.adver_skip_tv, MainActivity.class);
		assertTrue(ad.isFinishing());
	}

	@Test
	public void guideAgainAfterNewVersion() throws Exception {
		// A stored version of "0.9" differs from the app's, so the guide shows again. It stores
		// "1.0" and keeps "one" as "NO".
		prefs().edit().putString("one", "NO").putString("vision", "0.9").commit();
		guide(start(SplashAty.class));
		assertEquals("1.0", prefs().getString("vision", null));
		assertEquals("NO", prefs().getString("one", null));
	}

	@Test
	public void portPickedAndLanguageSwitched() throws Exception {
		MainActivity main = startMain();
		home(main).findViewById(R.id.aty_title_port_name).performClick();
		ChooseShippingportAty picker = next(main, ChooseShippingportAty.class);
		assertEquals("Shanghai\nSingapore\nRotterdam\n", texts(picker.findViewById(R.id.choose_ship_linlay)));
		ListView list = (ListView) picker.findViewById(R.id.country_lvcountry);
		// Each letter header appears only before the first port of its letter, so both S ports
		// share one.
		assertEquals("B Busan H Hamburg R Rotterdam S Shanghai Singapore", ports(list));
		touch(picker, "S");
		// Touching "S" selects Shanghai, the fourth row (index 3), after Busan, Hamburg and
		// Rotterdam.
		assertEquals(3, list.getSelectedItemPosition());

		click(picker, R.id.change_language);
		assertEquals("选择港口\nEnglish\n热门港口\n上海港\n新加坡港\n鹿特丹港\n全部港口\n", texts(picker.findViewById(R.id.title_layout))
				+ texts(picker.findViewById(R.id.choose_ship_tv_remen)) + texts(picker.findViewById(R.id.choose_ship_linlay))
				+ texts(picker.findViewById(R.id.choose_ship_tv_all)));
		// In Chinese the list re-sorts by the letters shown, and the home screen's tabs switch
		// language too.
		assertEquals("F 釜山港 H 汉堡港 L 鹿特丹港 S 上海港 X 新加坡港", ports(list));
		assertEquals("首页\n发现\n收藏\n购物车\n我的\n", texts(main.findViewById(R.id.main_aty_radiogroup)));
		// Row 1 in the Chinese list is Hamburg. Picking it stores port id "4", its Chinese name
		// and language "cn", and the home page reloads in Chinese.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		result(main, picker);
		assertEquals("4", prefs().getString("port_id", null));
		assertEquals("汉堡港", prefs().getString("port_name", null));
		assertEquals("cn", prefs().getString("language", null));
		String shown = texts(home(main));
		assertTrue(shown, shown.startsWith("汉堡港\n搜索商品\n分类\n全部\n食品\n"));
		assertTrue(shown, shown.contains("推荐商品\n洗衣服务\n¥15.00  销量 20\n主机检修\n¥120.00  销量 3\n推荐店铺\n海洋服务公司\n销量 30\n"));
	}

	@Test
	public void portListSortsOthersLastAndBackKeepsThePort() throws Exception {
		// A port whose Chinese name does not start with a letter sorts last under "#", in both
		// languages.
		server.addPort("1号港", "1st Port", false);
		MainActivity main = startMain();
		int observers = ((DemoApplication) main.getApplication()).getSwitchLangObs().countObservers();
		home(main).findViewById(R.id.aty_title_port_name).performClick();
		ChooseShippingportAty picker = next(main, ChooseShippingportAty.class);
		ListView list = (ListView) picker.findViewById(R.id.country_lvcountry);
		assertEquals("B Busan H Hamburg R Rotterdam S Shanghai Singapore # 1st Port", ports(list));
		touch(picker, "#");
		assertEquals(5, list.getSelectedItemPosition());
		touch(picker, "A");
		// No port starts with A, so touching "A" leaves the selection on the "#" row (index 5).
		assertEquals(5, list.getSelectedItemPosition());
		click(picker, R.id.change_language);
		assertEquals("F 釜山港 H 汉堡港 L 鹿特丹港 S 上海港 X 新加坡港 # 1号港", ports(list));
		// Backing out picks no port, so the port stays Shanghai (id "1"). The closed picker must
		// have removed its language observer.
		picker.aty_back(null);
		close(picker, main);
		assertEquals("the closed picker's language observer left", observers, ((DemoApplication) main.getApplication()).getSwitchLangObs().countObservers());
		assertEquals("1", prefs().getString("port_id", null));
		assertEquals("Shanghai", text(home(main), R.id.aty_title_port_name));
	}

	@Test
	public void languageSwitchAfterExitAndRestart() throws Exception {
		MainActivity first = loggedIn(R.id.collection_rb, BUYER, BUYER_PWD);
		// The finished first home screen's collection pages also observe the language. The switch
		// made from a fresh home screen must still reach and reload the new one.
		click(first, R.id.collection_rb); // its goods and shops pages observe the language too
		first.onBackPressed();
		first.onBackPressed();
		assertTrue(first.isFinishing());
		close(first, null);
		MainActivity main = start(MainActivity.class);
		home(main).findViewById(R.id.aty_title_port_name).performClick();
		ChooseShippingportAty picker = next(main, ChooseShippingportAty.class);
		click(picker, R.id.change_language);
		picker.aty_back(null);
		back(main);
		String shown = texts(home(main));
		assertTrue(shown, shown.startsWith("Shanghai\n搜索商品\n2\n分类\n全部\n食品\n"));
	}

	/** The splash and the ad move on from real 5 s Timers. */
	private static Activity waitNext(Activity a) throws Exception {
		// Idles the main looper every 20 ms until an activity has been started or 15 s have
		// passed. It returns either way and leaves next() to check the result.
		for (long end = System.currentTimeMillis() + 15000; shadowOf(a).peekNextStartedActivity() == null && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return a;
	}

	private static AdvertisementAty laterAd() throws Exception {
		// These preferences mark a start after the guide at version 1.0, so the splash goes on to
		// the ad.
		prefs().edit().putString("one", "NO").putString("vision", "1.0").commit();
		laterStart();
		return next(waitNext(start(SplashAty.class)), AdvertisementAty.class);
	}

	/** The rows of the port list as the screen draws them: letter header (first of its letter) and name. */
	private static String ports(ListView list) {
		return String.join(" ", rows(list));
	}

	/** A finger on the SideBar's letter (27 equal cells, A-Z then "#"). */
	private static void touch(Activity picker, String letter) throws Exception {
		View bar = picker.findViewById(R.id.sidrbar);
		// Aims at the middle of the letter's cell, (index + 0.5) / 27 of the bar's height. For
		// example, "S" (index 18) lands at 18.5/27 of the height, and "#" (index 26) at 26.5/27.
		float y = bar.getHeight() * ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter) + 0.5f) / 27;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same spot make one tap. settle then lets the list's selection
		// update.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		settle();
	}
}
