/*
 * Checks that startWebNoTokenActivity, called with a host activity, a URL and a title, starts
 * WebNoTokenActivity. That screen, built from the recorded intent, must show the given title and
 * load exactly the given URL.
 */
package com.teldatro.inspection.modules

import android.webkit.WebView
import com.teldatro.inspection.R
import com.teldatro.inspection.modules.account.allowNextLaunch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout

/** H5 pages: the online service page opens its url under the title it was given. */
@RunWith(RobolectricTestRunner::class)
class WebNoTokenActivityTest {

    /**
     * A bare BaseActivity used only as the context that starts the page and records the intent.
     */
    @ContentLayout(R.layout.state_error)
    class Host : BaseActivity()

    @Test
    fun thePageStartedForOnlineServiceLoadsItsUrlUnderItsTitle() {
        allowNextLaunch()
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        /**
         * This helper takes the host activity as an argument, unlike startWebActivity, which is
         * called on it.
         */
        startWebNoTokenActivity(host, "https://service.example/chat.html", "在线客服")

        val intent = shadowOf(host).nextStartedActivity
        assertEquals(WebNoTokenActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(WebNoTokenActivity::class.java, intent).setup().get()
        assertEquals("在线客服", page.titleBar!!.getTitle().toString())
        /**
         * The loaded URL must match the given one exactly, with no query added.
         */
        assertEquals("https://service.example/chat.html", shadowOf(page.findViewById<WebView>(R.id.view_web)).lastLoadedUrl)
    }
}
