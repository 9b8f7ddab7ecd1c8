/*
 * Lists each image folder on external storage as a row with a thumbnail, a name and an image
 * count, and reports the tapped folder's name to the host activity. onAttach keeps the activity as
 * the selection listener. onActivityCreated fills the bucket list from one grouped MediaStore
 * query and hands that list to BucketAdapter. onListItemClick then forwards the name shown in the
 * tapped row. Bucket is a plain record shared by the loader and the adapter, and BucketViewHolder
 * caches a row's views so that recycled rows skip repeated lookups.
 */
package com.wellerel.app.album;

import android.app.Activity;
import android.app.ListFragment;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;

import java.util.ArrayList;

public class BucketListFragment extends ListFragment {

	/**
	 * Filled by loadBuckets and passed by reference to the adapter, so the adapter displays this
	 * same list.
	 */
	private ArrayList<Bucket> buckets = new ArrayList<Bucket>();
	private int itemHeight;
	private OnBucketSelectedListener listener;

	public interface OnBucketSelectedListener {
		public void onBucketSelected(String bucketName);
	}

	public BucketListFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		itemHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight() / 8;
		loadBuckets();
		this.setListAdapter(new BucketAdapter(getActivity(), buckets));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (OnBucketSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that the fragment keeps no reference to a detached activity.
		listener = null;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The name is read back from the row's own text view, so the value passed on is exactly
		// what the adapter displayed for that row.
		TextView txtBucketName = (TextView) v.findViewById(R.id.txtBucketName);
		listener.onBucketSelected(txtBucketName.getText().toString());
	}

	private void loadBuckets() {
		// COUNT(1) together with the grouping below gives the number of images in each bucket,
		// while DATA and _ID come from one image of that group and serve as its thumbnail.
		String[] projection = { 
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				"COUNT(1) AS count" };
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// The selection smuggles in a GROUP BY so that each bucket yields one row.
		Cursor cursor = getActivity().getContentResolver().query(uri,
				projection,
				"1) GROUP BY (" + MediaStore.Images.Media.BUCKET_ID,
				null, "count DESC");
		// The count DESC order puts the largest bucket first; an empty result skips the loop and
		// leaves the list empty.
		if (cursor.moveToFirst()) {
			int colBucketName = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int colId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int colData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			int colCount = cursor.getColumnIndex("count");

			do {
				Bucket bucket = new Bucket();
				bucket.name = cursor.getString(colBucketName);
				bucket.id = cursor.getString(colId);
				bucket.path = cursor.getString(colData);
				// The count stays the string read from the cursor, so it can go straight into a
				// TextView.
				bucket.imageCount = cursor.getString(colCount);
				buckets.add(bucket);
			} while (cursor.moveToNext());
		}
		cursor.close();

	}

	class Bucket {
		String name;
		String id;
		String path;
		String imageCount;
	}

	public class BucketAdapter extends ArrayAdapter<Bucket> {
		private final Activity activity;
		private ArrayList<Bucket> buckets = null;

		public BucketAdapter(Activity activity, ArrayList<Bucket> buckets) {
			super(activity, R.layout.item_gallery_bucket, buckets);
			this.activity = activity;
			this.buckets = buckets;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Only a freshly inflated row builds and tags a holder; a recycled row already carries
			// one from its first binding.
			if (convertView == null) {
				LayoutInflater inflator = activity.getLayoutInflater();
				convertView = inflator.inflate(R.layout.item_gallery_bucket, null);
				BucketViewHolder viewHolder = new BucketViewHolder();
				viewHolder.title = (TextView) convertView.findViewById(R.id.txtBucketName);
				viewHolder.count = (TextView) convertView.findViewById(R.id.txtBucketCount);
				viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.imgBucket);
				convertView.setTag(viewHolder);
			}
			BucketViewHolder holder = (BucketViewHolder) convertView.getTag();
			ImageLoader.getInstance().displayImage("file:///" + buckets.get(position).path, holder.thumbnail);
			holder.title.setText(buckets.get(position).name);
			holder.count.setText(buckets.get(position).imageCount);
			return convertView;
		}
	}

	static class BucketViewHolder {
		public TextView title;
		public TextView count;
		public ImageView thumbnail;
	}
}
