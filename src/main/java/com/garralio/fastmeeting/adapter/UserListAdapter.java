/*
 * Backs a list of meeting room users: getView builds each row from a RoomUserInfo, showing role,
 * audio, video, data-operation and group icons, and highlights users whose IDs appear in
 * MainActivity.instance.getShowsi(). Tap handlers on the message, audio and video icons read the
 * row position from the icon's tag and look the user up in the adapter's current users list. They
 * then ask MeetingCore to change that user's audio or video state, or they open ChatActivity. The
 * filter narrows users by nickname prefix against a snapshot taken on its first run, and each
 * published result replaces users, so tag positions always refer to the list as last shown.
 */
package com.garralio.fastmeeting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garralio.fastmeeting.MeetingCore;
import com.garralio.fastmeeting.R;
import com.garralio.fastmeeting.RoomUserInfo;
import com.garralio.fastmeeting.ui.ChatActivity;
import com.garralio.fastmeeting.ui.MainActivity;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("NewApi")
public class UserListAdapter extends BaseAdapter implements Filterable{
	private static final String TAG = "UserListAdapter";
	private Context context;
	/**
	 * Rows and tap handlers both index this list; setUsers and every published filter result
	 * replace it.
	 */
	private ArrayList<RoomUserInfo> users = new ArrayList<RoomUserInfo>();
	/**
	 * Refreshed from MainActivity on every getView call, so it only matters within one call.
	 */
	private int [] shows;
	public UserListAdapter(Context context, ArrayList<RoomUserInfo> users) {
		super();
		this.context = context;
		// Keeps the caller's list object itself, so the caller's later changes to it appear on the
		// next refresh.
		this.users = users;
	}
	/**
	 * The next filtering run searches these users, not those the filter saw before.
	 */
	public void setUsers(ArrayList<RoomUserInfo> users) {
		this.users = users;
		// Clearing the snapshot makes the next performFiltering copy this new list.
		mOriginalValues = null;
	}
	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever a filter result shrinks or reorders the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoomUserInfo info = users.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.userl_useritem, null);
			viewHolder = new ViewHolder();
			viewHolder.ivRight = convertView.findViewById(R.id.useritem_right);
			viewHolder.ivItemMes = convertView.findViewById(R.id.useritem_mes);
			viewHolder.ivItemAudio = convertView.findViewById(R.id.useritem_audio);
			viewHolder.ivItemVedio = convertView.findViewById(R.id.useritem_vedio);
			viewHolder.tvUserName = convertView.findViewById(R.id.useritem_username);
			viewHolder.tvUserDesc = convertView.findViewById(R.id.useritem_description);
			viewHolder.ivUserZhuxi = convertView.findViewById(R.id.useritem_zhuxi);
			viewHolder.ivItemGroup = convertView.findViewById(R.id.useritem_group);
			// The holder rides on the row as its tag, so a recycled row skips the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Highlight rows of users that are currently shown
		shows = MainActivity.instance.getShowsi();
		// Cleared first because a recycled row may still carry the highlight of the user it showed
		// before.
		convertView.setBackgroundColor(0);
		for(int i = 0; i < shows.length; i++) {
			// Zero slots are skipped, so a user whose ID is 0 is never highlighted.
			if(shows[i] != 0) {
				if(shows[i] == info.nUserID) {
					convertView.setBackgroundResource(R.drawable.userl_item_bg);
				}
			}
		}
		// A recycled row keeps no tap of the user it showed before: the branches below give back
		// those that this user's row takes.
		viewHolder.ivItemMes.setOnClickListener(null);
		viewHolder.ivItemAudio.setOnClickListener(null);
		viewHolder.ivItemVedio.setOnClickListener(null);
		// Offline rows clear every action icon and get no tap handlers, since the listeners were
		// just removed.
		if (info.bUserState == RoomUserInfo.USERSTATE_OFFLINE) {
			viewHolder.tvUserDesc.setText(R.string.userl_offline);
			viewHolder.ivRight.setImageDrawable(context.getResources().getDrawable(R.drawable.userlist_user_icon_offline));
			viewHolder.ivItemMes.setImageDrawable(null);
			viewHolder.ivItemAudio.setImageDrawable(null);
			viewHolder.ivItemVedio.setImageDrawable(null);
			viewHolder.ivUserZhuxi.setImageDrawable(null);
			viewHolder.ivItemGroup.setImageDrawable(null);
		} else {
			if (info.bUserRight == RoomUserInfo.USERRIGHT_CHAIR || info.bUserRight == RoomUserInfo.USERRIGHT_ATTENDER) {
				if (info.bUserRight == RoomUserInfo.USERRIGHT_CHAIR) {
					viewHolder.ivRight.setImageDrawable(context.getResources().getDrawable(R.drawable.userlist_user_icon_chairman));
				} else if (info.bUserRight == RoomUserInfo.USERRIGHT_ATTENDER) {
					if (info.nTerminalType == RoomUserInfo.TERMINAL_TELEPHONE) {
						viewHolder.ivRight.setImageDrawable(context.getResources().getDrawable(R.drawable.userlist_user_icon_telephone));
					} else {
						viewHolder.ivRight.setImageDrawable(context.getResources().getDrawable(R.drawable.userlist_user_icon_attend));
					}
				}
				Log.v(TAG, "update: "+info.strUserName+",bState="+info.audioChannel.bState);
				// Precedence is DONE, then WAITING, then bHasAudio == 1, else no icon; a waiting
				// user who also has audio shows the wait icon.
				if (info.audioChannel.bState == RoomUserInfo.STATE_DONE) {
					viewHolder.ivItemAudio.setImageDrawable(context.getResources().getDrawable(R.drawable.userl_item_audio));
				} else if (info.audioChannel.bState == RoomUserInfo.STATE_WAITING) {
					viewHolder.ivItemAudio.setImageDrawable(context.getResources().getDrawable(R.drawable.userl_item_audio_wait));
				} else if(info.audioChannel.bHasAudio== 1) {
					viewHolder.ivItemAudio.setImageDrawable(context.getResources().getDrawable(R.drawable.userl_item_audio_has));
				} else {
					viewHolder.ivItemAudio.setImageDrawable(null);
				}
				// Becomes true at the first channel in DONE state, where the loop stops. Channels
				// [NONE, DONE] give the video icon, [NONE] gives the has-video icon, an empty list
				// gives the mes_no icon, and a null list gives no icon.
				boolean gbFlag = false;
				if (info.videoChannelList != null) {
					for (int vv = 0; vv < info.videoChannelList.size(); vv++) {
						RoomUserInfo.VideoChannel videoChannel = info.videoChannelList.get(vv);
						if (null != videoChannel) {
							if (videoChannel.bState == RoomUserInfo.STATE_DONE) {
								viewHolder.ivItemVedio.setImageDrawable(context.getResources().getDrawable(R.drawable.userl_item_vedio));
								gbFlag = true;
								break;
							}
						}
					}
					if (!gbFlag) {
						if (info.videoChannelList.size() > 0) {
							viewHolder.ivItemVedio.setImageDrawable(context.getResources().getDrawable(R.drawable.userl_item_hasvedio));
						} else {
							viewHolder.ivItemVedio.setImageDrawable(context.getResources().getDrawable(R.drawable.userl_item_mes_no));
						}
					}
				} else {
					viewHolder.ivItemVedio.setImageDrawable(null);
				}
				// Data state DONE wins over role for the description; otherwise a chair shows the
				// chair role text and an attender shows waiting or the attender role text.
				if (info.bDataState == RoomUserInfo.STATE_DONE) {
					viewHolder.tvUserDesc.setText(R.string.userl_operation);
					viewHolder.ivUserZhuxi.setImageDrawable(context.getResources().getDrawable(R.drawable.userl_item_zhuxi));
				} else if(info.bUserRight == RoomUserInfo.USERRIGHT_CHAIR){
					viewHolder.tvUserDesc.setText(R.string.metting_roletype3);
					viewHolder.ivUserZhuxi.setImageDrawable(null);
				} else if (info.bUserRight == RoomUserInfo.USERRIGHT_ATTENDER) {
					if (info.bDataState == RoomUserInfo.STATE_WAITING) {
						viewHolder.tvUserDesc.setText(R.string.userl_waiting);
					} else {
						viewHolder.tvUserDesc.setText(R.string.metting_roletype2);
					}
					viewHolder.ivUserZhuxi.setImageDrawable(null);
				}
				// Only the chairman or the current operator may toggle audio/video of others
				RoomUserInfo localUserInfo = MainActivity.localUserInfo;
				if (null != localUserInfo) {
					if (localUserInfo.bUserRight == RoomUserInfo.USERRIGHT_CHAIR || localUserInfo.bDataState == RoomUserInfo.STATE_DONE) {
						viewHolder.ivItemAudio.setTag(position);
						viewHolder.ivItemVedio.setTag(position);
						viewHolder.ivItemAudio.setOnClickListener(new AudioItemOnClick());
						viewHolder.ivItemVedio.setOnClickListener(new VedioItemOnClick());
					}
				}
			} else if (info.bUserRight == RoomUserInfo.USERRIGHT_LISTENER) {
				// Listeners get the observer icon and no audio or video icons or handlers.
				viewHolder.ivRight.setImageDrawable(context.getResources().getDrawable(R.drawable.userlist_user_icon_observers));
				viewHolder.ivItemAudio.setImageDrawable(null);
				viewHolder.ivItemVedio.setImageDrawable(null);
				viewHolder.tvUserDesc.setText(R.string.metting_roletype1);
				viewHolder.ivUserZhuxi.setImageDrawable(null);
			}
			// The message icon is enabled for every online row here, then taken back below for
			// some rows.
			viewHolder.ivItemMes.setImageDrawable(context.getResources().getDrawable(R.drawable.userl_item_mes));
			viewHolder.ivItemMes.setTag(position);
			viewHolder.ivItemMes.setOnClickListener(new ChatMsgItemOnClick());
			// Row 0 of the current, possibly filtered, list and telephone terminals get the
			// disabled message icon and no handler.
			if (position == 0 || info.nTerminalType == RoomUserInfo.TERMINAL_TELEPHONE) {
				viewHolder.ivItemMes.setImageDrawable(context.getResources().getDrawable(R.drawable.userl_item_mes_no));
				viewHolder.ivItemMes.setOnClickListener(null);
			}
			// Group state 2 shows the group icon; the same value makes every tap handler show a
			// toast instead of acting.
			if (info.bGroupState == 2) {
				viewHolder.ivItemGroup.setImageDrawable(context.getResources().getDrawable(R.drawable.userl_item_group));
			} else {
				viewHolder.ivItemGroup.setImageDrawable(null);
			}
		}
		// Nicknames over 7 characters are cut to their first 7 plus "...", so a 10-character name
		// shows 7 characters and the dots; offline rows are shortened too.
		if (info.strNickName.length() > 7) {
			viewHolder.tvUserName.setText(info.strNickName.substring(0, 7) + "...");
		} else {
			viewHolder.tvUserName.setText(info.strNickName);
		}
		return convertView;
	}
	static class ViewHolder {
		public ImageView ivRight;
		public ImageView ivItemMes;
		public ImageView ivItemAudio;
		public ImageView ivItemVedio;
		public ImageView ivUserZhuxi;
		public ImageView ivItemGroup;
		public TextView tvUserName;
		public TextView tvUserDesc;
	}

	/**
	 * Toggles a user's audio through MeetingCore: NONE or WAITING sends 2 and DONE sends 0, always
	 * for channel index 0; any other state sends nothing.
	 */
	private final class AudioItemOnClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			try {
				int clickItem = Integer.parseInt(view.getTag().toString());
				RoomUserInfo itemUser = users.get(clickItem);
				Log.v(TAG, itemUser.strUserName + ",音频状态被点击了GroupState=" + itemUser.bGroupState);
				if (itemUser.bGroupState != 2) {
					if (itemUser.audioChannel.bState == RoomUserInfo.STATE_NONE || itemUser.audioChannel.bState == RoomUserInfo.STATE_WAITING) {
						MeetingCore.GetInstance().setUserAudioState(itemUser.nUserID, 0, 2);
					} else if (itemUser.audioChannel.bState == RoomUserInfo.STATE_DONE) {
						MeetingCore.GetInstance().setUserAudioState(itemUser.nUserID, 0, 0);
					}
				} else {
					Toast.makeText(context, R.string.userl_title_algroup, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// A position that no longer fits the list, or a missing audio channel, ends here
				// as a logged exception.
				Log.e(TAG, "AudioItemOnClick exceptin", e);
			}
		}
	}

	/**
	 * Sends one video request per channel index of the tapped user.
	 */
	private final class VedioItemOnClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			try {
				int clickItem = Integer.parseInt(view.getTag().toString());
				RoomUserInfo itemUser = users.get(clickItem);
				if (null != itemUser) {
					Log.v(TAG, itemUser.strUserName + ",视频状态被点击了GroupState" + itemUser.bGroupState);
					if (itemUser.bGroupState == 2) {
						Toast.makeText(context, R.string.userl_title_algroup, Toast.LENGTH_SHORT).show();
					} else {
						// Each channel flips on its own: DONE sends 0, any other state or a null
						// entry sends 2. With channels [DONE, NONE], one tap sends 0 for channel 0
						// and 2 for channel 1.
						for (int vv = 0; vv < itemUser.videoChannelList.size(); vv++) {
							RoomUserInfo.VideoChannel videoChannel = itemUser.videoChannelList.get(vv);
							if (null != videoChannel) {
								if (videoChannel.bState == RoomUserInfo.STATE_DONE) {
									MeetingCore.GetInstance().setUserVideoState(itemUser.nUserID, vv, 0);
								} else {
									MeetingCore.GetInstance().setUserVideoState(itemUser.nUserID, vv, 2);
								}
							} else {
								MeetingCore.GetInstance().setUserVideoState(itemUser.nUserID, vv, 2);
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "VedioItemOnClick exceptin", e);
			}
		}
	}

	/**
	 * Opens ChatActivity for the tapped user, passing the target and local user IDs as extras.
	 */
	private final class ChatMsgItemOnClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			try {
				int clickItem = Integer.parseInt(view.getTag().toString());
				RoomUserInfo itemUser = users.get(clickItem);
				Log.v(TAG, itemUser.strUserName + ",文字聊天被点击了GroupState=" + itemUser.bGroupState);
				if (itemUser.bGroupState != 2) {
					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("msgObjUserID", itemUser.nUserID);
					// MainActivity.localUserInfo must be set here; if it is null, the exception is
					// caught and logged and no chat opens.
					intent.putExtra("LocalUserID", MainActivity.localUserInfo.nUserID);
					context.startActivity(intent);
				} else {
					Toast.makeText(context, R.string.userl_title_algroup, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e(TAG, "ChatMsgItemOnClick exceptin", e);
			}
		}
	}
	
	@Override
	public Filter getFilter() {
		// One filter is created lazily and reused for every later request.
		if (myFilter == null) {
			myFilter = new ArrayFilter();
		}
		return myFilter;
	}

	private ArrayFilter myFilter;
	/**
	 * Full user list that every filter run searches; null until the first run after construction
	 * or setUsers.
	 */
	private ArrayList<RoomUserInfo> mOriginalValues;
	/**
	 * Guards the copies made into and out of the snapshot.
	 */
	private final Object mLock = new Object();
	private class ArrayFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			// The snapshot is taken on the first filtering run after the users were set. Every
			// later filter searches it, until setUsers gives new users.
			if (mOriginalValues == null) {
				synchronized(mLock) {
					mOriginalValues = new ArrayList<RoomUserInfo>(users);
				}
			}
			// An empty or null prefix returns a copy of the whole snapshot, which brings back
			// every user.
			if (prefix == null || prefix.length() == 0) {
				synchronized(mLock) {
					ArrayList<RoomUserInfo> list = new ArrayList<RoomUserInfo>(mOriginalValues);
					results.values = list;
					results.count = list.size();
				}        
			} else {
				// Prefix and nickname are both lowered with the default locale, so matching is a
				// case-insensitive prefix test: "al" matches "Alice" but not "Sal".
				String prefixString = prefix.toString().toLowerCase(Locale.getDefault());

				ArrayList<RoomUserInfo> values = mOriginalValues;
				int count     = values.size();

				ArrayList<RoomUserInfo> newValues = new ArrayList<RoomUserInfo>(count);

				for (int i = 0; i < count; i++) {
					RoomUserInfo value = values.get(i);
					if (value.strNickName.toLowerCase(Locale.getDefault()).startsWith(prefixString)) {
						newValues.add(value);
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The result is a list separate from the snapshot, so narrowing users here never
			// shrinks what later filters search.
			users = (ArrayList<RoomUserInfo>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				// Zero matches invalidate the data set rather than report a change.
				notifyDataSetInvalidated();
			}
		}
	}
}
