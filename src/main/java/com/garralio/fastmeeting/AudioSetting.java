/*
 * Holds one public field, the audio encoder number, with no behavior.
 */
package com.garralio.fastmeeting;

/** 音频设置 */
public class AudioSetting {
	public int nCodec;					// 音频编码编号
}
