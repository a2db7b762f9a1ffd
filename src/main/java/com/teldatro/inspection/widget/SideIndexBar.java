/*
 * Vertical index strip that draws its labels in equal slots and reports which one a finger is on.
 * onSizeChanged splits the height into whole-pixel slots, and onDraw centres each label in its
 * slot, using the active colour for the selected one. On touch down or move, onTouchEvent turns
 * the y position into a slot index, highlights it, updates the popup label and calls the listener;
 * on up or cancel it clears the highlight and hides the popup. Selection changes only while a
 * listener is registered.
 */
package com.teldatro.inspection.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import zenmerix.integrate.utils.ResourcesKt;

import com.teldatro.inspection.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SideIndexBar extends View {
    /**
     * Copied into indexItems by the constructor: two text entries, then A to Z, then #, 29 in all.
     */
    private static final String[] DEFAULT_INDEX_ITEMS;

    static {
        new Companion(null);
        DEFAULT_INDEX_ITEMS = new String[]{"定位", "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    }

    private final Paint normalPaint;

    private final Paint activePaint;

    /** In Pix. */
    private final int textSize;

    /** In Pix. */
    private final int normalColor;

    private final int activeColor;

    /**
     * A height change of exactly this amount is taken as is in onSizeChanged; it stays 0 until
     * setNavigationBarHeight is called.
     */
    private int navigationBarHeight;

    private int viewWidth;

    private int viewHeight;

    /**
     * Holds a whole number of pixels, from integer division in onSizeChanged.
     */
    private float itemHeight;

    /**
     * Index of the highlighted item, or -1 for none.
     */
    private int selectedIndex;

    /**
     * Space left above the first slot, half of what the whole-pixel slots leave unused.
     */
    private float topOffset;

    /**
     * Optional label updated during a touch; each use is skipped while it is null.
     */
    private TextView popupText;

    private List<String> indexItems;

    private SideIndexBar.OnIndexTouchListener indexListener;

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        super.onDraw(canvas);
        int i = 0;

        for(int count = this.indexItems.size(); i < count; ++i) {
            String text = (String)this.indexItems.get(i);
            Paint.FontMetrics fm = this.normalPaint.getFontMetrics();
            // Centred horizontally; the baseline puts the glyph box from the font metrics in the
            // middle of slot i, shifted down by topOffset.
            float x = ((float)this.viewWidth - this.normalPaint.measureText(text)) / (float)2;
            float y = this.itemHeight / (float)2 + (fm.bottom - fm.top) / (float)2 - fm.bottom + this.itemHeight * (float)i + this.topOffset;
            Paint paint;
            if (i == this.selectedIndex) {
                paint = this.activePaint;
            } else {
                paint = this.normalPaint;
            }

            canvas.drawText(text, x, y, paint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = this.getWidth();
        // Any other change keeps the larger of the new and old heights. With navigationBarHeight
        // 120, going from 1800 to 1680 gives 1680, but going to 1200 keeps 1800; the first layout,
        // with oldh 0, takes the new height.
        if (Math.abs(h - oldh) == this.navigationBarHeight) {
            this.viewHeight = h;
        } else {
            this.viewHeight = Math.max(this.getHeight(), oldh);
        }

        // Whole-pixel item height; the leftover space is split evenly above and below.
        this.itemHeight = this.viewHeight / this.indexItems.size();
        // At height 1000 with 29 items: itemHeight is 34, 986 px are used and topOffset is 7.
        this.topOffset = ((float)this.viewHeight - this.itemHeight * (float)this.indexItems.size()) / (float)2;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        // Runs for every event, whatever its action, before the action is handled.
        this.performClick();
        switch(event.getAction()) {
            // Actions 0 and 2 are ACTION_DOWN and ACTION_MOVE. The y position is divided by the
            // slot height and clamped to the list, so y 100 with 34 px slots picks index 2, "A".
            case 0:
            case 2:
                float ey = event.getY();
                int list_size = this.indexItems.size();
                int index = (int)(ey / this.itemHeight);
                if (index < 0) {
                    index = 0;
                } else if (index >= list_size) {
                    index = list_size - 1;
                }

                // With no listener nothing changes, and staying on the current item fires no
                // repeat callback.
                if (this.indexListener != null && index >= 0 && index < list_size && index != this.selectedIndex) {
                    this.selectedIndex = index;
                    if (this.popupText != null) {
                        if (this.popupText == null) {
                            Intrinsics.throwNpe();
                        }

                        this.popupText.setVisibility(View.VISIBLE);
                        if (this.popupText == null) {
                            Intrinsics.throwNpe();
                        }

                        this.popupText.setText((CharSequence)this.indexItems.get(index));
                    }

                    SideIndexBar.OnIndexTouchListener listener = this.indexListener;
                    if (listener == null) {
                        Intrinsics.throwNpe();
                    }

                    listener.onIndexChanged((String)this.indexItems.get(index), index);
                    this.invalidate();
                }
                break;
            // ACTION_UP and ACTION_CANCEL clear the highlight and hide the popup, and the listener
            // is not called.
            case 1:
            case 3:
                this.selectedIndex = -1;
                if (this.popupText != null) {
                    if (this.popupText == null) {
                        Intrinsics.throwNpe();
                    }

                    this.popupText.setVisibility(View.GONE);
                }

                this.invalidate();
        }

        // Every event is consumed, so the bar receives the whole gesture once it is touched down.
        return true;
    }

    public final void setNavigationBarHeight(int height) {
        this.navigationBarHeight = height;
    }

    public final void setOnIndexChangedListener(SideIndexBar.OnIndexTouchListener listener) {
        this.indexListener = listener;
    }

    public SideIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.selectedIndex = -1;
        this.indexItems = new ArrayList<>();
        // The array is copied into the view's own ArrayList, so the shared static array is never
        // the list it holds.
        List tmp = Arrays.asList(Arrays.copyOf(DEFAULT_INDEX_ITEMS, DEFAULT_INDEX_ITEMS.length));
        Intrinsics.checkExpressionValueIsNotNull(tmp, "Arrays.asList(*DEFAULT_INDEX_ITEMS)");
        this.indexItems.addAll(tmp);
        // Each attribute falls back to an app resource when the layout does not set it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SideIndexBar);
        this.textSize = a.getDimensionPixelSize(R.styleable.SideIndexBar_otherTextSize, ResourcesKt.getViewResDimenSize(this, R.dimen.textCaption));
        this.normalColor = a.getColor(R.styleable.SideIndexBar_otherTextColor, ResourcesKt.getViewResColor(this, R.color.textGray));
        this.activeColor = a.getColor(R.styleable.SideIndexBar_otherTextActiveColor, ResourcesKt.getViewResColor(this, R.color.textAccent));
        a.recycle();
        this.normalPaint = new Paint(1);
        if (this.normalPaint == null) {
            Intrinsics.throwNpe();
        }

        this.normalPaint.setTextSize((float)this.textSize);
        if (this.normalPaint == null) {
            Intrinsics.throwNpe();
        }

        this.normalPaint.setColor(this.normalColor);
        this.activePaint = new Paint(1);
        if (this.activePaint == null) {
            Intrinsics.throwNpe();
        }

        this.activePaint.setTextSize((float)this.textSize);
        if (this.activePaint == null) {
            Intrinsics.throwNpe();
        }

        this.activePaint.setColor(this.activeColor);
    }

    // Applies default arguments: bit 2 drops the attributes, bit 4 resets the style attribute.
    public SideIndexBar(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public SideIndexBar(Context context) {
        // Mask 6 sets both bits, so the attributes become null and the style attribute 0.
        this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        // Mask 4 keeps the given attributes and resets only the style attribute.
        this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
    }


    /**
     * Called with the label and its position each time a touch moves onto a different item.
     */
    public interface OnIndexTouchListener {
        void onIndexChanged(String text, int position);
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
