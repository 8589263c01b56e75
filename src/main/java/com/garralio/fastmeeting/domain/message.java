package com.garralio.fastmeeting.domain;

/**
 * Event ids raised by the meeting core, grouped by range: 100s are session results, 200s and
 * 230s–250s are users and rooms, 260s are chat and password, 350s are files, and 2010s are
 * whiteboard. Declaration order carries no meaning; 230–235 appear after 254. Each id must stay
 * unique. The block comments record which parameter field (nWParams, nLParams, nSParams, nTParams,
 * szID, szData) carries which value for each event.
 */
public class message {
	/* 基本消息 */
	public static final int FSMC_MSG_BASE = 0;

	/* 轮询会议消息 */
	public static final int FSMC_MSG_POLLMSG = 1;

	/* 操作结果消息 */
	public static final int FSMC_MSG_ACTIONRESULT = 100;

	/*
	 * nWParams:（1=成功，-1=失败） nLParams:FSME_ControlCommand nSParams:nResultCode
	 * nTParams:nTimeConsumed(秒) szID:szResultInfo对应的字符串id szData:szResultInfo
	 */

	/* 创建会话失败 */
	public static final int FSMC_MSG_SESSIONCREATEFAILED = 101;
	/*
	 * nWParams:FSME_CreateSessionResult nLParams:0 nSParams:nResultCode
	 * szID:szResultInfo对应的字符串id szData:szResultInfo
	 */

	/* 会话被关闭 */
	public static final int FSMC_MSG_SESSIONCLOSED = 102;
	/*
	 * nWParams:FSME_CloseSessionReason nLParams:0 nSParams:0 szID:0 szData:0
	 */

	/* 需要升级 */
	public static final int FSMC_MSG_NEEDUPGRADE = 103;
	/*
	 * nWParams:FSME_CloseSessionReason nLParams:0 nSParams:0 szID:0 szData:0
	 */

	/* 接收服务器房间列表 */
	public static final int FSMC_MSG_ROOMLIST = 104;
	/*
	 * nWParams:0 nLParams:0 nSParams:0 szID:0 szData:0
	 */

	/* 可以进行登录会议操作 */
	public static final int FSMC_MSG_STARTUPSTART = 105;
	/*
	 * nWParams:0 nLParams:0 nSParams:0 szID:0 szData:0 lpParams:0
	 */

	/*
	 * 多媒体返回事件消息
	 * nMultimediaInstance:FSME_VideoMajor（主窗口）=0,FSME_VideoSecond
	 * （辅窗口）=1,FSME_VideoThird（缩略窗口）=2 nMsg:消息类型 pMsg:消息附带数据 nMsgLen:消息附带数据长度
	 * nInstance:会议句柄（目前为1） 详细消息见下文
	 */

	/* 用户进入 */
	public static final int FSMC_MSG_USERENTER = 200;
	/*
	 * nWParams:nRoomID nLParams:nUserID nSParams:nPropID nTParams:
	 * (0=当前会话加入 1=登录会议室) szID:0 szData:0
	 */

	/* 用户上线 */
	public static final int FSMC_MSG_USERONLINE = 201;
	/*
	 * nWParams:nUserID nLParams:0 nSParams:0 szID:0 szData:0
	 */

	/* 用户离开 */
	public static final int FSMC_MSG_USERLEAVE = 202;
	/*
	 * nWParams:FSME_MediaUserLeaveReason nLParams:nUserID nSParams:0 szID:0
	 * szData:0
	 */

	/* 用户音视频信息 */
	public static final int FSMC_MSG_USERAVINFO = 203;
	/*
	 * nWParams:pNeigInfo(用户音视频信息FSME_UserAVInfo见文档) nLParams:0 nSParams:0
	 * szID:0 szData:0
	 */

	/* 用户麦克风状态 */
	public static final int FSMC_MSG_USERAUDIOSTATE = 204;
	/*
	 * nWParams:FSME_UserAudioState nLParams:nUserID nSParams:0 szID:0 szData:0
	 */

