/*
 * ViewPager whose swipe paging can be switched off and on with setPagingEnable.
 */
package com.evnebex.app.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SearchPropertiesViewPager extends ViewPager {
    public boolean pagingEnabled = true;

    public SearchPropertiesViewPager(Context context) {
        super(context);
    }

    public SearchPropertiesViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When paging is off, the pager neither intercepts nor handles touches, so events still
        // reach child views while the page stays put; setCurrentItem does not go through touch and
        // still changes pages.
        return this.pagingEnabled ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return this.pagingEnabled ? super.onTouchEvent(ev) : false;
    }

    public void setPagingEnable(boolean enable) {
        this.pagingEnabled = enable;
    }
}
