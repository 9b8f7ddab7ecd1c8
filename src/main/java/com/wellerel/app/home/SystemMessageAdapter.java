/*
 * Binds system message records to list rows, showing title, description and date, and hides the
 * detail area for messages whose link is empty. Rows are reused through a holder stored in the
 * view tag, so the lookups by id run only when a row is first inflated.
 */
package com.wellerel.app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellerel.app.R;
import com.wellerel.app.object.SystemMessageInfo;

import java.util.ArrayList;

public class SystemMessageAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this list; getView reads positions from it, so any change must be
	 * followed by notifyDataSetChanged.
	 */
	public ArrayList<SystemMessageInfo> messages = new ArrayList<SystemMessageInfo>();
	
	private LayoutInflater inflater;
	private Context context;
	
	public SystemMessageAdapter(ArrayList<SystemMessageInfo> data, Context context) {
		super();
		messages = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int arg0) {
		return messages.get(arg0);
	}
	
	public class SystemMessageHolder {
		public TextView titleView;
		public TextView descView;
		public TextView dateView;
		public LinearLayout areaView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		SystemMessageInfo message = messages.get(position);
		SystemMessageHolder holder;
		
		if(convertView == null){
			holder = new SystemMessageHolder();
			convertView = inflater.inflate(R.layout.item_system_message, null);
			
			holder.titleView = (TextView)convertView.findViewById(R.id.txtTitle);
			holder.descView = (TextView)convertView.findViewById(R.id.txtDesc);
			holder.dateView = (TextView)convertView.findViewById(R.id.txtDate);
			holder.areaView = (LinearLayout)convertView.findViewById(R.id.areaViewDetail);
			convertView.setTag(holder);
		}
		holder = (SystemMessageHolder) convertView.getTag();
		holder.titleView.setText(message.title);
		holder.descView.setText(message.desc);
		holder.dateView.setText(message.date);
		// link must be non-null because the check calls equalsIgnoreCase on it. Both branches set
		// visibility so that a reused row never keeps the previous message's state.
		if(message.link.equalsIgnoreCase("")){
			holder.areaView.setVisibility(View.GONE);
		}else{
			holder.areaView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
