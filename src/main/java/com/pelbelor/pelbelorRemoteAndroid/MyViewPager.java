/*
 * Paging by touch depends on one flag. While it is false, both touch callbacks return false
 * without calling the superclass, so the pager neither intercepts nor drags, and setCurrentItem
 * still moves pages.
 */
package com.pelbelor.pelbelorRemoteAndroid;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose paging by touch can be turned off with setScrollble(false).
 */
public class MyViewPager extends ViewPager {
    private boolean scrollble = true;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollble && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollble && super.onTouchEvent(event);
    }
}
