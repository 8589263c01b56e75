/*
 * Tests how the room lays out video in its nine tiles. Covered are remote channels opened as
 * speakers start and stop, the local camera with its switch button, full screen by double tap,
 * swapping tiles by long press and drag, window mode 1, and pushed audio and video parameters.
 * Participant events come from MeetingServer and reach the room only after idle(). The room's
 * per-tile arrays (getShowsi, getClose, getSurfaceViews) are then compared with what MeetingServer
 * records as open, paused or given as a view.
 */
package com.garralio.fastmeeting;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garralio.fastmeeting.adapter.LocalVideoView;
import com.garralio.fastmeeting.domain.ConfigEntity;
import com.garralio.fastmeeting.engine.ConfigService;
import com.garralio.fastmeeting.ui.CamerSwitchButton;
import com.garralio.fastmeeting.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

public class VideoTest extends AppTestBase {

    /**
     * A tile holds the video, or a placeholder ImageView, as child 0 and its name label as child
     * 1, so the cast assumes child 1 is a TextView.
     */
    private static String label(FrameLayout tile) {
        return ((TextView) tile.getChildAt(1)).getText().toString();
    }

    /** Taps a user's row, then returns that user's camera button. */
    private static CamerSwitchButton camera(MainActivity room, int row, int index) {
        ListView users = room.findViewById(R.id.main_user_list);
        // The row's view is built through getView and passed to performItemClick, so the click
        // handler runs without the list being laid out. The camera buttons are read only after the
        // click, and the cast fails if that child is not a CamerSwitchButton.
        users.performItemClick(users.getAdapter().getView(row, null, users), row, row);
        return (CamerSwitchButton) ((ViewGroup) room.findViewById(R.id.main_camera_list)).getChildAt(index);
    }

    /** A finger on the screen, at screen coordinates, through the room's window. */
    private static void touch(MainActivity room, int action, int x, int y, long down, long time) {
        // Dispatched through the activity, so the room's own touch handling sees the event. down
        // is the gesture's start time and time is this event's time; the final 0 is the meta
        // state.
        room.dispatchTouchEvent(obtain(down, time, action, x, y, 0));
    }

