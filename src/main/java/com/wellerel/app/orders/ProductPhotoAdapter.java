package com.wellerel.app.orders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One full-width row per product photo URL of the product detail screen.
 */
public class ProductPhotoAdapter extends BaseAdapter {
	public ArrayList<String> urls;
	private Context context;

	public ProductPhotoAdapter(Context context, ArrayList<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int arg0) {
		return urls.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ImageView photoView;
		if (convertView == null) {
			photoView = new ImageView(context);
			photoView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			photoView.setAdjustViewBounds(true);
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			convertView = photoView;
		}
		photoView = (ImageView) convertView;
		ImageLoader.getInstance().displayImage(urls.get(position), photoView);//图片地址
		return convertView;
	}
}
