/*
 * Carries one chat message as public fields: who sent it, to whom, its font and its text.
 */
package com.garralio.fastmeeting;

/** 聊天消息 */
public class ChatMessage {
	public int nSrcUserID;				// 发送者ID
	public int nDstUserID;				// 接收者ID(0 所有人)
	public int nColor;					// 字体颜色
	public int nSize;					// 字体大小
	public String strMessage;			// 消息内容
}
