/*
 * Shows a list of rooms in an Android list view, one row per RoomInfo with its name and its
 * current and maximum user count, such as "3/10". Each row is inflated anew on every getView call.
 */
package com.garralio.fastmeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralio.fastmeeting.R;
import com.garralio.fastmeeting.RoomInfo;

import java.util.List;

public class RoomListAdapter extends BaseAdapter {
	private List<RoomInfo> lsRoomInfo;
	private LayoutInflater inflater;
	/**
	 * Holds the room of the row bound last; only getView uses it.
	 */
	private RoomInfo room;
	
	public RoomListAdapter(Context context,List<RoomInfo> list) {
		lsRoomInfo=list;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lsRoomInfo.size();
	}

	@Override
	public Object getItem(int position) {		
		return lsRoomInfo.get(position);
	}

	@Override
	public long getItemId(int position) {		
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		room=lsRoomInfo.get(position);
		// A new row is inflated on every call; convertView is not reused.
		View view=inflater.inflate(R.layout.room_item, null);
		
		TextView tv=view.findViewById(R.id.roomItem_name);
		tv.setText(room.getStrRoomName());
		TextView tvUser=view.findViewById(R.id.roomItem_user);
		tvUser.setText(room.getnCurUserCount()+"/"+room.getnMaxUserCount());
		
		return view;
	}

}
