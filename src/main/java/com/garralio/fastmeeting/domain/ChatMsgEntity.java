/*
 * Mutable bean for one chat row: sender name, time text, body and whether it was received; the
 * name starts empty while date and text start as null.
 */
package com.garralio.fastmeeting.domain;

/**
 * 聊天列表中的一条消息
 */
public class ChatMsgEntity {
	private String name = "";
	private String date;
	private String text;
	// true 收到的消息，false 我发的消息
	private boolean isComMsg = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean getMsgType() {
		return isComMsg;
	}

	public void setMsgType(boolean isComMsg) {
		this.isComMsg = isComMsg;
	}
}
