// Stand-in for the chat UI kit's InviteMessage: a friend or group invitation (nothing in the app makes one).
package com.easemob.chatuidemo.domain;

public class InviteMessage {
}
