/*
 * Backs a list of albums, reusing recycled rows through an AlbumHolder kept in each row's tag.
 * getView fills each cover from local files whose paths come from FilePaths. Albums whose
 * getSuitForProduct is "1" show their first thumbnail, decoded and cropped to a centered 3:4
 * strip. Other albums pass the cover file's URI to the shared ImageLoader.
 */
package com.wellerel.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.network.FilePaths;
import com.wellerel.app.object.albumEntity;

import java.util.List;

/**
 * Nothing in this class assigns albums, yet getCount and getView use it, so it must be set
 * before the list is shown. The inflater and context are taken from the parent in getView.
 */
public	class AlbumAdapter extends BaseAdapter{
	
	/**
	 * getCount returns its size and getItem returns the element at a position.
	 */
	public List<albumEntity> albums;

	private LayoutInflater inflater;
	private Context context;

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an album's id changes when items before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		AlbumHolder holder;
		
		// Only the first call fills these. Later rows reuse the same inflater, and the FilePaths
		// calls below reuse the same context.
		if (inflater == null) {
			context = parent.getContext();
			inflater = LayoutInflater.from(context);
		}
		
		Log.i("getview", "done");
		
		 albumEntity album=albums.get(position);
		
		Log.i("getView", "name->"+album.getName()+ "description->"+album.getDescription());
		
		// With no recycled row, a new one is inflated and its child views are looked up once and
		// stored in the tag, so recycled rows skip findViewById.
		if(view == null){
			view = inflater.inflate(R.layout.item_album_all, null);
			holder = new AlbumHolder();
			holder.cover = (ImageView)view.findViewById(R.id.item_album_all_iv);
			holder.heartIcon = (ImageView)view.findViewById(R.id.item_album_all_heart_iv);
			holder.title = (TextView)view.findViewById(R.id.item_album_all_tv);
			holder.state = (TextView)view.findViewById(R.id.item_album_all_state_tv);
			view.setTag(holder);
		}else{
			holder = (AlbumHolder) view.getTag();
		}
		
		if (album.getSuitForProduct().equalsIgnoreCase("1")) {
			Bitmap theBitmap = BitmapFactory.decodeFile(FilePaths.thumbnailDir(context, album.getId())+"/0.jpg");
			// Worked number: a 1000x1200 thumbnail gives a crop width of round(1200*0.75)=900 and
			// an x offset of round((1000-900)/2)=50. If the decode yields null or the image is too
			// narrow for the crop, the exception is caught and the cover is not set on this call.
			try{
				// crop the first thumbnail to a centered 3:4 area
				theBitmap = Bitmap.createBitmap(theBitmap, (int)Math.round((theBitmap.getWidth() - theBitmap.getHeight()*0.75)/2), 0, (int)Math.round(theBitmap.getHeight()*0.75), theBitmap.getHeight());
				holder.cover.setImageBitmap(theBitmap);
			}
			catch(Exception e){e.printStackTrace();}
		}else {

			String coverThumbPath = FilePaths.coverDir(context, album.getId())+"/"+album.getId()+".jpg";
			ImageLoader.getInstance().displayImage("file:///"+coverThumbPath, holder.cover);
		}

		
		// Title and state are set on every call, so a recycled row never keeps the previous
		// album's text.
		holder.title.setText(album.getName());
		holder.state.setText(album.getAlbumState());
		
		return view;
	}
	
	public class AlbumHolder{
		ImageView cover;
		ImageView heartIcon;
		TextView title;
		TextView state;
	}
}
