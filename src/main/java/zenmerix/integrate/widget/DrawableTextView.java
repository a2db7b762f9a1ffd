/*
 * Draws up to four drawables around centered text, placed against the measured text rather than
 * the view edges. The constructor reads each drawable and its pixel width and height from layout
 * attributes into three parallel arrays indexed 0 left, 1 top, 2 right, 3 bottom. At draw time the
 * canvas is shifted first, so that the text and drawables form one centered group. The superclass
 * then draws the text on that shifted canvas. Each drawable that is present is then placed beside
 * the text's measured width and font height.
 */
package zenmerix.integrate.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import zenmerix.integrate.R;

@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
public final class DrawableTextView extends AppCompatTextView {

    // A null slot means there is no drawable on that side, and both the translation and the
    // drawing skip it.
    private Drawable[] drawables = new Drawable[4];
    // Pixel sizes for the matching drawable slots; an unset attribute gives 0, so a drawable
    // declared without a size gets empty bounds.
    private Integer[] drawableWidths = new Integer[4];
    private Integer[] drawableHeights = new Integer[4];

    static {
        new Companion();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    // shifts the canvas so that text and drawables together stay centered
    private final void translateCanvasForDrawables(Canvas canvas, int drawablePadding) {
        // With only a left drawable 40 wide and padding 10, the text moves right by (40+10)/2 =
        // 25, which balances the drawable and its gap; with both sides present at 40 and 20, it
        // moves by (40-20)/2 = 10 and the padding cancels out.
        int translateX;
        int translateY;
        if (drawables[0] != null && drawables[2] != null) {
            int offset = drawableWidths[0] - drawableWidths[2];
            translateX = offset / 2;
        } else {
            if (drawables[0] != null) {
                translateX = (drawableWidths[0] + drawablePadding) / 2;
            } else if (drawables[2] != null) {
                translateX = -(drawableWidths[2] + drawablePadding) / 2;
            } else {
                translateX = 0;
            }
        }
        // Vertical shift follows the same rule using heights: a top drawable 30 tall with padding
        // 10 moves the text down by 20, and a bottom one moves it up.
        if (drawables[1] != null && drawables[3] != null) {
            int offset = drawableHeights[1] - drawableHeights[3];
            translateY = offset / 2;
        } else {
            if (drawables[1] != null) {
                translateY = (drawableHeights[1] + drawablePadding) / 2;
            } else if (drawables[3] != null) {
                translateY = -(drawableHeights[3] + drawablePadding) / 2;
            } else {
                translateY = 0;
            }
        }
        // The translation is never undone, so the superclass text and every drawable drawn later
        // in onDraw share this offset.
        canvas.translate(translateX, translateY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int drawablePadding = getCompoundDrawablePadding();

        // Must run before super.onDraw so that the text itself is drawn at the shifted position.
        translateCanvasForDrawables(canvas, drawablePadding);

        super.onDraw(canvas);

        // get the center for the textView
        float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2;
        float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2;
        // get the width of the text
        float textWidth = getPaint().measureText(getText().toString());
        float halfTextWidth = textWidth / 2;
        // get the height of the text
        Paint paint = getPaint();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Half the font's ascent-to-descent height, used to keep the top and bottom drawables
        // clear of the text line.
        float halfTextHeight = (fm.descent - fm.ascent) / 2;

        //left drawable
        if (drawables[0] != null) {
            // The right edge ends drawablePadding left of the text's left edge; combined with the
            // earlier canvas shift (25 in the example above), the group comes out centered.
            int left = (int) (centerX - drawablePadding - halfTextWidth - drawableWidths[0]);
            // Vertically centered on the text center; the half height is an int division.
            int top = (int) (centerY - drawableHeights[0] / 2);
            drawables[0].setBounds(left, top, left + drawableWidths[0], top + drawableHeights[0]);
            canvas.save();
            drawables[0].draw(canvas);
            canvas.restore();
        }

        //right drawable
        if (drawables[2] != null) {
            int left = (int) (centerX + halfTextWidth + drawablePadding);
            int top = (int) (centerY - drawableHeights[2] / 2);
            drawables[2].setBounds(left, top, left + drawableWidths[2], top + drawableHeights[2]);
            canvas.save();
            drawables[2].draw(canvas);
            canvas.restore();
        }

        //top drawable
        if (drawables[1] != null) {
            int left = (int) (centerX - drawableWidths[1] / 2);
            // The top drawable's bottom edge sits drawablePadding above the text's top, so its
            // bounds extend upward by its height.
            int top = (int) (centerY - halfTextHeight - drawablePadding);
            drawables[1].setBounds(left, top - drawableHeights[1], left + drawableWidths[1], top);
            canvas.save();
            drawables[1].draw(canvas);
            canvas.restore();
        }

        //bottom drawable
        if (drawables[3] != null) {
            int left = (int) (centerX - drawableWidths[3] / 2);
            // The bottom drawable's top edge sits drawablePadding below the text's bottom, and its
            // bounds extend downward.
            int top = (int) (centerY + halfTextHeight + drawablePadding);
            drawables[3].setBounds(left, top, left + drawableWidths[3], top + drawableHeights[3]);
            canvas.save();
            drawables[3].draw(canvas);
            canvas.restore();
        }
    }

    public DrawableTextView(Context context) {
        this(context, null, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The offsets above measure from the content center, so they assume centered gravity.
        setGravity(Gravity.CENTER);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        drawables[0] = array.getDrawable(R.styleable.DrawableTextView_leftDrawable);
        drawables[1] = array.getDrawable(R.styleable.DrawableTextView_topDrawable);
        drawables[2] = array.getDrawable(R.styleable.DrawableTextView_rightDrawable);
        drawables[3] = array.getDrawable(R.styleable.DrawableTextView_bottomDrawable);

        drawableWidths[0] = array.getDimensionPixelSize(R.styleable.DrawableTextView_leftDrawableWidth, 0);
        drawableWidths[1] = array.getDimensionPixelSize(R.styleable.DrawableTextView_topDrawableWidth, 0);
        drawableWidths[2] = array.getDimensionPixelSize(R.styleable.DrawableTextView_rightDrawableWidth, 0);
        drawableWidths[3] = array.getDimensionPixelSize(R.styleable.DrawableTextView_bottomDrawableWidth, 0);

        drawableHeights[0] = array.getDimensionPixelSize(R.styleable.DrawableTextView_leftDrawableHeight, 0);
        drawableHeights[1] = array.getDimensionPixelSize(R.styleable.DrawableTextView_topDrawableHeight, 0);
        drawableHeights[2] = array.getDimensionPixelSize(R.styleable.DrawableTextView_rightDrawableHeight, 0);
        drawableHeights[3] = array.getDimensionPixelSize(R.styleable.DrawableTextView_bottomDrawableHeight, 0);
        // Recycled once all twelve values are read; the array must not be used after this point.
        array.recycle();
    }

}
