package com.wellerel.app.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores swipe gestures: pages change only through setCurrentItem. Touches still
 * reach the page views.
 */
public class NonSwipeableViewPager extends ViewPager {

	public NonSwipeableViewPager(Context context) {
		super(context);
	}

	public NonSwipeableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Never takes the gesture from the children.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Never swipes.
		return false;
	}
}
