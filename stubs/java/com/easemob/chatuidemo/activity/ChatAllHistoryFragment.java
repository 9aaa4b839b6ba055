// Stand-in for the chat UI kit's conversation list: the logged-in user's conversations, latest first, each row the other
// user (name and avatar from Member.conversationList), the last message and its unread count; a row opens ChatActivity.
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.http.Member;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.toocms.frame.web.ApiListener;

import cn.zero.android.common.util.JSONUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatAllHistoryFragment extends Fragment implements ApiListener {
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	private BaseAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		adapter = new ConversationAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String peer = conversations.get(position).getUserName();
				String[] who = known(peer), me = known(EMChatManager.getInstance().getCurrentUser());
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("userId", peer);
				intent.putExtra("m_nickname", who[0]);
				intent.putExtra("head_pic_url", who[1]);
				intent.putExtra("my_head_url", me[1]);
				startActivity(intent);
			}
		});
		return list;
	}

	@Override
	public void onResume() {
		super.onResume();
		conversations = EMChatManager.getInstance().getAllConversations();
		adapter.notifyDataSetChanged();
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me == null)
			return;
		JSONArray accounts = new JSONArray().put(me);
		for (EMConversation c : conversations)
			accounts.put(c.getUserName());
		new Member().conversationList(accounts.toString(), Config.getLanguage(getActivity()), this);
	}

	@Override
	public void onComplete(String url, String json) {
		for (Map<String, String> p : JSONUtils.parseKeyAndValueToMapList(JSONUtils.parseKeyAndValueToMap(json).get("data")))
			ChatActivity.remember(p.get("easemob_account"), p.get("nickname"), p.get("head_pic"));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onError(String url, Map<String, String> error) {
	}

	private static String[] known(String account) {
		synchronized (ChatActivity.people) {
			String[] p = account == null ? null : ChatActivity.people.get(account);
			return p != null ? p : new String[2];
		}
	}

	private class ConversationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMConversation c = conversations.get(position);
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(getActivity());
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			LinearLayout texts = new LinearLayout(getActivity());
			texts.setOrientation(LinearLayout.VERTICAL);
			TextView name = new TextView(getActivity());
			String nick = known(c.getUserName())[0];
			name.setText(nick != null ? nick : c.getUserName());
			name.setTypeface(Typeface.DEFAULT_BOLD);
			texts.addView(name);
			TextView last = new TextView(getActivity());
			last.setSingleLine(true);
			last.setText(CommonUtils.getMessageDigest(c.getLastMessage(), getActivity()));
			texts.addView(last);
			row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			int unread = c.getUnreadMsgCount();
			TextView count = new TextView(getActivity());
			count.setText(String.valueOf(unread));
			count.setTextColor(Color.WHITE);
			count.setBackgroundColor(Color.RED);
			count.setPadding(pad / 2, 0, pad / 2, 0);
			count.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			row.addView(count);
			return row;
		}
	}
}
