/*
 * A GridView measured tall enough to show every row, for use inside a scrolling parent.
 */
package zenmerix.integrate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView
 */
public final class NoScrollGridView extends GridView {

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Replaces the height spec with one whose mode is MeasureSpec.AT_MOST and whose size is
        // Integer.MAX_VALUE >> 2, so the grid measures to the full height of its items.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(536870911, -2147483648));
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoScrollGridView(Context context) {
        this(context, null);
    }
}
