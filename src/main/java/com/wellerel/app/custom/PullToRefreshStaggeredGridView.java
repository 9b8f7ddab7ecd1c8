/*
 * Wraps a staggered grid for pull-to-refresh. createRefreshableView builds the grid, and the base
 * class asks isReadyForPullStart and isReadyForPullEnd whether a vertical pull may begin at the
 * top or the bottom. Every constructor installs a no-op refresh listener that callers can replace.
 * On Gingerbread and later the grid is an OverScrollStaggeredGridView, which reports overscroll to
 * OverscrollHelper so the pull indicator can follow flings past the edges.
 */
package com.wellerel.app.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wellerel.app.R;

public class PullToRefreshStaggeredGridView extends  PullToRefreshBase {

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
			StaggeredGridView gv = createStaggeredGridView(context, attrs);
			return gv;
	}
    
    
    /**
     * Shared listener that does nothing, so a pull does no work until setOnRefreshListener
     * installs a real one.
     */
    private static final OnRefreshListener<StaggeredGridView> noOpRefreshListener = new OnRefreshListener<StaggeredGridView> () {
        @Override
        public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {}
    };
    
    public PullToRefreshStaggeredGridView(Context context) {
        super(context);
        setOnRefreshListener(noOpRefreshListener);
    }

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(noOpRefreshListener);
    }

    public PullToRefreshStaggeredGridView(Context context, Mode mode) {
        super(context, mode);
        setOnRefreshListener(noOpRefreshListener);
    }

    public PullToRefreshStaggeredGridView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        setOnRefreshListener(noOpRefreshListener);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    
    
    /**
     * Builds the plain StaggeredGridView below Gingerbread and the overscroll-reporting subclass
     * from Gingerbread on. Both get the id R.id.gridview.
     */
    protected StaggeredGridView createStaggeredGridView(Context context, AttributeSet attrs) {
    	final StaggeredGridView gv;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            gv = new OverScrollStaggeredGridView(context, attrs);
        } else {
            gv = new StaggeredGridView(context, attrs);
        }
        
        gv.setId(R.id.gridview);
        return gv;
        
    }
    

    @Override
    protected boolean isReadyForPullStart() {
    	View firstVisibleChild = ((StaggeredGridView) getRefreshableView()).getChildAt(0);
	    // This parses as (first visible position is 0 && child exists) ? top >= 0 : false. A pull
	    // from the start is allowed only when the first item's top is not above the grid, and an
	    // empty grid returns false.
	    return ((StaggeredGridView) getRefreshableView()).getFirstVisiblePosition() == 0 && firstVisibleChild != null ? firstVisibleChild.getTop() >= 0 : false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
    	int lastItemPosition = ((StaggeredGridView) getRefreshableView()).getChildCount() - 1;
        View lastVisibleChild = ((StaggeredGridView) getRefreshableView()).getChildAt(lastItemPosition);
        // Ready when every item is shown and the last child's bottom is within the grid height.
        // For example, 20 items with first visible 14 and 6 children gives 20 >= 20, so the bottom
        // check decides.
        return ((StaggeredGridView) getRefreshableView()).getFirstVisiblePosition() + ((StaggeredGridView) getRefreshableView()).getChildCount() >= ((StaggeredGridView) getRefreshableView()).getAdapter().getCount() && lastVisibleChild != null ? lastVisibleChild.getBottom() <= ((StaggeredGridView) getRefreshableView()).getHeight() : false;            		
    }

    @Override
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) 
    {
        super.onPtrRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPtrSaveInstanceState(Bundle saveState) 
    {
        super.onPtrSaveInstanceState(saveState);        
    }
    
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    final class OverScrollStaggeredGridView extends StaggeredGridView {
        public OverScrollStaggeredGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
            // After the normal scroll, the helper gets the deltas, the scroll positions and the
            // content overflow so it can move the pull indicator on a touch overscroll.
            OverscrollHelper.overScrollBy(PullToRefreshStaggeredGridView.this, deltaX, scrollX, deltaY, getContentOverflow(), isTouchEvent);
            return returnValue;
        }

        /**
         * Gives how far the first child's height exceeds the grid's inner height, never below 0. A
         * 1200px child in a 1000px grid with 20px and 30px padding yields 1200 - 950 = 250, and
         * the result is 0 with no children.
         */
        private int getContentOverflow() {
            if (getChildCount() > 0) {
                final View child = getChildAt(0);
                return Math.max(0, child.getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
            }
            return 0;
        }

		protected int findMotionRow(int y) {
			throw new AbstractMethodError();
		}

		protected void setSelectionInt(int position) {
			throw new AbstractMethodError();
		}
    }

}
