/*
 * Shows a small popup menu below a title-bar button, copies that button's unread count into it,
 * and hands a tap on its entry to the hosting activity. The host must be a BaseAty, since the
 * entry's click listener casts to it.
 */
package com.Alsavo.seaman.show;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.toocms.frame.tool.Toolkit;

/**
 * 标题栏消息菜单: drops down under the message button; its entry opens the messages.
 */
public class MyWindows {
	private Activity activity;

	public MyWindows(Activity activity) {
		this.activity = activity;
	}

	public void showWindow(final View parent) {
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_my_windows, null);
		// The unread count is the one the button's badge shows.
		TextView badge = (TextView) parent.findViewById(R.id.aty_title_img_right_message_num_2);
		// When the badge is missing or hidden, the menu's count view keeps its layout default.
		if (badge != null && badge.getVisibility() == View.VISIBLE) {
			TextView num = (TextView) view.findViewById(R.id.pop_my_windows_num);
			num.setText(badge.getText());
			num.setVisibility(View.VISIBLE);
		}
		// The same pixel width sizes the popup and sets its horizontal offset below.
		int width = Toolkit.dip2px(activity, 130);
		final PopupWindow popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// With a background set, taps outside the popup and the back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.findViewById(R.id.pop_my_windows_message).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// MessageAty when logged in, else LoginAty.
				((BaseAty) activity).lookAtMessage(parent);
			}
		});
		// Right edge under the button's right edge.
		popupWindow.showAsDropDown(parent, parent.getWidth() - width, 0);
	}
}
