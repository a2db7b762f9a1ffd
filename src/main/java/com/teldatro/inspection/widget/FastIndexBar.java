/*
 * Shows a vertical index strip of 27 labels, a hot entry followed by A–Z, in equal-height rows.
 * onSizeChanged computes the row height, onDraw centres each label in its row, and onTouchEvent
 * maps the touch Y to a row. The listener is told when the row under the finger changes and when
 * the touch ends, and lastIndex suppresses repeated callbacks for the same row.
 */
package com.teldatro.inspection.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.teldatro.inspection.R;

/**
 * A選擇條
 */
public class FastIndexBar extends View {

    /**
     * Array position is row position, so changing the order changes both the drawing and the
     * letter passed to the listener.
     */
    private static final String[] LETTERS = new String[]
            {"热", "A", "B", "C", "D", "E", "F", "G", "H", "I",
                    "J", "K", "L", "M", "N", "O", "P", "Q", "R",
                    "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private Context context;

    private int backgroundColor;

    private int textColor;

    private int textSize;

    private Paint paint;

    private OnLetterChangeListener listener;

    private float letterHeight;

    private int width;

    private int height;

    /**
     * Delegates to the three-argument constructor, which stores the context and reads the
     * attributes.
     */
    public FastIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        this.context = context;
    }

    /**
     * Defaults of a white background, blue text and 10 sp are replaced by any styled values found.
     * The array is recycled, and then the paint is built from the final values. Requires context
     * to be set already.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.FastIndexBar, defStyle, 0);//最后一个默认是0，是没有默认值的意思
        backgroundColor = Color.WHITE;
        textColor = Color.BLUE;
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP
                , 10, getResources().getDisplayMetrics());
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            // 背景颜色
            if (attr == 0) {
                backgroundColor = typedArray.getColor(attr, Color.WHITE);
            }
            // 文字颜色
            if (attr == 1) {
                textColor = typedArray.getColor(attr, Color.BLUE);
            }
            // 文字大小
            if (attr == 2) {
                textSize = typedArray.getDimensionPixelSize(attr,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP
                                , 10, getResources().getDisplayMetrics()));
            }
        }
        typedArray.recycle();//回收TypedArray

        paint = new Paint();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
    }

    public FastIndexBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Must precede initAttributes, which reads the theme through this field.
        this.context = context;

        initAttributes(attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        // 循环遍历整个数组
        for (int i = 0; i < LETTERS.length; i++) {

            // 每一个字母的坐标
            String letter = LETTERS[i];
            // Centres each label horizontally by subtracting half its measured width.
            float x = (int) (width * 0.5f - paint.measureText(letter) * 0.5f);
            Rect bounds = new Rect();
            paint.getTextBounds(letter, 0, letter.length(), bounds);
            int heightRect = bounds.height();
            // The baseline sits at the middle of the row plus half the glyph height; with 20 px
            // rows, row 2 and a 10 px glyph give 10 + 5 + 40 = 55.
            float y = (int) (0.5f * letterHeight
                    + 0.5 * heightRect + i * letterHeight);

            // 画出字母
            canvas.drawText(letter, x, y, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 宽度
        width = getMeasuredWidth();
        // 高度
        height = getMeasuredHeight();
        // Sets the row height used by both drawing and hit testing; a 540 px height gives 540 / 27
        // = 20 px.
        letterHeight = height * 1.0f / LETTERS.length;// 每一个字母应该占的高度
    }

    /**
     * -1 means no row is active; it is reset on release so the same letter fires again on the next
     * touch.
     */
    int lastIndex = -1;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // 获得字母的索引值
                int index = (int) (event.getY() / letterHeight);
                if (index >= 0 && index < LETTERS.length && lastIndex != index) {
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[index]);
                    }

                    lastIndex = index;
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastIndex = -1;
                if (listener != null) {
                    listener.onLetterReleased();

                }
                break;

            default:
                break;
        }

        // Redraws and consumes every event, so that move and up events keep arriving for this
        // gesture.
        invalidate();

        return true;
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * onLetterChanged fires once per newly entered row, and onLetterReleased fires on every up or
     * cancel.
     */
    public interface OnLetterChangeListener {
        void onLetterReleased();

        void onLetterChanged(String letter);
    }
}
