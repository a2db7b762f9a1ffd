/*
 * A ViewPager that lets its child views keep small horizontal moves instead of paging.
 */
package zenmerix.integrate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class ScrollViewPager extends ViewPager {

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // A delta of 50 or less (for example dx = 30) reports a scrollable child, so the pager
        // does not page; dx = 80 falls through to the normal check.
        return Math.abs(dx) > 50 ?
            super.canScroll(v, checkV, dx, x, y): true;
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewPager(Context context) {
        this(context, null);
    }
}
