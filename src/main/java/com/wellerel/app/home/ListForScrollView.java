package com.wellerel.app.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures to the combined height of all its rows, so a surrounding ScrollView does
 * the scrolling.
 */
public class ListForScrollView extends ListView
{

	// Constructor
	public ListForScrollView(Context context) {
		super(context);
	}
	public ListForScrollView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	public ListForScrollView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}

	// Implementation
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        // Calculate entire height by providing a very large height, hence monopolizing the available height of scrollview.  
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The shift keeps the size within the 30 bits MeasureSpec leaves for it, since the top two
        // bits hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
