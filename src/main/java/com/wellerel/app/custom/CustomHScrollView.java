/*
 * Horizontal scroll view with fading edges turned off. It intercepts a touch only when its
 * superclass would intercept and a gesture detector reports a scroll that is more horizontal than
 * vertical. Mostly vertical drags therefore stay with the child views.
 */
package com.wellerel.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHScrollView extends HorizontalScrollView {

	float lastTouchX = Float.NaN;
	private GestureDetector gestureDetector = new GestureDetector(new ScrollDirectionListener());
	public CustomHScrollView(Context context) {
		super(context);
		super.setFadingEdgeLength(0);

	}
	public CustomHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setFadingEdgeLength(0);

	}
	public CustomHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setFadingEdgeLength(0);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because && short-circuits, the detector sees only events the superclass already wants to
		// intercept. Interception then also needs onScroll to return true.
		return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
	}

	class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				final float distanceX, final float distanceY) {
			// A move of distanceX 12 and distanceY 5 counts as horizontal, and equal distances do
			// not.
			return Math.abs(distanceX) > Math.abs(distanceY);
		}
	}
}
