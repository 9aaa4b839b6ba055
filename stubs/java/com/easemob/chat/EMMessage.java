// Stand-in for the chat SDK's EMMessage: one chat message, stored once in the in-memory chat service and seen by both sides.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class EMMessage implements Parcelable {
	/**
	 * Only text and command messages exist in this stub, unlike the SDK, which also has image,
	 * voice, video, location and file message types.
	 */
	public enum Type { TXT, CMD }

	public enum ChatType { Chat, GroupChat }

	/** Set once the recipient has read the message. */
	public boolean isAcked;
	/** True until the recipient opens the conversation. */
	boolean unread = true;
	private String msgId = UUID.randomUUID().toString();
	private long msgTime = System.currentTimeMillis();
	private Type type;
	private ChatType chatType = ChatType.Chat;
	private String from, to;
	private MessageBody body;

	/** A new message from the logged-in user; set its recipient and body, then EMChatManager.sendMessage. */
	public EMMessage(Type type) {
		this.type = type;
		from = EMChatManager.getInstance().getCurrentUser();
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeString(msgId);
		p.writeLong(msgTime);
		p.writeString(type.name());
		p.writeString(chatType.name());
		p.writeString(from);
		p.writeString(to);
		p.writeInt(isAcked ? 1 : 0);
		p.writeInt(unread ? 1 : 0);
		p.writeString(body instanceof TextMessageBody ? ((TextMessageBody) body).getMessage()
				: body instanceof CmdMessageBody ? ((CmdMessageBody) body).action : null);
	}

	public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
		@Override
		public EMMessage createFromParcel(Parcel p) {
			String id = p.readString();
			long time = p.readLong();
			EMMessage m = new EMMessage(Type.valueOf(p.readString()));
			m.msgId = id;
			m.msgTime = time;
			m.chatType = ChatType.valueOf(p.readString());
			m.from = p.readString();
			m.to = p.readString();
			m.isAcked = p.readInt() == 1;
			m.unread = p.readInt() == 1;
			String s = p.readString();
			m.body = m.type == Type.CMD ? new CmdMessageBody(s) : new TextMessageBody(s);
			return m;
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
