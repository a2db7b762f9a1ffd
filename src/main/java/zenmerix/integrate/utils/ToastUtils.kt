package zenmerix.integrate.utils

import android.widget.Toast
import androidx.annotation.StringRes
import zenmerix.integrate.R
import zenmerix.integrate.manager.AppManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ToastUtils {

    private var currentToast: Toast? = null

    private var gravity = 0
    private var xOffset = 0
    private var yOffset = 0
    private var backgroundColor = -1
    private var backgroundRes = -1

    init {
        AppManager.instance.application.getResColor(R.color.textVital)
    }

    fun cancelCurrent() {
        currentToast?.cancel()
        currentToast = null
    }

    fun show(message: CharSequence, duration: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            // Cancelled on the main thread so the old toast is gone before the new reference is
            // stored.
            cancelCurrent()
            currentToast = Toast.makeText(AppManager.instance.application, message, duration)
            // -1 means unset, and a resource wins over a colour. Nothing is applied when the toast
            // has no view.
            if (backgroundRes != -1) {
                currentToast?.view?.setBackgroundResource(backgroundRes)
            } else {
                if (backgroundColor != -1) {
                    currentToast?.view?.setBackgroundColor(backgroundColor)
                }
            }
            // Gravity 0 keeps the default toast position.
            if (gravity != 0) {
                currentToast?.setGravity(gravity, xOffset, yOffset)
            }
            currentToast?.setMargin(0F, 0F)
            currentToast?.show()
        }
    }
}

/*
 * Maps each call to a TipUtils style. showToast uses showFail, the Info variants use showSuccess,
 * and the Error variants use showWarn.
 * A null message shows nothing.
 */

/**
 * 显示错误信息Toast(带有警告底色)
 */
// Bit 2 of mask means duration was omitted, and 1 is used instead. The handler argument is
// ignored. The other default wrappers below follow the same rule.
@JvmOverloads
fun showToast(message: CharSequence?, duration: Int = 1) {
    if (message == null) return
    TipUtils.showFail(message, duration)
}

@JvmOverloads
fun showInfoToast(message: CharSequence?, duration: Int = 1) {
    if (message == null) return
    TipUtils.showSuccess(message, duration)
}

/**
 * 显示错误信息Toast(带有警告底色)
 */
@JvmOverloads
fun showErrorToast(message: CharSequence?, duration: Int = 1) {
    if (message == null) return
    TipUtils.showWarn(message, duration)
}

/** The receiver form: "msg".showErrorToast(). */
@JvmName("showErrorToastOf")
fun CharSequence?.showErrorToast() = showErrorToast(this)

/** The receiver form: "msg".showInfoToast(). */
@JvmName("showInfoToastOf")
fun CharSequence?.showInfoToast() = showInfoToast(this)

@JvmOverloads
fun showResInfoToast(@StringRes resId: Int, duration: Int = 1) {
    // The string is resolved through the application context, so no activity is needed.
    TipUtils.showSuccess(AppManager.instance.application.getResString(resId), duration)
}

@JvmOverloads
fun showResErrorToast(@StringRes resId: Int, duration: Int = 1) {
    // Like showResInfoToast, but shown with the warn style.
    TipUtils.showWarn(AppManager.instance.application.getResString(resId), duration)
}

/**
 * 关闭当前的Toast
 */
fun cancelToast() {
    TipUtils.cancelCurrent()
}
