// Stand-in for the chat UI kit's CommonUtils: a one-line text for a chat message.
package com.easemob.chatuidemo.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class CommonUtils {
	public static String getMessageDigest(EMMessage message, Context context) {
		// Any message that is not text gives an empty string here. The UI kit's version returns a
		// label for images, voice and other types.
		return message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "";
	}
}
