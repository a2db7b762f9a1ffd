package com.teldatro.inspection.modules

import com.teldatro.inspection.R
import com.teldatro.inspection.backend.BackendStandIn
import com.teldatro.inspection.modules.account.allowNextLaunch
import com.teldatro.inspection.utils.share.ShareBottomDialog
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout

/**
 * Job 30, share: a page's "share" message fetches the member's share content from the server and
 * opens the share sheet.
 */
@RunWith(RobolectricTestRunner::class)
class ShareTest {

    @ContentLayout(R.layout.state_error)
    class Host : BaseActivity()

    @Test
    fun theShareMessageOpensTheShareSheetWithTheServersContent() {
        BackendStandIn.startShared()
        allowNextLaunch()
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.startWebActivity("https://api.service.example/h5/active/agentShare.html", isShare = true)
        val page = Robolectric.buildActivity(WebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        WebJSInterface(page).postMessage("""{"type":"share"}""")
        var sheet: ShareBottomDialog? = null
        val end = System.currentTimeMillis() + 10_000
        while (sheet == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            sheet = page.supportFragmentManager.findFragmentByTag("share") as ShareBottomDialog?
            if (sheet == null) Thread.sleep(20)
        }
        assertNotNull("the share sheet opens once memberShare answers", sheet)
        assertTrue(sheet!!.dialog!!.isShowing)
    }
}
