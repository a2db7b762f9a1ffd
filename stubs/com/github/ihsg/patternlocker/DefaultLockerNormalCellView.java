// Stand-in for PatternLocker (com.github.ihsg.patternlocker), which no registry serves: draws a
// cell not touched, as a filled circle with a ring.
package com.github.ihsg.patternlocker;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DefaultLockerNormalCellView {
    private final DefaultStyleDecorator styleDecorator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    DefaultLockerNormalCellView(DefaultStyleDecorator styleDecorator) {
        this.styleDecorator = styleDecorator;
    }

    public DefaultStyleDecorator getStyleDecorator() {
        return styleDecorator;
    }

    void draw(Canvas canvas, CellBean cell) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(styleDecorator.getFillColor());
        canvas.drawCircle(cell.getCenterX(), cell.getCenterY(), cell.getRadius(), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, cell.getRadius() / 20f));
        paint.setColor(styleDecorator.getNormalColor());
        canvas.drawCircle(cell.getCenterX(), cell.getCenterY(), cell.getRadius(), paint);
    }
}
