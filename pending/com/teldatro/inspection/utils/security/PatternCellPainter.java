package com.teldatro.inspection.utils.security;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.ihsg.patternlocker.k;

public final class PatternCellPainter implements k {

    private final Paint paint = new Paint();
    private int rightColor;
    private int wrongColor;

    public final int getRightColor() {
        return this.rightColor;
    }

    public final int getWrongColor() {
        return this.wrongColor;
    }

    public final PatternCellPainter setRightColor(int color) {
        this.rightColor = color;
        return this;
    }

    public final PatternCellPainter setWrongColor(int color) {
        this.wrongColor = color;
        return this;
    }

    public PatternCellPainter() {
        this.paint.setDither(true);
        this.paint.setAntiAlias(true);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void a(Canvas canvas, com.github.ihsg.patternlocker.a cellBean, boolean isRight) {
        int save = canvas.save();
        // outer ring: same color with low alpha
        paint.setColor(pickColor(isRight) & 0x14ffffff);
        canvas.drawCircle(cellBean.c(), cellBean.d(), cellBean.b(), paint);
        paint.setColor(pickColor(isRight) & 0x43ffffff);
        canvas.drawCircle(cellBean.c(), cellBean.d(), ((float) 2 * cellBean.b()) / ((float) 3), paint);
        paint.setColor(pickColor(isRight));
        canvas.drawCircle(cellBean.c(), cellBean.d(), cellBean.b() / ((float) 3), paint);
        canvas.restoreToCount(save);
    }

    private final int pickColor(boolean isRight) {
        if (isRight) {
            return this.getRightColor();
        } else {
            return this.getWrongColor();
        }
    }


}
