/*
 * Shows a list of shared images as swipeable pages, each loading the item's mid URL into a rounded
 * image view, and opens ImagePagerActivity when a page is tapped. instantiateItem returns the
 * inflated page itself. That is why isViewFromObject can compare by identity and destroyItem can
 * remove the object straight from the ViewPager. A tap collects the image URL of every item and
 * starts the viewer at the tapped index.
 */
package com.wellerel.app.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wellerel.app.R;
import com.wellerel.app.object.ShareImageItem;
import com.wellerel.app.photoviewer.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareDetailPagerAdapter extends PagerAdapter {

	/**
	 * Public so callers can change the list in place; they must then call refresh so that getCount
	 * agrees with the new size.
	 */
	public List<ShareImageItem> shareItems;
	private LayoutInflater inflater;
	private Context context;
	
	public ShareDetailPagerAdapter(Context context, List<ShareImageItem> shareItems){
		Log.i("onStartCommand", "ShareDetailGridAdapter");
		this.context = context;
		this.shareItems = shareItems;
		
		inflater = LayoutInflater.from(context);
		Log.i("onStartCommand", "ShareDetailGridAdapter");
	}
	
	/**
	 * Builds the URLs in item order, so index i of the array sent to the viewer matches pager
	 * position i.
	 */
	private ArrayList<String> getImageUrls(){
		ArrayList<String> imageUrls = new ArrayList<>();
		for (int i=0; i<shareItems.size(); i++){
			imageUrls.add(i, shareItems.get(i).getImageUrl());
			Log.i("GetUrls", imageUrls.get(i));
		}
		return imageUrls;
	}
	
	public void refresh() {
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return shareItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View item = new View(context);
		View itemView = inflater.inflate(R.layout.item_pager_zoom_view, null);
		
		RoundedImageView image = (RoundedImageView) itemView.findViewById(R.id.sharedetail_iv_zoom);
		ImageLoader.getInstance().displayImage(shareItems.get(position).getMidUrl(), image);
		
		((ViewPager)container).addView(itemView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				Log.i("adapter", "onclick!");
				openImagePager(position);
			}
		});
		return itemView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View)object);
	}
	
	public void openImagePager(int position) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		// NEW_TASK lets startActivity run when the context is not an Activity, and
		// EXCLUDE_FROM_RECENTS keeps the viewer out of the recents list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		// The pager receives every item's image URL as a String array under "images", and opens at
		// the tapped one's "position".
		intent.putExtra("images", (String[])(ShareDetailPagerAdapter.this.getImageUrls().toArray(new String[0])));
		intent.putExtra("position", position);
		context.startActivity(intent);		
	}
}
