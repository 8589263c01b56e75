/*
 * Persists a ConfigEntity in one private shared-preferences file, storing each field under a key
 * equal to its name. LoadConfig builds a fresh entity on every call, so edits reach storage only
 * through SaveConfig. Callers such as UpdateMeetingInfo therefore load, change and then save, in
 * that order.
 */
package com.garralio.fastmeeting.engine;

import android.content.Context;
import android.content.SharedPreferences;

import com.garralio.fastmeeting.domain.ConfigEntity;

public class ConfigService {
	public static ConfigEntity LoadConfig(Context context){
		ConfigEntity configEntity=new ConfigEntity();
		SharedPreferences share = context.getSharedPreferences("perference",
				Context.MODE_PRIVATE);
		configEntity.name=share.getString("name", "");
		configEntity.password=share.getString("password", "");		
		// These two flags are stored as the strings "1" and "0", not as booleans. A missing key
		// reads as "1", so both are true before anything has been saved.
		configEntity.IsSaveNameAndPw=share.getString("IsSaveNameAndPw", "1").equals("1")?true:false;
		configEntity.IsSaveDefaultServer=share.getString("IsSaveDefaultServer", "1").equals("1")?true:false;
		configEntity.serverIp=share.getString("serverIp", "");
		configEntity.serverIpHistory=share.getString("serverIpHistory", "");
		configEntity.serverLoginMode=share.getBoolean("serverLoginMode", false);
		configEntity.meetingid=share.getString("meetingid", "");
		configEntity.nickname=share.getString("nickname", "");
		configEntity.showOfflineUser=share.getBoolean("showOfflineUser", false);
		configEntity.audioNCodec=share.getString("audioNCodec", "");
		configEntity.vedioSize=share.getString("vedioSize", "");
		// A missing key gives 2 here, while a new ConfigEntity starts at 0, so a loaded entity and
		// a freshly built one differ.
		configEntity.vedioModel=share.getInt("vedioModel", 2);
		configEntity.vedioFrameRate=share.getInt("vedioFrameRate", 0);
		configEntity.vedioBitrate=share.getInt("vedioBitrate", 0);
		configEntity.isStartByParam=share.getBoolean("isStartByParam", false);
		return configEntity;
	}
	/**
	 * Writes every field, so values left at their defaults replace whatever was stored before.
	 */
	public static void SaveConfig(Context context,ConfigEntity configEntity){
		SharedPreferences share = context.getSharedPreferences("perference",Context.MODE_PRIVATE);
		SharedPreferences.Editor Editor = share.edit();
		Editor.putString("name", configEntity.name);
		Editor.putString("password", configEntity.password);
		Editor.putString("IsSaveNameAndPw", configEntity.IsSaveNameAndPw?"1":"0");
		Editor.putString("IsSaveDefaultServer", configEntity.IsSaveDefaultServer?"1":"0");
		Editor.putString("serverIp", configEntity.serverIp);
		Editor.putString("serverIpHistory", configEntity.serverIpHistory);
		Editor.putBoolean("serverLoginMode", configEntity.serverLoginMode);
		Editor.putString("meetingid", configEntity.meetingid);
		Editor.putString("nickname", configEntity.nickname);
		Editor.putBoolean("showOfflineUser", configEntity.showOfflineUser);
		Editor.putString("audioNCodec", configEntity.audioNCodec);
		Editor.putString("vedioSize", configEntity.vedioSize);		
		Editor.putInt("vedioModel", configEntity.vedioModel);
		Editor.putInt("vedioFrameRate", configEntity.vedioFrameRate);
		Editor.putInt("vedioBitrate", configEntity.vedioBitrate);	
		Editor.putBoolean("isStartByParam", configEntity.isStartByParam);
		// commit writes synchronously, so a LoadConfig made right after it sees the new values.
		Editor.commit();
	}
	
}
