/*
 * Application object that, on start, sets up the shared language setting and creates one
 * language-switch observable, then hands both out through getters so every screen works with the
 * same two instances.
 */
package com.Alsavo.seaman;

import com.Alsavo.seaman.utils.LanguageSettingUtil;
import com.Alsavo.seaman.utils.SwitchLanguageObservable;
import com.toocms.frame.config.WeApplication;

public class SeaManApplication extends WeApplication {
	private LanguageSettingUtil languageSetting; // 语言设置类，可获取语言配置及保存
	private SwitchLanguageObservable switchLangObs; // 切换语言观察
	@Override
	public void onCreate() {
		super.onCreate();
		LanguageSettingUtil.init(this); // 初始化语言设置
		languageSetting = LanguageSettingUtil.get(); // 首先获取语言配置

		switchLangObs = new SwitchLanguageObservable();
	}

	public LanguageSettingUtil getLanguageSetting() {
		return languageSetting;
	}
	public SwitchLanguageObservable getSwitchLangObs() {
		return switchLangObs;
	}
}
