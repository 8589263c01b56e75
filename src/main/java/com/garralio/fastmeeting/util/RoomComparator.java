/*
 * Orders rooms for the room list by name, ignoring case, and breaks ties by ascending room ID so
 * rooms with equal names keep a fixed order.
 */
package com.garralio.fastmeeting.util;

import com.garralio.fastmeeting.RoomInfo;

import java.util.Comparator;

/**
 * 房间排序：按名称（不区分大小写），名称相同按房间编号
 */
public class RoomComparator implements Comparator<RoomInfo> {
	@Override
	public int compare(RoomInfo r1, RoomInfo r2) {
		// A missing name sorts as "".
		String n1 = r1.getStrRoomName() == null ? "" : r1.getStrRoomName();
		String n2 = r2.getStrRoomName() == null ? "" : r2.getStrRoomName();
		int result = n1.compareToIgnoreCase(n2);
		if (result == 0) {
			// Integer.compare cannot overflow the way subtracting the two IDs could.
			result = Integer.compare(r1.getnRoomID(), r2.getnRoomID());
		}
		return result;
	}
}
