package zenmerix.integrate.utils

import android.widget.Toast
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
