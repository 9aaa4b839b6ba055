// Stand-in for the chat SDK's CmdMessageBody: a pass-through command message's action.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
