/*
 * Binds a list of song maps to a list view, one row per map, writing each map's songTitle value
 * into a recycled row and replaying a grow-in animation on every bind.
 */
package com.zalririx.dj_player.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.zalririx.dj_player.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SongListAdapter extends BaseAdapter {
	/**
	 * The constructor and setList store the caller's list by reference, so later edits to that
	 * list show up here.
	 */
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String,String>>();
	private Context context;
	private LayoutInflater inflater;
	private DisplayMetrics metrics;
	private Resources res;
	private int type;
	CursorAdapter cursor;
	
	public SongListAdapter(Context c, ArrayList<HashMap<String, String>> l, DisplayMetrics metrics) {
		this.context = c;
		this.dataList = l;
		this.inflater = LayoutInflater.from(context);
		this.metrics = metrics;
	}
	
	public void setList(ArrayList<HashMap<String, String>> l) {
		this.dataList = l;
	}
	
	public int getCount() {
		// Stays 0 when dataList is null, because size() then throws and the catch keeps this
		// default.
		int result=0;
		try {
			result=dataList.size();
		} catch(Exception e) {}
		return result;
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		// Position doubles as the id, so an id follows the slot, not the song.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is replaced by the tagged one whenever a row is recycled.
		ViewHolder viewHolder=new ViewHolder();
		if(convertView==null) {
			convertView=inflater.inflate(R.layout.dj_adapter_songitem, null);
			viewHolder.songTitle = convertView.findViewById(R.id.songTitle1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder)convertView.getTag();
		}
			
		
		// A map without songTitle passes null, which TextView shows as empty text.
		viewHolder.songTitle.setText(dataList.get(position).get("songTitle"));		
		
		// X stays at full size while Y grows from 0 to 1 over 750 ms, pivoting on the top edge, so
		// each row unfolds downward.
		Animation animation = new ScaleAnimation(1.0f, 1.0f, 0, 1.0f);
		animation.setDuration(750);
		convertView.startAnimation(animation);
		
		return convertView;
	}
	
	/**
	 * Caches the title view so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		TextView songTitle;
	}
}
