package com.teldatro.inspection.modules

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.teldatro.inspection.backend.BackendStandIn
import com.teldatro.inspection.modules.account.allowNextLaunch
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.widget.TextView
import com.teldatro.inspection.R
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState

/** What the car-service tests share: the backend stand-in, the app's load states, waiting on the app. */
object CarServicesTestSupport {
    /** Points the APIs at the stand-in and installs the load states the app registers at start. */
    fun start() {
        BackendStandIn.startShared()
        allowNextLaunch()
        LoadUtils.builder().run {
            setDefaultState(LoadingLoadState::class.java)
            register(LoadingLoadState())
            register(EmptyLoadState())
            register(ErrorLoadState())
            register(NetworkErrorLoadState())
            build()
        }
    }

    /** Runs the main looper until [done] holds (requests finish on background threads). */
    fun waitUntil(what: String, done: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /** Starts [activity] as the app does, with [extras]. */
    fun <T : Activity> launch(activity: Class<T>, extras: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(activity, Intent(RuntimeEnvironment.getApplication(), activity).apply(extras))
            .setup().get()

    /** Text of the latest toast: the app's tip toasts carry it in their view. */
    fun latestToast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString()
        ?: ShadowToast.getTextOfLatestToast()?.toString()

    /** The next activity [from] started, waiting for it. */
    fun nextStarted(from: Activity): Intent {
        var intent: Intent? = null
        waitUntil("an activity to start") { intent = shadowOf(from).nextStartedActivity; intent != null }
        // The app drops a launch within 400 ms of the last one (a double-tap guard), so the next
        // launch of a test waits that out.
        Thread.sleep(450)
        return intent!!
    }
}
