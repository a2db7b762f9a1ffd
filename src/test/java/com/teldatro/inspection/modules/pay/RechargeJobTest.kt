/*
 * Drives WalletRechargeActivity, whose amount list and pay-way list load from the backend. One
 * test picks a fixed amount and accepts the purchase notice that the first pick opens. It then
 * chooses the third pay way and sees the bank payment fail, with the screen left open. The other
 * test taps the last amount row and follows it to WalletRechargeRandomActivity and its three
 * amounts.
 */
package com.teldatro.inspection.modules.pay

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.PayOrderIdPref
import com.teldatro.inspection.modules.OrderPayTestSupport.latestToast
import com.teldatro.inspection.modules.OrderPayTestSupport.launch
import com.teldatro.inspection.modules.OrderPayTestSupport.nextStarted
import com.teldatro.inspection.modules.OrderPayTestSupport.start
import com.teldatro.inspection.modules.OrderPayTestSupport.tap
import com.teldatro.inspection.modules.OrderPayTestSupport.tapRow
import com.teldatro.inspection.modules.OrderPayTestSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Buying 养车券: pick an amount and a pay way; the bank payment fails and the screen stays. */
@RunWith(RobolectricTestRunner::class)
class RechargeJobTest {

    @Before
    fun setUp() = start()

    @Test
    fun anAmountIsBoughtThroughTheBankWhichFailsAndTheScreenStays() {
        val screen = launch(WalletRechargeActivity::class.java)
        val amounts = screen.findViewById<RecyclerView>(R.id.recycler_money_view)
        val ways = screen.findViewById<RecyclerView>(R.id.recycler_pay_way_view)
        // Four amount rows, the last of which opens another screen, and three pay ways.
        waitUntil("the amounts and pay ways") { amounts.adapter?.itemCount == 4 && ways.adapter?.itemCount == 3 }

        // The first amount tapped brings up the purchase notice.
        tapRow(amounts, 1)
        waitUntil("the purchase notice") { screen.supportFragmentManager.findFragmentByTag("show") != null }
        val notice = (screen.supportFragmentManager.findFragmentByTag("show") as WalletRechargeDialog).dialog!!
        assertEquals("养车券购买须知", notice.findViewById<TextView>(R.id.tv_toast_url).text.toString())
        // The notice is accepted through tv_do before the pay way is chosen.
        notice.findViewById<View>(R.id.tv_do).performClick()

        // Row 2 is the bank pay way that this test goes through.
        tapRow(ways, 2)
        tap(screen.findViewById(R.id.btn_recharge))
        // contains rather than equality, so the toast may carry more text around 支付未完成.
        waitUntil("the bank's answer") { latestToast()?.contains("支付未完成") == true }

        // R2 is the recharge order id saved in PayOrderIdPref before the bank step failed.
        assertEquals("R2", PayOrderIdPref.getValue())
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun theRandomAmountEntryOpensItsOwnScreen() {
        val screen = launch(WalletRechargeActivity::class.java)
        val amounts = screen.findViewById<RecyclerView>(R.id.recycler_money_view)
        waitUntil("the amounts") { amounts.adapter?.itemCount == 4 }
        // Row 3, the last of the four, opens its own screen instead of being selected.
        tapRow(amounts, 3)
        val random = nextStarted(screen)
        assertEquals(WalletRechargeRandomActivity::class.java.name, random.component!!.className)

        val page = launch(WalletRechargeRandomActivity::class.java, random)
        val fixed = page.findViewById<RecyclerView>(R.id.recycler_money_view)
        waitUntil("its amounts") { fixed.adapter?.itemCount == 3 }
    }
}
