/*
 * Shows the meeting settings screen, covering audio codec, capture size, display mode, frame rate,
 * bitrate and whether offline users are shown. Values are loaded from ConfigService in onCreate
 * and written back when the user leaves. onCreate fills the labels and the two seek bars either
 * from built-in defaults, when the stored codec name is empty, or from the saved config, and
 * serverLoginMode picks composite or standard limits. The dialogs, switch and seek bar listeners
 * only change labels, the switch and frameValue/bitValue. setting_back and the Back key compare
 * each control with the loaded config, save and push only when something differs, then finish with
 * result 204.
 */
package com.garralio.fastmeeting.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garralio.fastmeeting.MeetingCore;
import com.garralio.fastmeeting.R;
import com.garralio.fastmeeting.domain.ConfigEntity;
import com.garralio.fastmeeting.engine.ConfigService;
import com.garralio.fastmeeting.engine.UpdateMeetingInfo;
import com.garralio.fastmeeting.util.SystemInitor;
import com.garralio.fastmeeting.view.SwitchButton;

import java.util.Arrays;

public class MainTopRightSetting extends Activity {
    private static final String TAG = "MainTopRightSetting";
    private static final String UNIT_BIT = "kbps";
    /**
     * Picking an entry in the audio dialog puts this exact string into the label, and the leave
     * handlers store the label text verbatim in audioNCodec.
     */
    private String[] items = new String[]{"8K Codec", "12K Codec", "24K Codec", "32K Codec"};
    private AlertDialog.Builder builder = null;
    private TextView tvAudio, tvFrame, tvBit, tvVideo;
    /**
     * Capture sizes offered by click_video: the standard list from SystemInitor, which onCreate
     * replaces with the composite list when serverLoginMode is set.
     */
    private String itemsVideo[];
    /**
     * 视频显示模式
     */
    private TextView tvVideoShow;
    private SeekBar seekbarFrame, seekbarBit;
    /**
     * Set in onCreate to the most recently created settings screen, cleared when it is destroyed.
     */
    public static MainTopRightSetting instance = null;
    private AlertDialog.Builder builderVideo = null;
    /**
     * The values that are stored on leave. The seek bar listeners keep them in step with the bars,
     * with floors of 1 and 10, and onCreate also assigns them directly.
     */
    private int frameValue, bitValue;// 帧率和码率
    /**
     * Entry i corresponds to stored vedioModel i+1. onCreate shows the third entry for any stored
     * model other than 1 or 2.
     */
    private String itemsVideoShow[] = new String[3];
    private AlertDialog.Builder builderVideoShow = null;
    private SwitchButton showOfflineUser;
    /**
     * Loaded once in onCreate. The leave handlers mutate this same object field by field and then
     * save it whole.
     */
    private ConfigEntity configEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_setting);
        itemsVideo = SystemInitor.toStringArray(SystemInitor.getInstance().getVideosizeStandard());
        findViewById(R.id.systemsetting).setBackgroundResource(R.drawable.settings_background);
        itemsVideoShow[0] = getResources().getString(R.string.sys_set_vedio_model_001);
        itemsVideoShow[1] = getResources().getString(R.string.sys_set_vedio_model_002);
        itemsVideoShow[2] = getResources().getString(R.string.sys_set_vedio_model_003);

        instance = this;
        tvAudio = findViewById(R.id.sett_audio_title);
        tvVideo = findViewById(R.id.sett_video_title);
        tvVideoShow = findViewById(R.id.sett_video_show_title);// 视频

        tvFrame = findViewById(R.id.sett_frame_title);
        seekbarFrame = findViewById(R.id.sett_bit_seekbar_frame);
        tvBit = findViewById(R.id.sett_bit_title);
        seekbarBit = findViewById(R.id.sett_bit_seekbar);

        showOfflineUser = findViewById(R.id.sett_metting_user);
        // Every branch below reads this object, so it must be loaded before the labels and bars
        // are filled.
        configEntity = ConfigService.LoadConfig(this);
        Log.v(TAG, "" + configEntity.showOfflineUser);
        showOfflineUser.setChecked(configEntity.showOfflineUser);

        // An empty stored codec name selects the built-in defaults. The config itself is left
        // untouched here, so the first leave sees the codec label differ from the empty stored
        // name and saves.
        if ("".equals(configEntity.audioNCodec)) {// 默认设置
            if (configEntity.serverLoginMode) {// 如果为综合模式
                // The composite size list replaces the standard one before the label is set, so
                // itemsVideo[1] is the second composite size. Each list needs at least two
                // entries.
                itemsVideo = SystemInitor.toStringArray(SystemInitor.getInstance().getVideosizeComposite());
                // 设置视频默认值
                tvVideo.setText(itemsVideo[1]);
                tvVideoShow.setText(itemsVideoShow[1]);
                // 设置帧率和码率默认值+5帧率+64码率
                tvFrame.setText("5" + getString(R.string.sys_set_dw));
                tvBit.setText("64" + UNIT_BIT);
                tvAudio.setText(items[1]);
                // 设置进度条默认值
                seekbarFrame.setMax(Integer.valueOf(SystemInitor.getInstance().getFrameRateMaxComposite()));
                seekbarFrame.setProgress(5);
                frameValue = 5;
                seekbarBit.setMax(Integer.valueOf(SystemInitor.getInstance().getBitRateMaxComposite()));
                seekbarBit.setProgress(64);
                bitValue = 64;
            } else {// 如果为普通模式
                // 设置视频默认值
                tvVideo.setText(itemsVideo[1]);
                tvVideoShow.setText(itemsVideoShow[1]);
                // 设置帧率和码率默认值+10帧率+128码率
                tvFrame.setText("10" + getString(R.string.sys_set_dw));
                tvBit.setText("128" + UNIT_BIT);
                tvAudio.setText(items[2]);
                // 设置进度条默认值
                seekbarFrame.setMax(Integer.valueOf(SystemInitor.getInstance().getFrameRateMaxStandard()));
                seekbarFrame.setProgress(10);
                frameValue = 10;
                seekbarBit.setMax(Integer.valueOf(SystemInitor.getInstance().getBitRateMaxStandard()));
                seekbarBit.setProgress(128);
                bitValue = 128;
            }
        } else {
            // 设置默认值-取配置文件
            tvVideo.setText(configEntity.vedioSize);
            // A stored model of 2 shows itemsVideoShow[1], and a stored 0 or 3 falls through to
            // itemsVideoShow[2].
            tvVideoShow.setText(configEntity.vedioModel == 1 ? itemsVideoShow[0]
                    : (configEntity.vedioModel == 2 ? itemsVideoShow[1] : itemsVideoShow[2]));
            tvFrame.setText(configEntity.vedioFrameRate + getString(R.string.sys_set_dw));
            tvBit.setText(configEntity.vedioBitrate + UNIT_BIT);
            tvAudio.setText(configEntity.audioNCodec);

            frameValue = configEntity.vedioFrameRate;
            bitValue = configEntity.vedioBitrate;

            if (configEntity.serverLoginMode) {// 如果为综合模式
                // In the saved-settings branch too, composite mode swaps the list that click_video
                // offers.
                itemsVideo = SystemInitor.toStringArray(SystemInitor.getInstance().getVideosizeComposite());
                // 对于综合模式进行默认值验证
                if ("640*480".equals(configEntity.vedioSize)) {
                    tvVideo.setText("352*288");// 切换到综合模式时的默认视屏采集大小
                }
                // Composite mode caps the frame rate at 15 and the bitrate at 256. For example, a
                // stored 25 frames is shown as 15. The label, the bar and the value saved on leave
                // change here.
                if (configEntity.vedioFrameRate > 15) {// 帧率不能大于15
                    tvFrame.setText("15" + getString(R.string.sys_set_dw));
                    frameValue = 15;
                }
                if (configEntity.vedioBitrate > 256) {// 比特率不能大于256
                    tvBit.setText("256" + UNIT_BIT);
                    bitValue = 256;
                }

                seekbarFrame.setMax(Integer.valueOf(SystemInitor.getInstance().getFrameRateMaxComposite()));
                seekbarBit.setMax(Integer.valueOf(SystemInitor.getInstance().getBitRateMaxComposite()));
            } else {// 如果为普通模式
                seekbarFrame.setMax(Integer.valueOf(SystemInitor.getInstance().getFrameRateMaxStandard()));
                seekbarBit.setMax(Integer.valueOf(SystemInitor.getInstance().getBitRateMaxStandard()));
            }
            // The bars are placed once their maximums are set, so no value is clamped to the
            // layout's maximum.
            seekbarFrame.setProgress(frameValue);
            seekbarBit.setProgress(bitValue);
        }

        // The listeners are attached after the initial setProgress calls, so those initial values
        // skip the floors below. A later drag of the frame bar to 0 shows "1" and sets frameValue
        // to 1, and a drag to 12 shows and stores 12.
        seekbarFrame.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress <= 1) {
                    tvFrame.setText("1" + getString(R.string.sys_set_dw));
                    frameValue = 1;
                } else {
                    tvFrame.setText(progress + getString(R.string.sys_set_dw));
                    frameValue = progress;
                }
            }
        });
        seekbarBit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any bitrate progress of 10 or less is held at 10. For example, a drag to 4 shows
                // "10kbps" and stores 10, while a drag to 300 stores 300.
                if (progress <= 10) {
                    bitValue = 10;
                    tvBit.setText("10" + UNIT_BIT);
                } else {
                    bitValue = progress;
                    tvBit.setText(progress + UNIT_BIT);
                }
            }
        });
    }

    /**
     * 音频解码器点击
     */
    public void click_audio(View v) {
        Log.v(TAG, "点击了>音频解码器");
        builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.sys_set_clodc);
        // A negative search result falls back to preselecting the first codec.
        int selectIndex = Arrays.binarySearch(items, tvAudio.getText().toString());
        if (selectIndex < 0) {
            selectIndex = 0;
        }
        // Choosing an item updates only the label and closes the dialog. Cancel leaves the label
        // as it was.
        builder.setSingleChoiceItems(items, selectIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                tvAudio.setText(items[which]);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * 视频采集大小
     */
    public void click_video(View v) {
        Log.v(TAG, "点击了>视频采集大小");
        builderVideo = new AlertDialog.Builder(this);
        builderVideo.setTitle(R.string.sys_set_caiji);
        String temp = tvVideo.getText().toString();
        int selectIndex = 0;
        // The loop stops at the first entry equal to the shown size, and selectIndex ends at that
        // entry's position.
        for (String item : itemsVideo) {
            if (item.equals(temp)) {
                break;
            }
            selectIndex++;
        }
        builderVideo.setSingleChoiceItems(itemsVideo, selectIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                tvVideo.setText(itemsVideo[which]);
                dialog.dismiss();
            }
        });
        builderVideo.setNegativeButton(R.string.cancel, null);
        builderVideo.show();
    }

    /**
     * 视频显示模式
     */
    public void click_video_show(View v) {
        Log.v(TAG, "点击了>视频显示模式");
        builderVideoShow = new AlertDialog.Builder(this);
        builderVideoShow.setTitle(R.string.sys_set_vedio_model);
        String temp = tvVideoShow.getText().toString();
        int selectIndex = 0;

        // The three checks run in order with no else, so when labels coincide the last match wins.
        // A label that matches none keeps index 0.
        if (itemsVideoShow[0].equals(temp)) {
            selectIndex = 0;
        }
        if (itemsVideoShow[1].equals(temp)) {
            selectIndex = 1;
        }
        if (itemsVideoShow[2].equals(temp)) {
            selectIndex = 2;
        }
        if (selectIndex < 0) {
            selectIndex = 0;
        }
        builderVideoShow.setSingleChoiceItems(itemsVideoShow, selectIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                tvVideoShow.setText(itemsVideoShow[which]);
                dialog.dismiss();
            }
        });
        builderVideoShow.setNegativeButton(R.string.cancel, null);
        builderVideoShow.show();
    }

    /**
     * 媒体合成参数
     */
    public void click_media(View v) {
        Log.v(TAG, "点击了>调节媒体合成参数");
        Intent intent = new Intent();
        intent.setClass(this, SettingMediaSynthetic.class);
        startActivity(intent);
    }

    /**
     * Leaving through the on-screen back button runs the same compare-and-save steps as the Back
     * key in onKeyDown.
     */
    public void setting_back(View v) {
        boolean isSave = false;
        // This is the reverse of onCreate's mapping: item 0 gives 1, item 1 gives 2, item 2 gives
        // 3, and a label that matches no item gives 0.
        int nDispMode = 0;
        if (itemsVideoShow[0].equals(tvVideoShow.getText().toString())) {
            nDispMode = 1;
        } else if (itemsVideoShow[1].equals(tvVideoShow.getText().toString())) {
            nDispMode = 2;
        } else if (itemsVideoShow[2].equals(tvVideoShow.getText().toString())) {
            nDispMode = 3;
        }

        // A changed offline-user switch takes effect at once. Turning it on asks MeetingCore for
        // the offline user list, and turning it off has MainActivity.instance remove all offline
        // users.
        if (configEntity.showOfflineUser != showOfflineUser.isChecked()) {
            isSave = true;
            configEntity.showOfflineUser = showOfflineUser.isChecked();
            if (showOfflineUser.isChecked()) {
                MeetingCore.GetInstance().reqOfflineUserList();
            } else {
                MainActivity.instance.OnRemoveAllOfflineUser();
            }
        }
        if (configEntity.vedioFrameRate != frameValue) {
            isSave = true;
            configEntity.vedioFrameRate = frameValue;
        }
        if (configEntity.vedioBitrate != bitValue) {
            isSave = true;
            configEntity.vedioBitrate = bitValue;
        }
        if (!configEntity.audioNCodec.equals(tvAudio.getText())) {
            isSave = true;
            configEntity.audioNCodec = tvAudio.getText().toString();
        }
        // The size comparison ignores case, so a label differing only in letter case from the
        // stored size is not treated as a change.
        if (!configEntity.vedioSize.equalsIgnoreCase(tvVideo.getText().toString())) {
            isSave = true;
            configEntity.vedioSize = tvVideo.getText().toString();
        }
        if (configEntity.vedioModel != nDispMode) {
            isSave = true;
            configEntity.vedioModel = nDispMode;
        }

        // Saving and pushing the settings through UpdateMeetingInfo.seetingAudio happen only when
        // at least one field above changed.
        if (isSave) {
            Log.v(TAG, "save systemSetting --" + configEntity);
            ConfigService.SaveConfig(this, configEntity);
            UpdateMeetingInfo.seetingAudio(configEntity);
        }

        // Result 204 is returned to the caller whether or not anything was saved.
        setResult(204);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press acts, because auto-repeats from a held key have a nonzero
        // repeat count. The steps mirror setting_back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            boolean isSave = false;
            int nDispMode = 0;
            if (itemsVideoShow[0].equals(tvVideoShow.getText().toString())) {
                nDispMode = 1;
            } else if (itemsVideoShow[1].equals(tvVideoShow.getText().toString())) {
                nDispMode = 2;
            } else if (itemsVideoShow[2].equals(tvVideoShow.getText().toString())) {
                nDispMode = 3;
            }

            if (configEntity.showOfflineUser != showOfflineUser.isChecked()) {
                isSave = true;
                configEntity.showOfflineUser = showOfflineUser.isChecked();
                if (showOfflineUser.isChecked()) {
                    MeetingCore.GetInstance().reqOfflineUserList();
                } else {
                    MainActivity.instance.OnRemoveAllOfflineUser();
                }
            }
            if (configEntity.vedioFrameRate != frameValue) {
                isSave = true;
                configEntity.vedioFrameRate = frameValue;
            }
            if (configEntity.vedioBitrate != bitValue) {
                isSave = true;
                configEntity.vedioBitrate = bitValue;
            }
            if (!configEntity.audioNCodec.equals(tvAudio.getText())) {
                isSave = true;
                configEntity.audioNCodec = tvAudio.getText().toString();
            }
            if (!configEntity.vedioSize.equalsIgnoreCase(tvVideo.getText().toString())) {
                isSave = true;
                configEntity.vedioSize = tvVideo.getText().toString();
            }
            if (configEntity.vedioModel != nDispMode) {
                isSave = true;
                configEntity.vedioModel = nDispMode;
            }

            if (isSave) {
                Log.v(TAG, "save systemSetting --" + configEntity);
                ConfigService.SaveConfig(this, configEntity);
                UpdateMeetingInfo.seetingAudio(configEntity);
            }

            setResult(204);
            finish();
        }
        // Returns false for every key and never calls the superclass handler.
        return false;
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared only while it still points here, so destroying an older screen
        // cannot null out a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void click_offLine(View v) {
        // Flips the switch only. The config is updated when the screen is left, by comparing it
        // with the switch state.
        if (showOfflineUser.isChecked()) {
            showOfflineUser.setChecked(false);
        } else {
            showOfflineUser.setChecked(true);
        }
    }

    public void click_about(View v) {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }
}
