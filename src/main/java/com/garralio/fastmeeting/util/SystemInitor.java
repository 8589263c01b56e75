/*
 * Holds the app's fixed defaults: the default server address, the video sizes offered, and the
 * frame rate and bit rate caps. Each has a standard and a smaller composite variant. A single
 * instance, built when the class loads, hands them out through getters, and toStringArray turns a
 * size list into an array.
 */
package com.garralio.fastmeeting.util;

import java.util.Arrays;
import java.util.List;

/**
 * 系统默认参数：服务器地址、视频采集大小、帧率和码率的上限
 */
public class SystemInitor {
	/**
	 * The default server setting, used when the network screen keeps the default server. It
	 * names this machine, port 1089.
	 */
	public static final String DEFAULT_SERVER_ADDR = "TCP:127.0.0.1:1089";

	/**
	 * Sizes are "W*H" with three-digit sides, in ascending order (SettingMediaSynthetic searches
	 * them with Arrays.binarySearch). Index 1 is the default 320*240.
	 */
	private static final List<String> VIDEOSIZE_STANDARD = Arrays.asList("176*144", "320*240", "352*288", "640*480");
	// 综合模式最大到352*288
	private static final List<String> VIDEOSIZE_COMPOSITE = Arrays.asList("176*144", "320*240", "352*288");

	/**
	 * The caps are kept as strings, and the composite caps are lower: a frame rate of 15 against
	 * 30, and a bit rate of 256 against 1000.
	 */
	private static final String FRAMERATE_MAX_STANDARD = "30";
	private static final String FRAMERATE_MAX_COMPOSITE = "15";
	// kbps
	private static final String BITRATE_MAX_STANDARD = "1000";
	private static final String BITRATE_MAX_COMPOSITE = "256";

	/**
	 * Built when the class loads, so getInstance never returns null and needs no locking.
	 */
	private static SystemInitor instance = new SystemInitor();

	private SystemInitor() {
	}

	public static SystemInitor getInstance() {
		return instance;
	}

	/**
	 * Always returns the fixed default and never reads a saved setting.
	 */
	public String getServerAddr() {
		return DEFAULT_SERVER_ADDR;
	}

	/**
	 * Arrays.asList gives a fixed-size list that every caller shares: add and remove throw, and a
	 * set would be seen by all callers.
	 */
	public List<String> getVideosizeStandard() {
		return VIDEOSIZE_STANDARD;
	}

	public List<String> getVideosizeComposite() {
		return VIDEOSIZE_COMPOSITE;
	}

	public String getFrameRateMaxStandard() {
		return FRAMERATE_MAX_STANDARD;
	}

	public String getFrameRateMaxComposite() {
		return FRAMERATE_MAX_COMPOSITE;
	}

	public String getBitRateMaxStandard() {
		return BITRATE_MAX_STANDARD;
	}

	public String getBitRateMaxComposite() {
		return BITRATE_MAX_COMPOSITE;
	}

	/**
	 * A new array each call, so callers may keep or change it.
	 */
	public static String[] toStringArray(List<String> list) {
		// Example: the composite list gives a new 3-element array, from "176*144" to "352*288".
		return list.toArray(new String[list.size()]);
	}
}
