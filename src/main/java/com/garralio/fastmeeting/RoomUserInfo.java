/*
 * Describes one meeting participant: identity and right, terminal type, several int state flags,
 * contact strings, and its audio and video channels. The constructor takes the identity from its
 * arguments and gives the rest fixed defaults. One audio channel and one video channel object are
 * created once and overwritten in place by setAudioChannelInfo and setVideoChannelInfo.
 * addVideoChannelInfo instead appends a new VideoChannel to videoChannelList, which is separate
 * from the single videoChannel.
 */
package com.garralio.fastmeeting;

import java.util.ArrayList;

/** 与会者信息 */
public class RoomUserInfo {
	public static final int	STATE_NONE=0;			//无状态
	public static final int STATE_WAITING=1;		//等待接收
	public static final int STATE_DONE=2;			//已经设置
	
	public static final int USERSTATE_OFFLINE=0;		//离线
	public static final int USERSTATE_ONLINE=1;			//在线
	
	public static final int USERRIGHT_LISTENER=1;		//听众
	public static final int USERRIGHT_ATTENDER=2;		//与会者
	public static final int USERRIGHT_CHAIR=3;			//主席
	
	public static final int TERMINAL_UNKNOWN=0;			//未知
	public static final int TERMINAL_DESKTOP=1;			//桌面终端
	public static final int TERMINAL_HARD=2;				//硬件终端
	public static final int TERMINAL_MOBILE=3;			//移动终端
	public static final int TERMINAL_TELEPHONE=4;		//电话终端

	public String strUserName;			// 用户名
	public String strNickName;			// 昵称
	public int nUserID;					// 用户编号
	public int bUserRight;				// 用户权限
	public int bUserType;				// 用户类型 （0 临时用户，1 注册用户）
	public int nSeatList;				// 用户座位标志	(1000-10000000)	
	
	public int nPrivateTalkDstUserID;	// 请求私聊的目标用户ID
    public int nTerminalType;           // 终端类型
    public int bUserState;				// 用户状态(0 离线 1-在线)
    public int bUserLevel;				// 用户等级（0 普通用户）
    public int bSex;					// 性别(0 保密 1-领域 2-女)	
    
    public int bDataState;				// 数据状态 0-无状态 1-等待接收 2-设置完毕	
	public int bVNCState;				// VNC状态
    public int bPrivateTalkState;		// 私聊状态 0-未私聊 1-等待私聊 2-私聊	

	public int bAudioShareID;			// 广播用音频ID
	public int bVideoShareID;			// 广播用视频ID

	public int bAudioOutMute;			// 是否开启远端声音
    public int bGroupState;				// 分组状态
    public int bEnableChat;				// 是否允许聊天
    public int bWBMarkState;			// 是否在聊频道对方白板标注消息
	
    public String strDeptID;			//用户部门ID
	public String strMobile;			//用户手机号
	public String strTel;				//用户电话号
	public String strEMail;				//用户Email
	public String strUserIP;			//用户IP地址
	public String strNodeID;			//用户MediaID
	
	public AudioChannel audioChannel;
	public VideoChannel videoChannel;
	public ArrayList<VideoChannel> videoChannelList;

	/**
	 * Inner, not static, so each instance belongs to an enclosing RoomUserInfo; the constructor
	 * creates the one held in audioChannel.
	 */
	public class AudioChannel {
		public int nCapDevIndex=0;			// 采集设备索引（音频）
		public int bID = 0;					// 用来订阅远端音频设备(audio_id)
		public int bState = 0;				// 状态（0 无状态 1 等待设置 2 设置完毕）
		public int bHasAudio = 0;			// 是否有音频码流 0-无 1-有
		public String strName;				// 音频设备名称
	}

	/**
	 * Same layout as AudioChannel plus bRecvVideo; used both for the single videoChannel and for
	 * the entries of videoChannelList.
	 */
	public class VideoChannel {
	    public int nCapDevIndex=0;   		//视频设备索引
	    public int bID = 0;         		//视频编号 0-17
		public int bState = 0;      		//状态（0 无状态 1 等待设置 2 设置完毕）
		public int bHasVideo = 0; 
		public int bRecvVideo = 0; 
		public String strName;   			//视频名称
	}

	public RoomUserInfo(String strUserName, String strNickName, int nUserID, int bUserRight, int bUserType) {
		// The list starts empty and grows only through addVideoChannelInfo.
		videoChannelList=new ArrayList<RoomUserInfo.VideoChannel>();
		audioChannel=new AudioChannel();
		videoChannel=new VideoChannel();
		
		this.strUserName = strUserName;
		this.strNickName = strNickName;
		this.nUserID = nUserID;
		this.bUserRight = bUserRight;
		this.bUserType = bUserType;
		// Seat 1000 is the lowest value of the range given for nSeatList.
		this.nSeatList = 1000;
		
		this.nPrivateTalkDstUserID = 0;
		this.nTerminalType = TERMINAL_UNKNOWN;
		// A new entry counts as online until told otherwise.
		this.bUserState = USERSTATE_ONLINE;
		this.bUserLevel = 0;
		this.bSex = 0;
		
		// Data, VNC, private-talk and share states all start at zero, which for bDataState is
		// STATE_NONE.
		this.bDataState = STATE_NONE;
		this.bVNCState = 0;
		this.bPrivateTalkState = 0;
		this.bAudioShareID = 0;
		this.bVideoShareID = 0;
		
		this.bAudioOutMute = 0;
		this.bGroupState = 0;
		this.bEnableChat = 1;
		this.bWBMarkState = 0;
	}
	
	/**
	 * Writes into the existing audioChannel object rather than replacing it, so any reference to
	 * that object held elsewhere sees the new values.
	 */
	public void setAudioChannelInfo(int bID,int nCapDevIndex,int bState,int bHasAudio, String strName) {
		audioChannel.nCapDevIndex = nCapDevIndex;
		audioChannel.bID = bID;
		audioChannel.bState = bState;
		audioChannel.bHasAudio = bHasAudio;
		audioChannel.strName = strName;
	}

	/**
	 * Changes only the single videoChannel; videoChannelList is left untouched.
	 */
	public void setVideoChannelInfo(int bID,int nCapDevIndex,int bState,int bHasVideo, int bRecvVideo, String strName) {
		videoChannel.nCapDevIndex = nCapDevIndex;
		videoChannel.bID = bID;
		videoChannel.bState = bState;
		videoChannel.bHasVideo = bHasVideo;
		videoChannel.bRecvVideo = bRecvVideo;
		videoChannel.strName = strName;
	}
	
	/**
	 * Each call appends a fresh entry with no check for an existing bID, so calling twice with bID
	 * 3 leaves two entries with bID 3.
	 */
	public void addVideoChannelInfo(int bID,int nCapDevIndex,int bState,int bHasVideo, int bRecvVideo, String strName) {
		VideoChannel videoChannelTmp = new VideoChannel();
		videoChannelTmp.nCapDevIndex = nCapDevIndex;
		videoChannelTmp.bID = bID;
		videoChannelTmp.bState = bState;
		videoChannelTmp.bHasVideo = bHasVideo;
		videoChannelTmp.bRecvVideo = bRecvVideo;
		videoChannelTmp.strName = strName;
		videoChannelList.add(videoChannelTmp);
	}
}
