/*
 * Animates a panel's height by scaling the content's measured height by a fraction from 0 to 1.
 * setExpanded sets the fraction either at once or through a ValueAnimator, and each step stores
 * the fraction and state, requests a new layout and notifies the listener; onMeasure then applies
 * the stored fraction.
 */
package zenmerix.integrate.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.roundToInt

/**
 * A panel that opens and closes by growing its height from 0 to that of its content. It starts
 * closed.
 */
class ExpandableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    object State {
        const val COLLAPSED = 0
        const val COLLAPSING = 1
        const val EXPANDING = 2
        const val EXPANDED = 3
    }

    fun interface OnExpansionUpdateListener {
        /** fraction: 0 closed to 1 open; state: one of State. */
        fun onExpansionUpdate(expansionFraction: Float, state: Int)
    }

    private var expansion = 0f
    private var state = State.COLLAPSED
    private var animator: ValueAnimator? = null
    private var listener: OnExpansionUpdateListener? = null

    /**
     * A panel still opening already counts as expanded, so a second expand call during the
     * animation does nothing.
     */
    val isExpanded: Boolean get() = state == State.EXPANDING || state == State.EXPANDED

    fun setOnExpansionUpdateListener(listener: OnExpansionUpdateListener?) {
        this.listener = listener
    }

    @JvmOverloads
    fun setExpanded(expand: Boolean, animate: Boolean = true) {
        if (expand == isExpanded) return
        // Cancelling stops the old animator's updates, so a reversal midway starts from the
        // current fraction instead of competing with the old run.
        animator?.cancel()
        val target = if (expand) 1f else 0f
        if (!animate) {
            setExpansion(target, if (expand) State.EXPANDED else State.COLLAPSED)
            return
        }
        animator = ValueAnimator.ofFloat(expansion, target).apply {
            duration = 300
            addUpdateListener {
                val value = it.animatedValue as Float
                setExpansion(value, if (value == target) (if (expand) State.EXPANDED else State.COLLAPSED)
                else if (expand) State.EXPANDING else State.COLLAPSING)
            }
            start()
        }
        // Set after start() so that isExpanded already reports the new direction when this
        // returns.
        state = if (expand) State.EXPANDING else State.COLLAPSING
    }

    @JvmOverloads
    fun expand(animate: Boolean = true) = setExpanded(true, animate)

    @JvmOverloads
    fun collapse(animate: Boolean = true) = setExpanded(false, animate)

    @JvmOverloads
    fun toggle(animate: Boolean = true) = setExpanded(!isExpanded, animate)

    private fun setExpansion(value: Float, newState: Int) {
        expansion = value
        state = newState
        requestLayout()
        listener?.onExpansionUpdate(value, newState)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With 200 px of content and fraction 0.25 the panel measures 50 px; at 0 it takes no
        // height.
        setMeasuredDimension(measuredWidth, (measuredHeight * expansion).roundToInt())
    }
}
