/*
 * Scales a bitmap to a tile's size with filtering, and returns it unchanged while either target
 * size is not yet positive.
 */
package com.garralio.fastmeeting.util;

import android.graphics.Bitmap;

public class MeetingUtil {
	/**
	 * 缩放图片到指定大小。A size of 0 or less (tile size not known yet) returns bm unchanged.
	 */
	public static Bitmap scaleImg(Bitmap bm, int newWidth, int newHeight) {
		if (newWidth <= 0 || newHeight <= 0) {
			return bm;
		}
		return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	}
}
