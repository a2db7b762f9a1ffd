package zenmerix.integrate.swipeback

import android.app.Activity
import android.graphics.Canvas
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.parallaxBack.widget.ParallaxBackLayout

/**
 * The swipe-back partner of one activity: draws the activity below it in the stack behind the
 * swiped content, and closes the activity when the swipe completes.
 */
class ParallaxListener(private val activity: Activity) {

    fun drawBehind(canvas: Canvas, left: Int, width: Int, height: Int, scrollMode: Int) {
        val stack = AppManager.instance.activityStack
        val index = stack.indexOf(activity)
        if (index < 1) return
        val below = stack[index - 1].window.decorView
        canvas.save()
        canvas.clipRect(0, 0, left, height)
        if (scrollMode == ParallaxBackLayout.SCROLL_PARALLAX) canvas.translate((left - width) / 3f, 0f)
        below.draw(canvas)
        canvas.restore()
    }

    fun onSwipeFinished() {
        if (activity.isFinishing) return
        activity.finish()
        activity.overridePendingTransition(0, 0)
    }
}
