package com.teldatro.inspection.modules.spash

import android.Manifest
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldatro.inspection.R
import com.teldatro.inspection.api.OilApi
import com.teldatro.inspection.backend.BackendStandIn
import com.teldatro.inspection.entity.BooleanPref3
import com.teldatro.inspection.modules.account.signedIn
import com.teldatro.inspection.modules.account.waitFor
import com.teldatro.inspection.modules.main.MainActivity
import com.teldatro.inspection.modules.main.fragment.MainMeFragment2
import com.teldatro.inspection.modules.main.fragment.MainOrderFragment
import com.teldatro.inspection.modules.order.OrderFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** App → SplashActivity → GuideActivity or the launch advert → MainActivity, whose tabs show what the backend stand-in served. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun standIn() {
        // Runs before each test; granting location and camera up front lets the screens'
        // permission checks pass.
        BackendStandIn.startShared()
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
    }

    @Test
    fun aReturningUserGoesFromTheSplashThroughTheAdvertToMainWhoseTabsShowWhatTheStandInServed() {
        BooleanPref3.setValue(false)
        signedIn("13800000001")
        // a fuel order made before
        runBlocking { OilApi.instance.ruleOilOrder(301, "冀A12345", 3011, 1, "14.08", "100.00", "4.22", 114.5, 38.0, "0", "", "0").await() }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        val advert = awaitStarted(splash)
        assertEquals(AdvertisementActivity::class.java.name, advert.component!!.className)
        assertEquals("1", advert.getStringExtra("jump"))
        // The advert shows its picture and counts its seconds down, then opens MainActivity.
        val shown = Robolectric.buildActivity(AdvertisementActivity::class.java, advert).setup().get()
        waitFor("the advert's picture") { shown.findViewById<ImageView>(R.id.web_view).drawable is BitmapDrawable }
        // The advert starts MainActivity only when its countdown ends, so this relies on
        // awaitStarted's 15 s limit being longer than the countdown.
        val next = awaitStarted(shown)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val services = main.findViewById<RecyclerView>(R.id.recycler_function_view)
        waitFor("the home page's services") { (services.adapter?.itemCount ?: 0) > 0 }

        main.findViewById<RadioButton>(R.id.tab_main_order).performClick()
        assertEquals(1, main.findViewById<ViewPager2>(R.id.view_pager).currentItem)
        val orders = main.supportFragmentManager.fragments.filterIsInstance<MainOrderFragment>().single()
        // Exactly one order must be listed, the fuel order placed through OilApi before the splash
        // was built; any OrderFragment may hold it, since the check accepts the first child list
        // that has it.
        waitFor("the orders") {
            orders.childFragmentManager.fragments.filterIsInstance<OrderFragment>()
                .any { (it.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter as? BaseQuickAdapter<*, *>)?.data?.size == 1 }
        }

        main.findViewById<RadioButton>(R.id.tab_main_me).performClick()
        assertEquals(2, main.findViewById<ViewPager2>(R.id.view_pager).currentItem)
        val balance = main.supportFragmentManager.fragments.filterIsInstance<MainMeFragment2>().single()
            .requireView().findViewById<TextView>(R.id.tv_wallet_balance)
        waitFor("the balance") { balance.text.contains("500") }
    }

    @Test
    fun aFirstLaunchShowsTheGuideWhoseLastPageOpensMainOnce() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val guideIntent = awaitStarted(splash)
        assertEquals(GuideActivity::class.java.name, guideIntent.component!!.className)

        val guide = Robolectric.buildActivity(GuideActivity::class.java, guideIntent).setup().get()
        guide.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        Thread.sleep(450) // the launcher drops a start within 400 ms of the previous one (double taps)
        guide.findViewById<Button>(R.id.btn_next).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
        // Leaving the guide stores false, the same value the first test sets to make the splash
        // skip the guide.
        assertFalse(BooleanPref3.getValue())
    }

    @Test
    fun theGuidesPagesComeBackAfterARotation() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup()
        guide.recreate()
        // recreate() tears the activity down and rebuilds it; requireView() throws for any
        // fragment without a view, so each listed page must come back with its view and title.
        val titles = guide.get().supportFragmentManager.fragments.map { it.requireView().findViewById<TextView>(R.id.tv_title).text.toString() }
        assertEquals(listOf("快速加油", "智慧检车"), titles)
    }

    /** The splash waits 2 s and asks the stand-in before it starts the next screen. */
    private fun awaitStarted(from: android.app.Activity): Intent {
        // Polls for up to 15 s: each pass runs the main looper's due tasks and takes the next
        // started intent, which Robolectric removes from the queue, so a later call sees only
        // newer starts. Between passes the 20 ms sleep lets work on other threads move on; if
        // nothing starts in time the test fails.
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(from).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing started")
    }
}
