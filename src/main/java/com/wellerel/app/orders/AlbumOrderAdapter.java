/*
 * Binds a list of AlbumItem objects to editable order rows showing cover, name, quantity and total
 * price, with add and delete icons on each row. Taps on those icons are not handled here but
 * forwarded, with the row position, to the AlbumActionListener given through
 * setOnAlbumActionListener. The adapter reads the caller's list directly, so any change made to
 * the items after a tap happens outside this class. Row views are inflated once and reused through
 * a holder kept in the view tag.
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

public class AlbumOrderAdapter extends BaseAdapter {
	
	 /**
	  * Both callbacks receive the row position, which is also the index into albumItems.
	  */
	 public interface AlbumActionListener {
	        void onAddClick(int index);
	        void onDeleteClick(int index);
	    }

	public List<AlbumItem> albumItems;
	private Context context;
	private LayoutInflater inflater;
	private AlbumActionListener actionListener;

	public AlbumOrderAdapter(List<AlbumItem> albumItems, Context context) {
		this.albumItems = albumItems;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Must be set before any add or delete icon is tapped, because the click handlers call the
	 * listener without a null check.
	 */
	public void setOnAlbumActionListener(AlbumActionListener actionListener) {
		this.actionListener = actionListener;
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
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Log.i("getview","done");
		AlbumOrderHolder holder = null;
		// 采用Holder设计模式提升View效率
		final AlbumItem item = albumItems.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order_manage, null);
			holder = new AlbumOrderHolder();
			holder.coverView = (ImageView) convertView
					.findViewById(R.id.item_order_manage_iv);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.item_order_manage_tv_name);
			holder.countView= (TextView) convertView
					.findViewById(R.id.item_order_manage_tv_count);
			holder.priceView =(TextView) convertView
					.findViewById(R.id.item_order_manage_tv_cost);

			holder.addView= (ImageView)convertView.findViewById(R.id.item_order_manage_add_iv);

			holder.deleteView=(ImageView)convertView.findViewById(R.id.item_order_manage_delete_iv);
			convertView.setTag(holder);
		}
		holder = (AlbumOrderHolder) convertView.getTag();
		ImageLoader.getInstance().displayImage(item.getAlbumUrl(), holder.coverView);//图片地址
		holder.nameView.setText(item.getAlbumNameString());
		// Count is shown as a bare number, e.g. 3 shows "3".
		holder.countView.setText(item.getCount()+"");
		// Uses the item's total rather than its unit price, with two decimals, e.g. 12 shows
		// "12.00".
		String price = String.format("%.2f",item.getTotalPrice());
		holder.priceView.setText(price);
		// A new listener is attached on every bind so that a recycled row reports its current
		// position, not the one it was first created for.
		holder.addView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionListener.onAddClick(position);
			}
		});
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionListener.onDeleteClick(position);
			}
		});
		return convertView;
	}

	public class AlbumOrderHolder {
		ImageView coverView;
		TextView nameView;
		TextView countView;
		TextView priceView;
		ImageView addView;
		ImageView deleteView;
	}
}
