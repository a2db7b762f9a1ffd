/*
 * Drives two share features through real screens. In the first test, Host starts a WebActivity
 * through startWebActivity, and that intent is replayed into a built WebActivity. The page's
 * bridge then gets a share message, and the test polls until a ShareBottomDialog tagged "share" is
 * showing. In the second test, the Me tab's invitation button opens MyQRCodeActivity. Its QR
 * bitmap is decoded with qrText and checked against the invitation link and the code shown under
 * it.
 */
package com.teldatro.inspection.modules

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import com.teldatro.inspection.R
import com.teldatro.inspection.modules.account.meTab
import com.teldatro.inspection.modules.account.open
import com.teldatro.inspection.modules.account.signedIn
import com.teldatro.inspection.modules.account.waitFor
import com.teldatro.inspection.modules.me.MyQRCodeActivity
import com.teldatro.inspection.modules.me.qrText
import com.teldatro.inspection.utils.share.ShareBottomDialog
import org.junit.Assert.assertEquals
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
 * Share: a page's "share" message fetches the member's share content from the server and
 * opens the share sheet.
 */
@RunWith(RobolectricTestRunner::class)
class ShareTest {

    /**
     * A bare BaseActivity used only to call startWebActivity and record the intent it starts;
     * ContentLayout gives it the state_error layout.
     */
    @ContentLayout(R.layout.state_error)
    class Host : BaseActivity()

    @Test
    fun theShareMessageOpensTheShareSheetWithTheServersContent() {
        signedIn("13800000030")
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        /**
         * isShare = true asks for a page with the share action, and the following share message
         * relies on it.
         */
        host.startWebActivity("https://api.service.example/h5/active/agentShare.html", isShare = true)
        val page = Robolectric.buildActivity(WebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        WebJSInterface(page).postMessage("""{"type":"share"}""")
        var sheet: ShareBottomDialog? = null
        /**
         * The loop has a 10-second deadline, like waitFor. It idles the main looper on each pass
         * because the sheet only opens after the memberShare answer comes back to the main thread.
         */
        val end = System.currentTimeMillis() + 10_000
        while (sheet == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            // The nullable cast yields null until the fragment has been added, which keeps the
            // loop going.
            sheet = page.supportFragmentManager.findFragmentByTag("share") as ShareBottomDialog?
            if (sheet == null) Thread.sleep(20)
        }
        assertNotNull("the share sheet opens once memberShare answers", sheet)
        /**
         * Being added is not enough: the sheet's dialog must also be showing.
         */
        assertTrue(sheet!!.dialog!!.isShowing)
    }

    /** The Me tab's 邀请有礼 opens 我的二维码: the QR code of the member's invitation page and its code. */
    @Test
    fun theInvitationShowsTheMembersQrCodeAndCode() {
        signedIn("13800000031")
        val page = Robolectric.buildActivity(MyQRCodeActivity::class.java, meTab().open(R.id.btn_invitation)).setup().get()
        val qr = page.findViewById<ImageView>(R.id.iv_qrcode)
        waitFor("the QR code") { qr.drawable != null }
        val link = qrText((qr.drawable as BitmapDrawable).bitmap)
        // Everything before the first "M" must be the fixed link prefix. The test expects the
        // member's code after "code=" to start with M.
        assertEquals("https://www.example.com/invite?type=0&code=", link.substringBefore("M"))
        // The shown address must end with two spaces followed by the same code the QR link carries
        // after "code=".
        assertTrue(page.findViewById<TextView>(R.id.tv_qrcode_address).text.endsWith("  " + link.substringAfter("code=")))
    }
}
