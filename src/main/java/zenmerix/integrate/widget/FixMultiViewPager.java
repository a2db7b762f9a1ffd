/*
 * A ViewPager that catches IllegalArgumentException thrown while deciding whether to intercept a
 * touch, and treats that event as not intercepted.
 */
package zenmerix.integrate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 忽略 onInterceptTouchEvent 抛出的 java.lang.IllegalArgumentException。
 */
public final class FixMultiViewPager extends ViewPager {

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public FixMultiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixMultiViewPager(Context context) {
        this(context, null);
    }
}
