/*
 * Process-wide holder of the interface language. init builds the single instance on the
 * application context and reapplies a saved choice, saveLanguage stores a code in private
 * preferences, and refreshLanguage pushes that code into the app's Resources configuration. get()
 * returns null until init has run.
 */
package com.Alsavo.seaman.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 界面语言设置: keeps the UI locale ("zh" / "en") and applies it to the application's resources.
 */
public class LanguageSettingUtil {
	private static LanguageSettingUtil instance;
	private Context context;
	private SharedPreferences sp;

	private LanguageSettingUtil(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("language_setting", Context.MODE_PRIVATE);
	}

	/**
	 * Run by the application before get(); a saved locale is applied at once.
	 */
	public static void init(Context context) {
		// The application context is kept so that the instance does not hold on to a screen.
		instance = new LanguageSettingUtil(context.getApplicationContext());
		if (instance.sp.contains("language")) {
			instance.refreshLanguage();
		}
	}

	public static LanguageSettingUtil get() {
		return instance;
	}

	public void saveLanguage(String language) {
		// commit writes synchronously, but the locale in use changes only when refreshLanguage is
		// called.
		sp.edit().putString("language", language).commit();
	}

	/**
	 * Later R.string lookups follow the saved locale (values-zh for "zh").
	 */
	public void refreshLanguage() {
		// With nothing saved, the device's current language is used.
		Locale locale = new Locale(sp.getString("language", Locale.getDefault().getLanguage()));
		Resources res = context.getResources();
		Configuration config = new Configuration(res.getConfiguration());
		config.setLocale(locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
