/*
 * Binds news items to list rows that show the user's avatar, a shared picture, a formatted message
 * and a date, using a NewsHolder kept as the row tag to avoid repeated view lookups. The message
 * is built by filling the placeholders in the item's title template with HTML, which Html.fromHtml
 * turns into styled text.
 */
package com.wellerel.app.home;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;
import com.wellerel.app.custom.CircleImageView;
import com.wellerel.app.object.NewsItem;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    public List<NewsItem> items;
    private Context context;
    
    public NewsAdapter(Context context, List<NewsItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }
    
    @Override
    public long getItemId(int arg0) {
        return arg0;
    }
    
    public class NewsHolder {
        public CircleImageView avatar;
        public ImageView shareImage;
        public TextView messageText;
        public TextView dateText;
    }
    
    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        NewsItem item = this.items.get(arg0);
        if (arg1 == null) {
            arg1 = inflater.inflate(R.layout.item_news, null);
            NewsHolder holder = new NewsHolder();
            holder.avatar = (CircleImageView) arg1.findViewById(R.id.imgUser);
            holder.shareImage = (ImageView) arg1.findViewById(R.id.imgShare);
            holder.messageText = (TextView) arg1.findViewById(R.id.txtMsg);
            holder.dateText = (TextView) arg1.findViewById(R.id.txtDate);
            arg1.setTag(holder); 
        } 
        
        // The holder is read back from the tag on both the new-row and the recycled-row paths, so
        // the one created above is the one used here.
        NewsHolder holder = (NewsHolder) arg1.getTag();
        String usernick = item.usernick;
        String groupname = item.groupname;
        String title = item.title;
        String extra = item.extra;
        // [usernick] becomes bold, [groupname] becomes bold and coloured, and extra is appended
        // after a space; e.g. title "[usernick] joined [groupname]" with usernick U, groupname G
        // and extra X gives "<b>U</b> joined <font ...><b>G</b></font> X".
        String message = title.replace("[usernick]", "<b>" + usernick + "</b>").replace("[groupname]", "<font color='#d13742'><b>" + groupname + "</b></font>") + " " + extra;

        ImageLoader.getInstance().displayImage(item.userpic, holder.avatar);
        ImageLoader.getInstance().displayImage(item.picurl, holder.shareImage);
        holder.messageText.setText( Html.fromHtml(message));
        holder.dateText.setText(item.cdate);
        
        return arg1;
    }
}
