/*
 * Base class for the app's tab fragments. It inflates the subclass layout, injects its annotated
 * views, and then runs initialized followed by requestData once the activity exists. It is also
 * the ApiListener for requests, so every reply or error first dismisses the shared loading dialog
 * before a subclass override reads the data. Helpers set up the shared title bar and compute the
 * unread badge from server plus chat counts. A language observer is tied to the fragment's
 * lifetime and removed again on destroy.
 */
package com.Alsavo.seaman;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Alsavo.seaman.utils.SwitchLanguageObserver;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.ViewUtils;
import com.toocms.frame.config.WeApplication;
import com.toocms.frame.web.ApiListener;

import java.util.Map;

/**
 * fragment 基类: the fragments' counterpart of what BaseAty gets from BaseActivity.
 */
public abstract class BaseFgt extends Fragment implements View.OnClickListener, ApiListener {
	/**
	 * Cast from the activity's application. Subclasses read the user info from it, and
	 * observeLanguage casts it further to SeaManApplication.
	 */
	public WeApplication application;
	/**
	 * Created on the first showProgressDialog and reused afterwards, so repeated requests never
	 * stack dialogs.
	 */
	private Dialog progressDialog;
	/**
	 * Held so onDestroy can detach it. It stays null when observeLanguage was never called.
	 */
	private SwitchLanguageObserver languageObserver;
	// The optional parts of the title bar (layout_title) that the tab fragments show or hide.
	private static final int[] TITLE_PARTS = {R.id.aty_title_icon, R.id.aty_title_port_name, R.id.aty_title_tv_center,
			R.id.center_linear_callecter, R.id.aty_title_search_ly, R.id.align_frg_left_tv};

	protected abstract int getLayoutResId();

	protected abstract void initialized();

	protected abstract void requestData();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Set on attach, so a pager's setUserVisibleHint before the view exists finds it.
		application = (WeApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutResId(), container, false);
		// Injection must run on the inflated view before onActivityCreated, because initialized
		// and the subclass overrides use the injected fields.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initialized runs before requestData, so helpers built there already exist when requests
		// start.
		initialized();
		requestData();
	}

	@Override
	public void onDestroyView() {
		// Without this, a reply still in flight would leave the dialog showing after the view is
		// gone.
		removeProgressDialog();
		super.onDestroyView();
	}

	/**
	 * Calls change on each language switch, from now until this fragment is destroyed.
	 */
	protected void observeLanguage(SwitchLanguageObserver.ObserverChange change) {
		// Each call replaces the stored observer, so onDestroy removes only the one registered
		// last.
		languageObserver = new SwitchLanguageObserver(((SeaManApplication) application).getSwitchLangObs());
		languageObserver.setOnObserverChange(change);
	}

	@Override
	public void onDestroy() {
		// A destroyed fragment has no activity left to relabel or reload.
		if (languageObserver != null) {
			((SeaManApplication) application).getSwitchLangObs().deleteObserver(languageObserver);
		}
		super.onDestroy();
	}

	/**
	 * A tab's own title bar in the theme colour with its message icon, showing of its optional
	 * parts only those given.
	 */
	protected void showTitleBar(int... shown) {
		// Needs the fragment's view, so call it from onActivityCreated or later.
		View bar = getView().findViewById(R.id.aty_title_layout);
		bar.setVisibility(View.VISIBLE);
		bar.setBackgroundColor(getResources().getColor(R.color.theme_color));
		// Each optional part is hidden unless it is listed. For example,
		// showTitleBar(R.id.aty_title_tv_center) leaves only the centre title visible among the
		// six.
		for (int part : TITLE_PARTS) {
			int visibility = View.GONE;
			for (int id : shown)
				if (id == part)
					visibility = View.VISIBLE;
			getView().findViewById(part).setVisibility(visibility);
		}
		((TextView) getView().findViewById(R.id.aty_title_tv_center)).setTextColor(getResources().getColor(R.color.white));
		((ImageView) getView().findViewById(R.id.aty_title_img_right_message)).setImageResource(R.drawable.icon_message);
	}

	/**
	 * The title bar's message badge: the server's unread count plus the chat's, hidden at 0.
	 */
	protected void showUnread(TextView badge, int serverCount) {
		// For example, a server count of 3 plus a chat count of 2 shows "5". A total of 0 hides
		// the badge but still sets its text to "0".
		int num = serverCount + getUnreadMsgCountTotal();
		badge.setVisibility(num == 0 ? View.GONE : View.VISIBLE);
		badge.setText(num + "");
	}

	public int getUnreadMsgCountTotal() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	@Override
	public void onComplete(String url, String json) {
		// Subclasses call super first, so both removals happen before any reply parsing.
		removeProgressDialog();
		removeProgressContent();
	}

	@Override
	public void onError(String url, Map<String, String> error) {
		removeProgressDialog();
		removeProgressContent();
		// A null error map only dismisses the dialog. A map without "message" shows nothing,
		// because showToast skips null text.
		if (error != null) {
			showToast(error.get("message"));
		}
	}

	@Override
	public void onClick(View v) {
	}

	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new Dialog(getActivity());
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(new ProgressBar(getActivity()));
			progressDialog.setCanceledOnTouchOutside(false);
		}
		// Showing twice does nothing more, so overlapping requests share the one dialog.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void removeProgressDialog() {
		// Does nothing when the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Fragments show no content progress of their own; nothing to remove.
	 */
	public void removeProgressContent() {
	}

	public void showToast(String text) {
		// The application context still serves a reply that arrives after the fragment left.
		if (text != null && text.length() > 0) {
			Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Overloads the Fragment method. A null bundle starts the activity without extras.
	 */
	public void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(getActivity(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
