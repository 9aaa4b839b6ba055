// Stand-in for the chat SDK's EMConversation: the messages between the logged-in user and one other user.
package com.easemob.chat;

import java.util.List;

public class EMConversation {
	private final String owner, peer;

	EMConversation(String owner, String peer) {
		this.owner = owner;
		this.peer = peer;
	}

	/** The other user's chat account. */
	public String getUserName() {
		return peer;
	}

	/** Oldest first. */
	public List<EMMessage> getAllMessages() {
		return EMChatManager.getInstance().between(owner, peer);
	}

	public EMMessage getMessage(String msgId) {
		for (EMMessage m : getAllMessages())
			if (m.getMsgId().equals(msgId))
				return m;
		return null;
	}

	public EMMessage getLastMessage() {
		List<EMMessage> all = getAllMessages();
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	public int getUnreadMsgCount() {
		int n = 0;
		for (EMMessage m : getAllMessages())
			if (m.unread && owner.equals(m.getTo()))
				n++;
		return n;
	}

	/** The owner has read the conversation: the other user's messages stop counting and are acked. */
	public void resetUnreadMsgCount() {
		for (EMMessage m : getAllMessages())
			if (owner.equals(m.getTo())) {
				m.unread = false;
				m.isAcked = true;
			}
	}
}
