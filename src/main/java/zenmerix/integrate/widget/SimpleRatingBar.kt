/*
 * Draws five stars in a row, each first in grey and then again in orange under a clip rectangle
 * for the share of the rating it holds; setRatingNum clamps the value and asks for a redraw.
 */
package zenmerix.integrate.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import zenmerix.integrate.R
import zenmerix.integrate.utils.getResColor
import kotlin.math.cos
import kotlin.math.sin

/** Five stars showing a rating from 0 to 5 (fractions fill a star partly); it only shows. */
class SimpleRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var rating = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val star = Path()

    fun setRatingNum(rating: Float) {
        // Out-of-range values are clamped: 7 shows five full stars and -1 shows none.
        this.rating = rating.coerceIn(0f, STARS.toFloat())
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (14 * resources.displayMetrics.density).toInt()
        // Stars are 14 dp square with half a star of gap between them: at density 2 that is 28 px
        // each, 28*5 + 14*4 = 196 px wide by 28 high.
        setMeasuredDimension(resolveSize(size * STARS + size / 2 * (STARS - 1), widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val size = height.toFloat()
        val step = if (STARS > 1) (width - size) / (STARS - 1) else 0f
        for (i in 0 until STARS) {
            val left = i * step
            starPath(left + size / 2, size / 2, size / 2)
            paint.color = context.getResColor(R.color.colorDividerDark)
            canvas.drawPath(star, paint)
            // For rating 2.6, star 2 gets 0.6, so the orange clip covers its left 60%; stars 3 and
            // 4 get 0.
            val filled = (rating - i).coerceIn(0f, 1f)
            if (filled > 0f) {
                canvas.save()
                canvas.clipRect(left, 0f, left + size * filled, size)
                paint.color = context.getResColor(R.color.color_orange)
                canvas.drawPath(star, paint)
                canvas.restore()
            }
        }
    }

    private fun starPath(cx: Float, cy: Float, r: Float) {
        star.reset()
        for (k in 0 until 10) {
            // Even points are outer tips and odd ones inner corners at 0.45 of the radius, 36°
            // apart, starting straight up at -90°.
            val radius = if (k % 2 == 0) r else r * 0.45f
            val angle = Math.PI / 5 * k - Math.PI / 2
            val x = cx + (radius * cos(angle)).toFloat()
            val y = cy + (radius * sin(angle)).toFloat()
            if (k == 0) star.moveTo(x, y) else star.lineTo(x, y)
        }
        star.close()
    }

    private companion object {
        const val STARS = 5
    }
}
