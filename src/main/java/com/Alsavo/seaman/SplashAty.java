/*
 * Launch screen that sets the app language from the device locale and then decides which screen
 * follows. A stored version name and a "one" flag in the "test" preferences choose between the
 * guidance pages (first run, or the installed version changed) and initialize.appStart. A
 * successful reply seen in onComplete schedules, five seconds later, a download of an ad picture
 * and then AdvertisementAty, while onError goes straight to MainActivity. sp and edit, set in
 * initialized(), must exist before onCreate calls isShowGuidance.
 */
package com.Alsavo.seaman;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.guidance.GuidancePageAty;
import com.Alsavo.seaman.http.Initialize;
import com.Alsavo.seaman.utils.LanguageSettingUtil;
import com.Alsavo.seaman.utils.SwitchLanguageObservable;
import com.Alsavo.seaman.utils.SwitchLanguageObserver;
import com.easemob.chatuidemo.DemoApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.image.ImageLoader;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SplashAty extends BaseAty {
	@ViewInject(R.id.aty_splash_relayout)
	private RelativeLayout aty_splash_relayout;

	private Initialize initialize;
	private ImageLoader imageLoader;

	private Timer timer;
	private String old_vision;
	private SharedPreferences sp;
	private String language;
	private LanguageSettingUtil languageSetting;
	private SwitchLanguageObservable obs;
	private SwitchLanguageObserver obser;
	private SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShowGuidance();
	}

	/**
	 * 判断是否第一次登陆展示广告页
	 */
	public void isShowAdPage() {
		// A missing flag counts as first run; a stored value other than YES or NO starts nothing
		// here.
		String first = sp.getString("one", "YES");
		if ("YES".equals(first)) {
			// Only this branch opens the guidance pages, 2000 ms later, and closes the splash
			// without calling appStart.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Intent mainIntent = new Intent(SplashAty.this,
							GuidancePageAty.class);
					startActivity(mainIntent);
					finish();
				}
			}, 2000);
			// 后面的2000为启动等待时间
		} else if ("NO".equals(first)) {
			// 没有广告页的情况
			initialize.appStart(this);
		}
		// Written in both branches, so the guidance pages show once until isShowGuidance resets
		// the flag; the installed version name is stored with it.
		edit.putString("one", "NO");// 广告页

		edit.putString("android_version",getVersion());
		edit.commit();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_splash;
	}

	/**
	 * 动态判断是否展示引导页
	 */
	private void isShowGuidance() {
		// Example: stored "1.0" and installed "1.2" do not match, so "one" becomes YES and the
		// guidance pages show; "vision" is then saved as "1.2", and the next launch finds the flag
		// NO and calls appStart. If getVersion returns null, the two never match.
		old_vision = sp.getString("vision", "1.0");
		String new_vision = getVersion();
		if (old_vision.equals(new_vision)) {
			// 版本号相同
			isShowAdPage();
		} else {
			// 版本号不同
			edit.putString("one", "YES");
			// Committed before isShowAdPage reads the flag back from sp, so the reset takes effect
			// on this launch.
			edit.commit();
			isShowAdPage();
		}
		edit.putString("vision", new_vision);
		edit.commit();
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);

		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		// Only a reply whose flag is "success" schedules the ad; any other reply leaves the splash
		// as it is.
		if (map.get("flag").equals("success")) {
			final Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));

			// Runs on the Timer's thread and saves the picture under Alsavo/Download/ad.png on
			// external storage.
			TimerTask task = new TimerTask() {
				private String download;

				@Override
				public void run() {
					final Intent mainIntent = new Intent();
					HttpUtils httpUtils = new HttpUtils();
					download = Environment.getExternalStorageDirectory()
							+ "/Alsavo/Download/ad.png";
					httpUtils.download(data.get("picture"), download,
							new RequestCallBack<File>() {

								@Override
								public void onSuccess(ResponseInfo<File> responseInfo) {
									// AdvertisementAty receives the saved file path and the
									// android_version and android_link values from the reply data.
									mainIntent.putExtra("bitmap", download);
									mainIntent
											.putExtra("version", data.get("android_version"));
									mainIntent.putExtra("url", data.get("android_link"));
									System.out
											.println("======================="
													+ data.get("android_link"));
									mainIntent.setClass(SplashAty.this,
											AdvertisementAty.class);
									startActivity(mainIntent);
									finish();
								}

								// On failure the ad screen opens without a picture.
								@Override
								public void onFailure(HttpException error,String msg) {
									// responseInfo is never read, so passing null builds the same
									// intent, path included.
									onSuccess(null);
								}
							});
				}
			};
			// The back key cancels this timer, so the task runs only while the user stays on the
			// splash.
			timer.schedule(task, 5000);

		}
	}

	// Without the start data (no network, a failed reply) the home screen opens, as the ad's skip does.
	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		super.onError(requestUrl, error);
		// Skips opening the home screen when the splash is already closing, for example after the
		// back key.
		if (!isFinishing()) {
			startActivity(MainActivity.class, null);
			finish();
		}
	}
	
	/**
	 * Returns the installed versionName, or null when the package lookup throws.
	 */
	public String getVersion() {
		String version = null;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
		}
		return version;
	}

	@SuppressLint("CommitPrefEdits")
	@Override
	protected void initialized() {
		initialize = new Initialize();
		imageLoader = new ImageLoader(this);

		// Every preference read and write in this screen goes through sp and edit.
		sp = getSharedPreferences("test", Context.MODE_APPEND);
		edit = sp.edit();

		// The running application must be a DemoApplication or this cast throws; the language
		// setting and observable come from it.
		DemoApplication app = (DemoApplication) getApplication();
		languageSetting = app.getLanguageSetting(); // 获取语言设置
		obs = app.getSwitchLangObs();
		obser = new SwitchLanguageObserver(obs);

		timer = new Timer();
		sp.getString("one", "YES");
		// Only the language code is kept, e.g. "zh" for any Chinese locale, which is what
		// switchLanguage tests.
		language = Locale.getDefault().getLanguage();

		switchLanguage();
	}

	/**
	 * 获取手机语言,切换应用语言及启动页背景
	 */
	public void switchLanguage() {
		// Any other code, e.g. "fr", falls to English.
		if ("zh".equals(language) || "cn".equals(language)) {
			languageSetting.saveLanguage("zh");// 中文
			LanguageSettingUtil.get().refreshLanguage();
			// Observers are notified after the setting is saved and refreshed, so they see the new
			// language.
			obs.notifyObservers();

			aty_splash_relayout.setBackgroundResource(R.drawable.splash);

			edit.putString("language", "cn"); // 保存网络请求语言设置 cn为中文 ue为英文
			edit.commit();
		} else {
			languageSetting.saveLanguage("en");// 英文
			LanguageSettingUtil.get().refreshLanguage();
			obs.notifyObservers();

			aty_splash_relayout.setBackgroundResource(R.drawable.splash_en);
			
			edit.putString("language", "ue"); // 保存网络请求语言设置 cn为中文 ue为英文
			edit.commit();
		}
	}

	@Override
	protected void requestData() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = false;
			// Stops a scheduled ad task from opening AdvertisementAty after the splash is gone.
			timer.cancel();
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	
}
