/*
 * Checks UpdateMeetingInfo's conversions in both directions between a stored codec label such as
 * "24K Codec" and the engine's codec id. It also checks that a pushed video setting is saved, and
 * applied with a key-frame interval, even when no local camera view exists.
 */
package com.garralio.fastmeeting;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.garralio.fastmeeting.adapter.LocalVideoView;
import com.garralio.fastmeeting.domain.ConfigEntity;
import com.garralio.fastmeeting.engine.ConfigService;
import com.garralio.fastmeeting.engine.UpdateMeetingInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UpdateMeetingInfoTest extends AppTestBase {

    @Test
    public void storedCodecMapsToTheEngineId() {
        // The pairs mapped are 8K to 4, 12K to 5, 24K to 6 and 32K to 7, and the label 16K, which
        // has no id of its own, also gives 6.
        String[] rates = {"8", "12", "24", "32", "16"};
        int[] ids = {4, 5, 6, 7, 6};
        ConfigEntity c = new ConfigEntity();
        c.vedioSize = "352*288";
        for (int i = 0; i < rates.length; i++) {
            c.audioNCodec = rates[i] + "K Codec";
            UpdateMeetingInfo.seetingAudio(c);
            // The stored label is the assertion message, so a failure names the label that mapped
            // wrongly.
            assertEquals(c.audioNCodec, ids[i], MeetingServer.audioSetting().nCodec);
        }
    }

    @Test
    public void pushedVideoSettingIsSavedWithoutALocalView() {
        Context ctx = RuntimeEnvironment.getApplication();
        // With no LocalVideoView instance, OnSetVedioPrama must still save the size and apply the
        // setting.
        LocalVideoView.instance = null;
        VideoSetting v = new VideoSetting();
        v.nWidth = 352;
        v.nHeight = 288;
        v.nFrameRate = 8;
        v.nBitrate = 96000;
        UpdateMeetingInfo.OnSetVedioPrama(v, ctx);
        assertEquals("352*288", ConfigService.LoadConfig(ctx).vedioSize);
        // At frame rate 8 the applied key-frame interval is 16; VideoTest sees 30 for 15fps.
        assertEquals(16, MeetingServer.videoSetting(9).nKeyFrameInterval);
    }

    @Test
    public void engineIdMapsBackToTheStoredCodec() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Reading the mapping column by column, several ids collapse onto one label: 4 and 8 give
        // 8K, 5 and 9 give 12K, 6 gives 24K, and 7 and 3 give 32K.
        int[] ids = {4, 8, 5, 9, 6, 7, 3};
        String[] stored = {"8", "8", "12", "12", "24", "32", "32"};
        for (int i = 0; i < ids.length; i++) {
            AudioSetting a = new AudioSetting();
            a.nCodec = ids[i];
            UpdateMeetingInfo.OnSetAudioPrama(a, ctx);
            assertEquals(stored[i] + "K Codec", ConfigService.LoadConfig(ctx).audioNCodec);
        }
    }
}
