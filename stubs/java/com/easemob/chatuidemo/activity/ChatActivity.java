// Stand-in for the chat UI kit's chat screen: shows the in-memory conversation with the user named by the "userId" extra
// (title m_nickname, avatars head_pic_url and my_head_url) and sends text messages into it. Its views are built in code.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.utils.CommonUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatActivity extends Activity {
	/** The open chat screen, null when none. */
	public static ChatActivity activityInstance;
	/** Nickname and avatar last given for each chat account, for the conversation list. */
	static final Map<String, String[]> people = new HashMap<String, String[]>();
	private final Map<String, Bitmap> pictures = new HashMap<String, Bitmap>();
	private List<EMMessage> shown = new ArrayList<EMMessage>();
	private String toChatUsername, headUrl, myHeadUrl;
	private EMConversation conversation;
	private BaseAdapter adapter;
	private ListView listView;
	private EditText input;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (toChatUsername.equals(intent.getStringExtra("from"))) {
				abortBroadcast();
				refresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The chat UI kit's chat screen also takes a chatType extra for group chats, but this stub
		// opens only one-to-one chats.
		toChatUsername = getIntent().getStringExtra("userId");
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		if (conversation == null) {
			finish();
			return;
		}
		String nick = getIntent().getStringExtra("m_nickname");
		headUrl = getIntent().getStringExtra("head_pic_url");
		myHeadUrl = getIntent().getStringExtra("my_head_url");
		remember(toChatUsername, nick, headUrl);
		remember(EMChatManager.getInstance().getCurrentUser(), null, myHeadUrl);
		activityInstance = this;

		int pad = dp(8);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(TextUtils.isEmpty(nick) ? toChatUsername : nick);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		title.setPadding(pad, pad, pad, pad);
		root.addView(title);
		listView = new ListView(this);
		listView.setDivider(null);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		input = new EditText(this);
		bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		ImageButton send = new ImageButton(this);
		send.setImageResource(android.R.drawable.ic_menu_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		bar.addView(send);
		root.addView(bar);
		setContentView(root);

		registerReceiver(receiver, new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));
		refresh();
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	/**
	 * The kit's chat screen can also send voice, pictures and locations, but this stub sends only
	 * text messages.
	 */
	private void send() {
		String text = input.getText().toString().trim();
		if (text.length() == 0)
			return;
		EMMessage message = new EMMessage(EMMessage.Type.TXT);
		message.setTo(toChatUsername);
		message.addBody(new TextMessageBody(text));
		EMChatManager.getInstance().sendMessage(message);
		input.setText("");
		refresh();
	}

	/** Shows the whole conversation, which counts as read. */
	private void refresh() {
		conversation.resetUnreadMsgCount();
		shown = conversation.getAllMessages();
		adapter.notifyDataSetChanged();
		if (!shown.isEmpty())
			listView.setSelection(shown.size() - 1);
	}

	static void remember(String account, String nick, String head) {
		if (account == null)
			return;
		synchronized (people) {
			String[] old = people.get(account);
			people.put(account, new String[] { nick != null || old == null ? nick : old[0], head != null || old == null ? head : old[1] });
		}
	}

	private int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (conversation != null)
			unregisterReceiver(receiver);
		if (activityInstance == this)
			activityInstance = null;
	}

	/** One row per message: the other user's on the left, the logged-in user's on the right, each with its avatar. */
	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public Object getItem(int position) {
			return shown.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage m = shown.get(position);
			boolean mine = !toChatUsername.equals(m.getFrom());
			int pad = dp(6);
			LinearLayout row = new LinearLayout(ChatActivity.this);
			row.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			row.setPadding(pad, pad, pad, pad);
			ImageView head = new ImageView(ChatActivity.this);
			head.setScaleType(ImageView.ScaleType.CENTER_CROP);
			picture(head, mine ? myHeadUrl : headUrl);
			TextView text = new TextView(ChatActivity.this);
			text.setText(CommonUtils.getMessageDigest(m, ChatActivity.this));
			text.setPadding(pad, pad, pad, pad);
			text.setBackgroundColor(mine ? 0xFFCFE3FF : 0xFFEEEEEE);
			LinearLayout.LayoutParams size = new LinearLayout.LayoutParams(dp(40), dp(40));
			if (mine) {
				row.addView(text);
				row.addView(head, size);
			} else {
				row.addView(head, size);
				row.addView(text);
			}
			return row;
		}
	}

	/** Shows the avatar at url once fetched; each url is fetched once, off the main thread. */
	private void picture(ImageView view, final String url) {
		if (TextUtils.isEmpty(url))
			return;
		if (pictures.containsKey(url)) {
			view.setImageBitmap(pictures.get(url));
			return;
		}
		pictures.put(url, null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap b = BitmapFactory.decodeStream(in);
					in.close();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pictures.put(url, b);
							adapter.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
				}
			}
		}).start();
	}
}
