package com.wellerel.app.logic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;

import java.util.HashMap;
import java.util.List;

/**
 * Grid of one folder's images, each cell with a checkbox. checkedStates keeps the check per
 * position, so a recycled cell shows its own state.
 */
public class ImageGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<String> imagePaths;
	public HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

	public ImageGridAdapter(Context context, List<String> imagePaths) {
		this.context = context;
		this.imagePaths = imagePaths;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectableItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_imgs_grid, parent, false);
			holder = new SelectableItemHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imgs_grid_iv);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.imgs_grid_cb);
			// ImgsActivity reads the checkbox back from this tag when a cell is tapped.
			convertView.setTag(holder);
		} else {
			holder = (SelectableItemHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage("file://" + imagePaths.get(position), holder.imageView);
		Boolean checked = checkedStates.get(position);
		holder.checkBox.setChecked(checked != null && checked);
		return convertView;
	}
}
