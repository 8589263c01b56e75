/*
 * The room's tile count and data-area flag, as public fields.
 */
package com.garralio.fastmeeting;

/** 会议室窗口状态 */
public class RoomWndState {
	public int bMode;					// 视频窗口模式(1, 4, 6, 9)
	public int bDataActive;				// 数据区是否激活(1 激活)
}
