/*
 * Callbacks for room chat settings and per-user chat permission changes.
 */
package com.garralio.fastmeeting.engine;

import com.garralio.fastmeeting.RoomUserInfo;

public interface ChatBaseEvent {
		void OnSetRoomPubChat(int value);
		void OnSetRoomP2PChat(int value);
		void OnUserEnableChat(RoomUserInfo userinfo);
	
}
