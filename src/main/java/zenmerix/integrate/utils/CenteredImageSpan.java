/*
 * Draws an inline image span so the drawable sits vertically centred in its text line. getSize
 * reports the span's width and rewrites the line's font metrics around the drawable's height. draw
 * then shifts the canvas so the drawable's bounds fall midway between the line's top and bottom
 * before painting it.
 */
package zenmerix.integrate.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import kotlin.jvm.internal.Intrinsics;

/**
 * TextView 中图片垂直居中
 */
public final class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
        Intrinsics.checkParameterIsNotNull(drawable, "drawable");
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(paint, "paint");
        canvas.save();
        Drawable drawable = this.getDrawable();
        Intrinsics.checkExpressionValueIsNotNull((Object) drawable, "drawable");
        // Centring offset: with top 20, bottom 60 and a drawable bounds bottom of 24, offset is
        // (40 - 24) / 2 = 8, so the image is drawn from 28 to 52.
        int offset = (bottom - top - drawable.getBounds().bottom) / 2;
        canvas.translate(x, (float) (top + offset));
        this.getDrawable().draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fmi) {
        Intrinsics.checkParameterIsNotNull(paint, "paint");
        Intrinsics.checkParameterIsNotNull(text, "text");

        Drawable drawable = this.getDrawable();
        Intrinsics.checkExpressionValueIsNotNull((Object) drawable, "drawable");
        Rect rectDrawable = drawable.getBounds();
        Intrinsics.checkExpressionValueIsNotNull((Object) rectDrawable, "drawable.bounds");
        // Font metrics are rewritten only when the caller passes a metrics object; otherwise only
        // the width is reported.
        if (fmi != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rectDrawable.bottom - rectDrawable.top;
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fmi.ascent = -bottom;
            fmi.top = -bottom;
            fmi.bottom = top;
            fmi.descent = top;
        }
        // The advance width is taken as the right edge of the drawable's bounds.
        return rectDrawable.right;

    }
}
