/*
 * Paints a login background of two side-by-side columns, each a vertical run of tall strips that
 * alternate between two bitmap resources. All sizes are fixed at construction from display
 * metrics, not from the measured view size: each column is half the screen width, and each strip's
 * height follows a 640:180 ratio. onDraw reads each column's starting bitmap index and vertical
 * offset from fields. An optional coroutine Job is cancelled when the view leaves its window.
 */
package com.teldatro.inspection.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;

import zenmerix.integrate.manager.AppManager;

import com.teldatro.inspection.R;

import java.util.ArrayList;

import kotlinx.coroutines.Job;

public final class LoginBackgroundView extends View {

    /**
     * Held only so cancelJob can stop it; it may be null.
     */
    private Job job;
    private final int halfWidth;
    private final int stripHeight;
    private final int screenHeight;
    private final ArrayList<Bitmap> bitmaps;
    private final Paint paint;
    /**
     * Strip height over width, about 3.56.
     */
    private final float aspectRatio;
    /**
     * Index of the top-left strip's bitmap, used directly without modulo, so it must be 0 or 1;
     * the right column starts at 1, so the columns begin on different images.
     */
    private int leftPosition;
    private float leftOffset;
    private int rightPosition;
    private float rightOffset;

    public LoginBackgroundView(Context context) {
        this(context, null, 0);
    }

    public LoginBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be an Activity, or this cast throws.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        display.getRefreshRate();
        this.rightPosition = 1;
        ArrayList<Bitmap> list = new ArrayList<>();
        list.add(BitmapFactory.decodeResource(this.getResources(), R.mipmap.bg_login_1));
        list.add(BitmapFactory.decodeResource(this.getResources(), R.mipmap.bg_login_2));
        this.bitmaps = list;
        this.paint = new Paint();
        this.aspectRatio = (float) 640 / (float) 180;
        Resources resources = AppManager.instance.getApplication().getResources();
        this.halfWidth = resources.getDisplayMetrics().widthPixels / 2;
        // For a 1080-pixel-wide screen, halfWidth is 540 and stripHeight is 540 × 640/180 = 1920.
        this.stripHeight = (int) ((float) this.halfWidth * this.aspectRatio);
        resources = AppManager.instance.getApplication().getResources();
        this.screenHeight = resources.getDisplayMetrics().heightPixels;
        this.invalidate();
    }

    /**
     * Does nothing when no job is held or it is already cancelled; a null cause asks for default
     * cancellation.
     */
    public final void cancelJob() {
        Job job = this.job;
        if (job != null && !job.isCancelled()) {
            job.cancel((java.util.concurrent.CancellationException) null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the job once the view is no longer shown.
        this.cancelJob();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Draws two columns of background strips, each repeated down to the bottom of the screen.
    @Override
    @SuppressLint({"DrawAllocation"})
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect srcRect = new Rect(0, 0, this.bitmaps.get(this.leftPosition).getWidth(), this.bitmaps.get(this.leftPosition).getHeight());
        // The float offset is truncated to whole pixels, and the whole bitmap is scaled into a
        // half-width, strip-high box.
        Rect dstRect = new Rect(0, (int) this.leftOffset, this.halfWidth, (int) this.leftOffset + this.stripHeight);
        canvas.drawBitmap(this.bitmaps.get(this.leftPosition), srcRect, dstRect, this.paint);

        float currentY;
        int tempLeftPosition = this.leftPosition;
        // With offset 0, stripHeight 1920 and screenHeight 2340, the first strip covers 0 to 1920
        // and this loop adds 1920 to 3840, then stops at 3840. Strips only go downward, so a
        // positive offset leaves the band above it empty.
        for (currentY = this.leftOffset + (float) this.stripHeight; currentY < (float) this.screenHeight; currentY += (float) this.stripHeight)
        {
            ++tempLeftPosition;
            // Modulo over the two bitmaps makes the images alternate down the column.
            srcRect = new Rect(0, 0, this.bitmaps.get(tempLeftPosition % this.bitmaps.size()).getWidth(), this.bitmaps.get(tempLeftPosition % this.bitmaps.size()).getHeight());
            Rect stripRect = new Rect(0, (int) currentY, this.halfWidth, (int) currentY + this.stripHeight);
            canvas.drawBitmap(this.bitmaps.get(tempLeftPosition % this.bitmaps.size()), srcRect, stripRect, this.paint);
        }

        // The right column repeats the same steps with its own index and offset, shifted right by
        // halfWidth.
        int tempRightPosition = this.rightPosition;
        srcRect = new Rect(0, 0, this.bitmaps.get(this.rightPosition).getWidth(), this.bitmaps.get(this.rightPosition).getHeight());
        dstRect = new Rect(this.halfWidth, (int) this.rightOffset, this.halfWidth * 2, (int) this.rightOffset + this.stripHeight);
        canvas.drawBitmap(this.bitmaps.get(this.rightPosition), srcRect, dstRect, this.paint);

        float rightY;
        for (rightY = this.rightOffset + (float) this.stripHeight; rightY < (float) this.screenHeight; rightY += (float) this.stripHeight)
        {
            ++tempRightPosition;
            srcRect = new Rect(0, 0, this.bitmaps.get(tempRightPosition % this.bitmaps.size()).getWidth(), this.bitmaps.get(tempRightPosition % this.bitmaps.size()).getHeight());
            Rect stripRect = new Rect(this.halfWidth, (int) rightY, this.halfWidth * 2, (int) rightY + this.stripHeight);
            canvas.drawBitmap(this.bitmaps.get(tempRightPosition % this.bitmaps.size()), srcRect, stripRect, this.paint);
        }

    }

}
