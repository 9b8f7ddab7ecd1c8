/*
 * Binds circle entries to rows showing the group name, reusing each inflated row through a
 * CircleHolder stored as its tag. Circles with one member or fewer get the app background and the
 * rest get white; because rows are recycled, the background is set in both branches.
 */
package com.wellerel.app.circle;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wellerel.app.R;
import com.wellerel.app.object.CircleList;

import java.util.List;

public class CircleListAdapter extends BaseAdapter {
    private Context context;
    public List<CircleList> items;
    private LayoutInflater inflater;

    /**
     * Holds the row's name text and check box, looked up once when the row is inflated.
     */
    public static class CircleHolder {
        TextView nameText;
        CheckBox checkBox;
    }

    public CircleListAdapter(Context context, List<CircleList> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final CircleList item = items.get(i);
        Log.i("getview", "done");
        if (view == null) {
            view = inflater.inflate(R.layout.item_circle_list, null);
            CircleHolder holder = new CircleHolder();
            holder.nameText = (TextView) view.findViewById(R.id.item_circle_list_tv);
            holder.checkBox = (CheckBox) view.findViewById(R.id.item_circle_list_cb);
            view.setTag(holder);
        }

        CircleHolder main = (CircleHolder) view.getTag();

        // Example: a membercount of 0 or 1 gives app_bg, and 2 gives white.
        if (item.getMembercount() <= 1) {
            view.setBackgroundResource(R.color.app_bg);
        } else {
            view.setBackgroundResource(R.color.whites);
        }

        main.nameText.setText(item.getGroupname());

        return view;
    }
}
