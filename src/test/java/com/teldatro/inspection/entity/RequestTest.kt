/*
 * Checks how a deferred API call's request extension reports its outcome, using the shared backend
 * that freshStart or signedIn launches. Each test starts the call in GlobalScope and lets waitFor
 * spin the main looper until a callback has set a local variable. The server-clock call must
 * return seconds inside the test's own clock window. A refusal must reach the failure callback
 * with the server's code and message. An invalid token must finish the open screen and start the
 * login screen that matches the fingerprint preference.
 */
package com.teldatro.inspection.entity

import android.app.Activity
import com.teldatro.inspection.api.ConfigApi
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.modules.account.FingerprintLoginActivity
import com.teldatro.inspection.modules.account.LoginActivity
import com.teldatro.inspection.modules.account.freshStart
import com.teldatro.inspection.modules.account.signedIn
import com.teldatro.inspection.modules.account.waitFor
import com.teldatro.inspection.modules.setting.SettingActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zenmerix.integrate.net.LoadResult

/** The start job's server-clock step, and the rules every screen's call to the backend rests on (`request`): refusals, and an expired login. */
@RunWith(RobolectricTestRunner::class)
class RequestTest {

    /**
     * Runs the given MainApi call and returns the first LoadResult passed to its failure callback,
     * ignoring any success. If the call succeeds, failure stays null and waitFor fails after its
     * 10-second limit.
     */
    private fun <T> call(api: MainApi.() -> kotlinx.coroutines.Deferred<BaseResponse<T>>): LoadResult {
        var failure: LoadResult? = null
        GlobalScope.launch { MainApi.instance.api().request({ _, _ -> }, { failure = it }) }
        waitFor("the answer") { failure != null }
        // waitFor returns only once failure is non-null, so this !! cannot throw.
        return failure!!
    }

    @Test
    fun hostTimeHandsBackTheServerClockInSeconds() {
        freshStart()
        // The clock is read in whole seconds before the call and again after it, so the server's
        // answer must fall between them. For example, with before = 1000 and an after-reading of
        // 1001, only 1000 or 1001 passes.
        val before = System.currentTimeMillis() / 1000
        var seconds: Long? = null
        GlobalScope.launch { ConfigApi.instance.hostTime().request({ data, _ -> seconds = data }, { throw it }) }
        waitFor("the server clock") { seconds != null }
        assertTrue(seconds!! in before..System.currentTimeMillis() / 1000)
    }

    @Test
    fun aRefusalReachesTheScreenWithTheServersMessage() {
        signedIn("13800000031")
        // The expected answer for vehicle 987654 is a refusal: code 20001 with the message
        // "车辆不存在".
        val failure = call { getVehicleInfo(987654, null) }
        assertEquals(20001, failure.code)
        assertEquals("车辆不存在", failure.message)
    }

    @Test
    fun anExpiredLoginClosesTheScreensAndOpensTheLoginThatIsSetUp() {
        freshStart()
        // An unknown token makes the next call come back with LoadState.NOT_LOGIN instead of data.
        TokenPref.setValue("stale")
        val screen: Activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals(LoadResult.LoadState.NOT_LOGIN, call { detail() }.state)
        // The redirect arrives on the main looper after the failure callback, so it is polled for
        // rather than read once.
        waitFor("the SMS-code login") { shadowOf(screen).nextStartedActivity?.component?.className == LoginActivity::class.java.name }
        assertTrue(screen.isFinishing)

        Thread.sleep(1_100) // one redirect a second, however many requests fail together
        // With the fingerprint flag at "1", the second expired call must open
        // FingerprintLoginActivity instead of the SMS-code login.
        FingerprintLoginPref.setValue("1")
        val again: Activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The result is ignored here; only the redirect it triggers is checked.
        call { detail() }
        waitFor("the fingerprint login") { shadowOf(again).nextStartedActivity?.component?.className == FingerprintLoginActivity::class.java.name }
    }
}
