/*
 * Shows a custom toast that pairs a Lottie animation with a message, in three variants that differ
 * in animation asset, frame range and playback speed. Each show method cancels the stored toast on
 * the caller's thread. It then switches to the main dispatcher to build a new Toast around an
 * inflated tip view, apply the shared gravity and offsets, start the animation, set the text and
 * show it. The one currentToast field is shared by all three show methods and cancelCurrent.
 */
package zenmerix.integrate.utils

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import zenmerix.integrate.R
import zenmerix.integrate.manager.AppManager
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object TipUtils {

    /**
     * Written only inside the main-thread coroutine, so the cancel that runs before launch
     * dismisses a toast from an earlier call, never the one being built.
     */
    private var currentToast: Toast? = null

    /**
     * Passed to setGravity by every show method; with both offsets at 0 the tip sits at the screen
     * centre.
     */
    private var gravity = Gravity.CENTER
    private var xOffset = 0
    private var yOffset = 0

    init {
        AppManager.instance.application.getResColor(R.color.textVital)
    }

    /**
     * Safe to call with nothing showing, since a null reference skips the cancel.
     */
    fun cancelCurrent() {
        currentToast?.cancel()
        currentToast = null
    }

    @SuppressLint("InflateParams")
    fun showFail(message: CharSequence, duration: Int) {
        cancelCurrent()

        // Toast creation, inflation and Lottie calls must run on the main thread, so the method
        // returns before the toast appears.
        GlobalScope.launch(Dispatchers.Main) {
            currentToast = Toast(AppManager.instance.application)
            // Inflated with a null parent, hence the InflateParams suppression, so layout_
            // attributes on the layout's root are not applied.
            val view = LayoutInflater.from(AppManager.instance.application).inflate(R.layout.view_tip, null)
            currentToast?.view = view

            // 设置时长
            currentToast?.duration = duration

            currentToast?.setGravity(gravity, xOffset, yOffset)

            val lottie = view.findViewById<LottieAnimationView>(R.id.view_lottie)
            lottie.setAnimation(R.raw.lottie_tip)
            // Plays only frames 649 to 810 of the shared tip animation at double speed;
            // showSuccess uses frames 239 to 400 of the same file.
            lottie.setMinAndMaxFrame(649, 810)
            lottie.setSpeed(2f)
            lottie.playAnimation()

            view.findViewById<TextView>(R.id.tv_message).text = message

            currentToast?.show()
        }
    }

    @SuppressLint("InflateParams")
    fun showSuccess(message: CharSequence, duration: Int) {
        cancelCurrent()

        GlobalScope.launch(Dispatchers.Main) {
            currentToast = Toast(AppManager.instance.application)
            val view = LayoutInflater.from(AppManager.instance.application).inflate(R.layout.view_tip, null)
            currentToast?.view = view

            // 设置时长
            currentToast?.duration = duration

            currentToast?.setGravity(gravity, xOffset, yOffset)

            val lottie = view.findViewById<LottieAnimationView>(R.id.view_lottie)
            lottie.setAnimation(R.raw.lottie_tip)
            lottie.setMinAndMaxFrame(239, 400)
            lottie.setSpeed(2f)
            lottie.playAnimation()

            view.findViewById<TextView>(R.id.tv_message).text = message

            currentToast?.show()
        }
    }

    @SuppressLint("InflateParams")
    fun showWarn(message: CharSequence, duration: Int) {
        cancelCurrent()

        GlobalScope.launch(Dispatchers.Main) {
            currentToast = Toast(AppManager.instance.application)
            val view = LayoutInflater.from(AppManager.instance.application).inflate(R.layout.view_tip, null)
            currentToast?.view = view

            // 设置时长
            currentToast?.duration = duration

            currentToast?.setGravity(gravity, xOffset, yOffset)

            val lottie = view.findViewById<LottieAnimationView>(R.id.view_lottie)
            // A separate asset with no frame range set, so the whole animation plays at 1.5x
            // speed.
            lottie.setAnimation(R.raw.lottie_tip_info)
            lottie.setSpeed(1.5f)
            lottie.playAnimation()

            view.findViewById<TextView>(R.id.tv_message).text = message

            currentToast?.show()
        }
    }
}
