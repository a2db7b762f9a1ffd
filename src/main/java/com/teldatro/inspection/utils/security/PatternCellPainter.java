/*
 * Paints a touched cell of the pattern lock as three concentric filled circles in one of two
 * colours, chosen by whether the locker reports the pattern as wrong. Both colours start at 0,
 * fully transparent, until setRightColor and setWrongColor are called. The setters return this so
 * they can be chained.
 */
package com.teldatro.inspection.utils.security;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.ihsg.patternlocker.CellBean;
import com.github.ihsg.patternlocker.IHitCellView;

public final class PatternCellPainter implements IHitCellView {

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
    public void draw(Canvas canvas, CellBean cellBean, boolean isError) {
        // The locker passes whether the drawn pattern is wrong; a right one takes the right colour.
        boolean isRight = !isError;
        // The saved count lets restoreToCount undo any canvas state changed while drawing.
        int save = canvas.save();
        // outer ring: same color with low alpha
        paint.setColor(pickColor(isRight) & 0x14ffffff);
        canvas.drawCircle(cellBean.getCenterX(), cellBean.getCenterY(), cellBean.getRadius(), paint);
        // The middle circle, two-thirds of the radius, uses alpha 0x43 (about 26%). It is drawn
        // after the outer ring so it sits on top, and the opaque inner third goes last.
        paint.setColor(pickColor(isRight) & 0x43ffffff);
        canvas.drawCircle(cellBean.getCenterX(), cellBean.getCenterY(), ((float) 2 * cellBean.getRadius()) / ((float) 3), paint);
        paint.setColor(pickColor(isRight));
        canvas.drawCircle(cellBean.getCenterX(), cellBean.getCenterY(), cellBean.getRadius() / ((float) 3), paint);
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
