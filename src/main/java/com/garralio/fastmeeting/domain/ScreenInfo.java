/*
 * Static, app-wide screen and tile sizes plus the tile count; MainActivity writes them when it
 * lays out its video tiles.
 */
package com.garralio.fastmeeting.domain;

/**
 * 屏幕和视频窗口的大小（像素）及显示模式
 */
public class ScreenInfo {
	public static int WIDTH;		// 屏幕宽
	public static int HEIGHT;		// 屏幕高
	public static int vWidth;		// 单个视频窗口宽
	public static int vHeight;		// 单个视频窗口高
	public static int DisplayMode = 4;	// 视频窗口数：1、4、6、9
}
