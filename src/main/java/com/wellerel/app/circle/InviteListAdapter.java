/*
 * Binds InviteItem objects to invitation rows with an avatar, a formatted message and accept and
 * refuse buttons. Each bind fills the item's title template with the inviter's nickname and the
 * group name, renders it as HTML and loads the avatar through the shared ImageLoader. Button taps
 * are forwarded with the row position to whichever InviteActionListener was set last. The adapter
 * itself never changes items.
 */
package com.wellerel.app.circle;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;
import com.wellerel.app.custom.CircleImageView;
import com.wellerel.app.object.InviteItem;

import java.util.List;

public class InviteListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private String signature;
    private String userId;
    private String userName;

    public List<InviteItem> items;

    /**
     * Receives the list position of the tapped row. The receiver looks the invitation up in items.
     */
    public interface InviteActionListener {
        void onAccept(int pos);
        void onRefuse(int pos);
    }

    public class InviteViewHolder {
        public CircleImageView avatar;
        public TextView message;
        public Button acceptButton;
        public Button refuseButton;
    }

    public InviteListAdapter(Context context, List<InviteItem> items, String signature, String userId, String userName) {
        this.context = context;
        this.items = items;
        this.signature = signature;
        this.userId = userId;
        this.userName = userName;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stays null until setActionListener is called, and taps made before that are ignored.
     */
    private InviteActionListener actionListener;
    public void setActionListener(InviteActionListener l) {
        actionListener = l;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InviteItem item = items.get(position);

        final InviteViewHolder holder;
        // Inflating with a null root means the row layout's root layout_ attributes are not
        // applied.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_new_friend, null);
            // Create View Holder
            holder = new InviteViewHolder();            
            holder.avatar = (CircleImageView)convertView.findViewById(R.id.imgUser);
            holder.message = (TextView)convertView.findViewById(R.id.txtMsg);
            holder.acceptButton =(Button)convertView.findViewById(R.id.btnAccept);
            holder.refuseButton = (Button)convertView.findViewById(R.id.btnRefuse);
            convertView.setTag(holder);
        }else{
            holder = (InviteViewHolder) convertView.getTag();
        }

        final String user = item.usernick;
        // With nick "n" and group "g", the template "[usernick] invites you to [groupname]"
        // becomes "<b>n</b> invites you to <font color='#d13742'><b>g</b></font>".
        final String group = item.groupname;

        // replace values in string
        String m = item.title.replace("[usernick]", "<b>"+user+"</b>").replace("[groupname]", "<font color='#d13742'><b>"+group+"</b></font>");
        ImageLoader.getInstance().displayImage(item.userpic, holder.avatar);        
        holder.message.setText(Html.fromHtml(m));
        

        // Buttons
        holder.acceptButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listeners are replaced on every bind, so a recycled row reports the position
                // it shows now, captured from the final parameter.
                if(actionListener != null) actionListener.onAccept(position);
            }
        });

        holder.refuseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(actionListener != null) actionListener.onRefuse(position);
            }
        });

        return convertView;
    }

}
