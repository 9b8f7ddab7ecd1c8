/*
 * Shows notification groups as rows with a title and a message, recycling row views through a
 * NotificationHolder stored in the view tag. Each message comes from the group's description, with
 * its [count] placeholder replaced by the coloured count and the result rendered with
 * Html.fromHtml.
 */
package com.wellerel.app.home;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellerel.app.R;
import com.wellerel.app.object.NotificationGroup;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * The constructor replaces this initial empty list with its argument; the field is public so
     * callers can swap it before calling notifyDataSetChanged.
     */
    public ArrayList<NotificationGroup> groups = new ArrayList<NotificationGroup>();
    
    public NotificationAdapter(ArrayList<NotificationGroup> groups, Context context) {
        this.groups = groups;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }
    
    @Override
    public int getCount() {
        return this.groups.size();
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public Object getItem(int position) {
        return this.groups.get(position);
    }
    
    public class NotificationHolder {
        public TextView titleText;
        public TextView messageText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationGroup group = this.groups.get(position);
        if (convertView == null) {
            NotificationHolder holder = new NotificationHolder();
            convertView = inflater.inflate(R.layout.item_notification_list, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.messageText = (TextView) convertView.findViewById(R.id.txtMsg);
            convertView.setTag(holder);
        }
        // Every [count] in desc is replaced; e.g. desc "[count] new replies" with count 3 becomes
        // "<font color='#d13742'>3</font> new replies".
        String message = group.desc.replace("[count]", "<font color='#d13742'>" + group.count + "</font>");
        NotificationHolder holder = (NotificationHolder) convertView.getTag();
        holder.titleText.setText(group.title);
        holder.messageText.setText(Html.fromHtml(message));
        
        return convertView;
    }
}
