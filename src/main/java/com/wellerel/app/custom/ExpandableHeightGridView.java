/*
 * Grid view that can be measured at its full content height. With expanded set to true, it
 * measures under an AT_MOST spec of the largest encodable size so that every row is laid out, then
 * copies the measured height into its layout params. That lets the grid sit inside a scrolling
 * parent. With expanded false, measuring is the plain GridView behaviour.
 */
package com.wellerel.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView
{
	
	boolean expanded = false;

	public ExpandableHeightGridView(Context context)
	{
		super(context);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs,
	        int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (isExpanded())
		{
			// Calculate entire height by providing a very large height hint.
			// MEASURED_SIZE_MASK represents the largest height possible.
			int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK,
			        MeasureSpec.AT_MOST);

			super.onMeasure(widthMeasureSpec, expandSpec);

			ViewGroup.LayoutParams params = getLayoutParams();
			// Storing the full measured height in the layout params makes the parent see the grid
			// as that fixed height.
			params.height = getMeasuredHeight();
		} else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * No layout is requested here, so a change takes effect on the next measure pass.
	 */
	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}
}
