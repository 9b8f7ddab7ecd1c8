/*
 * Backs a three-column photo grid. Position 0 is always an "add" cell, and each later position
 * shows the image at that index of paths, loaded through the shared ImageLoader; the entry at
 * index 0 is counted but never loaded. Cell size is a third of the parent's measured width,
 * recomputed on each getView call. Taps on a photo go through an ItemClickListener, which forwards
 * the position and image view to the PhotoClickCallback given to the constructor.
 */
package com.wellerel.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter{

	Context						context;
	List<String>				paths;
	List<View>					views;
	PhotoClickCallback 			listener;
	private int 				selectedIndex		= -1;
	
	public interface PhotoClickCallback{
		void onItemClick(View view, int position, ImageView imageView);
	}
	
	public PhotoGridAdapter(Context context, List<String> paths, PhotoClickCallback listener){
		this.context 			= context;
		this.paths 				= paths;
		this.listener			= listener;
		views 					= new ArrayList<View>();
	}
	
	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PhotoHolder holder;
		// Integer division: a 1080-pixel-wide parent gives 360-pixel cells, while a parent not yet
		// measured reports 0 and gives 0-sized cells.
		Integer cellWidth = parent.getMeasuredWidth()/3;
		// the first cell is always the "add photo" button
		if (position == 0){
			// The add cell is inflated fresh each time and never tagged, so if it is later
			// recycled into a photo position, the tag check below inflates a new photo row instead
			// of casting it.
			view = LayoutInflater.from(context).inflate(R.layout.item_me_photo_add, null);
			ImageView addView = (ImageView) view.findViewById(R.id.imgViewPhotoAdd);
			LinearLayout btnGroup = (LinearLayout) view.findViewById(R.id.buttonContainer);
			RelativeLayout container = (RelativeLayout) view.findViewById(R.id.parentContainer);
			// Worked number: a 360-pixel cell gives a 180x180 add icon inside a 360x360 container.
			Integer addWidth = (int) Math.round(cellWidth*0.5);
			addView.setLayoutParams(new LinearLayout.LayoutParams(addWidth, addWidth));
			container.setLayoutParams(new RelativeLayout.LayoutParams(cellWidth, cellWidth));
		}
		else{
		

			// A recycled view is reused only when it carries a PhotoHolder.
			if(view != null  && view.getTag() != null){
				holder = (PhotoHolder)view.getTag();
			}else {
				view = LayoutInflater.from(context).inflate(R.layout.item_me_photo_list, null);
				holder = new PhotoHolder();
				holder.image = (ImageView) view.findViewById(R.id.imageView1);
				holder.cancelIcon = (ImageView) view.findViewById(R.id.imgCancel);
				view.setTag(holder);
			}
			

			String imagePath = paths.get(position);
			
			ImageLoader.getInstance().displayImage(imagePath, holder.image);
					
			RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams(cellWidth, cellWidth);
			holder.image.setLayoutParams(layoutParams);
			// A new listener is set on every bind and captures this call's position, so a recycled
			// image reports the position it shows now.
			holder.image.setOnClickListener(new ItemClickListener(position, holder.image));
		}

		return view;
	}
	
	class ItemClickListener implements View.OnClickListener{
		int position;
		ImageView image;
		public ItemClickListener(int position, ImageView image){
			this.position = position;
			this.image = image;
		}
		@Override
		public void onClick(View v) {
			// With no callback given, taps are ignored.
			if(listener != null){
				listener.onItemClick(v, position, image);
			}
		}
	}
	
	class PhotoHolder{
		ImageView image;
		ImageView cancelIcon;
	}

}
