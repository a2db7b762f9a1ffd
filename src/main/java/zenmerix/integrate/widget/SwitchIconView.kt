package zenmerix.integrate.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

/**
 * An icon that is switched on or off (password shown or hidden): off, it is dimmed and struck
 * through. toggle() switches it; a click does not by itself.
 */
class SwitchIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), Checkable {

    private var checked = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 2 * resources.displayMetrics.density }

    init {
        imageAlpha = OFF_ALPHA
    }

    override fun isChecked() = checked

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        imageAlpha = if (checked) 255 else OFF_ALPHA
        invalidate()
    }

    override fun toggle() = setChecked(!checked)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!checked) {
            paint.color = imageTintList?.defaultColor ?: 0xFF999999.toInt()
            canvas.drawLine(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(), (height - paddingBottom).toFloat(), paint)
        }
    }

    private companion object {
        const val OFF_ALPHA = 128
    }
}
