/*
 * A button that toggles one video channel of a room user and reports each toggle to a handler
 * supplied by its owner. The five-argument constructor sets the handler, context and user that
 * onClick and initText read, so the one-argument constructor leaves them null. index picks the
 * entry in userinfo.videoChannelList whose name appears in the label.
 */
package com.garralio.fastmeeting.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.garralio.fastmeeting.R;
import com.garralio.fastmeeting.RoomUserInfo;

public class CamerSwitchButton extends Button implements View.OnClickListener {
	public RoomUserInfo userinfo;
	public int index;
	private Handler mHandler;
	public boolean isCamerOpened = false;
	private DataCommandContact data = new DataCommandContact();
	private Context mContext;
	public String camerName;
	public int camerID;
	public int usrID;

	public CamerSwitchButton(Context context) {
		super(context);
	}

	public CamerSwitchButton(Context context, RoomUserInfo userinfo, int index, Handler handler, boolean isOpen) {
		super(context);
		this.userinfo = userinfo;
		this.index = index;
		mHandler = handler;
		isCamerOpened = isOpen;
		mContext = context;
		initText();
	}

	@Override
	public void onClick(View v) {
		if (isCamerOpened) {
			data.index = this.index;
			isCamerOpened = false;
		} else {
			data.index = this.index;
			isCamerOpened = true;
		}
		// The handler gets MSG_SWITCH_CAMERA, arg1 = channel index and obj = user. isCamerOpened has
		// already been flipped at this point.
		mHandler.sendMessage(mHandler.obtainMessage(MainActivity.MSG_SWITCH_CAMERA, index, 0, userinfo));
		initText();
	}

	/**
	 * The label is the close string while the camera is open and the open string otherwise,
	 * followed by the channel name; index must be within videoChannelList.
	 */
	private void initText() {
		if (isCamerOpened) {
			setText(mContext.getString(R.string.select_video_close) + " " + userinfo.videoChannelList.get(index).strName);
		} else {
			setText(mContext.getString(R.string.select_video_open) + " " + userinfo.videoChannelList.get(index).strName);
		}
	}

	/**
	 * setUserInfo and setIndex do not refresh the label, which is rebuilt only by the constructor
	 * and by onClick.
	 */
	public void setUserInfo(RoomUserInfo userinfo) {
		this.userinfo = userinfo;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
