/*
 * Binds circle notifications to rows showing the poster name, message text, raw post date, an
 * attached photo and a poster image scaled to the list width. The photo goes straight into its
 * view through ImageLoader. The poster image is fetched with loadImage, and its listener sets the
 * image only if the row's tag still holds the token from this bind.
 */
package com.wellerel.app.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;
import com.wellerel.app.object.CircleMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class CircleMessageAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The empty list is replaced by the constructor's argument; the fragment also swaps this field
	 * directly and then calls notifyDataSetChanged.
	 */
	public List<CircleMessageInfo> items = new ArrayList<CircleMessageInfo>();

	public static class MessageHolder {
		TextView posterText;
		TextView messageText;
		TextView postDateText;
		ImageView posterImage;
		ImageView photoImage;
	}

	public CircleMessageAdapter(Context context, List<CircleMessageInfo> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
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
	public View getView(int position, View itemView, ViewGroup viewGroup) {
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.item_circle_message, null);
			MessageHolder holder = new MessageHolder();
			holder.posterText = (TextView) itemView.findViewById(R.id.txtPoster);
			holder.messageText = (TextView) itemView.findViewById(R.id.txtMessage);
			holder.postDateText = (TextView) itemView.findViewById(R.id.txtPostDate);
			holder.posterImage = (ImageView) itemView.findViewById(R.id.imgPoster);
			holder.photoImage = (ImageView) itemView.findViewById(R.id.imgPhoto);
			itemView.setTag(holder);
		}
		MessageHolder main = (MessageHolder) itemView.getTag();

		CircleMessageInfo info = items.get(position);
		// Falls back to the user name when the nickname is empty; usernick must not be null.
		String poster = !info.usernick.equalsIgnoreCase("")?info.usernick:info.username;
		String message = info.extra;
		String postdate = info.cdate;
		
		main.posterText.setText(poster);
		main.messageText.setText(message);
		main.postDateText.setText(postdate);
		
		final ImageView posterImage = main.posterImage;
		// Clear the reused row and mark it with this bind, so a late load for an earlier item is ignored.
		posterImage.setImageBitmap(null);
		final Object bindToken = new Object();
		posterImage.setTag(bindToken);
		// Read at bind time and captured for the callback, so the scale uses the list width as it
		// was when this row was bound.
		final Integer width = viewGroup.getWidth();

		ImageLoader.getInstance().displayImage(info.picurl, main.photoImage);
		// loadImage hands the bitmap to the listener instead of a view, which lets the token check
		// and the scaling run before anything is shown.
		ImageLoader.getInstance().loadImage(info.photourl, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// a poster without a photo (empty url) completes with no bitmap
				if (loadedImage == null) return;
				if (posterImage.getTag() != bindToken) return;
				// scale the poster image to a fifth of the list width, keeping its aspect ratio
				Integer twidth = (int) Math.round(width * 0.2);
				// Example: a list 1080 px wide gives twidth 216; a 400 by 300 bitmap then gives
				// theight round(216 / 400 * 300) = 162.
				Integer theight = Math.round(((float) twidth / (float) loadedImage.getWidth()) * loadedImage.getHeight());

				Bitmap bm = Bitmap.createScaledBitmap(loadedImage, twidth, theight, true);
				posterImage.setImageBitmap(bm);
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
		});
				
		return itemView;
	}

}
