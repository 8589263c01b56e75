/*
 * Bridges stored settings and the meeting engine in both directions. seetingAudio turns a
 * ConfigEntity into audio and video settings, fits the video size to a camera preview size when a
 * local view exists, and pushes the result to MeetingCore. OnSetAudioPrama and OnSetVedioPrama
 * take settings from the engine side and store them through ConfigService. They use the same "<n>K
 * Codec", K and "W*H" forms that seetingAudio parses.
 */
package com.garralio.fastmeeting.engine;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.garralio.fastmeeting.AudioSetting;
import com.garralio.fastmeeting.MeetingCore;
import com.garralio.fastmeeting.VideoSetting;
import com.garralio.fastmeeting.adapter.LocalVideoView;
import com.garralio.fastmeeting.domain.ConfigEntity;

import java.util.List;

public class UpdateMeetingInfo {
	private static final String TAG = "UpdateMeetingInfo";

	public static void seetingAudio(ConfigEntity configEntity) {
		AudioSetting setting = new AudioSetting();
		VideoSetting vSeeting = new VideoSetting();
		// With no stored codec, the presets depend only on serverLoginMode, and both branches use
		// 320*240.
		if ("".equals(configEntity.audioNCodec)) {
			if (configEntity.serverLoginMode) {
				setting.nCodec = 5;
				vSeeting.nFrameRate = 5;
				vSeeting.nBitrate = 64000;
			} else {
				setting.nCodec = 6;
				vSeeting.nFrameRate = 10;
				vSeeting.nBitrate = 128000;
			}
			vSeeting.nCodec = 6;
			vSeeting.nWidth = 320;
			vSeeting.nHeight = 240;
		} else {
			// Reads the digits before the first "K", so "24K Codec" gives 24. A value without "K"
			// makes substring throw.
			int audioNcodec = Integer.valueOf(configEntity.audioNCodec
					.substring(0, configEntity.audioNCodec.indexOf("K")));
			Log.v(TAG, "setAudioSetting audioNcodec=" + audioNcodec);
			// In serverLoginMode the size, frame rate and bitrate are capped. The caps are written
			// into the caller's configEntity, which is not saved here.
			if (configEntity.serverLoginMode) {
				if ("640*480".equals(configEntity.vedioSize)) {
					configEntity.vedioSize = "352*288";
				}
				if (configEntity.vedioFrameRate > 15) {
					configEntity.vedioFrameRate = 15;
				}
				if (configEntity.vedioBitrate > 256) {
					configEntity.vedioBitrate = 256;
				}

			}
			// map the stored "<n>K Codec" value to the engine's audio codec id
			switch (audioNcodec) {

			case 8:
				setting.nCodec = 4;
				break;

			case 12:
				setting.nCodec = 5;
				break;

			case 24:
				setting.nCodec = 6;
				break;

			case 32:
				setting.nCodec = 7;
				break;
			// Unknown rates fall back to id 6, the same id used for 24K.
			default:
				setting.nCodec = 6;
				break;
			}
			vSeeting.nFrameRate = configEntity.vedioFrameRate;
			// Stored bitrate is in K, so 128 becomes 128000.
			vSeeting.nBitrate = (configEntity.vedioBitrate) * 1000;
			// vedioSize is "W*H". Empty, when a codec was saved before any video setting, it keeps
			// the presets' 320*240.
			String[] size = ("".equals(configEntity.vedioSize) ? "320*240" : configEntity.vedioSize).split("\\*");
			vSeeting.nWidth = Integer.valueOf(size[0]);
			vSeeting.nHeight = Integer.valueOf(size[1]);
			vSeeting.nCodec = 6;
		}
		Log.v(TAG, "update AudioSetting.nCodec=" + setting.nCodec);
		MeetingCore.GetInstance().setAudioSetting(setting);
		Log.v(TAG, "update AudioSetting width=" + vSeeting.nWidth + ",height="
				+ vSeeting.nHeight + ",nBitrate" + vSeeting.nBitrate
				+ ",nFrameRate=" + vSeeting.nFrameRate);
		// Sets a key frame every two seconds' worth of frames; for example, 10 fps gives 20.
		vSeeting.nKeyFrameInterval = vSeeting.nFrameRate * 2;
		if (LocalVideoView.instance != null)
			LocalVideoView.instance.reSetVedioPrama(vSeeting);

		// May replace nWidth and nHeight with a supported camera size before the engine receives
		// them.
		setVideoPreviewSize(vSeeting);

		MeetingCore.GetInstance().setVideoSetting(vSeeting, 9);
		if (!configEntity.serverLoginMode) {
			MeetingCore.GetInstance().setVideoDisplayMode(
					configEntity.vedioModel);
		}
	}

