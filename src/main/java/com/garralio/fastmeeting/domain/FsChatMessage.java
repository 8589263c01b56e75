/*
 * Copies the fields of an engine chat message into a standalone object and stamps it with the
 * local time it was built, formatted as hours, minutes and seconds.
 */
package com.garralio.fastmeeting.domain;

import com.garralio.fastmeeting.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FsChatMessage {
	public int nSrcUserID;
	public int nDstUserID;
	public int nColor;
	public int nSize;
	public String strMessage;
	public String sendTime;
    private static final SimpleDateFormat myFmt =    
            new SimpleDateFormat("HH:mm:ss", Locale.CHINA); 
	public FsChatMessage(ChatMessage msg) {
		this.nSrcUserID = msg.nSrcUserID;
		this.nDstUserID = msg.nDstUserID;
		this.nColor = msg.nColor;
		this.nSize = msg.nSize;
		this.strMessage = msg.strMessage;
		// Stamped when this object is constructed, for example "09:05:07".
		sendTime=myFmt.format(new Date());
	}
}
