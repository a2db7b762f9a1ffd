package zenmerix.integrate.widget.autofit

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

/**
 * A single-line text that shrinks its text size (down to 8 sp) until the text fits the width it
 * is given; the size set on it is the largest it uses.
 */
open class AutofitTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var maxTextSize = textSize
    private val minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8f, resources.displayMetrics)
    private var fitting = false

    init {
        maxLines = 1
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        if (!fitting) {
            maxTextSize = textSize
            refit(width)
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        refit(width)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw) refit(w)
    }

    private fun refit(viewWidth: Int) {
        // Also reached from the super constructor, while the width is still 0.
        if (fitting) return
        val available = viewWidth - compoundPaddingLeft - compoundPaddingRight
        if (available <= 0) return
        val text = text ?: return
        val paint = TextPaint(paint)
        var size = maxTextSize
        paint.textSize = size
        while (size > minTextSize && paint.measureText(text, 0, text.length) > available) {
            size -= 1f
            paint.textSize = size
        }
        fitting = true
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.coerceAtLeast(minTextSize))
        fitting = false
    }
}
