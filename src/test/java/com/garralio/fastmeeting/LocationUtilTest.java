/*
 * For each of window modes 4, 6 and 9, pushed from the server, checks that
 * LocationUtil.getLocation maps both the top-left and the bottom-right pixel of every tile in the
 * main grid to that tile's index. It also checks that points right of the grid, below it and left
 * of the screen give -1.
 */
package com.garralio.fastmeeting;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.garralio.fastmeeting.domain.ScreenInfo;
import com.garralio.fastmeeting.ui.MainActivity;
import com.garralio.fastmeeting.util.LocationUtil;

import org.junit.Test;

public class LocationUtilTest extends AppTestBase {

    @Test
    public void eachTileIsFoundFromCornerToCornerInModes4_6And9() {
        MainActivity room = enterWeeklySync();
        for (int mode : new int[]{4, 6, 9}) {
            MeetingServer.pushWindowMode(mode, 0);
            idle();
            for (int i = 0; i < mode; i++) {
                FrameLayout tile = room.getMainFlayouts()[i];
                int[] at = new int[2];
                tile.getLocationOnScreen(at);
                assertEquals(mode + ":" + i, i, LocationUtil.getLocation(at[0], at[1]));
                // Subtracting 1 keeps the point on the tile's last pixel. Width alone would land
                // on the neighbouring tile's edge.
                assertEquals(mode + ":" + i, i, LocationUtil.getLocation(at[0] + tile.getWidth() - 1, at[1] + tile.getHeight() - 1));
            }
            // Right of the grid, below it, and left of the screen.
            assertEquals(-1, LocationUtil.getLocation(ScreenInfo.vWidth * 3, 0));
            assertEquals(-1, LocationUtil.getLocation(0, ScreenInfo.vHeight * 3));
            assertEquals(-1, LocationUtil.getLocation(-1, 0));
        }
    }
}
