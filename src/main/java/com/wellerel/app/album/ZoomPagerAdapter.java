/*
 * Pages through a list of image paths, each page a rounded image loaded by the shared ImageLoader.
 * Tapping a page opens the full-screen ImagePagerActivity at that page. The ViewPager creates and
 * removes pages through instantiateItem and destroyItem, and the inflated page layout itself
 * serves as the page key.
 */
package com.wellerel.app.album;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wellerel.app.R;
import com.wellerel.app.photoviewer.ImagePagerActivity;

import java.util.List;

public class ZoomPagerAdapter extends PagerAdapter {

	private LayoutInflater inflater;

	private Context context;
	public List<String> imagePaths;

	public ZoomPagerAdapter(Context context,  List<String> imagePaths) {
		Log.i("onStartCommand", "ShareDetailGridAdapter");
		this.context = context;
		this.imagePaths = imagePaths;

		inflater = LayoutInflater.from(context);
		Log.i("onStartCommand", "ShareDetailGridAdapter");
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	/**
	 * Removes the page view that instantiateItem added, which is also the key object passed back
	 * here.
	 */
	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public Object instantiateItem(View collection, final int position) {
		// Each page gets a newly inflated layout; no views are recycled between pages.
		View layout = inflater.inflate(R.layout.item_pager_zoom_view, null);

		final RoundedImageView img = (RoundedImageView) layout.findViewById(R.id.sharedetail_iv_zoom);

		ImageLoader.getInstance().displayImage(imagePaths.get(position), img);
		((ViewPager) collection).addView(layout, android.widget.AbsoluteLayout.LayoutParams.MATCH_PARENT, android.widget.AbsoluteLayout.LayoutParams.MATCH_PARENT);

		// The listener captures this page's position, and the viewer opens at that position.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("adapter", "onclick!");
				openViewer(position);
			}
		});
		return layout;
	}

	public void openViewer(int position){
		Intent imageIntent = new Intent(context, ImagePagerActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity; the
		// viewer is also left out of the recent-apps list.
		imageIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
		// Every path is passed, with the tapped position.
		String[] docPaths = imagePaths.toArray(new String[0]);
		imageIntent.putExtra("images", docPaths);
		imageIntent.putExtra("position", position);
		context.startActivity(imageIntent);
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view as its key.
		return view==object;
	}

	// Called after imagePaths is replaced.
	public void refresh() {
		// Makes the ViewPager query getCount and the page positions again.
		notifyDataSetChanged();
	}

}
