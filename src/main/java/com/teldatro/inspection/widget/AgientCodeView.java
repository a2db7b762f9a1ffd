/*
 * Draws an invitation share card for an agent over the invite background. showInvite supplies the
 * title, scan hint, QR bitmap and avatar, turns on haveData and asks for a redraw. onDraw then
 * places the greeting, user name, title, hint, QR code and round avatar at fixed fractions of the
 * view's width and height. onMeasure derives the height from the width and sets text sizes and
 * colours from the width, so every element scales with the view. Until haveData is true, only the
 * background shows.
 */
package com.teldatro.inspection.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;


import com.teldatro.inspection.R;
import com.teldatro.inspection.entity.UserNamePref;

/**
 * 绘制代理商的邀请码分享图片
 */
public final class AgientCodeView extends View {

    /**
     * 主题
     */
    private String title = "";

    /**
     * 扫码说明
     */
    private String scan = "";

    /**
     * 名字字笔
     */
    private final Paint nameTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 小字笔
     */
    private final Paint smallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 大字笔
     */
    private final Paint bigTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 扫码说明笔
     */
    private final Paint scanTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 二维码绘制笔
     */
    private final Paint qrCodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 头像绘制笔
     */
    private final Paint headPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The getters return the live Paint instances, so callers can restyle them, but onMeasure
     * resets text size and several colours on every measure pass.
     */
    public final Paint getNameTextPaint() {
        return nameTextPaint;
    }

    public final Paint getSmallTextPaint() {
        return smallTextPaint;
    }