	/* 用户数据状态 */
	public static final int FSMC_MSG_USERDATASTATE = 205;
	/*
	 * nWParams:nDataState(0=未传送数据,1=传送数据) nLParams:nUserID nSParams:0 szID:0
	 * szData:0
	 */

	/* 用户视频状态 */
	public static final int FSMC_MSG_USERVIDEOSTATE = 206;
	/*
	 * nWParams:FSME_UserVideoState nLParams:nUserID nSParams:0 szID:0 szData:0
	 */

	/* 用户VNC状态 */
	public static final int FSMC_MSG_USERVNCSTATE = 207;
	/*
	 * nWParams:FSME_UserVNCState nLParams:nUserID nSParams:0 szID:0 szData:0
	 */

	/* 用户分享多媒体状态消息 */
	public static final int FSMC_MSG_USERMEDIASHARE = 208;
	/*
	 * nWParams:nShareState nLParams:nUserID nSParams:0 szID:0 szData:0
	 */

	/* 用户语音禁音消息 */
	public static final int FSMC_MSG_USERAUDIOOUTMUTE = 209;
	/*
	 * nWParams:bAudioOutMute nLParams:nUserID nSParams:0 szID:0 szData:0
	 */

	/* 用户信息更新消息 */
	public static final int FSMC_MSG_UPADATEUSERINFO = 210;
	/*
	 * nWParams:nUserID nLParams:0 nSParams:0 szID:0 szData:0
	 */

	/* 用户白板标记状态消息 */
	public static final int FSMC_MSG_USERWBMARKSTATE = 211;
	/*
	 * nWParams:nAdd nLParams:nUserID nSParams:0 szID:0 szData:0
	 */

	/* 用户权限改变 */
	public static final int FSMC_MSG_USERRIGHT = 212;
	/*
	 * nWParams:nOldRight nLParams:nNewRight nSParams:0 szID:0 szData:0
	 */

	/* 踢人消息 */
	public static final int FSMC_MSG_USERKICKED = 213;
	/*
	 * nUserID 0 nLParams:0 nSParams:0 szID:0 szData:0
	 */

	/* 成员性状改变 */
	public static final int FSMC_MSG_USERGROUPSTATE = 214;
	/*
	 * 0 nLParams:0 nSParams:0 szID:0 szData:0
	 */

	/* 音频菜单命令 */
	public static final int FSMC_MSG_SETAUDIOPARAM = 215;
	/*
	 * nWParams:FME_AudioMenuCmd nLParams:nAudioEncodeID(当nWParams=4,会议JOIN时本地
	 * 音编码编号) nSParams:nAudioSampleRate(采样率当nWParams=4,会议JOIN时本地音编码对应的采样率)
	 * nTParams:nBitsPerSample(采样位数当nWParams=4,会议JOIN时本地音编码对应的采样位数)
	 * szID:nFrameSize(音编码每压缩单位包含样本数当nWParams=4,会议JOIN时本地音编码每压缩单位包含样本数)
	 */

	/* 视频菜单命令 */
	public static final int FSMC_MSG_SETVIDEOPARAM = 216;
	/*
	 * nWParams:FME_DeviceIndex nLParams:1=视频采集设备 nSParams:0 szID:0 szData:0
	 */

	/* 用户发言控制消息 */
	public static final int FSMC_MSG_USERENABLECHAT = 217;
	/*
	 * nWParams:nUserID nLParams:bEnable(是否允许发言) szID:0 pData:0
	 */

	/* 用户VNC控制消息 */
	public static final int FSMC_MSG_USERVNCCONTROL = 218;
	/*
	 * nWParams:nRequestUserID nLParams:nUserState(FSME_RequestVNCState) szID:0
	 * pData:0 szData:0
	 */

	/* 会议室附言更改通知消息 */
	public static final int FSMC_MSG_ROOMCHARMSG = 236;
	/*
	 * nWParams:nRoomID nLParams:0 nSParams:0 szID:0 szData:0
	 */

