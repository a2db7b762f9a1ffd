/*
 * Extension helpers for views and activities. They set visibility, through two equivalent naming
 * sets plus vararg forms that skip null views. They also add the status bar height to a view's top
 * margin and send a synthetic tap to an activity.
 */
package zenmerix.integrate.utils

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

fun View.addStatusBarHeightMarginTop() {
    // Views whose params lack margins are left unchanged. Each call adds the height again, e.g.
    // topMargin 8 with a status bar of 24 gives 32, and a second call gives 56.
    if (this.layoutParams is ViewGroup.MarginLayoutParams) {
        val params = this.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = params.topMargin + getStatusBarHeight()
        // Reassigning the params makes the view lay out again with the new margin.
        this.layoutParams = params
    }
}

fun View.gone() {
    this.visibility = View.GONE
}

fun View.inVisible() {
    this.visibility = View.INVISIBLE
}

fun View.visible() {
    this.visibility = View.VISIBLE
}

/**
 * Sends a down event, then an up event, at window coordinates (x, y) through the activity's normal
 * touch dispatch, with each event time 100 ms after its down time.
 */
fun Activity.setMouseClick(x: Int, y: Int) {
    val downTime = System.currentTimeMillis()
    val eventTime = System.currentTimeMillis() + 100
    val downEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0)
    this.dispatchTouchEvent(downEvent)

    val upEvent = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_UP, x.toFloat(), y.toFloat(), 0)
    this.dispatchTouchEvent(upEvent)

    // Recycled only after both dispatches return, because dispatchTouchEvent handles each event
    // before returning.
    downEvent.recycle()
    upEvent.recycle()
}

fun View.makeGone() {
    visibility = View.GONE
}

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

/** makeGone(view1, view2): a null view is skipped. */
fun makeGone(vararg views: View?) = views.forEach { it?.makeGone() }

fun makeVisible(vararg views: View?) = views.forEach { it?.makeVisible() }
