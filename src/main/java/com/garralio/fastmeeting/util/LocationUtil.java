/*
 * Finds which video tile holds a screen point, using the tile size and display mode kept in
 * ScreenInfo's static fields. getLocation rebuilds each tile's rectangle in index order and
 * returns the first one that contains the point.
 */
package com.garralio.fastmeeting.util;

import com.garralio.fastmeeting.domain.ScreenInfo;

/**
 * 根据屏幕坐标计算所在的视频窗口
 */
public class LocationUtil {
	/**
	 * Returns the index of the tile that holds screen point (x, y), or -1 when no tile does. The
	 * grid starts at (0,0) and each tile is vWidth x vHeight. Modes 1, 4 and 9 are 1, 2 and 3
	 * columns. Mode 6: tile 0 is double size at (0,0), tiles 1 and 2 are stacked to its right, and
	 * tiles 3, 4 and 5 fill the third row.
	 */
	public static int getLocation(int x, int y) {
		int w = ScreenInfo.vWidth;
		int h = ScreenInfo.vHeight;
		int mode = ScreenInfo.DisplayMode;
		if (mode != 1 && mode != 4 && mode != 6 && mode != 9) {
			return -1;
		}
		// Example: mode 4 gives 2 columns, so tile 3 sits at column 3 % 2 = 1 and row 3 / 2 = 1,
		// which puts it at left = w and top = h.
		int cols = mode == 9 ? 3 : (mode == 4 ? 2 : 1);
		for (int i = 0; i < mode; i++) {
			int left, top, width = w, height = h;
			if (mode == 6) {
				if (i == 0) {
					left = 0;
					top = 0;
					width = 2 * w;
					height = 2 * h;
				} else if (i < 3) {
					left = 2 * w;
					top = (i - 1) * h;
				} else {
					left = (i - 3) * w;
					top = 2 * h;
				}
			} else {
				left = (i % cols) * w;
				top = (i / cols) * h;
			}
			// Right and bottom edges are exclusive, so a point on a shared border goes to the tile
			// to its right or below; with w = 100, h = 80 and mode 4, the point (100, 80) gives
			// tile 3.
			if (x >= left && x < left + width && y >= top && y < top + height) {
				return i;
			}
		}
		return -1;
	}
}
