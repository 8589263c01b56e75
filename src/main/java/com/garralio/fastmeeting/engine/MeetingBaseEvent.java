/*
 * Callbacks for connecting, locking, entering a room, login results and the room list.
 */
package com.garralio.fastmeeting.engine;

import com.garralio.fastmeeting.RoomInfoList;

public interface MeetingBaseEvent {
	void OnConnectMessage();
	void onConnectLock();
	void onEnterRoom();
	void OnLoginMessage(int nResultCode,boolean blogin);
	void OnMettingGetRoomListMessage(RoomInfoList roomList);
}
