// Stand-in for the app framework's BaseActivity: layout + injection + init/request lifecycle, progress UI, toasts, fragment switching and ApiListener defaults.
package com.toocms.frame.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.toocms.frame.config.Settings;
import com.toocms.frame.config.WeApplication;
import com.toocms.frame.tool.AppManager;
import com.toocms.frame.web.ApiListener;

import java.util.Map;

public abstract class BaseActivity extends FragmentActivity implements ApiListener {
	public WeApplication application;
	/** Whether starting and finishing screens play a transition. */
	public boolean hasAnimiation = true;
	private Dialog progressDialog;
	private View progressContent;

	protected abstract int getLayoutResId();

	protected abstract void initialized();

	protected abstract void requestData();

	/** Container of addFragment; the content frame unless overridden. */
	protected int getFragmentContainerId() {
		return android.R.id.content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (WeApplication) getApplication();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Settings.displayWidth = dm.widthPixels;
		Settings.displayHeight = dm.heightPixels;
		AppManager.getInstance().addActivity(this);
		setContentView(getLayoutResId());
		ViewUtils.inject(this);
		initialized();
		requestData();
	}

	@Override
	protected void onDestroy() {
		removeProgressDialog();
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		if (hasAnimiation) overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public void startActivity(Class<?> cls, Bundle extras) {
		startActivity(intent(cls, extras));
		if (hasAnimiation) overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public void startActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
		startActivityForResult(intent(cls, extras), requestCode);
		if (hasAnimiation) overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	private Intent intent(Class<?> cls, Bundle extras) {
		Intent i = new Intent(this, cls);
		if (extras != null) i.putExtras(extras);
		return i;
	}

	/** Shows the fragment of cls (tag cls.toString()) in getFragmentContainerId(), reusing it, and hides the others there. */
	public void addFragment(Class<? extends Fragment> cls, Bundle args) {
		FragmentManager fm = getSupportFragmentManager();
		int container = getFragmentContainerId();
		String tag = cls.toString();
		Fragment f = fm.findFragmentByTag(tag);
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment o : fm.getFragments())
			if (o != f && o.getId() == container && !o.isHidden()) ft.hide(o);
		if (f == null) {
			f = Fragment.instantiate(this, cls.getName(), args);
			ft.add(container, f, tag);
		} else {
			ft.show(f);
		}
		ft.commitNowAllowingStateLoss();
	}

	public void showProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) return;
		if (progressDialog == null) {
			progressDialog = new Dialog(this);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(new ProgressBar(this));
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	public void removeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
	}

	/** Covers the content with a loading state until removeProgressContent. */
	public void showProgressContent() {
		if (progressContent != null) return;
		FrameLayout cover = new FrameLayout(this);
		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.colorBackground, tv, true) && tv.type >= TypedValue.TYPE_FIRST_COLOR_INT
				&& tv.type <= TypedValue.TYPE_LAST_COLOR_INT) cover.setBackgroundColor(tv.data);
		cover.setClickable(true);
		cover.addView(new ProgressBar(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		((ViewGroup) findViewById(android.R.id.content)).addView(cover, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		progressContent = cover;
	}

	public void removeProgressContent() {
		if (progressContent == null) return;
		ViewGroup parent = (ViewGroup) progressContent.getParent();
		if (parent != null) parent.removeView(progressContent);
		progressContent = null;
	}

	public void showToast(String text) {
		if (text != null && text.length() > 0) Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(String url, String json) {
		removeProgressDialog();
		removeProgressContent();
	}

	/** Removes the progress UI and toasts the body's "message", if any. */
	@Override
	public void onError(String url, Map<String, String> error) {
		removeProgressDialog();
		removeProgressContent();
		if (error != null) showToast(error.get("message"));
	}

	public void onClick(View v) {
	}
}
