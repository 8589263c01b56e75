/*
 * Wraps a list of rooms in a public field that starts as an empty list rather than null.
 */
package com.garralio.fastmeeting;

import java.util.ArrayList;

/** 会议室列表 */
public class RoomInfoList {
	public ArrayList<RoomInfo> lsRoomInfo = new ArrayList<RoomInfo>();
}
