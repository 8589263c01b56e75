/*
 * Runs the account login screen and receives the meeting core's login callbacks. onCreate loads
 * the saved config into the fields and registers this activity with MeetingCore as its base event
 * listener. LoginClick then saves the form, validates it and calls coreSdk.login. Results come
 * back through the MeetingBaseEvent methods, which dismiss the loading dialog and move on to the
 * password screen, the room list or MainActivity. Those methods finish this activity and the open
 * SelectRoomActivity screens, which are shared through static fields.
 */
package com.garralio.fastmeeting.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garralio.fastmeeting.MeetingCore;
import com.garralio.fastmeeting.R;
import com.garralio.fastmeeting.RoomInfoList;
import com.garralio.fastmeeting.domain.ConfigEntity;
import com.garralio.fastmeeting.domain.ScreenInfo;
import com.garralio.fastmeeting.engine.ConfigService;
import com.garralio.fastmeeting.engine.MeetingBaseEvent;
import com.garralio.fastmeeting.util.DialogFactory;
import com.garralio.fastmeeting.util.SystemInitor;
import com.garralio.fastmeeting.view.SwitchButton;

/**
 * 账号登录界面
 */
public class AccountLogin extends Activity implements MeetingBaseEvent {
	private static final String TAG = "AccountLogin";
	public EditText etAccount;
	public EditText etPassword;
	private SwitchButton cbPasswdRem;
	public ConfigEntity configEntity;
	public static AccountLogin instance = null;
	public MeetingCore coreSdk;
	/**
	 * Becomes true after the first non-null room list opens SelectRoomActivity; later lists are
	 * forwarded to that screen instead of starting another one.
	 */
	public boolean roomListShown = false;
	public Dialog mDialog = null;
	Button btn_log;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountlogin);
		findViewById(R.id.liner_account).setBackgroundResource(R.drawable.login_background);
		instance = this;
		ScreenInfo.DisplayMode = 4;
		etAccount = findViewById(R.id.login_user_edit);
		etPassword = findViewById(R.id.login_passwd_edit);
		cbPasswdRem = findViewById(R.id.login_passwd_remeber);
		configEntity = ConfigService.LoadConfig(this);
		SelectRoomActivity.instance = null;
		etAccount.setText(configEntity.name);
		// configEntity.name must be non-null here, because its length places the cursor after the
		// loaded text.
		etAccount.setSelection(configEntity.name.length());
		// The password is restored only when saving was enabled; otherwise the field stays empty
		// and the switch keeps its layout default.
		if (configEntity.IsSaveNameAndPw) {
			etPassword.setText(configEntity.password);
			etPassword.setSelection(configEntity.password.length());
			cbPasswdRem.setChecked(true);
		}
		InitialSDK();
		btn_log = this.findViewById(R.id.btn_log);
	}

	/**
	 * 保存登录配置并返回
	 */
	public void login_back(View view) {
		// These save steps are the same in onKeyDown and login. The password is written only when
		// the switch is on, and when it is off only the flag is cleared, leaving any earlier
		// password value in configEntity. The name is saved in both cases.
		if (cbPasswdRem.isChecked()) {
			configEntity.IsSaveNameAndPw = true;
			configEntity.password = etPassword.getText().toString();
		} else {
			configEntity.IsSaveNameAndPw = false;
		}
		configEntity.name = etAccount.getEditableText().toString();
		configEntity.showOfflineUser = false;
		Log.v(TAG, "name=" + configEntity.name);
		ConfigService.SaveConfig(AccountLogin.this, configEntity);

		finish();
	}

	// 按键监听事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first BACK press saves and finishes; key repeats from a held key have a repeat
		// count above zero and are ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (cbPasswdRem.isChecked()) {
				configEntity.IsSaveNameAndPw = true;
				configEntity.password = etPassword.getText().toString();
			} else {
				configEntity.IsSaveNameAndPw = false;
			}
			configEntity.name = etAccount.getEditableText().toString();
			configEntity.showOfflineUser = false;
			Log.v(TAG, "name=" + configEntity.name);
			ConfigService.SaveConfig(AccountLogin.this, configEntity);
			finish();
		}
		return false;
	}

	/**
	 * 登录服务器，显示服务器已选择房间
	 */
	public void LoginClick(View v) {
		login();
		// appStep is set only after login() returns, so the logout check inside login() sees the
		// value from before this click. It is also set when validation fails and no request was
		// sent.
		MeetingCore.appStep = 1;
	}

	public void login() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		if (cbPasswdRem.isChecked()) {
			configEntity.IsSaveNameAndPw = true;
			configEntity.password = etPassword.getText().toString();
		} else {
			configEntity.IsSaveNameAndPw = false;
		}
		configEntity.name = etAccount.getEditableText().toString();
		configEntity.showOfflineUser = false;
		Log.v(TAG, "name=" + configEntity.name);
		ConfigService.SaveConfig(AccountLogin.this, configEntity);
		// The config is saved before validation, so empty fields are stored too. The account check
		// comes first, so with both fields empty only the account prompt appears.
		if (etAccount.getText().length() == 0) {
			etAccount.requestFocus();
			Toast.makeText(AccountLogin.this, R.string.login_acct_noinput, Toast.LENGTH_SHORT).show();
		} else if (etPassword.getText().length() == 0) {
			etPassword.requestFocus();
			Toast.makeText(AccountLogin.this, R.string.login_pwd_noinput, Toast.LENGTH_SHORT).show();
		} else {
			if (MeetingCore.appStep != 0) {
				coreSdk.logout();
			}
			showRequestDialog(false);
			String ipAddr = "";
			// With the default-server option the address from SystemInitor is used as is;
			// otherwise the stored IP gets a prefix, e.g. serverIp "host:port" becomes
			// "TCP:host:port".
			if (configEntity.IsSaveDefaultServer) {
				ipAddr = SystemInitor.getInstance().getServerAddr();
			} else {
				ipAddr = "TCP:" + configEntity.serverIp;
			}
			Log.v(TAG, "ipAddr=" + ipAddr);
			coreSdk.login(ipAddr, etAccount.getText().toString(), etPassword.getText().toString());
		}
	}

	/**
	 * 登录服务器，连接失败方法响应
	 */
	@Override
	public void OnConnectMessage() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		Toast.makeText(AccountLogin.this, R.string.login_conn_error, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 登录服务器，登录返回结果反馈
	 * 
	 * @param msg
	 *            登录结果提示的字符串资源ID
	 * @param isNeedPassword
	 *            是否需要输入会议密码
	 */
	@Override
	public void OnLoginMessage(int msg, boolean isNeedPassword) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		// Closes every tracked SelectRoomActivity and any open password screen before the result
		// is handled, so screens from an earlier attempt do not stay on the stack.
		if (SelectRoomActivity.mActivities.size() > 0) {
			for (int i = 0; i < SelectRoomActivity.mActivities.size(); i++) {
				SelectRoomActivity.mActivities.get(i).finish();
			}
		}
		if (MettingPassword.instance != null) {
			MettingPassword.instance.finish();
		}
		// Both the resource id match and isNeedPassword must hold to open the password screen. Any
		// other msg is shown as a toast, so msg must be a string resource id.
		if (R.string.RESULT_INPUTPASSWORD == msg && isNeedPassword) {
			Intent intent = new Intent();
			intent.setClass(AccountLogin.this, MettingPassword.class);
			startActivity(intent);
			finish();
		} else {
			Toast.makeText(AccountLogin.this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 加载房间信息，显示房间列表
	 * 
	 * @param lsRoom
	 *            房间信息列表
	 */
	@Override
	public void OnMettingGetRoomListMessage(final RoomInfoList lsRoom) {
		if (SelectRoomActivity.mActivities.size() > 0) {
			for (int i = 0; i < SelectRoomActivity.mActivities.size(); i++) {
				SelectRoomActivity.mActivities.get(i).finish();
			}
		}
		// A null list still opens the room screen, but without calling setLsRoom.
		if (lsRoom == null) {
			Intent intent = new Intent();
			intent.setClass(AccountLogin.this, SelectRoomActivity.class);
			startActivity(intent);
			finish();
		} else {
			// roomListShown marks that a list has already been shown. The first list opens
			// SelectRoomActivity. Later lists go to its instance after a 3 second delay.
			if (!roomListShown) {
				SelectRoomActivity.isSingleLog = false;
				Intent intent = new Intent();
				intent.setClass(AccountLogin.this, SelectRoomActivity.class);
				startActivity(intent);
				// setLsRoom runs after startActivity but still before the new activity's onCreate,
				// because the launch is queued on the main thread.
				SelectRoomActivity.setLsRoom(lsRoom);
				finish();
				roomListShown = true;
				// With exactly one room, that room is started at once and isSingleLog marks the
				// case. For any other count isSingleLog keeps the false set above.
				if (lsRoom.lsRoomInfo.size() == 1) {
					SelectRoomActivity.isSingleLog = true;
					MeetingCore.GetInstance().startupRoom(lsRoom.lsRoomInfo.get(0));
				}
			} else {
				new Thread(new RoomListForwardTask(lsRoom)).start();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
		super.onDestroy();
	}

	// 初始化
	private void InitialSDK() {
		// The null check stops repeated registration within one instance. A new AccountLogin
		// starts with coreSdk null, so each onCreate registers the current activity as the
		// listener.
		if (coreSdk == null) {
			coreSdk = MeetingCore.GetInstance();
			coreSdk.SetBaseEvent(this);
		}
	}

	@Override
	public void onEnterRoom() {
		// finish only schedules destruction, so starting MainActivity from this context afterwards
		// still works.
		for (int i = 0; i < SelectRoomActivity.mActivities.size(); i++) {
			SelectRoomActivity.mActivities.get(i).finish();
		}
		finish();
		Intent intent = new Intent();
		intent.setClass(AccountLogin.this, MainActivity.class);
		startActivity(intent);
	}

	/**
	 * 显示加载对话框
	 * 
	 * @param enteringRoom
	 *            为真表示正在进入房间，否则表示正在登录
	 */
	public void showRequestDialog(boolean enteringRoom) {
		// Only one loading dialog is kept: any previous one is dismissed before the new one is
		// created.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		if (enteringRoom) {
			mDialog = DialogFactory.creatRequestDialog(AccountLogin.this, R.string.loading_enterroom, R.layout.loading);
		} else {
			mDialog = DialogFactory.creatRequestDialog(AccountLogin.this, R.string.loading_login, R.layout.loading);
		}
		mDialog.show();
	}

	/**
	 * 连接锁定，提示用户
	 */
	@Override
	public void onConnectLock() {
		Toast.makeText(AccountLogin.this, R.string.connect_lock_room, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Forwards later room lists after 3000 ms on a worker thread. run calls
	 * SelectRoomActivity.instance directly on that thread, so the instance must be set by then.
	 */
	private final class RoomListForwardTask implements Runnable {
		private RoomInfoList lsRoom;

		public RoomListForwardTask(RoomInfoList lsRoom) {
			this.lsRoom = lsRoom;
		}

		@Override
		public void run() {
			try {
				// An interrupt cuts the wait short, but the list is still forwarded.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			SelectRoomActivity.instance.OnMettingGetRoomListMessage(lsRoom);
		}

	}
}
