/*
 * Feeds a staggered grid of shared posts, each cell showing a picture sized by its height-to-width
 * ratio, the post date, the poster's avatar and nickname, and an upload state. getView reuses
 * cells through a ShareGridHolder kept in the view tag. Items whose data id is -1 still get a
 * cell, but it is made invisible and unclickable, so it keeps its slot without showing content.
 * Pictures load asynchronously through ImageLoader, whose listener hides the image while it loads
 * and then shows a corner-processed bitmap over a transparent background.
 */
package com.wellerel.app.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.wellerel.app.R;
import com.wellerel.app.custom.CircleImageView;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.object.ShareItem;

import java.util.ArrayList;
import java.util.List;

public class ShareGridAdapter extends BaseAdapter  {

	private LayoutInflater inflater;
	private Context context;

	public List<ShareItem> items;
	/**
	 * Eight background colour resources; a random one fills each cell until its picture finishes
	 * loading.
	 */
	private List<Integer> colorIds;

	public ShareGridAdapter(Context context, List<ShareItem> items) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
		colorIds = new ArrayList<Integer>();
		colorIds.add(R.color.item_1);
		colorIds.add(R.color.item_2);
		colorIds.add(R.color.item_3);
		colorIds.add(R.color.item_4);
		colorIds.add(R.color.item_5);
		colorIds.add(R.color.item_6);
		colorIds.add(R.color.item_7);
		colorIds.add(R.color.item_8);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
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

	public static class ShareGridHolder {
		public RelativeLayout colorBackground;
		public DynamicHeightImageView image;
		public TextView timeText;
		public CircleImageView headImage;
		public TextView nicknameText;
		public ProgressBar progressBar;
		public TextView failText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("HomeGridViewAdapter", "GetView->start");
		final ShareItem item = items.get(position);
		final ShareGridHolder holder;
		// An id of -1 marks a placeholder item, which the else branch draws as an invisible cell.
		if(item.getDataid()!=-1){
		    Log.i("HomeGridViewAdapter", "GetView->start");
		    String imageurl = item.getImageUrl();
		    String headurl = item.getHeadUrl();
		    item.getAlbumTitle();
		    item.getContent();
		    String shareDate = item.getShareDate();
            String nickname = item.getNickName();
		    item.getTagNum();
		    item.getCommentNum();
	        
		    Log.i("shareGridView", "before->if");
	        if (convertView == null) {
	            Log.i("shareGridView", "if1");
	            convertView = inflater.inflate(R.layout.item_staggered_gridview, parent, false);
	            Log.i("shareGridView", "if2");
	            holder = new ShareGridHolder();
	            holder.colorBackground = (RelativeLayout) convertView.findViewById(R.id.item_sgridview_color);
	            holder.image = (DynamicHeightImageView) convertView.findViewById(R.id.item_sgridview_dhi_home);
	            holder.timeText = (TextView) convertView.findViewById(R.id.item_sgridview_time_tv);
	            holder.headImage = (CircleImageView) convertView.findViewById(R.id.item_sgridview_ci_headimage);
	            holder.nicknameText = (TextView) convertView.findViewById(R.id.item_sgridview_username_tv);
	            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.item_sgridview_donut_progress);
	            holder.failText = (TextView) convertView.findViewById(R.id.item_sgridview_fail_tv);
	            Log.i("shareGridView", "if3");
	            convertView.setTag(holder);
	            Log.i("shareGridView", "if4");
	        } else {
	            holder = (ShareGridHolder) convertView.getTag();
	            Log.i("shareGridView", "else");
	        }
	        // A recycled cell may have been hidden by the placeholder branch, so visibility is
	        // restored on every bind.
	        convertView.setVisibility(View.VISIBLE);
	        int width = item.getWidth();
	        // Height over width drives the image view's height; e.g. a 400x600 picture gives
	        // 600/400 = 1.5, so the view is 1.5 times as tall as it is wide.
	        double ratio = (double)item.getHeight()/(double)width;
	        // Math.random()*20 lies in [0, 20), and the cast gives 0 to 19, so %8 always yields an
	        // index within the eight colours, with 0 to 3 slightly more likely than 4 to 7. A new
	        // colour is picked on each bind.
	        int colorId = (int)(Math.random()*20)%8;
	        holder.colorBackground.setBackgroundResource(colorIds.get(colorId));
	        
