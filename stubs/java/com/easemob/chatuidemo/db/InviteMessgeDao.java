// Stand-in for the chat UI kit's InviteMessgeDao: the saved invitations, kept in memory.
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

public class InviteMessgeDao {
	private static final List<InviteMessage> messages = new ArrayList<InviteMessage>();

	public InviteMessgeDao(Context context) {
	}

	public void saveMessage(InviteMessage message) {
		synchronized (messages) {
			messages.add(message);
		}
	}
}
