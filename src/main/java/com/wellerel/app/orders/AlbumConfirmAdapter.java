/*
 * Binds each AlbumItem of a list to a row of an order-confirmation list, showing cover image,
 * album name, product name, quantity and unit price. The adapter keeps the caller's list and reads
 * it on every call, so count and positions follow its current contents. getView inflates a row
 * only when no recycled view is offered, caches the child views in an AlbumConfirmHolder stored as
 * the view's tag, and then refills every field from the item at that position.
 */
package com.wellerel.app.orders;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;
import com.wellerel.app.object.AlbumItem;

import java.util.List;

public class AlbumConfirmAdapter extends BaseAdapter {
	public List<AlbumItem> albumItems;
	private Context context;
	private LayoutInflater inflater;

	public AlbumConfirmAdapter(List<AlbumItem> albumItems, Context context) {
		this.albumItems = albumItems;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return albumItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return albumItems.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is just the position, so ids shift when items are inserted or removed.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Log.i("getview","done");
		AlbumConfirmHolder holder = null;
		// 采用Holder设计模式提升View效率
		AlbumItem item = albumItems.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_album_order_confirm,
					null);
			holder = new AlbumConfirmHolder();
			holder.coverView = (ImageView) convertView
					.findViewById(R.id.item_confirm_order_cover_iv);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.item_confirm_order_name_tv);
			holder.productView= (TextView) convertView
					.findViewById(R.id.item_confirm_order_product_tv);
			holder.countView= (TextView) convertView
					.findViewById(R.id.item_confirm_order_count_tv);
			holder.amountView =(TextView) convertView
					.findViewById(R.id.item_confirm_order_amount_tv);

			// The tag carries the holder, so a recycled row skips the findViewById lookups on
			// later binds.
			convertView.setTag(holder);
		}
		holder = (AlbumConfirmHolder) convertView.getTag();
		ImageLoader.getInstance().displayImage(item.getAlbumUrl(), holder.coverView);//图片地址
		holder.nameView.setText(item.getAlbumNameString());
		// Quantity is prefixed with "x", so a count of 3 shows "x3".
		holder.countView.setText("x"+item.getCount());

		holder.productView.setText(item.getProductNameString());
		// Unit price is shown with two decimals in the default locale, e.g. 9.5 shows "9.50".
		String price = String.format("%.2f",item.getSinglePirce());
		holder.amountView.setText(price);
		return convertView;
	}
	/**
	 * Holds the child views of one inflated row so they are looked up only once per view.
	 */
	public class AlbumConfirmHolder {
		ImageView coverView;
		TextView nameView;
		TextView countView;
		TextView amountView;
		TextView productView;
	}
}
