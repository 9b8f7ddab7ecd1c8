package com.wellerel.app.photoviewer;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.wellerel.app.R;

/**
 * A row of dots under a ViewPager, one per page, with the current page's dot filled in the app
 * colour.
 */
public class CirclePageIndicator extends View {

	private ViewPager viewPager;
	private int currentPage = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		currentPage = viewPager.getCurrentItem();
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				invalidate();
			}
		});
		// The page count changes when the adapter is refreshed, so the dots are redrawn then.
		viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				invalidate();
			}
		});
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing to draw until a pager is set.
		if (viewPager == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float radius = height / 4;
		float gap = radius * 3;
		// The dots are centred as a group, gap apart.
		float startX = (getWidth() - gap * (count - 1)) / 2;
		float y = getPaddingTop() + height / 2;
		for (int i = 0; i < count; i++) {
			paint.setColor(getResources().getColor(i == currentPage ? R.color.app_wellerel : R.color.gray));
			canvas.drawCircle(startX + gap * i, y, radius, paint);
		}
	}
}
