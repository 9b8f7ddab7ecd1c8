/*
 * Turns a list of SharedAlbumList objects into rows for a list view. Position 0 is always a
 * freshly inflated "add" tile, and every other position shows a rounded cover, a name and a date.
 * Cover images load asynchronously through the shared ImageLoader. When a bitmap arrives, the
 * callback compares the cover's tag with the position before drawing. Each row's name strip is
 * coloured with the palette entry closest to its cover's dominant colour, and that choice is
 * cached per position in colorCache so later binds skip the extraction.
 */
package com.wellerel.app.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.logic.DominantColorExtractor;
import com.wellerel.app.object.SharedAlbumList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	public List<SharedAlbumList> albums;
	
	/**
	 * Maps a list position to the ARGB colour chosen for its name strip. It is filled only by
	 * setAlbumBackgroundColor and is never cleared in this class, so entries stay tied to the
	 * index rather than to the album.
	 */
	private HashMap<Integer, Integer> colorCache = new HashMap<Integer, Integer>();

	/**
	 * Holds the child views of a recycled album row and is stored as that row's tag.
	 */
	public class AlbumViewHolder {
		ImageView cover;
		ImageView bindingIcon;
		TextView nameView;
        TextView dateView;	
        LinearLayout nameContainer;
	}
	
	public AlbumListAdapter(Context context, List<SharedAlbumList> albumList) {
		this.context = context;
		this.albums = albumList;
		inflater = LayoutInflater.from(context); 		
	}
	
	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int i) {
		return albums.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) { 
		
		Integer type = position % 2;
    	String albumName = ""; String cdate = "";
    	
    	// With a 500px parent this margin is 10px, the cover width below is 100px and the add
    	// image is 120px square.
    	Integer listPhotoMargin = (int) Math.round(parent.getWidth() * 0.02);
    	
    	Integer listItemWidth = (int) Math.round(parent.getWidth() * 0.2);
    	
    	// 0.3 * 0.8 gives 24% of the parent width, used as both sides of the square add image.
    	Double annotationWidth = parent.getWidth() * 0.3 * 0.8;
    	
    	// The add tile is inflated anew on every bind and convertView is ignored, so this position
    	// never reuses an album row.
    	if(position == 0){
    		// inflate convert view
    		convertView = inflater.inflate(R.layout.item_me_album_add, parent, false);
    		ImageView addv = (ImageView) convertView.findViewById(R.id.imgViewAlbumAdd);
    		addv.setLayoutParams(new RelativeLayout.LayoutParams(annotationWidth.intValue(), annotationWidth.intValue()));
    	}else{
    		// The tag check makes a recycled add tile, which this code never tags, get re-inflated
    		// instead of being cast to a holder.
    		if (convertView == null || convertView.getTag() == null){	
    			
    			// inflate convert view
    			convertView = inflater.inflate(R.layout.item_me_album_list, parent, false);
    			
    			AlbumViewHolder holder = new AlbumViewHolder();
        		holder.cover = (ImageView) convertView.findViewById(R.id.imgViewAlbum);
        		holder.bindingIcon = (ImageView) convertView.findViewById(R.id.imgViewBinding);
        		holder.nameView = (TextView) convertView.findViewById(R.id.txtViewAlbumName);
        		holder.dateView = (TextView) convertView.findViewById(R.id.txtViewAlbumDate);
        		holder.nameContainer = (LinearLayout) convertView.findViewById(R.id.textAlbumContainer);
        		convertView.setTag(holder);
    		}
    		
    		final AlbumViewHolder vh = (AlbumViewHolder) convertView.getTag();
    		
    		// cover width and left margin
    		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(listItemWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
    		params.leftMargin = listPhotoMargin/2;
    		vh.cover.setLayoutParams(params);
    		// The async callback reads this tag to detect that the view was rebound to another
    		// position while its image was loading.
    		vh.cover.setTag(position);
    		
    		if(albums.get(position).albumname != null){
    			albumName = albums.get(position).albumname;
    		}
    		
    		if(albums.get(position).cdate != null){
    			cdate = albums.get(position).cdate;
    		}
    		
    		// A null or empty URL falls through to the blank white placeholder branch.
    		if(albums.get(position).picurl != null && !albums.get(position).picurl.equalsIgnoreCase("")){
    			
    			// final result image
    			final ImageView cover = vh.cover;
    			final LinearLayout nameContainer = vh.nameContainer;
    			
    			final Integer finalPos = position;
    			
    			try{
        		
	    			ImageLoader.getInstance().loadImage(albums.get(position).picurl, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Integer.equals compares by value, so a stale load for a recycled
							// view returns without touching it.
							if(!finalPos.equals(cover.getTag())) return;
							// set imageview
							Bitmap photoBitmap = Bitmap.createScaledBitmap(loadedImage, 160, 230, true);
							// The loaded image has been scaled to a fixed 160x230, the same size
							// as the placeholder, and is rounded with radius 10 before display.
							Bitmap roundedPic = AppUtils.roundCorners(photoBitmap, 10);
							cover.setImageBitmap(roundedPic);
							
							// set name container background
							setAlbumBackgroundColor(finalPos, roundedPic, nameContainer);
							
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
	    			
    			}catch(Exception e){
    				e.printStackTrace();
    			}
    			
    		}else{		
    			// A white 160x230 bitmap stands in for a missing cover and goes through the same
    			// rounding and colour picking as a loaded one.
    			Bitmap emptyBitmap = Bitmap.createBitmap(160, 230, Bitmap.Config.ARGB_8888);
    	        emptyBitmap.eraseColor(Color.WHITE);
    	        
    	        Bitmap roundedEmpty = AppUtils.roundCorners(emptyBitmap, 10);
    	        
    	        // set drawable
    	        vh.cover.setImageBitmap(roundedEmpty);   	        
    	        
    	        setAlbumBackgroundColor(position, roundedEmpty, vh.nameContainer);
    		}
    		
    		vh.nameView.setText(albumName);
        	vh.dateView.setText(cdate);
        	
        	// set up bindingIcon width
        	params = new FrameLayout.LayoutParams(listPhotoMargin, listPhotoMargin*5);
    		
    		// The binding icon is one margin wide and five margins tall, centred against the cover
    		// width. For example, a 500px parent gives a 10x50 icon with a top margin of (100 -
    		// 50) / 2 = 25.
    		params.topMargin = (listItemWidth-listPhotoMargin*5)/2;
    		vh.bindingIcon.setLayoutParams(params);
    		
    	}
    	
		return convertView;
		
	}
	
	/**
	 * On a cache hit, the stored colour is applied. Otherwise the colour is derived from the
	 * bitmap, matched to the palette, applied and then cached under the position.
	 */
	private void setAlbumBackgroundColor(Integer position, Bitmap bitmap, LinearLayout nameContainer){
		if(colorCache.containsKey(position)){
			// set color to color container
			nameContainer.setBackgroundColor(colorCache.get(position));	
		}else{
			// extract dominant color
			DominantColorExtractor dce = new DominantColorExtractor(bitmap);
			int dominantColor = dce.getDominantColor();
			// Masking off the alpha byte makes %06X yield exactly six hex digits, so 0xFF3366CC
			// becomes "3366CC".
			String dominantHex = String.format("%06X", (0xFFFFFF & dominantColor));
			
			// pick the closest palette color
			String matchHex = pickBackgroundColor(dominantHex);
			
			// set color to color container
			nameContainer.setBackgroundColor(Color.parseColor(matchHex));
			
			// save to color cache
			colorCache.put(position, Color.parseColor(matchHex));
			
		}
	}
	
	/**
	 * Computes AppUtils.colorDistance from the given hex to every album_bg_color entry and takes
	 * the entry at the minimum index. It prepends "#" so Color.parseColor can read the result,
	 * which means the palette strings are stored without it.
	 */
	private String pickBackgroundColor(String hex){
		
		String[] text_colors = this.context.getResources().getStringArray(R.array.album_bg_color);	
		
		ArrayList<String> distances = new ArrayList<String>();
		for(String cr : text_colors){
			String distance = AppUtils.colorDistance(hex, cr);
			distances.add(distance);
		}
		
		Integer minIndex = AppUtils.indexOfMin(distances);
		
		String resultHex = "#" + text_colors[minIndex];
		
		return resultHex;
	}
	

}
