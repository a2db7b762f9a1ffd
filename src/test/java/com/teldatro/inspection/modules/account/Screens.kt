package com.teldatro.inspection.modules.account

import android.content.Intent
import android.os.Looper
import android.view.View
import com.teldatro.inspection.R
import com.teldatro.inspection.backend.BackendStandIn
import com.teldatro.inspection.modules.OrderPayTestSupport
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.modules.main.MainActivity
import com.teldatro.inspection.modules.main.fragment.MainMeFragment2
import org.junit.Assert.fail
import org.robolectric.Robolectric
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

/** The Me tab (我的) of a new MainActivity, where the user starts the account, wallet, agent, vehicle and setting jobs. */
fun meTab(): MainMeFragment2 {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.findViewById<View>(R.id.tab_main_me).performClick()
    var tab: MainMeFragment2? = null
    waitFor("the Me tab") { tab = main.supportFragmentManager.fragments.filterIsInstance<MainMeFragment2>().firstOrNull { it.view != null }; tab != null }
    return tab!!
}

/** Taps [button] on the Me tab and returns the screen it starts (the test's next tap is let through). */
fun MainMeFragment2.open(button: Int): Intent {
    allowNextLaunch()
    requireView().findViewById<View>(button).performClick()
    var next: Intent? = null
    waitFor("a screen from the Me tab") { next = shadowOf(requireActivity()).nextStartedActivity; next != null }
    allowNextLaunch()
    return next!!
}
