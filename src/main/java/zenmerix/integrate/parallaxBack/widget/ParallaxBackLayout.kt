package zenmerix.integrate.parallaxBack.widget

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import zenmerix.integrate.swipeback.ParallaxListener

/**
 * Swipe back: wraps an activity's window content, lets it be dragged right from the left edge,
 * and closes the activity when it is let go past a third of the width (or flung right). While it
 * moves, the ParallaxListener draws the activity below behind it.
 */
class ParallaxBackLayout(context: Context) : FrameLayout(context) {

    interface SwipeCallback {
        /** ViewDragHelper's states: 0 idle, 1 dragging, 2 settling. */
        fun onStateChanged(state: Int)

        /** 0 (in place) to 1 (fully swiped away). */
        fun onSwipeProgress(progress: Float)
    }

    /** Where a swipe may start; EDGE_LEFT (1) is the one kind: the left edge band. */
    var edgeMode = EDGE_LEFT

    /** SCROLL_PARALLAX (1): the activity below moves along at a third of the speed; 0: it stays. */
    var scrollMode = SCROLL_PARALLAX

    var swipeEnabled = true

    private var edgeSize = (DEFAULT_EDGE_DP * resources.displayMetrics.density).toInt()
    private var content: View? = null
    private var parallaxListener: ParallaxListener? = null
    private var swipeCallback: SwipeCallback? = null
    private var contentLeft = 0
    private var downX = 0f
    private val dragHelper = ViewDragHelper.create(this, 1f, DragCallback())

    /** Moves the window's content into this layout, which takes its place in the decor view. */
    fun attachToActivity(activity: Activity) {
        val decor = activity.window.decorView as ViewGroup
        val decorChild = decor.getChildAt(0)
        decor.removeView(decorChild)
        addView(decorChild)
        content = decorChild
        decor.addView(this)
    }

    /** The edge band is this many times the default (20 dp) wide. */
    fun setEdgeSize(times: Int) {
        edgeSize = (times * DEFAULT_EDGE_DP * resources.displayMetrics.density).toInt()
    }

    fun setParallaxListener(listener: ParallaxListener?) {
        parallaxListener = listener
    }

    fun setSwipeCallback(callback: SwipeCallback?) {
        swipeCallback = callback
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnabled) return false
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) downX = ev.x
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!swipeEnabled) return super.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_DOWN) downX = event.x
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        if (child === content && contentLeft > 0) {
            parallaxListener?.drawBehind(canvas, contentLeft, width, height, scrollMode)
        }
        return super.drawChild(canvas, child, drawingTime)
    }

    private inner class DragCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int) =
            swipeEnabled && child === content && edgeMode == EDGE_LEFT && downX <= edgeSize

        override fun getViewHorizontalDragRange(child: View) = width

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) = left.coerceIn(0, width)

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            contentLeft = left
            swipeCallback?.onSwipeProgress(if (width > 0) left.toFloat() / width else 0f)
            invalidate()
            if (width > 0 && left >= width) parallaxListener?.onSwipeFinished()
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val close = xvel > 0 || (xvel == 0f && contentLeft > width / 3)
            dragHelper.settleCapturedViewAt(if (close) width else 0, 0)
            invalidate()
        }

        override fun onViewDragStateChanged(state: Int) {
            swipeCallback?.onStateChanged(state)
        }
    }

    companion object {
        const val EDGE_LEFT = 1
        const val SCROLL_NONE = 0
        const val SCROLL_PARALLAX = 1
        private const val DEFAULT_EDGE_DP = 20
    }
}
