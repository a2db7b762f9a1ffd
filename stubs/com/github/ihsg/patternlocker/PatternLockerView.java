// Stand-in for PatternLocker (com.github.ihsg.patternlocker), which no registry serves: a 3x3
// grid on which a pattern is drawn with one finger; cells passed through join the pattern (a
// cell jumped over in a straight line joins too), a line links them, and the listener hears the
// start, each new cell, the finished pattern and the clearing a second later.
package com.github.ihsg.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternLockerView extends View {

    private static final long CLEAR_DELAY_MS = 1000;

    private final DefaultLockerNormalCellView normalCellView =
            new DefaultLockerNormalCellView(new DefaultStyleDecorator(0xFFCCCCCC, 0xFFFFFFFF, 0xFF3F8CFF, 0xFFF23B3B));
    private IHitCellView hitCellView;
    private OnPatternChangeListener listener;
    private final List<CellBean> cells = new ArrayList<>();
    private final List<Integer> hitList = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isError;
    private boolean drawing;
    private float fingerX;
    private float fingerY;
    private final Runnable clearAction = this::clearPattern;

    public PatternLockerView(Context context) {
        this(context, null);
    }

    public PatternLockerView(Context context, AttributeSet attrs) {
        // Beyond what View reads, this stub takes nothing from the attribute set, so colours, line
        // width and the one-second clearing stay fixed. The library can set these through XML
        // attributes.
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public DefaultLockerNormalCellView getNormalCellView() {
        return normalCellView;
    }

    public void setHitCellView(IHitCellView hitCellView) {
        this.hitCellView = hitCellView;
        invalidate();
    }

    public void setOnPatternChangedListener(OnPatternChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the pattern on the grid as wrong (true) or right (false). */
    public void updateStatus(boolean isError) {
        this.isError = isError;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int side = Math.min(width, height);
        if (side == 0) {
            side = Math.max(width, height);
        }
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cells.clear();
        float step = Math.min(w, h) / 3f;
        float radius = step / 2f * 0.6f;
        for (int i = 0; i < 9; i++) {
            cells.add(new CellBean(i, step * (i % 3) + step / 2f, step * (i / 3) + step / 2f, radius));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DefaultStyleDecorator style = normalCellView.getStyleDecorator();
        int color = isError ? style.getErrorColor() : style.getHitColor();
        linePaint.setColor(color);
        for (int i = 1; i < hitList.size(); i++) {
            CellBean a = cells.get(hitList.get(i - 1));
            CellBean b = cells.get(hitList.get(i));
            canvas.drawLine(a.getCenterX(), a.getCenterY(), b.getCenterX(), b.getCenterY(), linePaint);
        }
        if (drawing && !hitList.isEmpty()) {
            CellBean last = cells.get(hitList.get(hitList.size() - 1));
            canvas.drawLine(last.getCenterX(), last.getCenterY(), fingerX, fingerY, linePaint);
        }
        for (CellBean cell : cells) {
            if (!hitList.contains(cell.id)) {
                normalCellView.draw(canvas, cell);
            } else if (hitCellView != null) {
                hitCellView.draw(canvas, cell, isError);
            } else {
                hitPaint.setColor(color);
                canvas.drawCircle(cell.getCenterX(), cell.getCenterY(), cell.getRadius(), hitPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || cells.isEmpty()) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(clearAction);
                hitList.clear();
                isError = false;
                drawing = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStart(this);
                }
                hit(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                hit(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                if (hitList.isEmpty()) {
                    clearPattern();
                } else {
                    if (listener != null) {
                        listener.onComplete(this, new ArrayList<>(hitList));
                    }
                    postDelayed(clearAction, CLEAR_DELAY_MS);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void hit(float x, float y) {
        for (CellBean cell : cells) {
            if (cell.contains(x, y) && !hitList.contains(cell.id)) {
                if (!hitList.isEmpty()) {
                    int last = hitList.get(hitList.size() - 1);
                    int row = last / 3 + cell.id / 3;
                    int col = last % 3 + cell.id % 3;
                    int middle = row / 2 * 3 + col / 2;
                    if (row % 2 == 0 && col % 2 == 0 && !hitList.contains(middle)) {
                        hitList.add(middle);
                    }
                }
                hitList.add(cell.id);
                if (listener != null) {
                    listener.onChange(this, new ArrayList<>(hitList));
                }
                return;
            }
        }
    }

    private void clearPattern() {
        hitList.clear();
        isError = false;
        invalidate();
        if (listener != null) {
            listener.onClear(this);
        }
    }
}
