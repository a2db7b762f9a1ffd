package com.teldatro.inspection.modules.account

import android.os.Looper
import com.teldatro.inspection.backend.BackendStandIn
import com.teldatro.inspection.modules.OrderPayTestSupport
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.TokenPref
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import zenmerix.integrate.manager.AppManager

/**
 * Runs the main looper until [done] holds: the screens call the backend stand-in from background
 * coroutines and come back to the main thread for their views.
 */
fun waitFor(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** The text of the latest toast or tip (error and info tips carry it in tv_message). */
fun latestTip(): String? {
    shadowOf(Looper.getMainLooper()).idle()
    return OrderPayTestSupport.latestToast()
}

/** The launcher and the click throttle drop a tap within 400 ms of the last one (a double tap); a test's taps are that fast. */
fun allowNextLaunch() {
    for (holder in listOf("zenmerix.integrate.utils.ActivityLauncher", "zenmerix.integrate.utils.ClickThrottle")) {
        Class.forName(holder).getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
    }
}

/** Starts a test: the backend stand-in runs, no earlier launch holds the next one back, no earlier test's screen is on the stack. */
fun freshStart() {
    BackendStandIn.startShared()
    allowNextLaunch()
    AppManager.instance.activityStack.clear()
}

/** A member signed in with [phone], as the login screens leave it (the stand-in knows the token). */
fun signedIn(phone: String) {
    freshStart()
    TokenPref.setValue("token-$phone")
    PhonePref.setValue(phone)
}
