/*
 * Binds a list of album entities to rows that each show an image, a name and a state text. getView
 * reuses recycled rows through a holder stored in the view tag, then picks the image source for
 * each entity. Albums whose suitForProduct is "1" get their first local thumbnail decoded and
 * center-cropped to a 3:4 frame. All others get their cover file loaded by the shared ImageLoader.
 * Positions double as item ids.
 */
package com.wellerel.app.album;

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
import com.wellerel.app.R;
import com.wellerel.app.object.albumEntity;
import com.wellerel.app.network.FilePaths;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {

	public List<albumEntity> entities;
	private LayoutInflater inflater;
	private Context context;

	public AlbumAdapter(List<albumEntity> entities, Context context) {
		this.entities = entities;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		Log.i("constraction", "done" + entities.size());

	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("getview", "done");
		final albumEntity entity = entities.get(position);

		Log.i("getView", "name->" + entity.getName() + "description->"
				+ entity.getDescription());

		final AlbumViewHolder holder;
		if (convertView == null) {
			// Inflated only when no recycled view is offered; the holder caches the child lookups
			// so reuse skips findViewById.
			convertView = inflater.inflate(R.layout.item_album_all, null);

			holder = new AlbumViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_album_all_iv);
			holder.heartIcon = (ImageView) convertView.findViewById(R.id.item_album_all_heart_iv);
			holder.nameText = (TextView) convertView.findViewById(R.id.item_album_all_tv);
			holder.stateText = (TextView) convertView.findViewById(R.id.item_album_all_state_tv);
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}

		//Show image
		if(entity.getSuitForProduct().equalsIgnoreCase("1")) {
			// The row may be recycled from a cover-loading entity, so any pending ImageLoader task
			// on this view is cancelled first; otherwise it could later overwrite the thumbnail
			// set here.
			ImageLoader.getInstance().cancelDisplayTask(holder.image);
		    Bitmap fullImg = BitmapFactory.decodeFile(FilePaths.thumbnailDir(context,entity.getId()) + "/0.jpg");
			if (fullImg == null) {
				// A missing or undecodable thumbnail clears the view instead of leaving the
				// previous row's image.
				holder.image.setImageBitmap(null);
			} else {
				// Takes the largest centered 3:4 (width:height) region: a 1000x1000 image gives
				// cropWidth min(1000, 750) = 750 and cropHeight min(1000, 1000) = 1000, cut from x
				// = 125, y = 0.
				int cropWidth = Math.min(fullImg.getWidth(), (int) Math.round(fullImg.getHeight() * 0.75));
				int cropHeight = Math.min(fullImg.getHeight(), (int) Math.round(cropWidth / 0.75));
				Bitmap thread = Bitmap.createBitmap(fullImg,
						(fullImg.getWidth() - cropWidth) / 2,
						(fullImg.getHeight() - cropHeight) / 2,
						cropWidth,
						cropHeight);
				holder.image.setImageBitmap(thread);
			}
		}else {
			String coverPath = FilePaths.coverDir(context,entity.getId()) + "/" + entity.getId() + ".jpg";
			ImageLoader.getInstance().displayImage("file:///" + coverPath, holder.image);
		}
		holder.nameText.setText(entity.getName());
		holder.stateText.setText(entity.getAlbumState());
		return convertView;
	}

	public class AlbumViewHolder {
		ImageView image;
		ImageView heartIcon;
		TextView nameText;
		TextView stateText;

	}
}
