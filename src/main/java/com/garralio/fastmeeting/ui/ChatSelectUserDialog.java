/*
 * Lists the nicknames of online users from the open MainActivity and returns the tapped user's id
 * and nickname to the calling activity. Offline users are skipped, and with no room screen open
 * the list is simply empty.
 */
package com.garralio.fastmeeting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garralio.fastmeeting.R;
import com.garralio.fastmeeting.RoomUserInfo;

import java.util.ArrayList;

/**
 * 选择聊天对象：列出房间内在线的用户（昵称），点击后以结果码201返回 resultID、resultName
 */
public class ChatSelectUserDialog extends Activity {
	private ListView listView;
	// Online users in the order of MainActivity's list, parallel to the shown names.
	private ArrayList<RoomUserInfo> users = new ArrayList<RoomUserInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_select_user);
		ArrayList<String> names = new ArrayList<String>();
		if (MainActivity.instance != null) {
			for (RoomUserInfo info : MainActivity.instance.userList) {
				if (info.bUserState == RoomUserInfo.USERSTATE_ONLINE) {
					users.add(info);
					names.add(info.strNickName);
				}
			}
		}
		listView = findViewById(R.id.chat_select_user_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes users directly, since the adapter shows the names
				// unfiltered and in the same order.
				RoomUserInfo info = users.get(position);
				Intent intent = new Intent();
				intent.putExtra("resultID", info.nUserID);
				intent.putExtra("resultName", info.strNickName);
				// The caller must check for result code 201; backing out instead leaves the
				// default cancelled result.
				setResult(201, intent);
				finish();
			}
		});
	}
}
