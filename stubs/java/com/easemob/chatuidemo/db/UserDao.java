// Stand-in for the chat UI kit's UserDao: the saved chat contacts, kept in memory.
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDao {
	private static final Map<String, User> contacts = new HashMap<String, User>();

	public UserDao(Context context) {
	}

	public void saveContactList(List<User> users) {
		synchronized (contacts) {
			contacts.clear();
			for (User u : users)
				contacts.put(u.getUsername(), u);
		}
	}
}
