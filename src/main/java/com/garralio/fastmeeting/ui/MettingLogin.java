/*
 * Lets the user enter a meeting number and nickname, then starts the join through the shared
 * MeetingCore instance, which onCreate registers this screen with as its event listener.
 * login_meeting checks both fields, logs out first when MeetingCore.appStep is nonzero, saves the
 * entries, shows a loading dialog, calls directStartupRoom and sets appStep to 3. The MeetingCore
 * callbacks close that dialog and either report a message, move on to the password screen, or open
 * MainActivity when the room is entered. Every way back saves the meeting id and nickname and
 * resets showOfflineUser to false.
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

/**
 * 输入会议号码、昵称登录会议
 */
public class MettingLogin extends Activity implements MeetingBaseEvent {
    private static final String TAG = "MettingLogin";
    private EditText roomid, display; // 会议编号(必添)、昵称
    /**
     * 加载提示框
     */
    private Dialog mDialog = null;
    private MeetingCore coreSdk;
    private  ConfigEntity configEntity;

    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to this screen.
     */
    public static MettingLogin instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mettinglogin);
        instance = this;
        findViewById(R.id.meetinglogin).setBackgroundResource(R.drawable.login_background);
        // 初始化SDK
        InitialSDK();

        roomid = findViewById(R.id.login_roomid);
        display = findViewById(R.id.login_metting_display);

        configEntity = ConfigService.LoadConfig(this);
        roomid.setText(configEntity.meetingid);
        roomid.setSelection(configEntity.meetingid.length());
        display.setText(configEntity.nickname);
        display.setSelection(configEntity.nickname.length());

    }

    private void showRequestDialog() {// 显示等待层
        // Any earlier loading dialog is dismissed first, so mDialog refers to just the one on
        // screen.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(this, R.string.loading_login, R.layout.loading);
        mDialog.show();
    }

    /**
     * 登录会议点击事件
     */
    public void login_meeting(View v) {
        // The room number is checked before the nickname, and focus goes to the first empty field
        // with a matching toast.
        if (roomid.getText().length() == 0) {
            roomid.requestFocus();
            Toast.makeText(this, R.string.login_roomid_noinput, Toast.LENGTH_SHORT).show();
        } else if (display.getText().length() == 0) {
            display.requestFocus();
            Toast.makeText(this, R.string.login_nickname_noinput, Toast.LENGTH_SHORT).show();
        } else {
            if (MeetingCore.appStep != 0) {
                MeetingCore.GetInstance().logout();
            }

            // A join attempt stores the entered values and always turns the offline-user setting
            // off, as the back paths do.
            configEntity.showOfflineUser = false;
            configEntity.meetingid = roomid.getText().toString();
            configEntity.nickname = display.getText().toString();
            ConfigService.SaveConfig(this, configEntity);

            showRequestDialog();
            //服务器地址
            String ipAddr;
            // Uses the default server address from SystemInitor, or "TCP:" followed by the stored
            // serverIp.
            if (configEntity.IsSaveDefaultServer) {
                ipAddr = SystemInitor.getInstance().getServerAddr();
            } else {
                ipAddr = "TCP:" + configEntity.serverIp;
            }

            Log.v(TAG, "ipAddr=" + ipAddr);
            // The room text is parsed with Integer.valueOf, so it must be decimal digits within
            // int range. The dialog is shown before this call, so the login callbacks can dismiss
            // it.
            coreSdk.directStartupRoom(ipAddr, display.getText().toString(), "", Integer.valueOf(roomid.getText().toString()
            ), ((CrashApplication) getApplication()).getPassword(), 0);
            MeetingCore.appStep = 3;
        }
    }

    public String getRoomPassword() {
        Log.v(TAG, "getRoomPassword()");
        return "1111";
    }

    /**
     * 返回
     */
    public void login_back(View v) {
        // Saves the same fields as a join attempt, including resetting showOfflineUser to false,
        // but without connecting.
        configEntity.showOfflineUser = false;
        configEntity.meetingid = roomid.getText().toString();
        configEntity.nickname = display.getText().toString();
        ConfigService.SaveConfig(this, configEntity);
        finish();
    }

    /**
     * 按键按下事件-返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press saves and finishes, and false is returned for every key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            configEntity.showOfflineUser = false;
            configEntity.meetingid = roomid.getText().toString();
            configEntity.nickname = display.getText().toString();
            ConfigService.SaveConfig(this, configEntity);
            finish();
        }
        return false;
    }

    @Override
    public void OnLoginMessage(int code, boolean password) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        // Moves to MettingPassword only when the code is the RESULT_INPUTPASSWORD string id and
        // the password flag is set. This screen finishes, so Back does not return to it.
        if (R.string.RESULT_INPUTPASSWORD == code && password) {
            Intent it = new Intent();
            it.setClass(this, MettingPassword.class);
            startActivity(it);
            finish();
        } else {
            // The code is passed to Toast as a string resource id, so it must name a string
            // resource.
            Toast.makeText(this, code, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnMettingGetRoomListMessage(RoomInfoList room) {
    }

    @Override
    public void OnConnectMessage() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        Toast.makeText(this, R.string.login_conn_error, Toast.LENGTH_SHORT).show();
    }

    private void InitialSDK() {
        // The null check means only the first call fetches the MeetingCore instance and registers
        // this screen for its events.
        if (null == coreSdk) {
            coreSdk = MeetingCore.GetInstance();
            coreSdk.SetBaseEvent(this);
        }
    }

    /**
     * Finishing after starting MainActivity removes the login screen from the back stack.
     */
    @Override
    public void onEnterRoom() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onConnectLock() {
        Toast.makeText(this, R.string.connect_lock_room, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed here so it is not left attached to the window of a
        // destroyed activity.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
