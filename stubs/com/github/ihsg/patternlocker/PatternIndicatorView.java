// Stand-in for PatternLocker (com.github.ihsg.patternlocker), which no registry serves: a small
// 3x3 grid that repeats a pattern, its cells filled where the pattern passed.
package com.github.ihsg.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternIndicatorView extends View {

    private final List<Integer> hitList = new ArrayList<>();
    private boolean isError;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternIndicatorView(Context context) {
        this(context, null);
    }

    public PatternIndicatorView(Context context, AttributeSet attrs) {
        // Colours and line width are fixed in this stub, which reads no XML attributes of its own.
        // The library takes these from XML attributes.
        super(context, attrs);
    }

    public void updateState(List<Integer> hitIndexList, boolean isError) {
        hitList.clear();
        if (hitIndexList != null) {
            hitList.addAll(hitIndexList);
        }
        this.isError = isError;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) (40 * getResources().getDisplayMetrics().density);
        int side = Math.min(resolveSize(fallback, widthMeasureSpec), resolveSize(fallback, heightMeasureSpec));
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = Math.min(getWidth(), getHeight()) / 3f;
        float radius = step / 2f * 0.6f;
        paint.setStrokeWidth(Math.max(1f, radius / 5f));
        for (int i = 0; i < 9; i++) {
            boolean hit = hitList.contains(i);
            paint.setStyle(hit ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(!hit ? 0xFFCCCCCC : isError ? 0xFFF23B3B : 0xFF3F8CFF);
            canvas.drawCircle(step * (i % 3) + step / 2f, step * (i / 3) + step / 2f, radius, paint);
        }
    }
}
