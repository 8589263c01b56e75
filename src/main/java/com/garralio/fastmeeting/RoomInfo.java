/*
 * Describes one meeting room in public fields, with getters that return each field unchanged; the
 * public fields can still be read and written directly.
 */
package com.garralio.fastmeeting;

/** 会议室信息 */
public class RoomInfo {
	public int nRoomID;					// 房间编号
	public String strRoomNodeID;		// 房间节点ID
	public String strRoomName;			// 房间名称
	public int nCurUserCount;			// 当前人数
	public int nMaxUserCount;			// 最大人数

	public int getnRoomID() {
		return nRoomID;
	}

	public String getStrRoomNodeID() {
		return strRoomNodeID;
	}

	public String getStrRoomName() {
		return strRoomName;
	}

	public int getnCurUserCount() {
		return nCurUserCount;
	}

	public int getnMaxUserCount() {
		return nMaxUserCount;
	}
}
