package com.teldatro.inspection.modules

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.modules.account.freshStart
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** What the service, order and pay tests share: the backend stand-in, a logged-in member, waiting on the app. */
object OrderPayTestSupport {
    /** Points the APIs at the stand-in (App has registered its load states) and logs a member in. */
    fun start() {
        freshStart()
        TokenPref.setValue("token-13800000000")
    }

    /** Runs the main looper until [done] holds (the requests answer on background threads). */
    fun waitUntil(what: String, done: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /** Starts [screen] as the app does, with [extras]. */
    fun <T : Activity> launch(screen: Class<T>, extras: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(screen, Intent(RuntimeEnvironment.getApplication(), screen).apply(extras)).setup().get()

    /** Starts the screen [intent] names, as the app does. */
    fun <T : Activity> launch(screen: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(screen, intent).setup().get()

    /** The next screen [from] started, waiting for it. */
    fun nextStarted(from: Activity): Intent {
        var intent: Intent? = null
        waitUntil("a screen to start") { intent = shadowOf(from).nextStartedActivity; intent != null }
        // The app drops a start within 400 ms of the last one (a double-tap guard).
        Thread.sleep(450)
        return intent!!
    }

    /** Taps [view] once the app's 400 ms double-tap guard (ClickThrottle) has passed. */
    fun tap(view: View) {
        Thread.sleep(450)
        view.performClick()
    }

    /** Lays [list] out on a phone-sized screen and taps its row [position] (after the double-tap guard). */
    fun tapRow(list: RecyclerView, position: Int) {
        Thread.sleep(450)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Text of the latest toast: the app's tip toasts carry it in their view. */
    fun latestToast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString()
        ?: ShadowToast.getTextOfLatestToast()?.toString()

    /** Taps the digit keys of the pay password keyboard in [dialog]. */
    fun typeDigits(dialog: Dialog, digits: String) {
        val ids = mapOf('0' to R.id.btn_0, '1' to R.id.btn_1, '2' to R.id.btn_2, '3' to R.id.btn_3, '4' to R.id.btn_4,
            '5' to R.id.btn_5, '6' to R.id.btn_6, '7' to R.id.btn_7, '8' to R.id.btn_8, '9' to R.id.btn_9)
        digits.forEach { dialog.findViewById<View>(ids.getValue(it)).performClick() }
    }
}
