/*
 * Draws a rounded shadow behind its children by painting a bitmap the size of the view and
 * installing it as the background. Constructors load the corner, radius, offset and colour
 * attributes, then pad the layout so that children sit inside the shadow margin. onSizeChanged
 * rebuilds the bitmap when the size is positive and the background is missing, the invalidate flag
 * is set or an update is pending. onLayout rebuilds it when an update is pending. Both clear the
 * pending flag before rebuilding.
 */
package zenmerix.integrate.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import zenmerix.integrate.R;
import zenmerix.integrate.utils.ResourcesKt;

/**
 * 带阴影的圆角布局
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class ShadowLayout extends FrameLayout {

    private float cornerRadius;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;
    // When true, every size change rebuilds the shadow; when false, a new bitmap is made only if
    // there is no background yet or an update is pending.
    private boolean invalidateShadowOnSizeChanged = true;
    private boolean needsShadowUpdate;

    public final void setInvalidateShadowOnSizeChanged(boolean invalidateShadowOnSizeChanged) {
        this.invalidateShadowOnSizeChanged = invalidateShadowOnSizeChanged;
    }

    // Allocates a new bitmap on every call and replaces the current background with it.
    private final void updateShadowBackground(int width, int height) {
        Bitmap shadowBitmap = createShadowBitmap(
            width,
            height,
            cornerRadius,
            shadowRadius,
            shadowDx,
            shadowDy,
            shadowColor,
            0
        );
        Drawable shadowDrawable = new BitmapDrawable(getResources(), shadowBitmap);
        setBackground(shadowDrawable);
    }

    private final void initShadow(Context context, AttributeSet attrs) {
        loadShadowAttributes(context, attrs);
        // Padding covers the blur radius plus the offset on that axis, so children are not drawn
        // over the shadow; radius 8.6 and dx 3 give (int) 11.6 = 11 px on the left and right.
        int hPadding = (int) (shadowRadius + Math.abs(shadowDx));
        int vPadding = (int) (shadowRadius + Math.abs(shadowDy));
        setPadding(hPadding, vPadding, hPadding, vPadding);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The flag is cleared before rebuilding, so later layouts do not make another bitmap until
        // an update is requested again.
        if (needsShadowUpdate) {
            needsShadowUpdate = false;
            updateShadowBackground(right - left, bottom - top);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width and height must be positive because Bitmap.createBitmap rejects a zero size.
        if (w > 0 && h > 0 && (getBackground() == null || invalidateShadowOnSizeChanged || needsShadowUpdate)) {
            needsShadowUpdate = false;
            updateShadowBackground(w, h);
        }
    }

    // Returning 0 keeps the shadow bitmap background from imposing a minimum size; otherwise the
    // bitmap's pixel size from the last build would stop the view from measuring smaller.
    @Override
    protected int getSuggestedMinimumWidth() {
        return 0;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return 0;
    }

    public ShadowLayout(Context context) {
        super(context);
        initShadow(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadow(context, attrs);
    }

    private final void loadShadowAttributes(Context context, AttributeSet attrs) {
        int[] styleable = R.styleable.ShadowLayout;
        TypedArray typedArray = obtainTypedArray(context, attrs, styleable);
        if (typedArray != null) {
            try {
                // The corner and shadow radii default to the d2 and d4 dimension resources, and
                // the offsets default to 0, so the shadow is centered unless sl_dx or sl_dy is
                // set.
                cornerRadius = typedArray.getDimension(
                    R.styleable.ShadowLayout_sl_cornerRadius,
                    getResources().getDimension(R.dimen.d2)
                );
                shadowRadius = typedArray.getDimension(
                    R.styleable.ShadowLayout_sl_shadowRadius,
                    getResources().getDimension(R.dimen.d4)
                );
                shadowDx = typedArray.getDimension(R.styleable.ShadowLayout_sl_dx, 0.0F);
                shadowDy = typedArray.getDimension(R.styleable.ShadowLayout_sl_dy, 0.0F);
                shadowColor = typedArray.getColor(R.styleable.ShadowLayout_sl_shadowColor, ResourcesKt.getViewResColor(this, R.color.default_shadow_color));
            } finally {
                // Recycled in finally, so the array is released even if one of the reads throws.
                typedArray.recycle();
            }
        }
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShadow(context, attrs);
    }

    private final TypedArray obtainTypedArray(Context context, AttributeSet attributeSet, int[] attr) {
        return context.obtainStyledAttributes(attributeSet, attr, 0, 0);
    }

    private final Bitmap createShadowBitmap(int shadowWidth, int shadowHeight, float cornerRadius, float shadowRadius, float dx, float dy, int shadowColor, int fillColor) {
        // ALPHA_8 keeps only the alpha channel, so the bitmap records where the shape and shadow
        // cover, not their colour.
        Bitmap output = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(output);
        float shadowRadius2 = shadowRadius;
        // Inset by the shadow radius on every side so that the blur fits inside the bitmap.
        RectF shadowRect = new RectF(
            shadowRadius2,
            shadowRadius2,
            shadowWidth - shadowRadius2,
            shadowHeight - shadowRadius2
        );
        // Either sign of dy insets both the top and the bottom by |dy|; a 200x100 bitmap with
        // radius 8 and dy 4 gives top 12 and bottom 84.
        if (dy > 0) {
            shadowRect.top = shadowRect.top + dy;
            shadowRect.bottom = shadowRect.bottom - dy;
        } else if (dy < 0) {
            shadowRect.top = shadowRect.top + Math.abs(dy);
            shadowRect.bottom = shadowRect.bottom -  Math.abs(dy);
        }
        // The horizontal offset insets the left and right edges by |dx| in the same symmetric way.
        if (dx > 0) {
            shadowRect.left = shadowRect.left + dx;
            shadowRect.right = shadowRect.right - dx;
        } else if (dx < 0) {
            shadowRect.left = shadowRect.left + Math.abs(dx);
            shadowRect.right = shadowRect.right - Math.abs(dx);
        }
        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(fillColor);
        shadowPaint.setStyle(Paint.Style.FILL);
        // Skipped in the layout editor preview, where only the fill is drawn.
        if (!isInEditMode()) {
            shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        }
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
        return output;
    }

}
