/*
 * Logs in on behalf of another app: it checks the account and password extras, saves them with the
 * chosen server to the stored config, then starts a login and waits for the engine's callbacks.
 * Those callbacks show connect and login errors as toasts, open the password screen when one is
 * needed, show the room list, and open the room screen after entry.
 */
package com.garralio.fastmeeting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.garralio.fastmeeting.MeetingCore;
import com.garralio.fastmeeting.R;
import com.garralio.fastmeeting.RoomInfoList;
import com.garralio.fastmeeting.domain.ConfigEntity;
import com.garralio.fastmeeting.engine.ConfigService;
import com.garralio.fastmeeting.engine.MeetingBaseEvent;
import com.garralio.fastmeeting.util.SystemInitor;

/**
 * 外部应用启动登录：extras "account"、"password"，可选 "server"（host:port）。
 * It stays open after login; SelectRoomActivity.login_back finishes it through instance.
 */
public class ExternalDEvicebootActivity extends Activity implements MeetingBaseEvent {
	private static final String TAG = "ExternalDEviceboot";
	public static ExternalDEvicebootActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		TextView tv = new TextView(this);
		tv.setText(R.string.loading_login);
		setContentView(tv);

		Intent intent = getIntent();
		String account = intent.getStringExtra("account");
		String password = intent.getStringExtra("password");
		String server = intent.getStringExtra("server");
		// Missing or empty credentials end the activity at once, before anything is saved or sent.
		if (account == null || account.length() == 0 || password == null || password.length() == 0) {
			Toast.makeText(this, R.string.login_acct_noinput, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// 保存启动参数
		ConfigEntity configEntity = ConfigService.LoadConfig(this);
		configEntity.name = account;
		configEntity.password = password;
		configEntity.IsSaveNameAndPw = true;
		configEntity.showOfflineUser = false;
		configEntity.isStartByParam = true;
		// With a server extra the default-server flag is cleared and the address saved; without
		// one the flag is set, so the address choice below takes SystemInitor's server.
		if (server != null && server.length() > 0) {
			configEntity.IsSaveDefaultServer = false;
			configEntity.serverIp = server;
		} else {
			configEntity.IsSaveDefaultServer = true;
		}
		ConfigService.SaveConfig(this, configEntity);

		// 登录，同 AccountLogin.LoginClick
		if (MeetingCore.appStep != 0) {
			MeetingCore.GetInstance().logout();
		}
		String ipAddr;
		if (configEntity.IsSaveDefaultServer) {
			ipAddr = SystemInitor.getInstance().getServerAddr();
		} else {
			// A server given in the extras is prefixed with TCP:, so host:port becomes
			// TCP:host:port.
			ipAddr = "TCP:" + configEntity.serverIp;
		}
		Log.v(TAG, "ipAddr=" + ipAddr);
		// Registering this activity before login makes it the receiver of the login callbacks
		// below.
		MeetingCore.GetInstance().SetBaseEvent(this);
		MeetingCore.GetInstance().login(ipAddr, account, password);
		// Setting appStep to 1 means a later start of this screen logs out before logging in
		// again.
		MeetingCore.appStep = 1;
	}

	@Override
	public void OnConnectMessage() {
		Toast.makeText(this, R.string.login_conn_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onConnectLock() {
		Toast.makeText(this, R.string.connect_lock_room, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void OnLoginMessage(int msg, boolean isNeedPassword) {
		// msg is a string resource id: only the enter-password result with a password required
		// opens the password screen; every other result is shown as a toast.
		if (R.string.RESULT_INPUTPASSWORD == msg && isNeedPassword) {
			Intent intent = new Intent(this, MettingPassword.class);
			startActivity(intent);
		} else {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void OnMettingGetRoomListMessage(RoomInfoList lsRoom) {
		if (lsRoom == null) {
			return;
		}
		// Every open SelectRoomActivity is finished first, so only one room list remains.
		for (int i = 0; i < SelectRoomActivity.mActivities.size(); i++) {
			SelectRoomActivity.mActivities.get(i).finish();
		}
		SelectRoomActivity.isSingleLog = lsRoom.lsRoomInfo.size() == 1;
		SelectRoomActivity.setLsRoom(lsRoom);
		Intent intent = new Intent(this, SelectRoomActivity.class);
		startActivity(intent);
		// 只有一个房间时直接进入
		if (lsRoom.lsRoomInfo.size() == 1) {
			MeetingCore.GetInstance().startupRoom(lsRoom.lsRoomInfo.get(0));
		}
	}

	@Override
	public void onEnterRoom() {
		// The room lists are finished before the room screen opens, so Back from the room does not
		// return to them.
		for (int i = 0; i < SelectRoomActivity.mActivities.size(); i++) {
			SelectRoomActivity.mActivities.get(i).finish();
		}
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points here, so a newer instance is not lost.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
