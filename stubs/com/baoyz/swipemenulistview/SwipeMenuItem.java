/* Stand-in for SwipeMenuListView's SwipeMenuItem (list row menu library, served by no registry): one menu button's looks. */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	private final Context mContext;

	String		title;
	int			titleSize;
	int			titleColor;
	int			width;
	Drawable	background;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	/** Width in pixels. */
	public void setWidth(int width) {
		this.width = width;
	}

	/** Title size in sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setTitle(int resId) {
		this.title = mContext.getString(resId);
	}
}
