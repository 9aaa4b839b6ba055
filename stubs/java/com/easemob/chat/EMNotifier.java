// Stand-in for the chat SDK's EMNotifier: a short vibration for a new message.
package com.easemob.chat;

import android.content.Context;
import android.os.Vibrator;

public class EMNotifier {
	private final Context context;

	private EMNotifier(Context context) {
		this.context = context;
	}

	public static EMNotifier getInstance(Context context) {
		return new EMNotifier(context);
	}

	public void notifyOnNewMsg() {
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (v != null)
			v.vibrate(200);
	}
}
