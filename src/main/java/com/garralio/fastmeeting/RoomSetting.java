/*
 * Holds one room's settings as public int flags and limits, where 1 means enabled and 0 disabled.
 * The constructor fills in defaults: chat, audio and video on, lock and recording off, video
 * capped at 720x576 and 30 fps, and 16 for every broadcast and receive count.
 */
package com.garralio.fastmeeting;

/** 房间设置说明 */
public class RoomSetting {
	public static final int STATE_NONE=0;			//无状态
	public static final int STATE_DONE=1;			//已经设置
	
	public int nRoomID=0;
	public String strRoomNodeID;
	public int nLocalUserID=0;
	public String strRoomName;				//房间名称
	public int bRoomLock=0;						//是否锁定
	public int bEnableRecord=0;					//是否允许录像
	public int bEnableChat=1;					//是否允许聊天
	public int bEnableP2PChat=1;				//是否允许点对点聊
	public int bEnablePubChat=1;				//是否允许公共聊	
	public int nHasChat=1;
	public int nHasAudio=1;					//语音音频标志
	public int nHasVideo=1;                    //视频标志
	public int nMaxVideoBitrate;				//最大码流
	public int nMaxVideoWidth;					//最大宽度
	public int nMaxVideoHeight;					//最大高度
	public int nMaxVideoFrameRate;				//最大帧率
	public int nMaxAudioBrdCount;			//最大音频广播数量
	public int nMaxVideoBrdCount;			//最大视频广播数量
	public int nMaxVideoRecvCountChair;		//主持人，最多接收视频的数量
	public int nMaxVideoRecvCountAttender;	//与会者，最多接收视频的数量
	
	/**
	 * Package-private, so only code in this package can create a RoomSetting; strRoomNodeID and
	 * strRoomName stay null until assigned.
	 */
	RoomSetting() {
		
		nRoomID=0;
		nLocalUserID=0;
		bRoomLock=0;
		bEnableRecord=0;
		bEnableChat=1;
		bEnableP2PChat=1;
		bEnablePubChat=1;
		nHasChat=1;
		nHasAudio=1;
		nHasVideo=1;
		// The bitrate cap is 1000000; its unit is not stated in this class.
		nMaxVideoBitrate=1000000;
		nMaxVideoWidth=720;
		nMaxVideoHeight=576;
		nMaxVideoFrameRate=30;
		nMaxAudioBrdCount=16;
		nMaxVideoBrdCount=16;
		nMaxVideoRecvCountChair=16;
		nMaxVideoRecvCountAttender=16;
	}
}