	        if (item.getProgressFlag() == 1) { //上传中
	        	// An uploading item replaces the random colour with a white background.
	        	holder.colorBackground.setBackgroundResource(R.color.whites);
	        	holder.failText.setVisibility(View.GONE);
	        	holder.progressBar.setVisibility(View.VISIBLE);
	        	holder.progressBar.setProgress(item.getProgress());
	        	// The image fades in as the upload progresses: 50 gives alpha 0.5 and 100 gives 1,
	        	// while 0 or less gives 0.05 so the picture stays faintly visible.
	        	if (item.getProgress() <= 0) {
	        		holder.image.setAlpha((float) 0.05);
	        	} else {
	        		holder.image.setAlpha((float) (item.getProgress()/100.0));
	        	}
	        } else if (item.getProgressFlag() == -1) { //上传失败
	        	holder.failText.setVisibility(View.VISIBLE);
	        	holder.progressBar.setVisibility(View.GONE);
	        	// A failed upload keeps the picture dimmed at 0.4 behind the failure text.
	        	holder.image.setAlpha((float) 0.4);
	        } else {
	        	// Any other flag counts as finished, so both status views are hidden and full
	        	// opacity is restored, undoing an earlier state left on a recycled cell.
	        	holder.failText.setVisibility(View.GONE);
	        	holder.progressBar.setVisibility(View.GONE);
	        	holder.image.setAlpha((float) 1);
	        }
	        
	        Log.i("shareGridView", imageurl);
	        Log.i("shareGridView", "ratio-->" + ratio);
	        holder.image.setHeightRatio(ratio);
	        holder.timeText.setText(shareDate);
	        holder.nicknameText.setText(nickname);
	        
	        Log.i("shareGridView", "tagImageView1");
	    	Log.i("shareGridView", "tagImageView2");
	    	Log.i("shareGridView", "commentImageView1");
	    	Log.i("shareGridView", "commentImageView2");
	    	
	    	
	    	  // A final copy of the holder, so the anonymous listener below can reach this bind's
	    	  // cell views.
	    	  final ShareGridHolder bindHolder=holder;
	        Log.i("shareGridView", "displayImage");
	        ImageLoader.getInstance().displayImage(imageurl, holder.image, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
	            
	            @Override
	            public void onLoadingCancelled(String arg0, View arg1) {
	                
	            }
	            
	            @Override
	            public void onLoadingStarted(String arg0, View arg1) {
	               // Made invisible rather than gone, so the cell keeps its laid-out size while
	               // the picture loads.
	               bindHolder.image.setVisibility(View.INVISIBLE);
	            }
	            
	            @Override
	            public void onLoadingFailed(String arg0, View arg1, com.nostra13.universalimageloader.core.assist.FailReason arg2) {
	                
	            }
	            
	            @Override
	            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	            	// Once loading completes, the placeholder colour is cleared; if the bitmap is
	            	// null, the image view stays hidden.
	            	bindHolder.colorBackground.setBackgroundResource(R.color.app_transparent_bg);
	                if (loadedImage != null) {
	                    // 5 dp is converted to pixels for the screen density and passed to
	                    // roundSelectedCorners along with four corner flags.
	                    int margin = (int) AppUtils.dpToPx(ShareGridAdapter.this.context, 5);
	                    bindHolder.image.setImageBitmap(AppUtils.roundSelectedCorners(loadedImage,margin, false, false, true, true));
	                     bindHolder.image.setVisibility(View.VISIBLE);
	                }
	            }
	        });
	        Log.i("shareGridView", "displayImage");
	        ImageLoader.getInstance().displayImage(headurl, holder.headImage);
		}else{
			if (convertView == null) {
	            Log.i("shareGridView", "if1");
	            convertView = inflater.inflate(R.layout.item_staggered_gridview, parent, false);
	            Log.i("shareGridView", "if2");
	            holder = new ShareGridHolder();
	            holder.colorBackground = (RelativeLayout) convertView.findViewById(R.id.item_sgridview_color);
	            holder.image = (DynamicHeightImageView) convertView.findViewById(R.id.item_sgridview_dhi_home);
                holder.timeText = (TextView) convertView.findViewById(R.id.item_sgridview_time_tv);
                holder.headImage = (CircleImageView) convertView.findViewById(R.id.item_sgridview_ci_headimage);
                holder.nicknameText = (TextView) convertView.findViewById(R.id.item_sgridview_username_tv);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.item_sgridview_donut_progress);
                holder.failText = (TextView) convertView.findViewById(R.id.item_sgridview_fail_tv);
	            convertView.setTag(holder);
	        } 
			// Placeholder cells still take up a grid slot but show nothing and take no focus or
			// clicks.
			convertView.setVisibility(View.INVISIBLE);
			convertView.setFocusable(false);
			convertView.setClickable(false);
		}
		
		return convertView;
	}
	
	

}
