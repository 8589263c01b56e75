/*
 * Declares the callbacks through which room changes reach the room screen: users joining, updating
 * and leaving, video channels opening or closing, the tile layout, chat, group rooms, whiteboards
 * and their pages, screen sharing and the shared-file tree. MainActivity implements it and
 * registers itself through MeetingCore.SetMainBaseEvent before entering the room.
 */
package com.garralio.fastmeeting.engine;

import com.garralio.fastmeeting.AudioSetting;
import com.garralio.fastmeeting.ChatMessage;
import com.garralio.fastmeeting.FileListItem;
import com.garralio.fastmeeting.GroupRoomInfo;
import com.garralio.fastmeeting.RoomUserInfo;
import com.garralio.fastmeeting.RoomWndState;
import com.garralio.fastmeeting.VideoSetting;

/**
 * Callbacks of the meeting room: its users, video, group rooms, chat, whiteboards, screen share
 * and shared files.
 */
public interface MainBaseEvent {
	void OnOnlineUserMessage(RoomUserInfo userInfo);
	void OnUpdateUser(RoomUserInfo userInfo);
	/**
	 * The one callback that returns a value: the implementer's current record for that user;
	 * MainActivity returns null for an unknown id.
	 */
	RoomUserInfo OnGetUser(int nUserID);
	void OnRemoveUser(int nUserID);
	void OnNotifyDataChanged();
	void OnUserAudioState(RoomUserInfo userInfo);
	void OnDataStateUpdateImg(RoomUserInfo userInfo);
	void OnDataStateUpdate(RoomUserInfo userInfo, int nMediaID);
	void OnCloseShowVideo(RoomUserInfo userInfo, int nMediaID);
	void OnUserLeaveColseVidio(RoomUserInfo userInfo, int nMediaID);
	void OnOpenRemoteVideoResult(int nResult, int nUserID);
	void OnStopVNCState();
	void OnSetAudioPrama(AudioSetting setting);
	void OnSetVedioPrama(VideoSetting setting);
	void OnReceiveChatMsg(ChatMessage msg);
	void OnRoomClose();
	void exitApp();
	void uploadFinish();
	/**
	 * In MainActivity a non-zero nState starts showing that user's screen and 0 ends the share.
	 */
	void shareScrren(int nUserID, int nState);
	void shareScrrenControl(int srcUserID, int dstUserID, String strState);
	void roomWndChanged(RoomWndState state);
	void OnCreateGroupRoom(GroupRoomInfo info);
	void OnCloseGroupRoom(int nRoomID);
	void OnSwitchGroupRoom(int nRoomID);
	void clearLocalWB();
	void addWBFromSrv(int nWBID, String strName);
	void closeWB(int nWBID);
	void selectWB(int nWBID);
	void setTotalPage(int nWBID, int totalPage);
	void setCurrPage(int nWBID, int currPage);
	void updateImagView();
	void updateImagViewZoomState();
	void addItem(FileListItem item);
	void delFile(String strGuidFile);
	void delDir(String strGuidDir);
	void reName(FileListItem item);
	void moveFile(FileListItem item);
}
