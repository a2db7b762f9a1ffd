// Stand-in for PickerView (top.defaults.view), which no registry serves: a wheel of text items;
// dragging turns it row by row, tapping a row above or below the middle turns to that row, and
// the middle row is the selected item.
package top.defaults.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Draws the items around the selected index, with the middle row between two lines and other rows
 * shrinking and fading by their distance from the centre. A drag steps the selection one row each
 * time the offset passes half a row, and holds the offset within half a row. An up without a drag
 * past a quarter row steps by the tapped row's distance from the centre. On up or cancel, settle()
 * reports the item to the setItems listener and the change since touch-down to the changed
 * listener. setSelectedItemPosition also reports to the changed listener, but setItems does not.
 * Cyclic wheels wrap indices modulo the size.
 */
public class PickerView extends View {

    public interface PickerItem {
        String getText();
    }

    public interface OnItemSelectedListener<T extends PickerItem> {
        void onItemSelected(T item);
    }

    public interface OnSelectedItemChangedListener {
        void onSelectedItemChanged(PickerView pickerView, int previousPosition, int selectedItemPosition);
    }

    private static final int VISIBLE_ROWS = 5;

    private List<? extends PickerItem> items = Collections.emptyList();
    @SuppressWarnings("rawtypes")
    private OnItemSelectedListener itemSelectedListener;
    private OnSelectedItemChangedListener changedListener;
    private int selected;
    private boolean cyclic;
    private float scroll;
    private float downY;
    private float lastY;
    private int positionAtDown;
    private boolean moved;
    private final float itemHeight;
    private final float textSize;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        itemHeight = textSize * 2.4f;
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public <T extends PickerItem> void setItems(List<? extends T> items, OnItemSelectedListener<T> listener) {
        this.items = items == null ? Collections.<T>emptyList() : items;
        this.itemSelectedListener = listener;
        scroll = 0;
        selected = clamp(selected);
        invalidate();
    }

    /** The middle item, or null when the wheel is empty. */
    public <T extends PickerItem> T getSelectedItem(Class<T> cls) {
        if (items.isEmpty()) {
            return null;
        }
        return cls.cast(items.get(selected));
    }

    int getSelectedItemPosition() {
        return selected;
    }

    /** Whether turning past the last item wraps round to the first. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        int previous = selected;
        selected = clamp(position);
        scroll = 0;
        invalidate();
        if (previous != selected && changedListener != null) {
            changedListener.onSelectedItemChanged(this, previous, selected);
        }
    }

    public void setOnSelectedItemChangedListener(OnSelectedItemChangedListener listener) {
        this.changedListener = listener;
    }

    /** Redraws after the list given to setItems changed. */
    public void notifyDataSetChanged() {
        selected = clamp(selected);
        invalidate();
    }

    private int clamp(int position) {
        if (items.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(items.size() - 1, position));
    }

    /** Turns the wheel by delta rows; false when it can't (the end of a non-cyclic wheel). */
    private boolean step(int delta) {
        int size = items.size();
        if (size == 0) {
            return false;
        }
        int next = selected + delta;
        if (cyclic) {
            next = ((next % size) + size) % size;
        } else if (next < 0 || next >= size) {
            return false;
        }
        selected = next;
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (textSize * 5), widthMeasureSpec);
        int height = resolveSize((int) (itemHeight * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        int size = items.size();
        int half = VISIBLE_ROWS / 2 + 1;
        for (int row = -half; row <= half; row++) {
            int index = selected + row;
            if (cyclic && size > 0) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + row * itemHeight + scroll;
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * half));
            textPaint.setTextSize(textSize * (1f - 0.25f * distance));
            textPaint.setColor(distance < 0.2f ? 0xFF333333 : Color.argb((int) (255 * (1f - 0.7f * distance)), 0x99, 0x99, 0x99));
            String text = items.get(index).getText();
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            canvas.drawText(text == null ? "" : text, centerX, y - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                positionAtDown = selected;
                moved = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > itemHeight / 4) {
                    moved = true;
                }
                scroll += event.getY() - lastY;
                lastY = event.getY();
                while (scroll > itemHeight / 2 && step(-1)) {
                    scroll -= itemHeight;
                }
                while (scroll < -itemHeight / 2 && step(1)) {
                    scroll += itemHeight;
                }
                scroll = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, scroll));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    step(Math.round((event.getY() - getHeight() / 2f) / itemHeight));
                }
                scroll = 0;
                invalidate();
                settle();
                return true;
            default:
                return true;
        }
    }

    @SuppressWarnings("unchecked")
    private void settle() {
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(items.get(selected));
        }
        if (positionAtDown != selected && changedListener != null) {
            changedListener.onSelectedItemChanged(this, positionAtDown, selected);
        }
    }
}
