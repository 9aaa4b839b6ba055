/*
 * Base activity that holds the notification manager and shared click handlers that go to search,
 * messages or login. onCreate fetches the manager that notifyNewMessage uses, so subclasses must
 * call super.onCreate before any notification is posted. notifyNewMessage posts a sound
 * notification for a chat message, and getUnreadMsgCountTotal reads the chat library's unread
 * count.
 */
package com.Alsavo.seaman;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.login.LoginAty;
import com.Alsavo.seaman.message.MessageAty;
import com.Alsavo.seaman.search.SearchAty;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.util.EasyUtils;
import com.toocms.frame.ui.BaseActivity;

/**
 * activity 基类
 */
public abstract class BaseAty extends BaseActivity {
	private static final int notifiId = 11;
	private NotificationManager notificationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	/**
	 * 返回上一页
	 */
	public void aty_back(View v) {
		finish();
	}

	/**
	 * 搜索
	 */
	public void search(View v) {
		startActivity(SearchAty.class, null);
	}

	public void search2(View v) {
		startActivity(SearchAty.class, null);
		// Finishing closes the current screen so that it is not left beneath the search screen.
		finish();
	}

	/**
	 * 查看消息
	 */
	public void lookAtMessage(View v){
		// Without a login, the user is sent to the login screen instead of the messages.
		if(Config.isLogin()){
			startActivity(MessageAty.class, null);
		}else{
			startActivity(LoginAty.class, null);
		}
	}

	/**
	 ** 处理新的消息推送
	 */
	protected void notifyNewMessage(EMMessage message) {
		// Posts only while the app is in the foreground; in the background nothing is shown.
		if (!EasyUtils.isAppRunningForeground(this)) {
			return;
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);
		String ticker = CommonUtils.getMessageDigest(message, this);
		String st = "[表情]";
		if (message.getType() == EMMessage.Type.TXT) {
			// Bracketed tokens of two or three characters are replaced, so a text digest "hi[abc]"
			// becomes "hi[表情]"; other message types keep their digest unchanged.
			ticker = ticker.replaceAll("\\[.{2,3}\\]", st);
		}
		mBuilder.setTicker(message.getFrom() + ": " + ticker);
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// FLAG_ONE_SHOT lets the pending intent be used once. The fixed notifiId serves as both
		// request code and notification id.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, notifiId,
				intent, PendingIntent.FLAG_ONE_SHOT);
		mBuilder.setContentIntent(pendingIntent);
		Notification notification = mBuilder.build();
		notification.defaults = Notification.DEFAULT_SOUND;
		// The cancel uses the same id, so it removes the notification just posted and the entry
		// does not stay listed.
		notificationManager.notify(notifiId, notification);
		notificationManager.cancel(notifiId);
	}

	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		unreadMsgCountTotal = EMChatManager.getInstance()
				.getUnreadMsgsCount();
		return unreadMsgCountTotal;
	}
}
