/*
 * Public fields for one video encoding setup: codec number, frame size, frame rate, bitrate and
 * key-frame interval.
 */
package com.garralio.fastmeeting;

/** 视频设置 */
public class VideoSetting {
	public int nCodec;					// 视频编码编号
	public int nWidth;					// 宽度
	public int nHeight;					// 高度
	public int nFrameRate;				// 帧率
	public int nBitrate;				// 码率(bit/s)
	public int nKeyFrameInterval;		// 关键帧间隔
}
