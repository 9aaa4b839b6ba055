// Stand-in for the chat SDK's EMContactManager: the logged-in user's contacts (the users they have chatted with) and a blacklist in memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat SDK fetches contacts and the blacklist from its server; here contacts come from
 * conversations and the blacklist from memory.
 */
public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private final List<String> blackList = new ArrayList<String>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		if (EMChatManager.getInstance().getCurrentUser() == null)
			throw new EaseMobException("not logged in");
		List<String> names = new ArrayList<String>();
		for (EMConversation c : EMChatManager.getInstance().getAllConversations())
			names.add(c.getUserName());
		return names;
	}

	public synchronized List<String> getBlackListUsernamesFromServer() throws EaseMobException {
		if (EMChatManager.getInstance().getCurrentUser() == null)
			throw new EaseMobException("not logged in");
		return new ArrayList<String>(blackList);
	}

	public synchronized void saveBlackList(List<String> names) {
		blackList.clear();
		blackList.addAll(names);
	}
}