    public final Paint getBigTextPaint() {
        return bigTextPaint;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getScan() {
        return scan;
    }

    public final void setScan(String scan) {
        this.scan = scan;
    }

    public final Paint getScanTextPaint() {
        return scanTextPaint;
    }

    public final Paint getQrCodePaint() {
        return qrCodePaint;
    }

    public final Bitmap getQrCode() {
        return qrCode;
    }

    public final void setQrCode(Bitmap qrCode) {
        this.qrCode = qrCode;
    }

    public final Drawable getHead() {
        return head;
    }

    public final void setHead(Drawable head) {
        this.head = head;
    }

    /**
     * No redraw is requested here, so the flag only takes effect on the next draw; with empty
     * title and scan strings, only the greeting, name and any images appear.
     */
    public final void setHaveData(boolean haveData) {
        this.haveData = haveData;
    }

    public final Paint getHeadPaint() {
        return headPaint;
    }

    /**
     * The avatar bitmap is converted to a round drawable here, once, rather than in onDraw;
     * invalidate comes last so the redraw sees every field already set.
     */
    public final void showInvite(String title, String scan, Bitmap qrCode, Bitmap head) {
        this.haveData = true;
        this.setBackgroundResource(R.drawable.invite);
        this.title = title;
        this.scan = scan;
        this.qrCode = qrCode;
        this.head = this.createHeadDrawable(head);
        this.invalidate();
    }

    /**
     * Crops the largest centred square before rounding. For example, a 300x200 bitmap gives x =
     * 150 - 100 = 50 and a 200x200 square taken from (50, 0). A null bitmap yields null, and
     * onDraw then skips the avatar.
     */
    private final Drawable createHeadDrawable(Bitmap head) {
        if (head == null) {
            return null;
        }
        Bitmap headBitmap;
        if (head.getWidth() >= head.getHeight()) {
            headBitmap = Bitmap.createBitmap(head, head.getWidth() / 2 - head.getHeight() / 2, 0, head.getHeight(), head.getHeight());
        } else {
            headBitmap = Bitmap.createBitmap(head, 0, head.getHeight() / 2 - head.getWidth() / 2, head.getWidth(), head.getWidth());
        }
        RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory.create(this.getResources(), headBitmap);

        // A radius of half the square side turns the square into a circle; integer division runs
        // before the cast, so a 201 px side gives 100.
        bitmapDrawable.setCornerRadius((float) (headBitmap.getWidth() / 2));
        bitmapDrawable.setAntiAlias(true);
        return bitmapDrawable;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing but the background is drawn until showInvite or setHaveData(true) has run.
        if (this.haveData) {
            int friendWidth = (int)smallTextPaint.measureText("您的好友/");
            // The greeting is centred on 47.8% of the width; if it measures 200 px in a 720 px
            // view, x = 344 - 100 = 244.
            int x = (int)((double)this.getMeasuredWidth() * 0.478D) - friendWidth / 2;
            // The baseline sits at 39.5% of the height, raised by half the text size; for a 1276
            // px height and 40 px text, that is 504 - 20 = 484.
            int y = (int)((double)this.getMeasuredHeight() * 0.395D - (double)(this.smallTextPaint.getTextSize() / (float)2));

            canvas.drawText("您的好友/", (float)x, (float)y, this.smallTextPaint);
            // The width is measured on the same "***" fallback that is drawn below, so the
            // measured and drawn strings match.
            int textWidth = (int)this.nameTextPaint.measureText(UserNamePref.INSTANCE.getValue() == null ? "***" : String.valueOf(UserNamePref.INSTANCE.getValue()));
            // Adding friendWidth pushes the name to the right of the greeting; a 120 px name with
            // a 200 px greeting in a 720 px view lands at 324 - 60 + 200 = 464.
            x = (int)((double)this.getMeasuredWidth() * 0.45D) - textWidth / 2 + friendWidth;
            y = (int)((double)this.getMeasuredHeight() * 0.395D - (double)(this.nameTextPaint.getTextSize() / (float)2));
            String text;
            if ((text = (String) UserNamePref.INSTANCE.getValue()) == null) {
                text = "***";
            }

            canvas.drawText(text, (float)x, (float)y, this.nameTextPaint);
            // The title and the scan hint are both centred horizontally, on baselines near 54% and
            // 58.5% of the height.
            textWidth = (int)this.bigTextPaint.measureText(this.title);
            x = (int)((double)this.getMeasuredWidth() * 0.5D) - textWidth / 2;
            y = (int)((double)this.getMeasuredHeight() * 0.54D - (double)(this.bigTextPaint.getTextSize() / (float)2));
            canvas.drawText(this.title, (float)x, (float)y, (Paint)this.bigTextPaint);
            textWidth = (int)this.scanTextPaint.measureText(this.scan);
            x = (int)((double)this.getMeasuredWidth() * 0.5D) - textWidth / 2;
            y = (int)((double)this.getMeasuredHeight() * 0.585D - (double)(this.scanTextPaint.getTextSize() / (float)2));
            canvas.drawText(this.scan, (float)x, (float)y, (Paint)this.scanTextPaint);
            float size;
            float left;
            float top;
            // The QR code is scaled into a square whose side is 50.5% of the width; with no source
            // rect, the whole bitmap is stretched to fit. For 720x1276 this gives left 180, top
            // about 804 and side about 364.
            if (this.qrCode != null) {
                size = (float)this.getWidth() * 0.505F;
                left = (float)this.getWidth() * 0.25F;
                top = (float)this.getHeight() * 0.63F;
                float bottom = size + top;

                canvas.drawBitmap(this.qrCode, (Rect)null, new RectF(left, top, size + left, bottom), (Paint)this.qrCodePaint);
            }


            // Bounds are set on every draw because the view size can change between passes; at 720
            // px wide the avatar square is about 113 px.
            if (this.head != null) {
                size = (float)this.getWidth() * 0.157333F;
                left = (float)this.getWidth() * 0.123F;
                top = (float)this.getHeight() * 0.3055F;
                float right = left + size;
                float bottom = top + size;

                this.head.setBounds(new Rect((int)left, (int)top, (int)right, (int)bottom));

                this.head.draw(canvas);
            }
        }

    }

    /**
     * The height is forced to 1.773 times the width in EXACTLY mode (1073741824), so a 720 px
     * width gives 1276 px. Text sizes follow the width (720/18 = 40, 720/16 = 45, 720/20 = 36),
     * and -1 is opaque white.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)((double)width * 1.773D), 1073741824);
        this.smallTextPaint.setTextSize((float)(width / 18));
        this.nameTextPaint.setTextSize((float)(width / 18));
        this.bigTextPaint.setTextSize((float)(width / 16));
        this.scanTextPaint.setTextSize((float)(width / 20));
        this.scanTextPaint.setColor(-1);
        this.bigTextPaint.setColor(-1);
        this.nameTextPaint.setColor(Color.parseColor("#0B82FF"));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only the XML-inflation constructor exists, so the view is created from a layout.
     */
    public AgientCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null qrCode or head simply skips that element in onDraw.
     */
    private Bitmap qrCode;
    private Drawable head;
    private boolean haveData;

}
