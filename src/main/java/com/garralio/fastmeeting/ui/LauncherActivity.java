/*
 * Start screen with three buttons that open account login, meeting-number login and network
 * settings; the activity itself is the click listener, routes by view id, and stays underneath the
 * screen it opens.
 */
package com.garralio.fastmeeting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garralio.fastmeeting.R;

/**
 * 启动界面：账号登录、会议号登录、网络设置
 */
public class LauncherActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		findViewById(R.id.launcher_account).setOnClickListener(this);
		findViewById(R.id.launcher_meeting).setOnClickListener(this);
		findViewById(R.id.launcher_network).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.launcher_account:
			startActivity(new Intent(this, AccountLogin.class));
			break;
		case R.id.launcher_meeting:
			startActivity(new Intent(this, MettingLogin.class));
			break;
		case R.id.launcher_network:
			startActivity(new Intent(this, NetSetActivity.class));
			break;
		// Any other id does nothing, so only the three registered buttons act.
		default:
			break;
		}
	}
}
