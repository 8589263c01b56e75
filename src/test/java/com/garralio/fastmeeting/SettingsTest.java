/*
 * Drives the settings screen (MainTopRightSetting) and checks three things: what it shows, what it
 * saves through ConfigService, and what it applies to the engine as read back from MeetingServer.
 * A test either opens the screen from a room entered with enterWeeklySync, by tapping the room's
 * settings button, or starts it on its own after saving a chosen ConfigEntity. Leaving with
 * setting_back or the Back key is the step that applies and saves, so every check of
 * MeetingServer's records comes after it.
 */
package com.garralio.fastmeeting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garralio.fastmeeting.domain.ConfigEntity;
import com.garralio.fastmeeting.engine.ConfigService;
import com.garralio.fastmeeting.ui.MainActivity;
import com.garralio.fastmeeting.ui.MainTopRightSetting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTestBase {

    /**
     * Casts without a check, so the id must name a TextView in the activity's current layout; any
     * other view throws ClassCastException, and a missing one throws NullPointerException.
     */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The room passed in must be the one holding R.id.main_btn_setting, because next(...) is asked
     * for the MainTopRightSetting that this tap started from that room.
     */
    private static MainTopRightSetting open(MainActivity room) {
        tap(room, R.id.main_btn_setting);
        return next(room, MainTopRightSetting.class);
    }

    private static MainTopRightSetting start(ConfigEntity config) {
        // The config is saved before the activity is built, so the screen reads it during setup().
        // A test can change fields of the same ConfigEntity and call start again to get a fresh
        // screen on the new values.
        ConfigService.SaveConfig(org.robolectric.RuntimeEnvironment.getApplication(), config);
        return Robolectric.buildActivity(MainTopRightSetting.class).setup().get();
    }

    @Test
    public void changeIsSavedAppliedAndRestored() {
        // The first screen shows the defaults: the 24K codec, 320*240 and 128kbps.
        MainTopRightSetting s = open(enterWeeklySync());
        assertEquals("24K Codec", text(s, R.id.sett_audio_title));
        assertEquals("320*240", text(s, R.id.sett_video_title));
        assertEquals("128kbps", text(s, R.id.sett_bit_title));
        s.click_audio(null);
        // Item 1 of the codec dialog is the second choice; the reopened screen shows it as 12K
        // Codec, and it is applied as engine codec id 5.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((SeekBar) s.findViewById(R.id.sett_bit_seekbar_frame)).setProgress(20);
        // Nothing is applied until the screen is left. Afterwards media id 9 holds frame rate 20
        // and bitrate 128000, which is the unchanged 128kbps times 1000. Display mode 2 is also
        // applied, and the reopened screen shows it as Fill.
        s.setting_back(null);
        assertEquals(5, MeetingServer.audioSetting().nCodec);
        assertEquals(20, MeetingServer.videoSetting(9).nFrameRate);
        assertEquals(128000, MeetingServer.videoSetting(9).nBitrate);
        assertEquals(2, MeetingServer.displayMode());

        // The count is taken now so the end of the test can prove that reopening and leaving
        // without a change applies no audio setting again.
        int applied = MeetingServer.audioSettingCount();
        // MainActivity.instance gives the room back without keeping the first one in a variable;
        // the new screen must show the saved choices, not the defaults.
        s = open(MainActivity.instance);
        assertEquals("12K Codec", text(s, R.id.sett_audio_title));
        assertEquals("20fps", text(s, R.id.sett_frame_title));
        assertEquals("Fill", text(s, R.id.sett_video_show_title));
        s.setting_back(null);
        assertEquals(applied, MeetingServer.audioSettingCount());
    }

    @Test
    public void aCodecPushedBeforeAnyVideoSettingKeepsTheDefaultSize() {
        // This case covers a server-pushed codec that arrives while the app has applied no video
        // setting yet.
        MainActivity room = enterWeeklySync();
        AudioSetting audio = new AudioSetting();
        audio.nCodec = 7;
        MeetingServer.pushAudioSetting(audio);
        // The pushed audio setting travels as a posted message, so it must be handled before the
        // screen opens.
        idle();
        MainTopRightSetting s = open(room);
        ((SeekBar) s.findViewById(R.id.sett_bit_seekbar_frame)).setProgress(12);
        // Only the frame rate changed, yet the applied VideoSetting must still carry the default
        // 320*240 size along with frame rate 12.
        s.setting_back(null);
        assertEquals(320, MeetingServer.videoSetting(9).nWidth);
        assertEquals(240, MeetingServer.videoSetting(9).nHeight);
        assertEquals(12, MeetingServer.videoSetting(9).nFrameRate);
    }

    @Test
    public void compositeModeDefaultsAndCaps() {
        ConfigEntity c = new ConfigEntity();
        // Both flags set to true put the screen in the mode this test calls composite, where the
        // defaults drop to 12K and 64kbps.
        c.IsSaveDefaultServer = c.serverLoginMode = true;
        MainTopRightSetting s = start(c);
        assertEquals("12K Codec", text(s, R.id.sett_audio_title));
        assertEquals("64kbps", text(s, R.id.sett_bit_title));
        // Every value here is above the mode's caps. They are shown capped: 640*480 as 352*288, 25
        // as 15fps and 512 as 256kbps.
        c.audioNCodec = "24K Codec";
        c.vedioSize = "640*480";
        c.vedioFrameRate = 25;
        c.vedioBitrate = 512;
        s = start(c);
        assertEquals("352*288", text(s, R.id.sett_video_title));
        assertEquals("15fps", text(s, R.id.sett_frame_title));
        assertEquals("256kbps", text(s, R.id.sett_bit_title));
        // Left untouched, the capped values are what is saved.
        s.setting_back(null);
        // LoadConfig reads what setting_back stored, which is the capped 15 and 256 rather than
        // the requested 25 and 512.
        ConfigEntity saved = ConfigService.LoadConfig(s);
        assertEquals(15, saved.vedioFrameRate);
        assertEquals(256, saved.vedioBitrate);
    }

    @Test
    public void offlineUsersSwitchRequestsAndRemovesThem() {
        MainActivity room = enterWeeklySync();
        // The count before the switch, so the one offline user in the server data is expected to
        // be appended at index present.
        int present = room.userList.size();
        MainTopRightSetting s = open(room);
        // Turning the offline-users switch on makes the app call reqOfflineUserList on leaving.
        // MeetingServer answers with one user-enter message per offline user, which the room
        // handles only after idle().
        tap(s, R.id.sett_metting_user);
        s.setting_back(null);
        idle();
        assertEquals(present + 1, room.userList.size());
        assertEquals("Zhao Lei", room.userList.get(present).strNickName);
        s = open(room);
        tap(s, R.id.sett_metting_user);
        // The second tap turns the switch off. Leaving with the Back key instead of setting_back
        // must drop the offline user, and the size is checked with no idle() in between.
        s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(present, room.userList.size());
    }
}