    private static void doubleTap(MainActivity room, int x, int y) {
        // Both taps use the same down time, and every event is stamped between t and t + 50. The
        // second tap therefore follows the first at once, well inside any double-tap interval.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            touch(room, ACTION_DOWN, x, y, t, t);
            touch(room, ACTION_UP, x, y, t, t + 50);
        }
    }

    @Test
    public void aSpeakersCameraOpensInATileAndClosesWhenItStops() {
        MainActivity room = enterWeeklySync();
        // userSpeaks turns on user 12's first camera channel, bID 0. The room opens it into the
        // first free tile, with the user id as the SurfaceView's tag.
        MeetingServer.userSpeaks(12);
        idle();
        FrameLayout tile = room.getMainFlayouts()[0];
        assertTrue(tile.getChildAt(0) instanceof SurfaceView);
        assertEquals(12, tile.getChildAt(0).getTag());
        assertEquals("Li Na", label(tile));
        // isVideoOpen is true only if openRemoteVideo came while that channel was on.
        assertTrue(MeetingServer.isVideoOpen(12, 0));
        // Her row in the user list, first drawn, is marked as shown.
        assertEquals(R.drawable.userl_item_bg, shadowOf(row(room, 2).getBackground()).getCreatedFromResId());

        // userStopsSpeaking turns the channel off. The tile falls back to an ImageView with an
        // empty label, and the app must have closed the remote video.
        MeetingServer.userStopsSpeaking(12);
        idle();
        assertTrue(tile.getChildAt(0) instanceof ImageView);
        assertEquals("", label(tile));
        assertFalse(MeetingServer.isVideoOpen(12, 0));
    }

    @Test
    public void aChannelTakesTheFirstFreeTileAndALeaverGivesUpAllItsTiles() throws InterruptedException {
        MainActivity room = enterWeeklySync();
        // Tile 0 goes to 12 and tile 1 to 11's channel 0. Then 12 stops, which frees tile 0, so
        // 11's channel 1 takes tile 0, the first free one.
        MeetingServer.userSpeaks(12);
        MeetingServer.userSpeaks(11);
        MeetingServer.userStopsSpeaking(12);
        MeetingServer.setCamera(11, 1, true);
        idle();
        assertArrayEquals(new int[]{11, 11, 0, 0, 0, 0, 0, 0, 0}, room.getShowsi());
        // In this test and the swap test, getClose matches the bID of the channel shown in each
        // tile: here 1 at tile 0 and 0 at tile 1.
        assertArrayEquals(new int[]{1, 0, 0, 0, 0, 0, 0, 0, 0}, room.getClose());
        // The view in tile 0 is the one the app gave openRemoteVideo for user 11, channel 1.
        assertSame(room.getSurfaceViews()[0], MeetingServer.videoView(11, 1));

        // The leave message carries one channel, yet both of 11's tiles, views and open videos
        // must be released.
        MeetingServer.userLeaves(11);
        idle();
        assertArrayEquals(new int[9], room.getShowsi());
        assertArrayEquals(new SurfaceView[9], room.getSurfaceViews());
        assertTrue(MeetingServer.openedVideos().isEmpty());
        Thread.sleep(3100); // the engine's removal thread must not reach a later test
        idle();
    }

    @Test
    public void theLocalCameraShowsWithItsSwitchButton() {
        // Cameras 0 and 1 give the switch button a second camera to move to.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        // A size the camera lacks: it previews at 320*240, the closest it has.
        ConfigEntity config = ConfigService.LoadConfig(RuntimeEnvironment.getApplication());
        config.vedioSize = "352*288";
        ConfigService.SaveConfig(RuntimeEnvironment.getApplication(), config);
        MainActivity room = enterWeeklySync();
        // Row 0 is the local user, and button 0 is that user's camera.
        CamerSwitchButton own = camera(room, 0, 0);
        own.performClick();
        idle();
        FrameLayout tile = room.getMainFlayouts()[0];
        assertTrue(tile.getChildAt(0) instanceof LocalVideoView);
        assertEquals(MainActivity.localUserInfo.nUserID, tile.getChildAt(0).getTag());
        // The switch button is put inside the local video's tile and is removed again when the
        // camera closes.
        assertSame(tile, room.ivSwitchCam.getParent());
        assertTrue(MeetingServer.isLocalVideoOpen());
        room.ivSwitchCam.performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // The field name mCamera is read by reflection, so renaming that field in LocalVideoView
        // breaks this test.
        Camera camera = ReflectionHelpers.getField(tile.getChildAt(0), "mCamera");
        // 320 * 240 * 3 / 2 = 115200 bytes, one YUV 4:2:0 frame at 320*240. The app must pass
        // exactly that length on to writeLocalVideoData.
        shadowOf(camera).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
        assertEquals(320 * 240 * 3 / 2, MeetingServer.localFrameLength());
        room.ivSwitchCam.performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // A second click on the same button closes the local camera and takes the switch button
        // out of the tile.
        own.performClick();
        idle();
        assertFalse(MeetingServer.isLocalVideoOpen());
        assertNull(room.ivSwitchCam.getParent());
        assertTrue(tile.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void theSecondCameraOpensFromTheListAndAChannelThatIsOffIsReported() {
        MainActivity room = enterWeeklySync();
        // Only user 11's second channel is turned on. Row 1 of the list is that user, and button 1
        // is that channel.
        MeetingServer.setCamera(11, 1, true);
        idle();
        CamerSwitchButton doc = camera(room, 1, 1);
        assertEquals("Open Document camera", doc.getText().toString());
        doc.performClick();
        idle();
        assertTrue(MeetingServer.isVideoOpen(11, 1));
        assertEquals("Chen Jie", label(room.getMainFlayouts()[0]));
        // Clicking again closes the video and frees tile 0.
        doc.performClick();
        idle();
        assertFalse(MeetingServer.isVideoOpen(11, 1));
        assertEquals(0, room.getShowsi()[0]);

        // With the channel off, MeetingServer answers openRemoteVideo with message 270 and
        // OPEN_VIDEO_NOT_AVAILABLE. The app must show main_video_open_failed and leave tile 0
        // empty.
        MeetingServer.setCamera(11, 1, false);
        idle();
        camera(room, 1, 1).performClick();
        idle();
        assertEquals(room.getString(R.string.main_video_open_failed), toast());
        assertEquals(0, room.getShowsi()[0]);
        assertTrue(room.getMainFlayouts()[0].getChildAt(0) instanceof ImageView);
    }

    @Test
    public void aDoubleTapFillsTheScreenAndAnotherRestoresTheGrid() {
        MainActivity room = enterWeeklySync();
        MeetingServer.userSpeaks(12);
        idle();
        // The double tap lands on tile 0, which holds user 12's video.
        doubleTap(room, 50, 150);
        assertTrue(room.fullScreenFlag);
        ViewGroup full = room.findViewById(R.id.main_full_layout);
        // The same SurfaceView moves into main_full_layout instead of a new one being made. The
        // last pauseRemoteVideo call for 12/0 gave state 0.
        assertSame(MeetingServer.videoView(12, 0), full.getChildAt(0));
        assertEquals(0, MeetingServer.pausedState(12, 0));

        // The second double tap puts that same view back into tile 0 with its tag. The room's
        // array and MeetingServer's record of the view must agree.
        doubleTap(room, 50, 150);
        assertFalse(room.fullScreenFlag);
        assertEquals(0, full.getChildCount());
        View video = room.getMainFlayouts()[0].getChildAt(0);
        assertEquals(12, video.getTag());
        assertSame(MeetingServer.videoView(12, 0), video);
        assertSame(room.getSurfaceViews()[0], video);
    }

    @Test
    public void aLongPressAndDragSwapsTwoTilesWithTheirVideos() {
        MainActivity room = enterWeeklySync();
        // Tiles fill in order: tile 0 gets 11's channel 0, tile 1 gets 11's channel 1, and tile 2
        // gets 12's channel 0.
        MeetingServer.userSpeaks(11);
        MeetingServer.setCamera(11, 1, true);
        MeetingServer.userSpeaks(12);
        idle();
        SurfaceView moved = room.getSurfaceViews()[2];
        // Tile 2's origin is (0, 235); the finger goes from (50, 300) to (230, 100), over tile 1.
        long t = SystemClock.uptimeMillis();
        touch(room, ACTION_DOWN, 50, 300, t, t);
        // The finger stays near where it went down for 400 ms. Only then does it move over tile 1
        // and lift there.
        touch(room, ACTION_MOVE, 70, 320, t, t + 400);
        touch(room, ACTION_MOVE, 230, 100, t, t + 450);
        touch(room, ACTION_UP, 230, 100, t, t + 500);
        // Tiles 1 and 2 have swapped their user, channel id, SurfaceView and label together.
        assertArrayEquals(new int[]{11, 12, 11, 0, 0, 0, 0, 0, 0}, room.getShowsi());
        assertArrayEquals(new int[]{0, 0, 1, 0, 0, 0, 0, 0, 0}, room.getClose());
        assertSame(moved, room.getSurfaceViews()[1]);
        assertSame(moved, room.getMainFlayouts()[1].getChildAt(0));
        assertEquals("Li Na", label(room.getMainFlayouts()[1]));

        // 11's channel 1 now lives in tile 2, so turning it off frees tile 2. 12's video stays
        // open and stays in tile 1.
        MeetingServer.setCamera(11, 1, false);
        idle();
        assertEquals(0, room.getShowsi()[2]);
        assertTrue(MeetingServer.isVideoOpen(12, 0));
        assertSame(moved, room.getMainFlayouts()[1].getChildAt(0));
    }

    @Test
    public void windowModeOneKeepsOnlyTheFirstTile() {
        MainActivity room = enterWeeklySync();
        MeetingServer.userSpeaks(12);
        MeetingServer.userSpeaks(11);
        // Mode 1 keeps only tile 0: tile 1's frame leaves the layout and 11's video in it is
        // closed, while 12's video in tile 0 stays open.
        MeetingServer.pushWindowMode(1, 0);
        idle();
        assertNull(room.getMainFlayouts()[1].getParent());
        assertFalse(MeetingServer.isVideoOpen(11, 0));
        assertTrue(MeetingServer.isVideoOpen(12, 0));
        // A newly started channel then finds no tile, and the room shows main_no_free_tile.
        MeetingServer.setCamera(11, 1, true);
        idle();
        assertEquals(room.getString(R.string.main_no_free_tile), toast());
    }

    @Test
    public void pushedAudioAndVideoParametersAreAppliedAndSaved() {
        MainActivity room = enterWeeklySync();
        AudioSetting audio = new AudioSetting();
        audio.nCodec = 7;
        MeetingServer.pushAudioSetting(audio);
        VideoSetting video = new VideoSetting();
        video.nWidth = 640;
        video.nHeight = 480;
        video.nFrameRate = 15;
        video.nBitrate = 256000;
        MeetingServer.pushVideoSetting(video);
        idle();
        // The saved config holds the pushed values in the app's units: codec 7 as "32K Codec" and
        // 256000 bit/s as 256.
        ConfigEntity saved = ConfigService.LoadConfig(room);
        assertEquals("32K Codec", saved.audioNCodec);
        assertEquals("640*480", saved.vedioSize);
        assertEquals(15, saved.vedioFrameRate);
        assertEquals(256, saved.vedioBitrate);
        assertEquals(7, MeetingServer.audioSetting().nCodec);
        // At 15 fps the applied key-frame interval is 30, just as frame rate 8 gives 16 in
        // UpdateMeetingInfoTest.
        assertEquals(30, MeetingServer.videoSetting(9).nKeyFrameInterval);
    }
}
