// Stand-in for the app framework's AppManager: the stack of live activities (BaseActivity registers each).
package com.toocms.frame.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AppManager {
	private static final AppManager instance = new AppManager();
	private final List<Activity> stack = new ArrayList<Activity>();

	public static AppManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		stack.add(activity);
	}

	public void removeActivity(Activity activity) {
		stack.remove(activity);
	}

	/** Finishes every live activity, top first. */
	public void killAllActivity() {
		List<Activity> all = new ArrayList<Activity>(stack);
		for (int i = all.size() - 1; i >= 0; i--)
			if (!all.get(i).isFinishing()) all.get(i).finish();
		stack.clear();
	}
}
