/*
 * Draws a page of up to seven text lines, each placed at fixed fractions of the view's size over a
 * background image, with a semi-transparent stamp image on top. onMeasure fixes the height at
 * 1.41307 times the width, sizes both text paints from the width and rescales the stamp. setTexts
 * stores the lines and triggers onDraw, which places each non-empty line. Detaching recycles the
 * stamp; reattaching decodes it again and requests a layout so onMeasure scales it before it is
 * drawn.
 */
package com.teldatro.inspection.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.teldatro.inspection.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ShouQuanView extends View {
    private final Paint titlePaint;

    private final Paint smallPaint;

    /**
     * Used only for the stamp, at alpha 180 of 255 so the background shows through it.
     */
    private final Paint watermarkPaint;

    /**
     * Replaced by each scaling in onMeasure and recycled on detach, so other code must not keep
     * its own reference to it.
     */
    private Bitmap stampBitmap;

    /**
     * Lines from setTexts; a null or empty line is skipped when drawing.
     */
    private String textLine1;

    private String textLine2;

    private String textLine3;

    private String textLine4;

    private String textLine5;

    private String textLine6;

    private String textLine7;

    /**
     * 设置背景及各行文字并重绘
     */
    public final void setTexts(String Line1, String Line2, String Line3, String Line4, String Line5, String Line6, String Line7) {
        // The background is applied here, not in the constructors, so each call sets it again.
        setBackgroundResource(R.mipmap.bg_shouquan);
        this.textLine1 = Line1;
        this.textLine2 = Line2;
        this.textLine3 = Line3;
        this.textLine4 = Line4;
        this.textLine5 = Line5;
        this.textLine6 = Line6;
        this.textLine7 = Line7;
        // Only a redraw is needed: measured sizes depend on the width alone, not on the text.
        invalidate();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached again after a detach recycled the stamp: it is decoded anew and scaled by the
        // next measure.
        if (this.stampBitmap.isRecycled()) {
            this.stampBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_shouquan_zhang);
            this.requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Bitmap stamp = this.stampBitmap;
        if (stamp == null) {
            Intrinsics.throwNpe();
        }

        // After this the stamp cannot be drawn until onAttachedToWindow sees it is recycled and
        // decodes it again.
        stamp.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double measuredSize;
        int textWidth;
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        super.onDraw(canvas);
        if (this.textLine1 != null) {
            if (this.textLine1 == null) {
                Intrinsics.throwNpe();
            }

            if (!(this.textLine1 != null ? this.textLine1.length() == 0 : false)) {
                textWidth = (int) this.smallPaint.measureText(this.textLine1);
                double width = Double.valueOf(this.getMeasuredWidth());
                Double.isNaN(width);
                int x = (int) (width * 0.58D) - textWidth / 2;
                measuredSize = Double.valueOf(this.getMeasuredHeight());
                Double.isNaN(measuredSize);
                double textSize = Double.valueOf(this.smallPaint.getTextSize()).doubleValue();
                double halfTextSize = textSize / (double) 2;
                Double.isNaN(textSize);
                int y = (int) (measuredSize * 0.386D - halfTextSize);
                String text = this.textLine1;
                if (text == null) {
                    Intrinsics.throwNpe();
                }

                canvas.drawText(text, x, y, this.smallPaint);
            }
        }

        if (this.textLine2 != null) {
            if (this.textLine2 == null) {
                Intrinsics.throwNpe();
            }

            if (!(this.textLine2 != null ? this.textLine2.length() == 0 : false)) {
                textWidth = (int) this.titlePaint.measureText(this.textLine2);
                double width = Double.valueOf(this.getMeasuredWidth());
                Double.isNaN(width);
                int x = (int) (width * 0.355D) - textWidth / 2;
                measuredSize = Double.valueOf(this.getMeasuredHeight());
                Double.isNaN(measuredSize);
                double textSize = Double.valueOf(this.titlePaint.getTextSize()).doubleValue();
                double halfTextSize = textSize / (double) 2;
                Double.isNaN(textSize);
                int y = (int) (measuredSize * 0.458D - halfTextSize);
                String text = this.textLine2;
                if (text == null) {
                    Intrinsics.throwNpe();
                }

                canvas.drawText(text, x, y, this.titlePaint);
            }
        }

        if (this.textLine3 != null) {
            if (this.textLine3 == null) {
                Intrinsics.throwNpe();
            }

            if (!(this.textLine3 != null ? this.textLine3.length() == 0 : false)) {
                textWidth = (int) this.titlePaint.measureText(this.textLine3);
                double width = Double.valueOf(this.getMeasuredWidth());
                Double.isNaN(width);
                int x = (int) (width * 0.2D) - textWidth / 2;
                measuredSize = Double.valueOf(this.getMeasuredHeight());
                Double.isNaN(measuredSize);
                double textSize = Double.valueOf(this.titlePaint.getTextSize()).doubleValue();
                double halfTextSize = textSize / (double) 2;
                Double.isNaN(textSize);
                int y = (int) (measuredSize * 0.5D - halfTextSize);
                String text = this.textLine3;
                if (text == null) {
                    Intrinsics.throwNpe();
                }

                canvas.drawText(text, x, y, this.titlePaint);
            }
        }

        if (this.textLine4 != null) {
            if (this.textLine4 == null) {
                Intrinsics.throwNpe();
            }

            if (!(this.textLine4 != null ? this.textLine4.length() == 0 : false)) {
                textWidth = (int) this.titlePaint.measureText(this.textLine4);
                measuredSize = Double.valueOf(this.getMeasuredWidth());
                Double.isNaN(measuredSize);
                int x = (int) (measuredSize * 0.48D) - textWidth / 2;
                measuredSize = Double.valueOf(this.getMeasuredHeight());
                Double.isNaN(measuredSize);
                double textSize = Double.valueOf(this.titlePaint.getTextSize()).doubleValue();
                double halfTextSize = textSize / (double) 2;
                Double.isNaN(textSize);
                int y = (int) (measuredSize * 0.5D - halfTextSize);
                String text = this.textLine4;
                if (text == null) {
                    Intrinsics.throwNpe();
                }

                canvas.drawText(text, x, y, this.titlePaint);
            }
        }

        if (this.textLine5 != null) {
            if (this.textLine5 == null) {
                Intrinsics.throwNpe();
            }

            if (!(this.textLine5 != null ? this.textLine5.length() == 0 : false)) {
                textWidth = (int) this.smallPaint.measureText(this.textLine5);
                measuredSize = Double.valueOf(this.getMeasuredWidth());
                Double.isNaN(measuredSize);
                int x = (int) (measuredSize * 0.61D) - textWidth / 2;
                measuredSize = Double.valueOf(this.getMeasuredHeight());
                Double.isNaN(measuredSize);
                double textSize = Double.valueOf(this.smallPaint.getTextSize()).doubleValue();
                double halfTextSize = textSize / (double) 2;
                Double.isNaN(textSize);
                int y = (int) (measuredSize * 0.575D - halfTextSize);
                String text = this.textLine5;
                if (text == null) {
                    Intrinsics.throwNpe();
                }

                canvas.drawText(text, x, y, this.smallPaint);
            }
        }

        if (this.textLine6 != null) {
            if (this.textLine6 == null) {
                Intrinsics.throwNpe();
            }

            if (!(this.textLine6 != null ? this.textLine6.length() == 0 : false)) {
                textWidth = (int) this.smallPaint.measureText(this.textLine6);
                measuredSize = Double.valueOf(this.getMeasuredWidth());
                Double.isNaN(measuredSize);
                int x = (int) (measuredSize * 0.61D) - textWidth / 2;
                measuredSize = Double.valueOf(this.getMeasuredHeight());
                Double.isNaN(measuredSize);
                double textSize = Double.valueOf(this.smallPaint.getTextSize()).doubleValue();
                double halfTextSize = textSize / (double) 2;
                Double.isNaN(textSize);
                int y = (int) (measuredSize * 0.627D - halfTextSize);
                String text = this.textLine6;
                if (text == null) {
                    Intrinsics.throwNpe();
                }

                canvas.drawText(text, x, y, this.smallPaint);
            }
        }

        if (this.textLine7 != null) {
            if (this.textLine7 == null) {
                Intrinsics.throwNpe();
            }

            if (!(this.textLine7 != null ? this.textLine7.length() == 0 : false)) {
                textWidth = (int) this.smallPaint.measureText(this.textLine7);
                measuredSize = Double.valueOf(this.getMeasuredWidth());
                Double.isNaN(measuredSize);
                int x = (int) (measuredSize * 0.61D) - textWidth / 2;
                measuredSize = Double.valueOf(this.getMeasuredHeight());
                Double.isNaN(measuredSize);
                double textSize = Double.valueOf(this.smallPaint.getTextSize()).doubleValue();
                double halfTextSize = textSize / (double) 2;
                Double.isNaN(textSize);
                int y = (int) (measuredSize * 0.679D - halfTextSize);
                String text = this.textLine7;
                if (text == null) {
                    Intrinsics.throwNpe();
                }

                canvas.drawText(text, x, y, this.smallPaint);
            }
        }

        // Drawn last, so the stamp covers any text it overlaps; its top-left corner is at 41% of
        // the width and 63% of the height, (287, 623) at width 700.
        Bitmap stamp = this.stampBitmap;
        if (stamp == null) {
            Intrinsics.throwNpe();
        }

        canvas.drawBitmap(stamp, (int) ((float) this.getMeasuredWidth() * 0.41F), (int) ((float) this.getMeasuredHeight() * 0.63F), this.watermarkPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the width spec is used and the height spec is replaced, so the aspect
        // ratio is fixed whatever the parent asks: width 700 gives an exact height of (int)989.149
        // = 989.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        double w = (double) width;
        Double.isNaN(w);
        int height = MeasureSpec.makeMeasureSpec((int) (w * 1.41307D), MeasureSpec.EXACTLY);
        // Both text sizes follow the width, so the layout scales with the view.
        this.titlePaint.setTextSize((float) width / (float) 30);
        this.smallPaint.setTextSize((float) width / (float) 35);
        Bitmap stamp = this.stampBitmap;
        if (stamp == null) {
            Intrinsics.throwNpe();
        }

        // scaleBitmap recycles its input, so the field must take the returned bitmap. The stamp is
        // 48% of the width wide and 0.6316232 of that tall, about 336 by 212 at width 700.
        // A width of zero gives no stamp size, so the stamp waits for a real width.
        if (width > 0) {
            this.stampBitmap = this.scaleBitmap(stamp, (int) ((float) width * 0.48F), (int) ((float) width * 0.48F * 0.6316232F));
        }
        super.onMeasure(widthMeasureSpec, height);
    }

    private final Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // The two factors map the bitmap's current size onto the requested one; createBitmap
        // applies them with filtering, and the input is then recycled, so the caller must use only
        // the returned bitmap.
        float scaleWidth = (float) newWidth / (float) width;
        float scaleHeight = (float) newHeight / (float) height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        bm.recycle();
        Intrinsics.checkExpressionValueIsNotNull(newbm, "newbm");
        return newbm;
    }

    public ShouQuanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, and -16777216 is opaque black.
        this.titlePaint = new Paint(1);
        this.smallPaint = new Paint(1);
        this.watermarkPaint = new Paint(1);
        this.titlePaint.setColor(-16777216);
        this.smallPaint.setColor(-16777216);
        this.watermarkPaint.setAlpha(180);
        Resources resources = this.getResources();
        // Decoded at full resource size; onMeasure replaces it with scaled copies.
        this.stampBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_shouquan_zhang);
    }

    // Applies default arguments: bit 2 drops the attributes, bit 4 resets the style attribute.
    public ShouQuanView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public ShouQuanView(Context context) {
        // Mask 6 sets both bits, so the attributes become null and the style attribute 0.
        this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
    }

    public ShouQuanView(Context context, AttributeSet attrs) {
        // Mask 4 keeps the given attributes and resets only the style attribute.
        this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
    }
}
