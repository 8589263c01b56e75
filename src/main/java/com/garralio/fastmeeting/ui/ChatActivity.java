/*
 * Shows the meeting's chat history and sends public or private messages through MeetingCore.
 * onCreate registers this activity for chat callbacks and reads the target and local user ids from
 * the launching intent. initData then turns MainActivity.chatMsgList into display entries for the
 * list adapter. Incoming messages arrive through chatMsgNotification and sent ones through send,
 * and both append to mDataArrays and refresh the list. send also adds to the shared chatMsgList,
 * so reopening the screen shows the message again. The target can be changed through a
 * ChatSelectUserDialog result.
 */
package com.garralio.fastmeeting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garralio.fastmeeting.ChatMessage;
import com.garralio.fastmeeting.MeetingCore;
import com.garralio.fastmeeting.R;
import com.garralio.fastmeeting.RoomSetting;
import com.garralio.fastmeeting.RoomUserInfo;
import com.garralio.fastmeeting.adapter.ChatMsgViewAdapter;
import com.garralio.fastmeeting.domain.ChatMsgEntity;
import com.garralio.fastmeeting.domain.FsChatMessage;
import com.garralio.fastmeeting.engine.ChatBaseEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天室类
 */
public class ChatActivity extends Activity implements View.OnClickListener,ChatBaseEvent{
	private static final String TAG="ChatActivity";
	/**
	 * Set in onCreate and set back to null by both back paths.
	 */
	public static ChatActivity instance;
	private TextView mTvMsgObj;
	private Button mBtnSend;
	private Button mBtnBack;
	private ImageView mBtnAddUser;
	private EditText mEditTextContent;
	private ListView mListView;
	private ChatMsgViewAdapter mAdapter;
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	/**
	 * Formats the time of locally sent messages as 24-hour time, e.g. 14:05:09.
	 */
	private static final SimpleDateFormat myFmt=new SimpleDateFormat("HH:mm:ss",Locale.CHINA);
	private String resultName;
	private int localUserID;
	private int nDstUserID;
	private RoomSetting roomSetting;
	/**
	 * Both flags start true; the room chat callbacks can only switch them to false, never back.
	 */
	public boolean isRoomPubChat = true;
	public boolean  isRoomP2PChat = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_character);
		instance = this;
		MeetingCore.GetInstance().SetChatBaseEvent(this);
		roomSetting = MeetingCore.GetInstance().getRoomSetting();
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
		Intent intent = getIntent();
		nDstUserID = intent.getIntExtra("msgObjUserID", 0);
		localUserID = intent.getIntExtra("LocalUserID", 0);
		// A target of 0 or of the local user means a public message. Any other id is looked up in
		// MeetingCore, and the result's nickname is read directly.
		if (nDstUserID == 0||nDstUserID == localUserID) {//给所有人发消息
			mTvMsgObj.setText(R.string.chat_send_all);
		}else {
			RoomUserInfo msgObjUser = MeetingCore.GetInstance().getUserInfo(nDstUserID);
			resultName = msgObjUser.strNickName;
			mTvMsgObj.setText(getString(R.string.chat_send_yu)+msgObjUser.strNickName+getString(R.string.chat_send_liaotian));
		}
		initData();
	}
	
	public void initView() {
		mListView = findViewById(R.id.chat_listview);
		mTvMsgObj = findViewById(R.id.chat_obj_tv);
		mBtnSend = findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		mBtnBack = findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);
		mBtnAddUser = findViewById(R.id.btn_chat_add);//选择消息对象
		mBtnAddUser.setOnClickListener(this);
		mEditTextContent = findViewById(R.id.chat_sendmessage);
	}

	/**
	 * Each stored message is sorted by sender and receiver. Messages from the local user name the
	 * receiver and are drawn as sent (msgType false), and others name the sender and are drawn as
	 * received. A private message between two other users gets no name. An exception, such as from
	 * a user lookup that returns null, skips only that message.
	 */
	public void initData() {
		ArrayList<FsChatMessage> chatMsgList = MainActivity.chatMsgList;
		if (chatMsgList.size()>0) {
			for(FsChatMessage msg:chatMsgList){
				try {
					ChatMsgEntity entity = new ChatMsgEntity();
					entity.setDate(msg.sendTime);
					if (msg.nSrcUserID == localUserID) {//是我发的消息
						if (msg.nDstUserID == 0) {
							entity.setName(getString(R.string.chat_rescve_all));
						}else {
							RoomUserInfo temp = MeetingCore.GetInstance().getUserInfo(msg.nDstUserID);
							entity.setName(getString(R.string.chat_rescve_yu)+temp.strNickName+getString(R.string.chat_rescve_shuo));
						}
						entity.setMsgType(false);
					}else {
						if (msg.nDstUserID == 0) {
							RoomUserInfo temp = MeetingCore.GetInstance().getUserInfo(msg.nSrcUserID);
							entity.setName(temp.strNickName+getString(R.string.chat_sendto_all));
						}else if (msg.nDstUserID == localUserID) {
							RoomUserInfo temp = MeetingCore.GetInstance().getUserInfo(msg.nSrcUserID);
							entity.setName(temp.strNickName+getString(R.string.chat_sendto_you));
						}
						entity.setMsgType(true);
					}
					entity.setText(msg.strMessage);
					mDataArrays.add(entity);
				} catch (Exception e) {
					Log.e(TAG, "初始增加聊天记录异常", e);
				}
			}
		}
		mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
		mListView.setAdapter(mAdapter);
		// Selects the last row so the newest message is visible.
		mListView.setSelection(mListView.getCount() - 1);
	}

	public void chatMsgNotification(FsChatMessage msg){
		Log.v("ChatActivity", "exec->chatMsgNotification");
		ChatMsgEntity entity = new ChatMsgEntity();
		entity.setDate(msg.sendTime);
		// Only messages from other users get a name and the received type; a message from the
		// local user is added with neither set.
		if (msg.nSrcUserID != localUserID) {//是别人发的消息
			if (msg.nDstUserID == 0) {
				RoomUserInfo temp = MeetingCore.GetInstance().getUserInfo(msg.nSrcUserID);
				entity.setName(temp.strNickName+getString(R.string.chat_sendto_all));
			}else if (msg.nDstUserID == localUserID) {
				RoomUserInfo temp = MeetingCore.GetInstance().getUserInfo(msg.nSrcUserID);
				entity.setName(temp.strNickName+getString(R.string.chat_sendto_you));
			}
			entity.setMsgType(true);
		}
		entity.setText(msg.strMessage);
		mDataArrays.add(entity);
		
		mAdapter.notifyDataSetChanged();
		// 定位到当前的位置
		mListView.setSelection(mListView.getCount() - 1);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:			
			send();
			break;
		case R.id.btn_back:
			// Both back paths clear instance and return result code 202 with an empty intent.
			instance = null;
			setResult(202, new Intent());
			finish();
			break;
		case R.id.btn_chat_add:
			Intent intent = new Intent(MainActivity.instance,ChatSelectUserDialog.class);
			// Request 200 opens the user picker; onActivityResult acts only on result code 201.
			startActivityForResult(intent, 200);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			instance = null;
			setResult(202, new Intent());
			finish();
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, requestCode+","+resultCode);
		// Only result 201 carries a chosen user. Picking the local user switches back to public
		// chat, and any other id becomes the private target whose name send reuses.
		if (resultCode==201) {
			int nUserID = data.getIntExtra("resultID", 0);
			resultName = data.getStringExtra("resultName");
			if (localUserID==nUserID) {
				mTvMsgObj.setText(R.string.chat_send_all);
			}else {
				mTvMsgObj.setText(getString(R.string.chat_send_yu)+resultName+getString(R.string.chat_send_liaotian));
			}
			nDstUserID = nUserID;
			Log.v(TAG, "exec->onActivityResult nUserID="+nUserID+",name="+resultName);
		}
	}

	private void send() {
		
		String contString = mEditTextContent.getText().toString();
		if (contString.length() > 0) {

			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setDate(myFmt.format(new Date()));
			entity.setMsgType(false);//消息对象是我
			
			// For a public message the target is set to 0 before it is stored, so initData later
			// labels it as sent to all. A private message goes to nDstUserID and is labelled with
			// resultName.
			if (localUserID == nDstUserID||nDstUserID==0) {//给所有人发的消息
				entity.setName(getString(R.string.chat_rescve_all));
				MeetingCore.GetInstance().sendChatMessage(0,0,contString);
				nDstUserID = 0;
			}else {//单点聊天发送消息
				entity.setName(getString(R.string.chat_rescve_yu)+resultName+getString(R.string.chat_rescve_shuo));
				MeetingCore.GetInstance().sendChatMessage(0,nDstUserID,contString);
			}
			ChatMessage c = new ChatMessage();
			c.nSrcUserID = localUserID;
			c.nDstUserID = nDstUserID;
			c.strMessage = contString;
			// Stored in the shared history with only source, target and text set, so initData can
			// rebuild it when the screen reopens.
			MainActivity.chatMsgList.add(new FsChatMessage(c));
			entity.setText(contString);
			mDataArrays.add(entity);
			mAdapter.notifyDataSetChanged();

			mEditTextContent.setText("");

			// 定位到当前的位置
			mListView.setSelection(mListView.getCount() - 1);
		}
	}

	public void kill() {
		Log.v("MainActivity", "ChatActivity->kill");
		// Ends the whole app process, not just this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
		
	//用户权限改变回调，主要处理自己的权限改变
	@Override
	public void OnUserEnableChat(RoomUserInfo info) {		
		// A bEnableChat of 1 enables sending; any other value disables the send button and
		// switches its text to the disabled color.
		if (info.bEnableChat == 1) {
			mBtnSend.setEnabled(true);
			mBtnSend.setTextColor(getResources().getColor(R.color.chat_enable_color));
		}else {
			mBtnSend.setEnabled(false);
			mBtnSend.setTextColor(getResources().getColor(R.color.chat_disable_color));
		}
	}

	@Override
	public void OnSetRoomPubChat(int state) {//房间公聊设置回调函数
		if (state!=1) {
			isRoomPubChat=false;
		}
	}

	@Override
	public void OnSetRoomP2PChat(int state) {//房间私聊设置回调函数
		if (state!=1) {
			isRoomP2PChat=false;
		}
	}
}
