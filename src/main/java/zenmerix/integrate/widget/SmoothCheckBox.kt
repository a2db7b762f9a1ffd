/*
 * Keeps a checked flag, draws it as an accent disc with a white tick path or as a grey ring, and
 * reports changes to an optional listener. Clicks reach toggle() through the click listener set at
 * construction, which calls setChecked with animate true.
 */
package zenmerix.integrate.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import zenmerix.integrate.R
import zenmerix.integrate.utils.getResColor

/**
 * A round check box: an empty grey ring, or an accent disc with a white tick when checked. A
 * click toggles it.
 */
class SmoothCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Checkable {

    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean)
    }

    private var checked = false
    private var listener: OnCheckedChangeListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val tick = Path()

    init {
        isClickable = true
        // Registered in init, so a later setOnClickListener call replaces it and clicks stop
        // toggling.
        setOnClickListener { toggle() }
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }

    override fun isChecked() = checked

    override fun setChecked(checked: Boolean) = setChecked(checked, false)

    /** animate only redraws at once here; the listener hears every change. */
    fun setChecked(checked: Boolean, animate: Boolean) {
        // A call with the current value neither redraws nor notifies.
        if (this.checked == checked) return
        this.checked = checked
        invalidate()
        listener?.onCheckedChanged(this, checked)
    }

    override fun toggle() = setChecked(!checked, true)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 22 dp square when unconstrained: at density 3 that is 66 px.
        val size = (22 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // The radius follows the smaller side, so a 66×40 view draws a circle of radius 20.
        val r = minOf(width, height) / 2f
        val cx = width / 2f
        val cy = height / 2f
        if (checked) {
            paint.style = Paint.Style.FILL
            paint.color = context.getResColor(R.color.colorAccent)
            canvas.drawCircle(cx, cy, r, paint)
            paint.style = Paint.Style.STROKE
            // The tick's stroke is a fifth of the radius; it runs from the left middle down to
            // just left of centre, then up to the right.
            paint.strokeWidth = r / 5
            paint.color = context.getResColor(R.color.white)
            tick.reset()
            tick.moveTo(cx - r / 2, cy)
            tick.lineTo(cx - r / 8, cy + r / 3)
            tick.lineTo(cx + r / 2, cy - r / 3)
            canvas.drawPath(tick, paint)
        } else {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = r / 8
            paint.color = context.getResColor(R.color.textGray)
            // Inset by the stroke width so the stroke, centred on the circle, stays inside the
            // view: r 33 gives stroke 4.125 and ring radius 28.875.
            canvas.drawCircle(cx, cy, r - paint.strokeWidth, paint)
        }
    }
}