	/**
	 * Round trip: id 6 is saved as "24K Codec", which seetingAudio parses back to id 6. Ids 8 and
	 * 9 are saved as 8K and 12K, which map back to 4 and 5. Any other id leaves codec at 0, and
	 * nothing is written.
	 */
	public static void OnSetAudioPrama(AudioSetting setting, Context context) {
		ConfigEntity configEntity = ConfigService.LoadConfig(context);
		int codec = 0;
		// map the engine's audio codec id back to its bitrate in K
		switch (setting.nCodec) {
		case 4:
		case 8:
			codec = 8;
			break;
		case 5:
		case 9:
			codec = 12;
			break;
		case 6:
			codec = 24;
			break;
		case 7:
			codec = 32;
			break;
		default:
			break;
		}
		if (codec != 0) {
			Log.v(TAG, "update OnSetAudioPrama.nCodec=" + codec);
			configEntity.audioNCodec = codec + "K Codec";
			ConfigService.SaveConfig(context, configEntity);
		}
	}

	/**
	 * Applies the setting before storing it, so the stored size is the fitted one; a request for
	 * 400*300 can be saved as "352*288". Bitrate is stored in K by integer division, so 128500 is
	 * saved as 128.
	 */
	public static void OnSetVedioPrama(VideoSetting setting, Context context) {

		setVideoPreviewSize(setting);
		setting.nKeyFrameInterval = setting.nFrameRate * 2;
		MeetingCore.GetInstance().setVideoSetting(setting, 9);
		if (LocalVideoView.instance != null)
			LocalVideoView.instance.reSetVedioPrama(setting);

		ConfigEntity configEntity = ConfigService.LoadConfig(context);
		configEntity.vedioFrameRate = setting.nFrameRate;
		configEntity.vedioBitrate = setting.nBitrate / 1000;
		configEntity.vedioSize = setting.nWidth + "*" + setting.nHeight;
		Log.v(TAG, "update OnSetVedioPrama configEntity=" + configEntity);
		ConfigService.SaveConfig(context, configEntity);
		if (!configEntity.serverLoginMode) {
			MeetingCore.GetInstance().setVideoDisplayMode(
					configEntity.vedioModel);
		}
	}

	/**
	 * Leaves vSeeting unchanged when there is no local view or no size list. A non-null list is
	 * assumed to have at least one entry. An exact match keeps the requested size. Otherwise the
	 * result starts as the first listed size and is replaced by any entry whose distance in both
	 * dimensions is smaller than the result's.
	 */
	private static void setVideoPreviewSize(VideoSetting vSeeting) {
		if (LocalVideoView.instance == null) {
			return;
		}
		List<Camera.Size> previewSizes = LocalVideoView.instance
				.getSupportedPreviewSizes();
		if (previewSizes != null) {
			Log.v(TAG, "-----------previewSizes.size=" + previewSizes.size());
			boolean bSetPreviewSize = false;
			int resultWi = previewSizes.get(0).width;
			int resultHi = previewSizes.get(0).height;
			int plusWi = Math.abs(resultWi - vSeeting.nWidth);
			int plusHi = Math.abs(resultHi - vSeeting.nHeight);
			for (int i = 0; i < previewSizes.size(); i++) {
				Camera.Size s = previewSizes.get(i);
				
				Log.v(TAG,
						"SupportedPreviewSizes.....w=" + s.width + ",h"
								+ s.height);
				// Example: 400*300 against [640*480, 320*240, 352*288]. The search starts at
				// 640*480 with distances (240, 180). Next, 320*240 wins with (80, 60), then
				// 352*288 wins with (48, 12). No entry matches exactly, so 352*288 is used.
				if (Math.abs(s.width - vSeeting.nWidth) < plusWi
						&& Math.abs(s.height - vSeeting.nHeight) < plusHi) {
					resultWi = s.width;
					resultHi = s.height;
					plusWi = Math.abs(s.width - vSeeting.nWidth);
					plusHi = Math.abs(s.height - vSeeting.nHeight);
				}

				if (s.width == vSeeting.nWidth && s.height == vSeeting.nHeight) {
					bSetPreviewSize = true;
					vSeeting.nWidth = s.width;
					vSeeting.nHeight = s.height;
					Log.v(TAG, "[find]... setPreviewSize.w=" + vSeeting.nWidth
							+ ",h=" + vSeeting.nHeight);
					break;
				}
			}
			if (!bSetPreviewSize) {
				Log.v(TAG, "[no find]... setPreviewSize.w=" + resultWi + ",h="
						+ resultHi);
				vSeeting.nWidth = resultWi;
				vSeeting.nHeight = resultHi;
			}
		}
	}
}