	/* 被请求加入会议消息(询问用户是否加入此会议，但是只支持自动加入并打开视频主界面、摄像头、麦克风) */
	public static final int FSMC_MSG_KNOCKUSERNOTIFY = 237;
	/*
	 * nWParams:nWidth(标题) nLParams:nHeigth(附言) nSParams:nCount(静态库版本客户端
	 * nWParams只使用了17和19,其他版本使用其他值，见MC_KnockUserNotify待实现) szID:0 szData:0
	 */

	/* 房间关闭消息 */
	public static final int FSMC_MSG_ROOMCLOSED = 238;
	/*
	 * nWParams:0(房间ID) nLParams:0 nSParams:0 szID:0 szData:0
	 */

	/* 系统消息 */
	public static final int FSMC_MSG_SYSMSG = 239;
	/*
	 * nWParams:nCurID nLParams:0 nSParams:0 nTParams:0 szID:0 szData:0
	 */

	/* 收到音视频代理服务器参数消息 */
	public static final int FSMC_MSG_AVMIXPARAMREP = 240;
	/*
	 * nWParams:0 nLParams:0 nSParams:0 szID:0 szData:0
	 */

	/* 创建组群房间请求 */
	public static final int FSMC_MSG_CREATEGROUPROOM = 250;
	/*
	 * nWParams:nUserID nLParams:0 nSParams:0 szID:0 szData:0
	 */

	/* 关闭组群房间消息 */
	public static final int FSMC_MSG_CLOSEGROUPROOM = 251;
	/*
	 * nWParams:0 nLParams:0 nSParams:0 szID:0 szData:0
	 */

	/* 进入组群私有房间消息 */
	public static final int FSMC_MSG_ENTERGROUPROOM = 252;
	/*
	 * nWParams:nRoomID nLParams:0 nSParams:0 szID:0 szData:0
	 */

	/* 进入主房间通知消息 */
	public static final int FSMC_MSG_ENTERMAINROOM = 253;
	/*
	 * nWParams:0 nLParams:0 nSParams:0 szID:0 szData:0
	 */

	/* 房间窗口改变通知消息 */
	public static final int FSMC_MSG_ROOMWNDCHANAGED = 254;
	/*
	 * nWParams:nCurWidth nLParams:nCurHeight nSParams:0 szID:0 szData:0
	 */

	/* 设置房间是否加密消息 */
	public static final int FSMC_MSG_SETROOMLOCK = 230;
	/*
	 * nWParams:nRootID nLParams:bRoomLock szID:0 pData:0 szData:0
	 */

	/* 设置房间是否录制消息 */
	public static final int FSMC_MSG_SETROOMRECORD = 231;
	/*
	 * nWParams:nRootID nLParams:bRecord szID:0 pData:0 szData:0
	 */

	/* 设置房间是否允许房间文字聊天消息 */
	public static final int FSMC_MSG_SETROOMCHAT = 232;
	/*
	 * nWParams:nRootID nLParams:bRoomChat szID:0 pData:0 szData:0
	 */

	/* 设置房间是否允许P2P聊天消息 */
	public static final int FSMC_MSG_SETROOMP2PCHAT = 233;
	/*
	 * nWParams:nRootID nLParams:bRoomChat szID:0 pData:0 szData:0
	 */

	/* 设置房间是否允许全员语音消息 */
	public static final int FSMC_MSG_SETROOMPUBCHAT = 234;
	/*
	 * nWParams:nRootID nLParams:bRoomPublicChat szID:0 pData:0 szData:0
	 */

	/* 设置房间是否禁止入会消息 */
	public static final int FSMC_MSG_ROOMSILENT = 235;
	/*
	 * nWParams:nRootID nLParams:bRoomPublicChat szID:0 pData:0 szData:0
	 */

	/* 打开远程视频结果消息 */
	public static final int FSMC_MSG_OPENREMOTEVIDEORET = 270;
	/*
	 * nWParams:(FME_OpenVideoResult) nLParams:nUserID szID:0 pData:0 szData:0
	 */

	/* 聊天信息通知消息 */
	public static final int FSMC_MSG_CHATMSG = 260;
	/*
	 * nWParams:(FSChatMsg *) nLParams:0 szID:0 pData:0 szData:0
	 */

