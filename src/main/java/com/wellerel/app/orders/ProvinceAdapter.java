/*
 * Shows a list of plain strings, one per row in a single text view, reusing inflated rows through
 * a holder kept in the view tag.
 */
package com.wellerel.app.orders;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellerel.app.R;

import java.util.List;

public class ProvinceAdapter extends BaseAdapter {
	public List<String> provinceList;
	private Context context;
	private LayoutInflater inflater;

	public ProvinceAdapter(List<String> provinceList, Context context) {
		this.provinceList = provinceList;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return provinceList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return provinceList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The id is just the position, so it shifts if the list changes.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Log.i("getview","done");
		ProvinceHolder holder = null;
		// 采用Holder设计模式提升View效率
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_choose_province,
					null);
			holder = new ProvinceHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.item_choose_province);

			convertView.setTag(holder);
		}
		holder = (ProvinceHolder) convertView.getTag();
		// The text is set on every bind, so a recycled row always shows the string at its new
		// position.
		holder.nameView.setText(provinceList.get(position));
		return convertView;
	}

	/**
	 * Caches the row's only text view so it is looked up once per inflated view.
	 */
	public class ProvinceHolder {
		TextView nameView;
	}
}
