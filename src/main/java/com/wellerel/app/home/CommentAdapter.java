/*
 * Binds a list of comments to ListView rows, each showing the author's avatar, nickname, time and
 * text, plus a nested block of replies built from the comment's sub-comment list. getView reuses
 * row views through a CommentHolder stored as the view tag, but rebuilds every reply view on each
 * bind. Clicks leave the adapter only through the CommentActionListener set by setCommentListener:
 * tapping a row or a reply calls onCommentReply, and tapping a delete label calls onCommentDelete.
 */
package com.wellerel.app.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;
import com.wellerel.app.custom.CircleImageView;
import com.wellerel.app.object.CommentItem;
import com.wellerel.app.object.SubCommentItem;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	
	/**
	 * Read inside the click handlers at tap time, so it can be set after rows are already shown.
	 */
	private CommentActionListener listener;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Public and read directly by getCount and getView, so callers can replace or change it and
	 * then call notifyDataSetChanged.
	 */
	public List<CommentItem> items;
	private int depth = 0;
	
	public CommentAdapter(Context context, List<CommentItem> items, int depth) {
		this.context = context;
		this.items = items;
		this.depth = depth;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setCommentListener(CommentActionListener listener) {
		this.listener = listener;
		Log.i("setTouchClickListener", "bind!!!!!");
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes whenever items before it are added or
		// removed.
		return position;
	}
	
	/**
	 * Caches a row's child views so that a recycled row skips findViewById; it is stored as the
	 * row's tag.
	 */
	private class CommentHolder {
		CircleImageView avatar;
		TextView nicknameText;
		TextView timeText;
		TextView contentText;
		LinearLayout subCommentLayout;
		TextView deleteButton;
	}
	
	private class SubCommentHolder {
		TextView fromNickname;
		TextView toNickname;
		TextView contentText;
		TextView deleteButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    final CommentItem commentItem = this.items.get(position);
		final List<SubCommentItem> subCommentItems = commentItem.getSubCommentList();
		final CommentHolder holder;
		Log.i("ShareDetailListAdapter", "start");
	    if(convertView==null){
	        Log.i("ShareDetailListAdapter", "if");
	        convertView = inflater.inflate(R.layout.item_comment, null);
	        holder = new CommentHolder();
	        holder.avatar = (CircleImageView) convertView.findViewById(R.id.sharedetail_comment_ci_head);
	        holder.nicknameText = (TextView) convertView.findViewById(R.id.item_comment_nickname);
	        holder.timeText= (TextView) convertView.findViewById(R.id.item_comment_time);
	        holder.contentText= (TextView) convertView.findViewById(R.id.item_comment_content);
	        holder.subCommentLayout = (LinearLayout) convertView.findViewById(R.id.item_comment_layout);
	        holder.deleteButton = (TextView) convertView.findViewById(R.id.item_comment_delete);
	        convertView.setTag(holder);
	    }else
	    {
	        holder = (CommentHolder) convertView.getTag();
	        // A recycled row still holds the reply views of the comment it showed before, and
	        // clearing them stops replies from piling up or appearing under the wrong comment.
	        holder.subCommentLayout.removeAllViews();
	    }
	    Log.i("ShareDetailListAdapter", "endif");
	    //display image
	    ImageLoader.getInstance().displayImage(commentItem.getHeadUrl(), holder.avatar);
	    //set userinfo
	    holder.nicknameText.setText(commentItem.getNickname());
	    //set content
	    holder.contentText.setText(commentItem.getRemark());
	    //set time
	    holder.timeText.setText(commentItem.getcDateString());
	    
	    if (subCommentItems.size() > 0) {
	    	Log.i("ShareDetailListAdapter", "" + subCommentItems.size());
	    	
	    	// Each reply gets a freshly inflated view with no recycling, so a comment with five
	    	// replies inflates five views on every bind.
	    	for (int index = 0; index < subCommentItems.size(); index++) {
	    		final SubCommentHolder subHolder = new SubCommentHolder();
	    		final SubCommentItem subCommentItem = subCommentItems.get(index);
	    		View subCommentView = inflater.inflate(R.layout.item_subcomment, null);
	    		
	    		subHolder.fromNickname = (TextView) subCommentView.findViewById(R.id.item_subcomment_fromnickname);
    			subHolder.toNickname = (TextView) subCommentView.findViewById(R.id.item_subcomment_tonickname);
    			subHolder.contentText = (TextView) subCommentView.findViewById(R.id.item_subcomment_content);
    			subHolder.deleteButton = (TextView) subCommentView.findViewById(R.id.item_subcomment_delete);
	    		
    			subHolder.fromNickname.setText(subCommentItem.getFromnickname() + ":");
    			subHolder.toNickname.setText(subCommentItem.getNickname());
    			subHolder.contentText.setText(subCommentItem.getRemark());
    			subCommentView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Log.i("SubLayout", "onclick");
						// A reply row passes its own user id, its mCid as mid and its comment id
						// as fromCid, while a top-level row passes its comment id for both ids.
						listener.onCommentReply(subCommentItem.getUserid(), subCommentItem.getmCid(), subCommentItem.getCommentid(), subCommentItem.getNickname());
					}
    			});
    			
    			subHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					listener.onCommentDelete(subCommentItem.getCommentid());
    				}
    				
    			});
    			
    			holder.subCommentLayout.addView(subCommentView);
	    	}
	    }
	    
	    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onCommentDelete(commentItem.getCommentid());
			}
		});
	    
	    convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Log.i("convertView", "onclick");
				// For a top-level comment, the same comment id is passed as both mid and fromCid.
				listener.onCommentReply(commentItem.getUserid(), commentItem.getCommentid(), commentItem.getCommentid(), commentItem.getNickname());
			}
	    	
	    });
	    Log.i("ShareDetailListAdapter", "return");
		return convertView;
	}
	
	/**
	 * Receives the row tap actions: onCommentReply gets the target user id, two comment ids and
	 * the nickname to show, and onCommentDelete gets the id of the comment or reply to remove.
	 */
	public interface CommentActionListener {
		public void onCommentReply(int touserid, int mid, int fromCid, String sTitle);
		public void onCommentDelete(int cid);
	}
	
}