	/* 输入房间密码消息 */
	public static final int FSMC_MSG_INPUTPASSWORD = 261;
	/*
	 * nWParams:0 nLParams:FSME_SessionLoginReason szID:0 szData:0
	 */

	/* 添加白板文件消息定义 */
	public static final int FSMC_MSG_WB_ADD = 2010;
	/*
	 * nWParams:(FSWBMsg *) nLParams:0 szID:0 szData:0
	 */

	/* 关闭白板文件消息定义 */
	public static final int FSMC_MSG_WB_CLOSE = 2011;
	/*
	 * nWParams:(char * pszFileID = NULL 判断所有的空间都已经关闭) nLParams:(int
	 * nSyncID = 0) int 控制ID号 szID:0 szData:0
	 */

	/* 选择白板文件消息定义 */
	public static final int FSMC_MSG_WB_SELECT = 2012;
	/*
	 * nWParams:(char * pszFileID) nLParams:(int nPageID) szID:0 szData:0
	 */

	/* 白板总页数消息定义 */
	public static final int FSMC_MSG_WB_TOTALPAGE = 2013;
	/*
	 * nWParams:(char * pszFileID) nLParams:(int nPageID) szID:0 szData:(int
	 * nTotalPage, int nPicType, int nWidth, int nHeight)
	 */

	/* 白板当前页消息定义 */
	public static final int FSMC_MSG_WB_CURRPAGE = 2014;
	/*
	 * nWParams:(char * pszFileID) nLParams:(int nPageID) szID:0 szData:(int
	 * nPageID, int nPicType, int nWidth, int nHeight)
	 */

	/* 白板更新消息定义 */
	public static final int FSMC_MSG_WB_UPDATE = 2015;
	/*
	 * nWParams:(char * pszFileID = NULL) nLParams:(int
	 * nPageID = 0) szID:0 szData:(int nPageID, int nPicType, int nWidth, int
	 * nHeight)
	 */

	/* 白板转换进度消息定义 */
	public static final int FSMC_MSG_WB_SWITCHSTATE = 2016;
	/*
	 * nWParams:(char * pszFileID) nLParams:(int nPageID, int nPosition, int
	 * nMaxPages) szID:0 szData:0
	 */

	/* 下载文件完成消息 */
	public static final int FSMC_MSG_DOWNLOAD = 357;
	/*
	 * nWParams:(char * pszURL) nLParams:(int nResault) 0:成功；-1:失败 szID:0 szData:0
	 */

	/* 上传文件完成消息 */
	public static final int FSMC_MSG_UPLOAD = 356;
	/*
	 * nWParams:(char * pszURL) nLParams:(int nResault) 0:成功；-1:失败 szID:0 szData:0
	 */

	/* 添加文件消息 */
	public static final int FSMC_MSG_ADDFILE = 350;
	/*
	 * nWParams:(char * pszID) nLParams: (char * pszName) szID:0 szData:0
	 */

	/* 删除文件消息 */
	public static final int FSMC_MSG_DELFILE = 351;
	/*
	 * nWParams:(char * pszID) nLParams: szID:0 szData:0
	 */

	/* 添加文件夹消息 */
	public static final int FSMC_MSG_ADDDIR = 352;
	/*
	 * nWParams:(char * pszID) nLParams: (char * pszName) nTParams:nDirType
	 * szID:nAuthority szData:0
	 */

	/* 删除文件夹消息 */
	public static final int FSMC_MSG_DELDIR = 353;
	/*
	 * nWParams:(char * pszID) nLParams: (char * pszName) szID:0 szData:0
	 */

	/* 文件重命名消息 */
	public static final int FSMC_MSG_RENAME = 354;
	/*
	 * nWParams:(char * pszID) nLParams: (char * pszNewName) szID:0 szData:0
	 */

	/* 文件移动消息 */
	public static final int FSMC_MSG_MOVEFILE = 355;
	/*
	 * nWParams:(char * pszID) nLParams: (char * pszNewDir) szID:0 szData:0
	 */
}
