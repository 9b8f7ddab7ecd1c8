package com.wellerel.app.logic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * List of image folders. Each map holds "imgpath" (the cover image), "filename" (the folder path)
 * and "filecount" (the count text). A row shows the folder's own name.
 */
public class ImageFileAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<HashMap<String, String>> folders;

	public ImageFileAdapter(Context context, List<HashMap<String, String>> folders) {
		this.context = context;
		this.folders = folders;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class FolderHolder {
		ImageView coverImage;
		TextView nameText;
		TextView countText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FolderHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gallery_bucket, parent, false);
			holder = new FolderHolder();
			holder.coverImage = (ImageView) convertView.findViewById(R.id.imgBucket);
			holder.nameText = (TextView) convertView.findViewById(R.id.txtBucketName);
			holder.countText = (TextView) convertView.findViewById(R.id.txtBucketCount);
			convertView.setTag(holder);
		} else {
			holder = (FolderHolder) convertView.getTag();
		}
		HashMap<String, String> folder = folders.get(position);
		ImageLoader.getInstance().displayImage("file://" + folder.get("imgpath"), holder.coverImage);
		holder.nameText.setText(new File(folder.get("filename")).getName());
		holder.countText.setText(folder.get("filecount"));
		return convertView;
	}
}
