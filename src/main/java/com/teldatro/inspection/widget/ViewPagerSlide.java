/*
 * ViewPager whose swiping can be switched off. While it is off, the pager never intercepts touches
 * meant for its pages and consumes its own touches without paging. setScroll and setSlide both set
 * the same flag.
 */
package com.teldatro.inspection.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerSlide extends ViewPager {

    /**
     * Off by default, so a new pager ignores swipes until setScroll or setSlide enables them.
     */
    private boolean slideEnabled = false;

    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.slideEnabled) {
            return super.onInterceptTouchEvent(ev);
        }

        // Returning false leaves the touch to the page's children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (this.slideEnabled) {
            return super.onTouchEvent(ev);
        }

        // Returning true consumes the event without paging, so it is not passed on to parent
        // views.
        return true;
    }

    /**
     *  设置是否允许滚动
     */
    public void setScroll(boolean isSlide) {
        slideEnabled = isSlide;
    }

    public void setSlide(boolean isSlide) {
        slideEnabled = isSlide;
    }
}
