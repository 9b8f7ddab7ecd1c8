/*
 * Shows a list of CouponItem entries as coupon cards with name, applicable product, validity and
 * amount. One flag given at construction applies to every row and picks between the available and
 * unavailable card background. Rows are inflated once and reused through a holder in the view tag,
 * and each bind rewrites all four texts and the background.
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
import com.wellerel.app.object.CouponItem;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
	public List<CouponItem> couponItems;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Fixed for the adapter's lifetime; it is unboxed on every bind, so a null passed to the
	 * constructor fails in getView.
	 */
	private Boolean available = true;

	public CouponAdapter(List<CouponItem> couponItems, Context context,Boolean availItem) {
		this.couponItems = couponItems;
		this.context = context;
		this.available = availItem;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return couponItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return couponItems.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Log.i("getview","done");
		CouponHolder holder = null;
		// 采用Holder设计模式提升View效率
		CouponItem item = couponItems.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_coupon_avi,
					null);
			holder = new CouponHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.item_coupon_name);
			holder.productView= (TextView) convertView
					.findViewById(R.id.item_coupon_product);
			holder.timeView= (TextView) convertView
					.findViewById(R.id.item_coupon_time);
			holder.amountView =(TextView) convertView
					.findViewById(R.id.item_coupon_amount_tv);

			convertView.setTag(holder);
		}
		holder = (CouponHolder) convertView.getTag();
		holder.nameView.setText(item.getCouponname());
		holder.productView.setText(item.getForproduct());
		holder.timeView.setText(item.getValidity());
		// Whole amounts drop their decimal part: 5.0 casts to 5, compares equal and shows "5",
		// while 5.5 casts to 5, does not match, and shows "5.5".
		double amount = item.getAmount();
		int amoutInt = (int)amount;
		if(amoutInt==amount)
			holder.amountView.setText(amoutInt+"");
		else
			holder.amountView.setText(amount+"");
		// Both branches set a background, so a recycled row never keeps the one from its previous
		// item.
		if(available)
			convertView.setBackgroundResource(R.drawable.coupon_list_avi_bg);
		else
			convertView.setBackgroundResource(R.drawable.coupon_list_unavi_bg);
		return convertView;
	}

	public class CouponHolder {
		TextView nameView;
		TextView productView;
		TextView timeView;
		TextView amountView;

	}
}
