// Stand-in for the chat SDK's EMChatManager: a chat service kept in memory in the app's process (login, messages stored
// once and seen by both sides, conversations, unread counts, new-message broadcasts to the logged-in user).
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	private static volatile EMChatManager instance = new EMChatManager(null);
	private final Context context;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private final List<EMConnectionListener> listeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private volatile String user;
	private String nick = "";

	private EMChatManager(Context context) {
		this.context = context;
	}

	/** A new app process starts an empty chat service. */
	static void start(Context context) {
		instance = new EMChatManager(context.getApplicationContext());
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	public String getNewMessageBroadcastAction() {
		return "com.easemob.chat.NEW_MESSAGE";
	}

	public String getAckMessageBroadcastAction() {
		return "com.easemob.chat.ACK_MESSAGE";
	}

	public String getCmdMessageBroadcastAction() {
		return "com.easemob.chat.CMD_MESSAGE";
	}

	public void addConnectionListener(EMConnectionListener listener) {
		listeners.add(listener);
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		listeners.remove(listener);
	}

	/** Answers on a worker thread, as a network login would. */
	public void login(final String name, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any non-empty name and password log in here, with no check against a chat
				// server, unlike the SDK, whose login authenticates the account with its service.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
					callback.onError(-1, "no chat account or password");
					return;
				}
				user = name;
				callback.onSuccess();
				for (EMConnectionListener l : listeners)
					l.onConnected();
			}
		}).start();
	}

	public void logout() {
		user = null;
	}

	/** The logged-in chat account, null when none. */
	public String getCurrentUser() {
		return user;
	}

	public boolean updateCurrentUserNick(String nick) {
		if (user == null)
			return false;
		this.nick = nick;
		return true;
	}

	/** Conversations are computed from the messages in memory, so there is nothing to load. */
	public void loadAllConversations() {
	}

	/** Stores the message once; a message to the logged-in user arrives as an ordered broadcast. */
	public void sendMessage(EMMessage message) {
		if (message.getType() != EMMessage.Type.CMD)
			synchronized (this) {
				messages.add(message);
			}
		// Nothing leaves the process in this stub: only a message addressed to the user logged in
		// on this device is ever delivered, unlike the SDK, which sends every message through its
		// chat server to the recipient wherever they are logged in.
		if (message.getTo() != null && message.getTo().equals(user)) {
			Intent i = new Intent(message.getType() == EMMessage.Type.CMD ? getCmdMessageBroadcastAction()
					: getNewMessageBroadcastAction());
			i.setPackage(context.getPackageName());
			i.putExtra("msgid", message.getMsgId());
			i.putExtra("from", message.getFrom());
			i.putExtra("message", message);
			context.sendOrderedBroadcast(i, null);
		}
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMMessage m : messages)
			if (m.getMsgId().equals(msgId))
				return m;
		return null;
	}

	/** The logged-in user's conversation with username; null when nobody is logged in. */
	public EMConversation getConversation(String username) {
		String me = user;
		return me == null || username == null ? null : new EMConversation(me, username);
	}

	/** The logged-in user's conversations, the latest first. */
	public synchronized List<EMConversation> getAllConversations() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		Set<String> seen = new HashSet<String>();
		String me = user;
		for (int i = messages.size() - 1; me != null && i >= 0; i--) {
			EMMessage m = messages.get(i);
			String peer = me.equals(m.getFrom()) ? m.getTo() : me.equals(m.getTo()) ? m.getFrom() : null;
			if (peer != null && seen.add(peer))
				list.add(new EMConversation(me, peer));
		}
		return list;
	}

	public synchronized int getUnreadMsgsCount() {
		int n = 0;
		for (EMMessage m : messages)
			if (m.unread && user != null && user.equals(m.getTo()))
				n++;
		return n;
	}

	synchronized List<EMMessage> between(String a, String b) {
		List<EMMessage> list = new ArrayList<EMMessage>();
		for (EMMessage m : messages)
			if (a.equals(m.getFrom()) && b.equals(m.getTo()) || b.equals(m.getFrom()) && a.equals(m.getTo()))
				list.add(m);
		return list;
	}
}
