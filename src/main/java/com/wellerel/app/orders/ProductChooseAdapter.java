/*
 * Lists ProductItem entries as selectable product rows with cover, name and price, plus a detail
 * link that opens the ProductDetail screen. A hideBottom flag set at construction applies to all
 * rows: it removes the bottom section and switches the row to a plain white background. Rows are
 * inflated once with their views cached in a holder kept in the view tag, and every bind refills
 * the texts, the detail handler and the layout state.
 */
package com.wellerel.app.orders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;
import com.wellerel.app.object.ProductItem;

import java.util.List;

public class ProductChooseAdapter extends BaseAdapter {
	public List<ProductItem> productList;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Fixed for the adapter's lifetime and unboxed on every bind, so it must not be null.
	 */
	private Boolean hideBottom = false;

	public ProductChooseAdapter(Context context,List<ProductItem> productList, Boolean hideBottom) {
		this.context = context;
		this.productList = productList;
		this.inflater = LayoutInflater.from(this.context);
		this.hideBottom = hideBottom;
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return productList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Log.i("getview","done");
		ProductChooseHolder holder = null;
		// 采用Holder设计模式提升View效率
		ProductItem item = productList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_choose_product, null);
			holder = new ProductChooseHolder();
			holder.coverView = (ImageView) convertView
					.findViewById(R.id.item_choose_product_iv);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.item_choose_product_tv);
			holder.priceView= (TextView) convertView
					.findViewById(R.id.item_choose_product_price_tv);
			holder.detailView = (TextView) convertView
					.findViewById(R.id.item_choose_product_detail_tv);
			holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.layoutBottom);
			holder.productLayout = (LinearLayout) convertView.findViewById(R.id.layoutProduct);
			convertView.setTag(holder);
		}
		holder = (ProductChooseHolder) convertView.getTag();
		ImageLoader.getInstance().displayImage(item.getProductUrl(), holder.coverView);//图片地址
		holder.nameView.setText(item.getProductName());
		// The price value is turned into text by plain concatenation, with no number formatting
		// applied.
		holder.priceView.setText(item.price+"");

		// On tap the product is looked up again by the position captured at bind time; its id must
		// be a decimal integer string, since it is parsed with Integer.parseInt and sent under the
		// "productid" key.
		holder.detailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				Intent intent = new Intent(context,ProductDetail.class);
				bundle.putInt("productid",Integer.parseInt(productList.get(position).getId()));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		// Both branches set visibility and background, so a recycled row always matches the
		// current flag rather than its previous state.
		if (hideBottom)
		{
			holder.bottomLayout.setVisibility(View.GONE);
			holder.productLayout.setBackgroundColor(context.getResources().getColor(R.color.whites));
		}
        else{
			holder.bottomLayout.setVisibility(View.VISIBLE);
			holder.productLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_product_bg));
		}
		
		return convertView;
	}
	
	public class ProductChooseHolder {
		ImageView coverView;
		TextView nameView;
		TextView priceView;
		TextView detailView;
		LinearLayout bottomLayout;
		LinearLayout productLayout;
	}
}
