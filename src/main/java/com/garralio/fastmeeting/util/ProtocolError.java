/*
 * Turns a numeric result code from the meeting server into the string resource id of the message
 * to show. The constants name codes 0 through 5, and switchResult gives each of them its own
 * resource.
 */
package com.garralio.fastmeeting.util;

import com.garralio.fastmeeting.R;

/**
 * Result codes of the meeting server's action results (message 100), and the message shown for
 * each.
 */
public class ProtocolError {
	/**
	 * Zero means the action succeeded, and it still maps to a message of its own.
	 */
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_VERIFYFAILED = 1;		// 账号或密码错误
	public static final int RESULT_USERNOTEXIST = 2;		// 用户不存在
	public static final int RESULT_ROOMNOTEXIST = 3;		// 会议室不存在
	public static final int RESULT_ROOMOVERFLOW = 4;		// 会议室人数已满
	public static final int RESULT_ROOMLOCKED = 5;			// 会议室已锁定

	/**
	 * Maps a result code to the string resource that tells it; an unknown code gets the generic
	 * failure message.
	 */
	public static int switchResult(int nResult) {
		switch (nResult) {
		case RESULT_SUCCESS:
			return R.string.RESULT_SUCCESS;
		case RESULT_VERIFYFAILED:
			return R.string.RESULT_VERIFYFAILED;
		case RESULT_USERNOTEXIST:
			return R.string.RESULT_USERNOTEXIST;
		case RESULT_ROOMNOTEXIST:
			return R.string.RESULT_ROOMNOTEXIST;
		case RESULT_ROOMOVERFLOW:
			return R.string.RESULT_ROOMOVERFLOW;
		case RESULT_ROOMLOCKED:
			return R.string.RESULT_ROOMLOCKED;
		// Any other code, such as 6 or a negative value, lands here, so a code this class does not
		// know still gets a message.
		default:
			return R.string.RESULT_UNKNOWN;
		}
	}
}
