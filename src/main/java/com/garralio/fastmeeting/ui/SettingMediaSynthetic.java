/*
 * Shows and edits the mixed audio and video settings. onCreate registers the activity as the
 * settings listener with MeetingCore and asks for the current AVMixSetting on a background thread.
 * When onGetAVMixSetting delivers it, the object is kept in a static field, and the static handler
 * fills the codec label, size label and both seek bars from it. The seek bars and choice dialogs
 * change only the views and frameValue/bitValue. setting_back then compares these with the fetched
 * object, writes changed fields into it, passes it to setAVMixSetting and closes.
 */
package com.garralio.fastmeeting.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garralio.fastmeeting.AVMixSetting;
import com.garralio.fastmeeting.MeetingCore;
import com.garralio.fastmeeting.R;
import com.garralio.fastmeeting.engine.SeetingBaseEvent;
import com.garralio.fastmeeting.util.SystemInitor;

import java.util.Arrays;

/**
 * 我的会议 --系统设置--合成视频设置
 *
 */
public class SettingMediaSynthetic extends Activity implements SeetingBaseEvent{


	/**
	 * Views and values are static so the static handler can reach them when the fetched setting
	 * arrives.
	 */
	private static TextView tvAudio;
	private static TextView tvVideo;
	private TextView tvFrame;
	private TextView tvBit;
	private static SeekBar seekbarFrame;
	private static SeekBar seekbarBit;
	/**
	 * frameValue is frames per second and bitValue is kilobits per second; both follow the seek
	 * bars and are compared with the fetched setting on exit.
	 */
	private static int frameValue;
	private static int bitValue;
	private static final String UNIT_BIT = "kbps";
	private static AVMixSetting setting;
	// The codec label shown for the fetched setting; setting_back compares the current label with it.
	private static String shownAudio;
	public static SettingMediaSynthetic instance;
	private static final int SHOW = 1;
	private static final String TAG = "SettingMediaSynthetic";
	//音频解码器选项
	private String[] items = 
		{"6K Codec","12K Codec","24K Codec","32K Codec"};
	//视频采集大小选项
	private String []itemsVideo ;
	
