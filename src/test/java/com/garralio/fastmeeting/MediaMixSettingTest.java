/*
 * Opens the media mix screen from the room's settings, waits for its worker thread to fetch the
 * current setting, and checks the four titles it shows. It then changes the audio codec and frame
 * rate and checks what is sent back when the screen is left. Finally it reopens the screen while
 * holding the MeetingServer class lock, so the fetch cannot be answered, and checks that leaving
 * then closes the screen with no second send.
 */
package com.garralio.fastmeeting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import com.garralio.fastmeeting.ui.MainActivity;
import com.garralio.fastmeeting.ui.MainTopRightSetting;
import com.garralio.fastmeeting.ui.SettingMediaSynthetic;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

public class MediaMixSettingTest extends AppTestBase {

    /** Waits for the screen's worker thread to fetch the setting, then shows it. */
    private static SettingMediaSynthetic fetched(SettingMediaSynthetic mix) throws InterruptedException {
        // A fixed wait, not a poll: if the fetch takes longer than 300 ms, the shown titles are
        // still the defaults.
        Thread.sleep(300);
        idle();
        return mix;
    }

    @Test
    public void fetchedSettingIsShownAndAChangeSentBack() throws Exception {
        MainActivity room = enterWeeklySync();
        tap(room, R.id.main_btn_setting);
        MainTopRightSetting s = next(room, MainTopRightSetting.class);
        s.click_media(null);
        SettingMediaSynthetic mix = fetched(next(s, SettingMediaSynthetic.class));
        assertEquals("6K Codec", SettingsTest.text(mix, R.id.sett_audio_title));
        assertEquals("352*288", SettingsTest.text(mix, R.id.sett_media_vedio_title));
        assertEquals("15fps", SettingsTest.text(mix, R.id.sett_media_frame_title));
        assertEquals("256kbps", SettingsTest.text(mix, R.id.sett_media_bit_title));
        mix.click_audio(null);
        // Item 1 of the codec dialog is sent as nAudioEncoderID 9.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((SeekBar) mix.findViewById(R.id.podplayer_seekBar2)).setProgress(10);
        mix.setting_back(null);
        AVMixSetting sent = MeetingServer.avMixSetting();
        assertEquals(9, sent.nAudioEncoderID);
        assertEquals(10, sent.nVideoFrameRate);
        assertEquals(20, sent.nVideoKeyFrameInterval);
        assertEquals(256000, sent.nVideoBitrate);
        assertEquals(352, sent.nVideoWidth);

        // Opened again and left while the server, held here, has not answered: it closes and
        // sends nothing.
        s.click_media(null);
        // Both opening and leaving happen inside the lock, so the screen is left before any answer
        // arrives.
        synchronized (MeetingServer.class) {
            mix = next(s, SettingMediaSynthetic.class);
            mix.setting_back(null);
        }
        assertTrue(mix.isFinishing());
        // Only the first visit may have produced a setAVMixSetting call.
        assertEquals(1, Collections.frequency(MeetingServer.calls(), "setAVMixSetting"));
    }
}
