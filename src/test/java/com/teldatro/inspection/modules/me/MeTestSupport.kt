package com.teldatro.inspection.modules.me

import android.os.Looper
import com.teldatro.inspection.api.LoginApi
import com.teldatro.inspection.backend.BackendStandIn
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.modules.account.allowNextLaunch
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** Runs what the main looper has queued. */
internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until [value] gives something (screens load from the stand-in off the main thread). */
internal fun <T : Any> waitFor(value: () -> T?): T {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        idle()
        value()?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Signs [phone] in at the stand-in by SMS code and stores the token as the login screen does. */
internal fun signIn(phone: String) {
    BackendStandIn.startShared()
    allowNextLaunch()
    val login = runBlocking { LoginApi.instance.loginByPhone(phone, "1234", "android", "test", "test-device", "android").await() }
    TokenPref.setValue(login.data!!.token)
}
