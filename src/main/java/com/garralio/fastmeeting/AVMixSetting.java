/*
 * Plain public fields holding the audio encoder number and the video size, frame rate, bitrate and
 * key-frame interval used for mixing.
 */
package com.garralio.fastmeeting;

/** 音视频合成设置 */
public class AVMixSetting {
	public int nAudioEncoderID;			// 音频编码编号
	public int nVideoWidth;				// 视频宽度
	public int nVideoHeight;			// 视频高度
	public int nVideoFrameRate;			// 视频帧率
	public int nVideoBitrate;			// 视频码率(bit/s)
	public int nVideoKeyFrameInterval;	// 关键帧间隔
}
