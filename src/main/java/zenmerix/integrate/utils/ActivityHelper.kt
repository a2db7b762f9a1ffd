package zenmerix.integrate.utils

import android.app.Activity

/**
 * Work done on the current activity before it starts another one.
 */
object ActivityHelper {
    /** The soft keyboard of the current screen is closed, so it does not stay over the next one. */
    @JvmStatic
    fun prepareForLaunch(activity: Activity) {
        KeyboardUtils.hideKeyboard(activity)
    }
}
