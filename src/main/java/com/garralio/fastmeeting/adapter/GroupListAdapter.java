/*
 * Feeds a list of group rooms to an Android list view and filters it by theme prefix.
 * groupRoomList is what the view shows. The first filter call copies it into mOriginalValues, and
 * each filter result is built from that copy and then replaces groupRoomList, so every filter
 * starts from the full list rather than from the last result. Each row shows the theme cut to ten
 * characters and, for rooms with bEnableJoin set to 1, an enter button that calls stopView and
 * then asks MeetingCore to enter that room.
 */
package com.garralio.fastmeeting.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralio.fastmeeting.GroupRoomInfo;
import com.garralio.fastmeeting.MeetingCore;
import com.garralio.fastmeeting.R;

import java.util.ArrayList;
import java.util.Locale;

public class GroupListAdapter extends BaseAdapter implements Filterable {
	private final static String TAG = "GroupListAdapter";
	
	private Context context;
	/** 搜索结果 */		
	private ArrayList<GroupRoomInfo> groupRoomList;
	private ArrayFilter myFilter;
	/**
	 * Guards the copying of mOriginalValues.
	 */
	private final Object mLock = new Object();
	/**
	 * Backup of the full list; null until the first filter call after construction or after
	 * setGroupRoomList.
	 */
	private ArrayList<GroupRoomInfo> mOriginalValues;
	
	/**
	 * Returns the list as currently shown, which after filtering is only the matching rooms.
	 */
	public ArrayList<GroupRoomInfo> getGroupRoomList() {
		return groupRoomList;
	}

	/**
	 * Dropping the backup makes the next filter call copy this new list instead of the old one.
	 */
	public void setGroupRoomList(ArrayList<GroupRoomInfo> groupRoomList) {
		this.groupRoomList = groupRoomList;
		mOriginalValues = null;
	}

	public GroupListAdapter(Context ct,ArrayList<GroupRoomInfo> _groupRoomList) {
		this.context=ct;
		this.groupRoomList=_groupRoomList;
	}

	@Override
	public int getCount() {		
		return groupRoomList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupRoomList.get(position);
	}

	@Override
	public long getItemId(int position) {		
		// The row position is the id, so ids shift after filtering.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row keeps its ViewHolder in its tag, so the views are looked up only when a
		// row is first inflated.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.userl_groupitem, null);
			viewHolder = new ViewHolder();
			viewHolder.tvUserCount = convertView.findViewById(R.id.groupitem_usercount);
			viewHolder.tvTheme = convertView.findViewById(R.id.groupitem_theme);
			viewHolder.ivUserEnter = convertView.findViewById(R.id.groupitem_enter);	
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final GroupRoomInfo info=groupRoomList.get(position);		
		// Themes over ten characters are cut to ten and followed by "...", e.g. "Quarterly
		// planning" shows as "Quarterly ...".
		if(info.strTheme.length()>10){
			viewHolder.tvTheme.setText(info.strTheme.substring(0, 10) + "...");
		}
		else{
			viewHolder.tvTheme.setText(info.strTheme);
		}
		viewHolder.tvUserCount.setVisibility(View.GONE);
		//进入按钮
		Log.v(TAG, "info.bEnableJoin="+info.bEnableJoin);
		// The position goes into the tag because a recycled row is rebound to other positions; the
		// click handler reads the tag instead of keeping its own copy.
		viewHolder.ivUserEnter.setTag(position);
		if(info.bEnableJoin==1){		
			viewHolder.ivUserEnter.setImageDrawable(context.getResources().getDrawable(R.drawable.grouproom_enter));
			viewHolder.ivUserEnter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {		
					MeetingCore.GetInstance().stopView();	
					
					// The room is looked up in groupRoomList at click time, so after a filter the
					// position refers to the filtered list.
					int position=Integer.parseInt(v.getTag().toString());				
					final GroupRoomInfo info=groupRoomList.get(position);		
					Log.v(TAG,"开始进入分组会议室strTheme="+info.nRoomID);				
					MeetingCore.GetInstance().reqEnterGroupRoom(info.nRoomID);
				}
			});
		}
		else{
			// Clearing the image and listener keeps a recycled row from a joinable room from still
			// offering entry.
			viewHolder.ivUserEnter.setImageDrawable(null);
			viewHolder.ivUserEnter.setOnClickListener(null);
		}
		return convertView;
	}
	
	static class ViewHolder {				
		public TextView tvTheme;				//分组会议内容
		public TextView tvUserCount;			//当前加入分组会议的参与人数量
		public ImageView ivUserEnter;			//进入分组会议		
	}
	
	@Override
	public Filter getFilter() {		
		// Created once and reused on every later call.
		if(myFilter==null) {
			myFilter=new ArrayFilter();			
		}
		return myFilter;
	}
	
	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {		
			FilterResults results=new FilterResults();
			// The backup is taken on the first filter call after the list was set; setGroupRoomList
			// drops it, so the next call backs up the new list.
			if(mOriginalValues==null){
				synchronized (mLock) {
					// 原始数据备份  
					mOriginalValues=new ArrayList<GroupRoomInfo>(groupRoomList); 		
				}
			}
			if(prefix==null || prefix.length()==0){				 
			    synchronized(mLock) {  
			    	ArrayList<GroupRoomInfo> list=new ArrayList<GroupRoomInfo>(mOriginalValues);  
			        results.values=list;  
			        results.count=list.size();  
			    }    
			}
			else{
				// Both prefix and theme are lowercased with the default locale, so matching
				// ignores case: "de" matches "Design review" but not "Code design".
				String prefixString = prefix.toString().toLowerCase(Locale.getDefault());                
                final ArrayList<GroupRoomInfo> values = mOriginalValues;  
                final int count = values.size();  
                
                // Sized for the worst case where every room matches.
                final ArrayList<GroupRoomInfo> newValues=new ArrayList<GroupRoomInfo>(count);  
                
                for (int i=0; i<count; i++) {  
                	GroupRoomInfo value = values.get(i);  
                    String valueText = value.strTheme.toLowerCase(Locale.getDefault());  
                    if(valueText.startsWith(prefixString)){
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
			// The result replaces the shown list while mOriginalValues keeps the full one.
			groupRoomList=(ArrayList<GroupRoomInfo>)results.values;			
			// An empty result invalidates the data set instead of reporting a change.
			if(results.count>0) {
				notifyDataSetChanged();
			}
			else {
				notifyDataSetInvalidated();
			}
		}
	}
	
}
