/*
 * Public fields describing one group room: its number, its theme and whether joining is allowed.
 */
package com.garralio.fastmeeting;

/** 分组会议室信息 */
public class GroupRoomInfo {
	public int nRoomID;					// 分组会议室编号
	public String strTheme;				// 分组会议主题
	public int bEnableJoin;				// 是否允许加入(1 允许)
}
