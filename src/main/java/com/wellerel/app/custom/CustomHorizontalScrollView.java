/*
 * Horizontal scroll view whose scrolling can be switched off with setScrollingEnabled. While
 * disabled, it never steals touches from its children and does not consume ACTION_DOWN itself, so
 * no new drag starts on it. Scrolling resumes once it is enabled again.
 */
package com.wellerel.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView
{
    // true if we can scroll (not locked)
    // false if we cannot scroll (locked)
    private boolean scrollingEnabled = true;

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context)
    {
        super(context);
    }

    public void setScrollingEnabled(boolean enabled)
    {
        this.scrollingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean ret = false;

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // if we can scroll pass the event to the superclass
                if (scrollingEnabled)
                {
                    // While disabled, ret stays false for ACTION_DOWN. Android then stops sending
                    // the rest of that gesture to this view.
                    ret = super.onTouchEvent(ev);
                }
                break;

            // Move, up and cancel always reach the superclass, so a gesture that began while
            // enabled still completes after scrolling is disabled.
            default:
                ret = super.onTouchEvent(ev);
                break;
        }

        return ret;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        boolean ret = false;

        // Returning false leaves touches with the children while scrolling is locked.
        if (!scrollingEnabled)
        {
            ret = false;
        } else
        {
            ret = super.onInterceptTouchEvent(ev);
        }

        return ret;
    }

}
