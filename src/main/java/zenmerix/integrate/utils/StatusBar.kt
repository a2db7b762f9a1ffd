/*
 * Status bar helpers: whether the current screen draws under a translucent status bar, switching
 * between light and dark status bar icons, and the platform's status bar height.
 */
package zenmerix.integrate.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowManager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.manager.AppManager

fun Context.isTranslucentStatus(): Boolean {
    val hasTransparentStatusBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    // True only on API 21 and up, for a BaseActivity whose isTranslucentStatus is set; any other
    // context gives false.
    val immersive = hasTransparentStatusBar && this is BaseActivity && isTranslucentStatus
    return hasTransparentStatusBar && immersive
}

@Suppress("DEPRECATION")
fun Activity.setStatusBarLightMode(mState: Boolean) {
    // The light status bar flag exists from API 23; below that the call does nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val decor = window.decorView
        var ui = decor.systemUiVisibility
        if (mState) {
            // The light icon flag only takes effect when the window draws the system bar
            // background, so that flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            ui = ui or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Clears only this bit, so the other visibility flags set on the decor view stay.
            ui = ui and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        decor.systemUiVisibility = ui
    }
}

@JvmName("setStatusBarLightModeOf")
fun setStatusBarLightMode(activity: Activity, mState: Boolean) = activity.setStatusBarLightMode(mState)

fun getStatusBarHeight(): Int {
    val resources = AppManager.instance.application.resources
    // If the platform has no such dimen, the id is 0 and getDimensionPixelSize throws
    // Resources.NotFoundException.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return resources.getDimensionPixelSize(resourceId)
}