	private AlertDialog.Builder builder = null;
	private AlertDialog.Builder builderVideo = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_media_synthetic);
		// click_video looks up the current tvVideo text among these entries to preselect one.
		itemsVideo= SystemInitor.toStringArray(SystemInitor.getInstance().getVideosizeStandard());
		findViewById(R.id.systemmedia).setBackgroundResource(R.drawable.settings_background);
		instance = this;
		// Each opening waits for its own fetched setting.
		setting = null;
		MeetingCore.GetInstance().SetSeetingBaseEvent(this);
		tvAudio = this.findViewById(R.id.sett_audio_title);
		tvVideo = this.findViewById(R.id.sett_media_vedio_title);
		
		//初始化帧率设置.
		tvFrame = this.findViewById(R.id.sett_media_frame_title);
		// Placeholder frame rate and bitrate, shown until the fetched setting replaces them.
		tvFrame.setText("10"+getString(R.string.sys_set_dw));
		
		//初始化码率设置.
		tvBit = this.findViewById(R.id.sett_media_bit_title);
		tvBit.setText("100"+UNIT_BIT);
		
		// The request runs off the UI thread and its answer comes back through onGetAVMixSetting;
		// if it throws, the failure is only logged and setting stays null.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					MeetingCore.GetInstance().getAVMixSetting();
				} catch (Exception e) {
					Log.e(TAG, "getAVMixSetting exception", e);
				}				
			}
		}).start();
		seekbarFrame = this.findViewById(R.id.podplayer_seekBar2);
		seekbarFrame.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				//设置帧率
				if (progress <= 1) {
					tvFrame.setText("1"+getString(R.string.sys_set_dw));
					frameValue = 1;
				}else{
					tvFrame.setText(progress+getString(R.string.sys_set_dw));
					frameValue = progress;
				}				
			}
		});
		
		seekbarBit = this.findViewById(R.id.podplayer_seekBar1);
		seekbarBit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Bitrate floor is 10 kbps: any progress up to 10 shows and stores 10.
				if (progress <= 10) {
					tvBit.setText("10"+UNIT_BIT);
					bitValue = 10;
				}else{
					tvBit.setText(progress+UNIT_BIT);
					bitValue = progress;
				}				
			}
		});
		}
		private static final Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case SHOW:
						int tempNcodec=6;
						// Maps the engine's audio encoder ID to a codec label: 6 gives 24K, 7
						// gives 32K, 8 gives 6K, 9 gives 12K, and any other ID falls back to 6K;
						// setting_back applies the reverse table.
						switch (setting.nAudioEncoderID) {
						case 6:
							tempNcodec=24;
							break;
						case 7:
							tempNcodec=32;
							break;
						case 8:
							tempNcodec=6;
							break;
						case 9:
							tempNcodec=12;
							break;
						default:
							tempNcodec=6;
							break;
					}
						shownAudio = tempNcodec+"K Codec";
						tvAudio.setText(shownAudio);
					//根据nVideoWidth，nVideoHeight设置，视频采集大小
					tvVideo.setText(setting.nVideoWidth+"*"+setting.nVideoHeight);
					//根据nVideoFrameRate设置帧率
					seekbarFrame.setProgress(setting.nVideoFrameRate);
					// Assigned directly too, so frameValue holds the fetched rate even if
					// setProgress does not call the listener, e.g. when the bar already shows that
					// value.
					frameValue=setting.nVideoFrameRate;
					//根据nVideoBitrate码率
					seekbarBit.setProgress(setting.nVideoBitrate/1000);; 
					bitValue=setting.nVideoBitrate/1000;
					break;
				default:
					break;
				}
			};
		};		
		public void click_audio(View view){
			Log.v(TAG, "点击了>音频解码器");
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.sys_set_clodc);
			//设置默认选中项
			int selectIndex = Arrays.binarySearch(items, tvAudio.getText().toString()); 
			if (selectIndex < 0) {
				selectIndex = 0;
			}
			builder.setSingleChoiceItems(items, selectIndex, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the label changes here; setting_back turns it back into an encoder ID.
					tvAudio.setText(items[which]);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(R.string.cancel, null);
			builder.show();
		}
		
		public void click_video(View view){
			Log.v(TAG, "点击了>视频采集大小");
			builderVideo = new AlertDialog.Builder(this);
			builderVideo.setTitle(R.string.sys_set_caiji);
			//设置默认选中项
			int selectIndex = Arrays.binarySearch(itemsVideo, tvVideo.getText().toString());
			builderVideo.setSingleChoiceItems(itemsVideo, selectIndex, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the label changes here; setting_back parses the new size from it.
					tvVideo.setText(itemsVideo[which]);
					dialog.dismiss();
				}
			});
			builderVideo.setNegativeButton(R.string.cancel, null);
			builderVideo.show();
		}
		
		//返回
		public void setting_back(View view){
			// This method reads setting, which onGetAVMixSetting stores; left before it arrived, the
			// screen only closes. setAVMixSetting is called only when at least one field changed.
			if (setting == null) {
				this.finish();
				return;
			}
			boolean isSave = false;
			if(setting.nVideoFrameRate != frameValue){
				isSave = true;
				setting.nVideoFrameRate = frameValue;
				//--关键帧间隔设置为帧率的多少倍
				setting.nVideoKeyFrameInterval = frameValue*2;
			}
			// bitValue is in kbps, so 512 is compared with and stored as 512000.
			if(setting.nVideoBitrate != bitValue*1000){
				isSave = true;
				setting.nVideoBitrate = bitValue*1000;
			}
			if (!tvAudio.getText().toString().equals(shownAudio)) {
				isSave = true;
				// The number before "K" is parsed, so "24K Codec" yields 24 and then encoder ID 6.
				int tempNcodec =Integer.valueOf(tvAudio.getText().toString().substring(0, tvAudio.getText().toString().indexOf("K")));
				switch (tempNcodec) {
					case 6:
						setting.nAudioEncoderID=8;
						break;
					case 12:
						setting.nAudioEncoderID=9;
						break;
					case 24:
						setting.nAudioEncoderID=6;
						break;
					case 32:
						setting.nAudioEncoderID=7;
						break;
					default:
						setting.nAudioEncoderID=8;
						break;
				}
			}
			if(!tvVideo.getText().toString().equalsIgnoreCase(setting.nVideoWidth+"*"+setting.nVideoHeight)){
				isSave = true;
				// Width comes from the first three characters and height from characters five to
				// seven, so "640*480" gives 640 and 480; this relies on three-digit dimensions on
				// each side of the separator.
				setting.nVideoWidth = Integer.valueOf(tvVideo.getText().toString().substring(0, 3));
				setting.nVideoHeight = Integer.valueOf(tvVideo.getText().toString().substring(4, 7));
			}
			if (isSave) {
				Log.v(TAG, "save syntheticSetting --"+setting.nAudioEncoderID+",frame="+setting.nVideoFrameRate+",bit"+setting.nVideoBitrate);
				// The object received in onGetAVMixSetting is modified in place and sent back, so
				// unchanged fields keep their fetched values.
				MeetingCore.GetInstance().setAVMixSetting(setting);
			}
			this.finish();
		}

		@Override
		public void onGetAVMixSetting(AVMixSetting avMixSetting) {
			// Stored before SHOW is posted because the handler reads setting from this static
			// field.
			setting = avMixSetting;
			Log.v(TAG, "AudioEncoder="+setting.nAudioEncoderID+",frame="+setting.nVideoFrameRate+",bit"+setting.nVideoBitrate);
			handler.sendEmptyMessage(SHOW);
		}
		@Override
		public void onClose() {
		}
		
	
}
