/*
 * Renders past orders as rows summarising their products, albums, total price, status, date, ETA
 * and upload progress, with a button that starts a re-upload. For each OrderHistoryInfo, getView
 * joins the names of all OrderDetailInfo entries, sums their prices, gathers album ids from
 * tempOrderList, and picks the row background and button state from the numeric status and the
 * progress string. Tapping the button packs the album ids and the order id into an Intent for
 * UpLoadService and starts that service. Row views are inflated once and reused through an
 * OrderHistoryHolder kept in the view tag.
 */
package com.wellerel.app.orders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;
import com.wellerel.app.object.OrderDetailInfo;
import com.wellerel.app.object.OrderHistoryInfo;
import com.wellerel.app.service.UpLoadService;

import java.util.List;

public class OrderHistoryAdapter extends BaseAdapter {
	public List<OrderHistoryInfo> orderList;
	private Context context;
	private LayoutInflater inflater;

	public OrderHistoryAdapter(List<OrderHistoryInfo> orderList, Context context) {
		this.orderList = orderList;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return orderList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		OrderHistoryHolder holder = null;
		final OrderHistoryInfo order = orderList.get(position);
		// 采用Holder设计模式提升View效率
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order_history, null);

			holder = new OrderHistoryHolder();
			holder.coverView = (ImageView) convertView
					.findViewById(R.id.item_order_history_cover);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.item_order_history_name);
			holder.stateView = (TextView) convertView
					.findViewById(R.id.item_order_history_state);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.item_order_history_date);
			holder.productNameView = (TextView) convertView.findViewById(R.id.txtProductName);
			holder.totalPriceView = (TextView) convertView.findViewById(R.id.txtTotalPrice);
			holder.quantityView = (TextView) convertView.findViewById(R.id.txtQuantity);
			holder.uploadButton = (Button) convertView.findViewById(R.id.btnUpload);
			
			// The holder is stored before its last fields are filled; this still works because the
			// tag refers to the same holder object.
			convertView.setTag(holder);
			holder.etaView = (TextView) convertView.findViewById(R.id.txtEta);

			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBarOrder);
			holder.progressArea = (RelativeLayout) convertView.findViewById(R.id.areaProgressBar);
			holder.progressText = (TextView) convertView.findViewById(R.id.txtProgress);
			
		}
		holder = (OrderHistoryHolder) convertView.getTag();
		
		// The cover comes from the first detail entry and is loaded only when that entry exists
		// and its URL is non-empty.
		if(order.orderlist.size() >0 && !order.orderlist.get(0).picurl.equalsIgnoreCase(""))
		{
			String picUrl = order.orderlist.get(0).picurl;
			// Reloads when the cached URL differs or the view has no drawable, for example after a
			// recycled row was blanked.
			if (holder.picUrl == null || !holder.picUrl.equals(picUrl) || holder.coverView.getDrawable() == null)
			{
				// The wrapper is told not to check the view's actual size before the image is
				// loaded into it.
				com.nostra13.universalimageloader.core.imageaware.ImageViewAware ll = new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(holder.coverView, false);
				ImageLoader.getInstance().displayImage(picUrl, ll);
			}
		}
		else
		{
			// Orders without a usable picture get a plain white 160 by 230 bitmap, so a recycled
			// row does not keep another order's cover.
			Bitmap emptyBitmap = Bitmap.createBitmap(160, 230, Bitmap.Config.ARGB_8888);
			emptyBitmap.eraseColor(Color.WHITE);
			holder.coverView.setImageBitmap(emptyBitmap);
		}
		
		String productName = context.getString(R.string.order_history_product_name) + " ";
		String albumName = context.getString(R.string.order_history_album_name) + " ";
		
		Double totalPrice = 0.0;
		Integer quantity = 0;
		// Sized from tempOrderList, which is separate from orderlist; the array is final so the
		// click handler created below can capture it.
		final long[] albumIds = new long[order.tempOrderList.size()];
		
		// A non-empty progress string must parse as an integer, since it feeds the progress bar
		// directly; while it is set, the progress area replaces the status text.
		if (!order.progress.equalsIgnoreCase("")) {
			holder.progressText.setText(order.progress + " %");
			holder.progressBar.setProgress(Integer.parseInt(order.progress));
			holder.progressArea.setVisibility(View.VISIBLE);
			holder.stateView.setVisibility(View.GONE);
			holder.uploadButton.setVisibility(View.GONE);

		} else {
			holder.progressArea.setVisibility(View.GONE);
			holder.stateView.setVisibility(View.VISIBLE);
			holder.uploadButton.setVisibility(View.VISIBLE);
		}

		for(OrderDetailInfo odi : order.orderlist)
		{
			// Each name is followed by a comma that is trimmed below: a prefix "Product:" with
			// names A and B ends as "Product: A,B"; with no entries the text stays as the prefix
			// plus a space.
			productName += odi.productname + ",";
			albumName+= odi.albumname + ",";
			totalPrice += odi.totalprice;
		}

		for (int i = 0; i<order.tempOrderList.size();i++)
		{
			albumIds[i] = order.tempOrderList.get(i).getAlbumId();
		}

		if (productName.endsWith(",")) productName= productName.substring(0, productName.length()-1);
		if (albumName.endsWith(",")) albumName = albumName.substring(0, albumName.length()-1);

		// Only 200 and 700 have their own backgrounds; every other status gets the third one.
		if (order.status == 200)
			convertView.setBackgroundResource(R.drawable.bg_order_status_fail);
		else if (order.status == 700)
			convertView.setBackgroundResource(R.drawable.bg_order_status_ok);
		else convertView.setBackgroundResource(R.drawable.bg_order_status_ing);


		// This overrides the visibility set above: the button shows only for status 200 or 301
		// with no progress, and otherwise becomes INVISIBLE, which keeps its space in the layout.
		if ((order.status == 200 || order.status == 301) && order.progress.equalsIgnoreCase("")){
			//enable button
			holder.uploadButton.setVisibility(View.VISIBLE);
			holder.uploadButton.setEnabled(true);
			holder.uploadButton.setBackgroundResource(R.drawable.btn_green);
		}
		else{
			holder.uploadButton.setVisibility(View.INVISIBLE);
		}

		if (!order.eta.equalsIgnoreCase("")) holder.etaView.setText(order.eta); else holder.etaView.setText("");
		
		// Each bind installs a listener bound to this row's order and album ids, so a recycled
		// view never uploads a previously shown order.
		holder.uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UpLoadService.class);
				Bundle bundle =new Bundle();
				bundle.putLongArray("albumIdList", albumIds);
				bundle.putString("orderId",order.id);
				intent.putExtras(bundle);
				Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(50);
				// The button is disabled and grayed at once; only a later bind that finds the
				// order still eligible enables it again.
				v.setEnabled(false);
				v.setBackgroundResource(R.drawable.btn_gray);
				Toast.makeText(context,context.getString(R.string.order_history_reupload_msg), Toast.LENGTH_LONG).show();
				context.startService(intent);
			}
		});

		String statusDesc = order.status_desc;
		// Two decimals, e.g. 12.5 gives "12.50".
		String totalPriceStr = context.getString(R.string.order_history_price_symbol) + " " + String.format("%.2f", totalPrice);


		holder.productNameView.setText(productName);
		holder.nameView.setText(albumName);
		holder.stateView.setText(statusDesc);
		holder.dateView.setText(order.cdate);
		holder.totalPriceView.setText(totalPriceStr);
		holder.quantityView.setText("");
		return convertView;
	}

	public class OrderHistoryHolder {
		ImageView coverView;
		TextView nameView;
		TextView stateView;
		TextView dateView;
		TextView productNameView;
		TextView totalPriceView;
		TextView quantityView;
		TextView etaView;
		Button uploadButton;
		ProgressBar progressBar;
		RelativeLayout progressArea;
		TextView progressText;
		String picUrl;
	}
}
