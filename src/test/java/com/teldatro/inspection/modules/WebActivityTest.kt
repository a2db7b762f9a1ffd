/*
 * Tests H5 pages opened through startWebActivity. In each test, a Host activity starts the page
 * and the recorded intent is replayed into a built WebActivity. The test then checks the URL the
 * WebView loaded and the title. Messages posted to WebJSInterface must start native screens:
 * sellerList opens CheckCarActivity, newPage opens another WebActivity, and login opens a login
 * screen chosen by the fingerprint preference. allowNextLaunch comes before every start, because
 * the launcher drops a start within 400 ms of the last one.
 */
package com.teldatro.inspection.modules

import com.teldatro.inspection.R
import android.webkit.WebView
import com.teldatro.inspection.entity.FingerprintLoginPref
import com.teldatro.inspection.entity.PatternLoginPref
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.modules.account.FingerprintLoginActivity
import com.teldatro.inspection.modules.account.LoginActivity
import com.teldatro.inspection.modules.account.allowNextLaunch
import com.teldatro.inspection.modules.checkCar.CheckCarActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout

/**
 * H5 pages and the JS bridge: a page opened with startWebActivity loads its url with the
 * login token, and its "car" bridge opens native screens.
 */
@RunWith(RobolectricTestRunner::class)
class WebActivityTest {

    /**
     * A bare BaseActivity whose only job is to call startWebActivity so the started intent can be
     * read from its shadow.
     */
    @ContentLayout(R.layout.state_error)
    class Host : BaseActivity()

    @Test
    fun aPageLoadsWithTheTokenAndItsBridgeOpensTheSellerList() {
        /**
         * The token is set before the page is built, because the page reads it when it forms the
         * URL it loads.
         */
        TokenPref.setValue("tk1")
        allowNextLaunch()
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.startWebActivity("https://api.service.example/h5/voucherMy.html", "领券中心", true)

        val page = Robolectric.buildActivity(WebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val web = page.findViewById<WebView>(R.id.view_web)
        /**
         * A non-empty token is added as a token query parameter: "tk1" gives
         * "...voucherMy.html?token=tk1".
         */
        assertEquals("https://api.service.example/h5/voucherMy.html?token=tk1", shadowOf(web).lastLoadedUrl)
        assertEquals("领券中心", page.titleBar!!.getTitle().toString())

        /**
         * The bridge's start comes right after the page's own start, so the double-tap guard is
         * reset again.
         */
        allowNextLaunch()
        /**
         * The sellerList route starts CheckCarActivity; the bill_type value goes along in the
         * message.
         */
        WebJSInterface(page).postMessage("""{"route":"sellerList","bill_type":"1"}""")
        val next = shadowOf(page).nextStartedActivity
        assertEquals(CheckCarActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun aPageThatAsksForANewPageOpensItWithTheShareAction() {
        // An empty token is treated as no token, which the next assertion checks.
        TokenPref.setValue("")
        allowNextLaunch()
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.startWebActivity("https://api.service.example/h5/active/agentShare.html")
        val page = Robolectric.buildActivity(WebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Without a token the url stays as it was given.
        assertEquals("https://api.service.example/h5/active/agentShare.html",
            shadowOf(page.findViewById<WebView>(R.id.view_web)).lastLoadedUrl)

        allowNextLaunch()
        // newPage starts another WebActivity with the given URL in the "url" extra and the share
        // flag in "is_share".
        WebJSInterface(page).postMessage("""{"newPage":"https://api.service.example/h5/next.html","share":true}""")
        val next = shadowOf(page).nextStartedActivity
        assertEquals(WebActivity::class.java.name, next.component!!.className)
        assertEquals("https://api.service.example/h5/next.html", next.getStringExtra("url"))
        assertTrue(next.getBooleanExtra("is_share", false))
    }

    @Test
    fun theLoginRouteOpensFingerprintLoginWhenItIsOnElseTheSmsCodeLogin() {
        TokenPref.setValue("")
        // The pattern flag is cleared so that only the fingerprint flag changes between the two
        // login posts.
        PatternLoginPref.setValue(null)
        allowNextLaunch()
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.startWebActivity("https://api.service.example/h5/active/agentShare.html")
        val page = Robolectric.buildActivity(WebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        // With the fingerprint flag at "1", the login route must open FingerprintLoginActivity.
        FingerprintLoginPref.setValue("1")
        allowNextLaunch()
        WebJSInterface(page).postMessage("""{"route":"login"}""")
        assertEquals(FingerprintLoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)

        // With the flag cleared, the same message must fall back to the SMS-code LoginActivity.
        FingerprintLoginPref.setValue(null)
        allowNextLaunch()
        WebJSInterface(page).postMessage("""{"route":"login"}""")
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }
}
