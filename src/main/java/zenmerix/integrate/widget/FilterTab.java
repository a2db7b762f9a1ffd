/*
 * A tab built from the inflated view_filter layout, whose options come from attributes with
 * resource-based defaults. The constructor inflates the layout before reading attributes, because
 * toggling the divider looks up a child view through a lazily filled id-to-view cache.
 */
package zenmerix.integrate.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import zenmerix.integrate.R;
import zenmerix.integrate.utils.ResourcesKt;
import zenmerix.integrate.utils.ViewUtilsKt;

import java.util.HashMap;

public final class FilterTab extends FrameLayout {

    private boolean isOnSelectedBold = true;
    /**
     * Field initializers run after the FrameLayout constructor returns, so these resource lookups
     * already have a context; attribute values read in the constructor then override them.
     */
    private int textColor = ResourcesKt.getViewResColor(this, R.color.textGray);
    private int selectedColor = ResourcesKt.getViewResColor(this, R.color.textAccent);
    private int textSize = ResourcesKt.getViewResDimenSize(this, R.dimen.textBody);
    private boolean showDivider = true;
    private boolean isSelect = false;

    /**
     * 是否显示分割实线
     */
    private final void setShowDivider(boolean show) {
        // Only a change of value touches the view; because the field starts true, a true attribute
        // leaves the divider as the layout inflated it, and only false hides it.
        if (showDivider != show) {
            showDivider = show;
            if (show) {
                View cachedView = getCachedView(R.id.view_divider);
                ViewUtilsKt.makeVisible(cachedView);
            } else {
                View cachedView = getCachedView(R.id.view_divider);
                ViewUtilsKt.makeGone(cachedView);
            }
        }
    }

    /**
     * Finds a child with findViewById on first use and caches the result; if the lookup finds
     * nothing it stores null, so the view is searched for again on the next call.
     */
    public View getCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    private HashMap viewCache;

    public FilterTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_filter, this);
        // Each read falls back to the current field value, so any missing attribute keeps the
        // default set above.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FilterTab, defStyleAttr, 0);
        this.isOnSelectedBold = array.getBoolean(R.styleable.FilterTab_ft_isOnSelectedBold, this.isOnSelectedBold);
        this.textColor = array.getColor(R.styleable.FilterTab_ft_textColor, this.textColor);
        this.selectedColor = array.getColor(R.styleable.FilterTab_ft_selectedColor, this.selectedColor);
        this.textSize = array.getDimensionPixelSize(R.styleable.FilterTab_ft_textSize, this.textSize);
        this.isSelect = array.getBoolean(R.styleable.FilterTab_ft_isSelect, this.isSelect);
        this.setShowDivider(array.getBoolean(R.styleable.FilterTab_ft_isShowDivider, this.showDivider));
        array.recycle();
    }

    public FilterTab(Context context) {
        this(context, null, 0);
    }

    public FilterTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
