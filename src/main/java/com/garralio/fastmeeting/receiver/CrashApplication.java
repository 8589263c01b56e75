/*
 * Initializes the meeting core with the app's private files folder when the process starts, and
 * keeps the meeting password in memory for the login screens.
 */
package com.garralio.fastmeeting.receiver;

import android.app.Application;

import com.garralio.fastmeeting.MeetingCore;

/**
 * 应用入口：初始化会议引擎，保存输入的会议密码
 */
public class CrashApplication extends Application {
	// 会议密码，MettingPassword 写入，MettingLogin 读取
	private String password = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// MeetingCore.Init runs the native init at most once.
		MeetingCore.Init(getFilesDir().getAbsolutePath());
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
