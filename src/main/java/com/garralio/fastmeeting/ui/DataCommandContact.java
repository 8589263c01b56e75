/*
 * Holds one public int, the index of a video channel.
 */
package com.garralio.fastmeeting.ui;

/**
 * 视频通道切换命令：通道序号
 */
public class DataCommandContact {
	public int index;
}
