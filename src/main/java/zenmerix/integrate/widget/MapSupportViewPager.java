/*
 * A ViewPager that lets a map view keep horizontal drags instead of turning them into page swipes.
 */
package zenmerix.integrate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class MapSupportViewPager extends ViewPager {

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Matches the exact class name, not subclasses, and reports that view as scrollable in any
        // direction so the pager does not page over it; every other view gets the default check.
        return "com.amap.api.maps.MapView".equals(v.getClass().getName()) ?
            true : super.canScroll(v, checkV, dx, x, y);
    }

    public MapSupportViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapSupportViewPager(Context context) {
        this(context, null);
    }
}
