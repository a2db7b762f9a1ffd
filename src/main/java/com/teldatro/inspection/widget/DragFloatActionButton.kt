/*
 * An image view the user can drag around inside its parent; when released it glides to the nearer
 * horizontal edge and, three seconds later, slides half off that edge at half opacity. State kept
 * between touch events is the last raw pointer position, the parent's size, a drag flag and the
 * pending half-hide job. ACTION_DOWN records the position and parent size, cancels the pending job
 * and restores full opacity. ACTION_MOVE shifts the view by the pointer delta, kept inside the
 * parent. ACTION_UP starts the snap and schedules the half-hide, while snapToEdge does the
 * half-hide at once.
 */
package com.teldatro.inspection.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.ErrorToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DragFloatActionButton : AppCompatImageView {
    /** 按下时的坐标 */
    private var lastRawX = 0
    private var lastRawY = 0

    /**
     * 是否正在拖动
     */
    private var isDrag = false
    private var parentHeight = 0
    private var parentWidth = 0
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    /**
     * True only when not dragging and x is exactly 0 or exactly parentWidth - width; a half-hidden
     * view at x = -width / 2 does not count as at the edge.
     */
    private fun isAtEdge(): Boolean {
        return !isDrag && (x == 0f || x == parentWidth - width.toFloat())
    }
    /**
     * Picks the side by the view's centre against half the screen width, e.g. screen 1080, width
     * 100, x 300 gives centre 350 < 540, so it slides to x = -50 with half the view still visible.
     */
    fun snapToEdge() {
        post {
            if (x + width / 2 < AppManager.instance.application.resources.displayMetrics.widthPixels / 2) {
                animate().x(-width / 2F).alpha(0.5f)
            } else {
                animate().x(AppManager.instance.application.resources.displayMetrics.widthPixels - width / 2F).alpha(0.5f)
            }
        }
    }
    /**
     * 触摸松开3s后贴边半隐藏的任务
     */
    private var job: Job? = null
    override fun onTouchEvent(event: MotionEvent): Boolean {
        /** 手指当前的坐标 */
        var rawX = event.rawX.toInt()
        var rawY = event.rawY.toInt()
        // Masking strips the pointer index bits, so secondary-pointer actions reach no branch
        // here.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                isPressed = true
                isDrag = false
                // Keeps the parent from taking over the gesture, so later MOVE and UP events keep
                // arriving here.
                parent.requestDisallowInterceptTouchEvent(true)
                // 记住按下的位置
                lastRawX = rawX
                lastRawY = rawY
                // Parent size is re-read on every press, so clamping follows a parent that has
                // been resized.
                if (parent != null) {
                    parentHeight = (this.parent as ViewGroup).height
                    parentWidth = (this.parent as ViewGroup).width
                }
                // 取消贴边半隐藏任务
                if (job != null && job?.isCancelled == false) {
                    job?.cancel()
                }
                // 恢复不透明
                if (alpha != 1f) {
                    animate().alpha(1f).start()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // 父布局尺寸有效时才视为拖动
                isDrag = parentHeight > 0 && parentWidth != 0
                val dx = rawX - lastRawX
                val dy = rawY - lastRawY
                // Euclidean length truncated to an int, e.g. dx 3, dy 4 gives 5; it is 0 only when
                // both deltas are 0.
                val distance =
                    Math.sqrt(((dx * dx + dy * dy).toDouble())).toInt() // 使用根号下x平方加y平方

                if (distance == 0) { // 拖动的距离为0
                    isDrag = false
                } else {
                    // 真正的位移处理
                    var x = x + dx
                    var y = y + dy
                    //检测是否到达边缘 左上右下
                    x =
                        if (x < 0) {
                            0f
                        } else if (x > parentWidth - width) {
                            (parentWidth - width).toFloat()
                        } else {
                            x
                        }
                    // The bounds test uses the view's current top (getY()); when that lies
                    // outside, y is pinned to 0 or parentHeight - height.
                    y =
                        if (getY() < 0) {
                            0f
                        } else if (getY() + height > parentHeight) {
                            (parentHeight - height).toFloat()
                        } else {
                            y
                        }
                    this.x = x
                    this.y = y
                    // Storing the new position makes the next MOVE delta relative to this event,
                    // not to the press.
                    lastRawX = rawX
                    lastRawY = rawY
                     ErrorToast.log("aa", "isDrag=" + isDrag + "getX=" + getX() + ";getY=" + getY() + ";parentWidth=" + parentWidth)
                }
            }
            MotionEvent.ACTION_UP -> {
                // Skipped when the view already sits exactly at an edge, so no snap and no
                // half-hide are scheduled then; the side is chosen from the finger's raw X, not
                // the view's centre.
                if (!isAtEdge()) {
                    // 捕获抬起事件
                    isPressed = false
                    val resources = AppManager.instance.application.resources
                    // 捕获到抬起事件，抬起时判断view的位置是在左半部分还是右半部分
                    if ((rawX >= (resources.displayMetrics.widthPixels / 2))) {
                        animate().x(resources.displayMetrics.widthPixels.toFloat() - width).start()
                        // Waits 3000 ms off the main thread, then runs the animation on the main
                        // thread; a new press cancels it first.
                        job = GlobalScope.launch {
                            delay(3000)
                            withContext(Dispatchers.Main) {
                                animate().x(resources.displayMetrics.widthPixels - width / 2F).alpha(0.5f).start()
                            }
                        }
                    } else {
                        animate().x(0f).start()
                        job = GlobalScope.launch {
                            delay(3000)
                            withContext(Dispatchers.Main) {
                                animate().x(-width / 2F).alpha(0.5f).start()
                            }
                        }
                    }
                }
            }
        }
        // Consumes the event unless the view rests exactly at an edge undragged, in which case the
        // default view handling such as clicks decides.
        return !isAtEdge() || super.onTouchEvent(event)
    }
}
