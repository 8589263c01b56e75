/*
 * Shows meeting rooms in a list sorted by RoomComparator and starts the chosen room through
 * MeetingCore. Rooms come either from a static list set earlier through setLsRoom and read in
 * onCreate, or from OnMettingGetRoomListMessage. That method posts the rooms to the handler, which
 * appends them, sorts again and refreshes the adapter. While isSingleLog is set, item clicks are
 * ignored and the loading dialog is shown at once. Leaving through the back key or login_back
 * clears the static list, logs out of the app and resets AccountLogin's roomListShown flag.
 */
package com.garralio.fastmeeting.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garralio.fastmeeting.MeetingCore;
import com.garralio.fastmeeting.R;
import com.garralio.fastmeeting.RoomInfo;
import com.garralio.fastmeeting.RoomInfoList;
import com.garralio.fastmeeting.adapter.RoomListAdapter;
import com.garralio.fastmeeting.util.DialogFactory;
import com.garralio.fastmeeting.util.RoomComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectRoomActivity extends Activity {

	public RoomListAdapter adapter;
	private RoomInfo roomTemp;
	private ListView listView;
	public MeetingCore core;
	private Dialog mDialog = null;
	private static final String TAG = "SelectRoomActivity";
	/**
	 * Backing list for the adapter; sorted in place, so list positions from clicks index it
	 * directly.
	 */
	public List<RoomInfo> data = new ArrayList<RoomInfo>();
	public static SelectRoomActivity instance = null;
	private Comparator comp = new RoomComparator();
	/**
	 * Static, so a list set before launch outlives this instance until a back path clears it.
	 */
	private static RoomInfoList lsRoom = null;
	/**
	 * onCreate adds every instance; this class never removes any.
	 */
	public static ArrayList<Activity> mActivities = new ArrayList<Activity>();
	public static boolean isSingleLog = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Log.v(TAG, "enter SelectRoomActivity..");
		setContentView(R.layout.room_list);
		findViewById(R.id.roomlist).setBackgroundResource(
				R.drawable.login_background);
		mActivities.add(this);
		data.clear();
		listView = findViewById(R.id.room_list);
		// Without a preset list, the adapter starts empty and the handler fills it.
		if (lsRoom != null) {
			listView.setVisibility(View.VISIBLE);
			data.addAll(lsRoom.lsRoomInfo);
			// 排序
			Collections.sort(data, comp);
		}
		adapter = new RoomListAdapter(this, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!isSingleLog) {
					// Valid because data is always sorted before the adapter is notified, keeping
					// positions aligned with the rows shown.
					roomTemp = data.get(position);
					Log.v(TAG, "ItemClick..roomTemp=" + roomTemp.getStrRoomName());
					showRequestDialog();
					// The loading dialog stays up until this activity is destroyed; nothing in
					// this class dismisses it on success.
					MeetingCore.GetInstance().startupRoom(roomTemp);
				}
			}
		});
		if (isSingleLog) {
			showRequestDialog();
		}
	}

	/**
	 * Created while the activity is constructed, so messages run on that thread's looper, which is
	 * where the adapter must be touched.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Rooms from each message are added to those already listed and nothing is removed;
			// msg.obj must be a List<RoomInfo>.
			data.addAll((List<RoomInfo>) msg.obj);
			Collections.sort(data, comp);
			adapter.notifyDataSetChanged();
		}
	};

	protected void onDestroy() {
		Log.v(TAG, "enter onDestroy..");
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		// Emptying the shared list releases the room entries when the activity goes away.
		if (data != null) {
			data.clear();
		}
		super.onDestroy();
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back clears the preset list, logs out of the app and clears AccountLogin.roomListShown.
			// login_back does the same and also finishes ExternalDEvicebootActivity.instance.
			if ((event.getRepeatCount() == 0)) {
				if (lsRoom != null) {
					lsRoom = null;
				}
				MeetingCore.GetInstance().logoutApp();
				if (AccountLogin.instance != null) {
					AccountLogin.instance.roomListShown = false;
				}
				SelectRoomActivity.this.finish();
			}
			break;
		default:
			break;
		}
		return false;

	}

	public void login_back(View view) {
		if (lsRoom != null) {
			lsRoom = null;
		}
		MeetingCore.GetInstance().logoutApp();
		if (AccountLogin.instance != null) {
			AccountLogin.instance.roomListShown = false;
		}
		// Unlike the back key, this path also closes ExternalDEvicebootActivity if it is open.
		if (ExternalDEvicebootActivity.instance != null) {
			ExternalDEvicebootActivity.instance.finish();
		}
		SelectRoomActivity.this.finish();
	}

	public static void setLsRoom(RoomInfoList lsRooms) {
		lsRoom = lsRooms;
	}

	public void OnMettingGetRoomListMessage(RoomInfoList lsRoom) {
		// The what code 100 is not read by the handler; the parameter shadows the static lsRoom,
		// which stays unchanged.
		handler.sendMessage(handler.obtainMessage(100, lsRoom.lsRoomInfo));
	}

}
