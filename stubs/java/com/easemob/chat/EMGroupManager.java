// Stand-in for the chat SDK's EMGroupManager: the in-memory chat service has no group chats.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}

	/** The ids of the logged-in user's groups: none. */
	public List<String> getGroupsFromServer() throws EaseMobException {
		if (EMChatManager.getInstance().getCurrentUser() == null)
			throw new EaseMobException("not logged in");
		return new ArrayList<String>();
	}
}
