/*
 * ViewPager whose swipe handling can be turned off with setPagingEnabled while setCurrentItem and
 * other calls from code still change pages.
 */
package com.sydania.news.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off; pages can still be changed in code.
 */
public class FixedViewPager extends ViewPager
{
    private boolean pagingEnabled = true;

    public FixedViewPager(Context context)
    {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled)
    {
        pagingEnabled = enabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // With paging off the && short-circuits, so the pager never sees the touch, starts no
        // drag, and leaves the events to its children.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
