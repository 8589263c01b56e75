/*
 * Adapts a list of ChatMsgEntity to chat rows with two row layouts, picked per item by its
 * incoming flag. getItemViewType and getViewTypeCount tell the list about the two kinds, so
 * recycled rows keep the right layout, and getView fills a ViewHolder kept in the row's tag. The
 * adapter holds the caller's list itself, not a copy, so additions show only after the caller
 * notifies the adapter.
 */
package com.garralio.fastmeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralio.fastmeeting.R;
import com.garralio.fastmeeting.domain.ChatMsgEntity;

import java.util.List;

/**
 * 聊天记录列表：收到的消息在左，我发的消息在右
 */
public class ChatMsgViewAdapter extends BaseAdapter {
	private static final int TYPE_COM = 0;	// 收到的消息
	private static final int TYPE_TO = 1;	// 我发的消息
	private List<ChatMsgEntity> coll;
	private LayoutInflater mInflater;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll) {
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when messages are inserted before a row.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Incoming messages (flag true) map to 0 and sent ones to 1; both values must stay below
		// getViewTypeCount.
		return coll.get(position).getMsgType() ? TYPE_COM : TYPE_TO;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = coll.get(position);
		ViewHolder holder;
		// convertView always has this row's type, because getItemViewType tells the list.
		if (convertView == null) {
			if (entity.getMsgType()) {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, parent, false);
			} else {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, parent, false);
			}
			holder = new ViewHolder();
			holder.tvSendTime = convertView.findViewById(R.id.tv_sendtime);
			holder.tvUserName = convertView.findViewById(R.id.tv_username);
			holder.tvContent = convertView.findViewById(R.id.tv_chatcontent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvSendTime.setText(entity.getDate());
		holder.tvUserName.setText(entity.getName());
		holder.tvContent.setText(entity.getText());
		return convertView;
	}

	static class ViewHolder {
		TextView tvSendTime;
		TextView tvUserName;
		TextView tvContent;
	}
}
