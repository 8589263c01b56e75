/*
 * Asks for a meeting password and passes it to the shared MeetingCore instance, which answers
 * through the MeetingBaseEvent callbacks this activity implements. onCreate registers the activity
 * as the core's event listener before the user can submit anything. login_meeting then shows a
 * loading dialog, and OnConnectMessage or OnLoginMessage dismisses it. Each exit path stores the
 * typed text in the CrashApplication object. onEnterRoom opens MainActivity, while a
 * RESULT_VERIFYFAILED login result ends the core session, resets its static state and closes this
 * screen.
 */
package com.garralio.fastmeeting.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garralio.fastmeeting.MeetingCore;
import com.garralio.fastmeeting.R;
import com.garralio.fastmeeting.RoomInfoList;
import com.garralio.fastmeeting.domain.ConfigEntity;
import com.garralio.fastmeeting.engine.ConfigService;
import com.garralio.fastmeeting.engine.MeetingBaseEvent;
import com.garralio.fastmeeting.receiver.CrashApplication;
import com.garralio.fastmeeting.util.DialogFactory;
import com.garralio.fastmeeting.util.SystemInitor;

public class MettingPassword extends Activity implements MeetingBaseEvent {

	private EditText password;
	private MeetingCore coreSdk = null;
	private static final String TAG = "MettingPassword";
	/**
	 * Static handle assigned in onCreate; nothing in this class clears it.
	 */
	public static MettingPassword instance = null;
	private ConfigEntity configEntity;
	/**
	 * Loading dialog shared by showRequestDialog, the login callbacks and onDestroy; null whenever
	 * no dialog is showing.
	 */
	private Dialog mDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mettingpassword);
		findViewById(R.id.meetingpassword).setBackgroundResource(
				R.drawable.login_background);
		instance = this;
		// Must run before any submit so that login results are delivered to this activity's
		// callbacks.
		InitialSDK();
		password = findViewById(R.id.login_meeting_passwd);
		configEntity = ConfigService.LoadConfig(this);
	}

	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this,
				R.string.loading_enterroom, R.layout.loading);
		mDialog.show();
	}

	public void login_meeting(View view) {
		// An empty field only refocuses and warns; the core is not called and no dialog is shown.
		if (password.getText().length() == 0) {
			password.requestFocus();
			Toast.makeText(this, R.string.login_pwd_noinput, Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			((CrashApplication) getApplication()).setPassword(password
					.getText().toString());
			showRequestDialog();
			// 开始登陆指定的会议
			String ipAddr = "";
			if (configEntity.IsSaveDefaultServer) {
				ipAddr = SystemInitor.getInstance().getServerAddr();
			} else {
				// Manual mode builds "TCP:" + serverIp + ":1089", so a serverIp of "host" gives
				// "TCP:host:1089".
				ipAddr = "TCP:" + configEntity.serverIp + ":1089";
			}
			Log.v(TAG, "ipAddr=" + ipAddr);
			// The outcome arrives later in OnLoginMessage, OnConnectMessage or onEnterRoom, each
			// of which replaces or dismisses the dialog.
			coreSdk.InputLoginPwd(password.getText().toString());
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first key-down of a held back key acts, so the password is saved and finish
			// runs once.
			if ((event.getRepeatCount() == 0)) {
				((CrashApplication) getApplication()).setPassword(password
						.getText().toString());
				MettingPassword.this.finish();
			}
			break;
		default:
			break;
		}
		return false;

	}

	public void login_back(View view) {
		((CrashApplication) getApplication()).setPassword(password.getText()
				.toString());
		MettingPassword.this.finish();
	}

	private void InitialSDK() {
		// The core is fetched and this listener registered only once per activity instance.
		if (coreSdk == null) {
			coreSdk = MeetingCore.GetInstance();
			coreSdk.SetBaseEvent(this);
		}
	}

	@Override
	protected void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		super.onDestroy();
	}

	public void onConnectLock() {
		Toast.makeText(this, R.string.connect_lock_room, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void OnMettingGetRoomListMessage(RoomInfoList lsRoom) {

	}

	public void OnConnectMessage() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		// Connection failure: the dialog is closed so the user can try again.
		Toast.makeText(this, R.string.login_conn_error, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void OnLoginMessage(int msg, boolean isNeedPassword) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		// RESULT_INPUTPASSWORD with text already entered means the submitted password was
		// rejected, so the message becomes the "enter again" string.
		if (R.string.RESULT_INPUTPASSWORD == msg
				&& password.getText().toString().length() > 0) {
			msg = R.string.login_text_meetingpassword_agin;
		} else if (R.string.RESULT_VERIFYFAILED == msg) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			// Verification failure ends the session: logout, release the core, reset appStep to 0
			// and roomState to 1, then close.
			MeetingCore.GetInstance().logout();
			MeetingCore.Release();
			MeetingCore.appStep = 0;
			MeetingCore.roomState = 1;
			finish();
			return;
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onEnterRoom() {

		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		// This screen is finished so back from MainActivity does not return to the password
		// prompt.
		finish();

	}

}
