/*
 * Turns a list of EventInfo into list rows, sizing every row from the parent's current width.
 * Position 0 always gets a freshly inflated add row with no holder. Other positions reuse the
 * offered view when it carries a tag, so a recycled add row, which has a null tag, is replaced by
 * a new event row. Each event row scales its circle, avatar and text box as fractions of the
 * width, colours the text box by position modulo 3, fills in the title and content, and asks
 * ImageLoader for an avatar, falling back to a default drawable on failure or cancellation.
 */
package com.wellerel.app.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;
import com.wellerel.app.custom.CircleView;
import com.wellerel.app.object.EventInfo;

import java.util.List;

public class EventAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Public so EventListFragment can swap in a newly parsed list before notifyDataSetChanged();
	 * index 0 shares its position with the add row, so element 0 is never drawn as an event.
	 */
	public List<EventInfo> events;
	
	public EventAdapter(Context context, List<EventInfo> events) {
		this.context = context;
		this.events = events;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return events.size();
	}
	
	@Override
	public Object getItem(int position) {
		return events.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are row positions, not event ids.
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		// If the parent has not been laid out yet its width is 0, and every size below becomes 0;
		// with width 1000 the circle is 300, the avatar 240, the text box 780 wide and the left
		// padding 150.
		Integer parentWidth = parent.getWidth();
		Double viewSize = parentWidth.intValue() * 0.3;
		Double textSize = viewSize * 0.8;
		Double textContainerSize = parentWidth.intValue() * 0.78;
		Integer textLeftMargin = (int) Math.round(parentWidth.intValue() * 0.15);

		// Colour index cycles every three rows: i=1 gives 1 (green), i=2 gives 2 (blue), i=3 gives
		// 0 (red).
		Integer position = i % 3;
		// Row 0 ignores the offered view; it is inflated on each call and returned without a tag.
		if (i == 0) {
			view = inflater.inflate(R.layout.item_me_circle_add, parent, false);
		} else {
			// A null tag means the offered view is an add row, which has no holder, so a new event
			// row is inflated.
			if (view == null || view.getTag() == null) {
				view = inflater.inflate(R.layout.item_event, parent, false);
				ViewHolder newHolder = new ViewHolder();
				newHolder.circleView = (CircleView) view.findViewById(R.id.item_event_circle);
				newHolder.avatar = (ImageView) view.findViewById(R.id.item_event_avatar);
				newHolder.container = (RelativeLayout) view.findViewById(R.id.item_event_container);
				newHolder.titleView = (TextView) view.findViewById(R.id.item_event_title_tv);
				newHolder.contentView = (TextView) view.findViewById(R.id.item_event_content_tv);
				view.setTag(newHolder);
			}
			
			ViewHolder holder = (ViewHolder)view.getTag();
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewSize.intValue(), viewSize.intValue());
			holder.circleView.setLayoutParams(params);
			
			FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(textSize.intValue(), textSize.intValue());
			// The avatar is inset by half of the 20% gap on each side: with viewSize 300 the
			// avatar is 240 and both margins are 30, which centres it in the circle.
			imgParams.leftMargin = (int) Math.round((viewSize * 0.2) / 2);
			imgParams.topMargin = (int) Math.round((viewSize * 0.2) / 2);
			holder.avatar.setLayoutParams(imgParams);
			
			FrameLayout.LayoutParams txtParams = new FrameLayout.LayoutParams(textContainerSize.intValue(), textSize.intValue());
			// The text box starts at 18% of the width, with a further 15% left padding inside it;
			// width 1000 gives margin 180 and padding 150.
			txtParams.leftMargin = (int) Math.round(parentWidth * 0.18);
			txtParams.topMargin = imgParams.topMargin;
			holder.container.setPadding(textLeftMargin, 0, 0, 0);
			holder.container.setLayoutParams(txtParams);
			
			int colorRes;
			switch (position) {
				case 0:
					colorRes = R.drawable.circle_round_view_red;
					break;
				case 1:
					colorRes = R.drawable.circle_round_view_green;
					break;
				default:
					colorRes = R.drawable.circle_round_view_blue;
					break;
			}
			
			String title = "";
			// A null title or content is shown as an empty string.
			if(this.events.get(i).title != null) {
				title = this.events.get(i).title.toString();
			}
			String content = "";
			if(this.events.get(i).content != null) {
				content = this.events.get(i).content.toString();
			}
			
			holder.container.setBackgroundResource(colorRes);
			holder.titleView.setText(title);
			holder.contentView.setText(content);
			
			final ImageView avatar = holder.avatar;
			String imageSrc = "";
			// A completed load sets the returned bitmap on the captured avatar view; failure or
			// cancellation sets the default drawable instead.
			ImageLoader.getInstance().loadImage(imageSrc, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View loadedView) {

				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View loadedView) {
					avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.ciircle_friend));
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View loadedView, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
					avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.ciircle_friend));
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View loadedView, Bitmap imgBitmap) {
					avatar.setImageBitmap(imgBitmap);	
				}
			});
		}
		
		return view;
	}
	
	/**
	 * Caches the five child views of an event row and is stored as the row's tag, so reuse skips
	 * findViewById.
	 */
	public class ViewHolder {
		CircleView circleView;
		ImageView avatar;
		RelativeLayout container;
		TextView titleView;
		TextView contentView;
	}

}
