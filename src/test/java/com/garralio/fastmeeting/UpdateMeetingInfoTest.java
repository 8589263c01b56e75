package com.garralio.fastmeeting;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.garralio.fastmeeting.domain.ConfigEntity;
import com.garralio.fastmeeting.engine.ConfigService;
import com.garralio.fastmeeting.engine.UpdateMeetingInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UpdateMeetingInfoTest extends AppTestBase {

    @Test
    public void storedCodecMapsToTheEngineId() {
        String[] rates = {"8", "12", "24", "32", "16"};
        int[] ids = {4, 5, 6, 7, 6};
        ConfigEntity c = new ConfigEntity();
        c.vedioSize = "352*288";
        for (int i = 0; i < rates.length; i++) {
            c.audioNCodec = rates[i] + "K Codec";
            UpdateMeetingInfo.seetingAudio(c);
            assertEquals(c.audioNCodec, ids[i], MeetingServer.audioSetting().nCodec);
        }
    }

    @Test
    public void engineIdMapsBackToTheStoredCodec() {
        Context ctx = RuntimeEnvironment.getApplication();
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
