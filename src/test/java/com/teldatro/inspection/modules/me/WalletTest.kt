package com.teldatro.inspection.modules.me

import android.view.View
import android.widget.TextView
import com.teldatro.inspection.R
import com.teldatro.inspection.modules.OrderPayTestSupport.payWithCoupons
import com.teldatro.inspection.modules.OrderPayTestSupport.repairOrder
import com.teldatro.inspection.modules.account.meTab
import com.teldatro.inspection.modules.account.open
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The wallet, opened from the Me tab, shows the balance the server holds, less a payment with it, and leads on to
 * the refund; the tab's coupon and dou figures agree with the wallet's and the dou screen's.
 */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    @Test
    fun walletShowsTheBalanceAndOpensTheRefund() {
        signIn("13800000018")
        payWithCoupons(2, repairOrder()) // 180.00 of the 500.00 the wallet starts with
        val me = meTab()
        val coupons = waitFor { me.requireView().findViewById<TextView>(R.id.tv_coupon_num).text.toString().takeIf { it != "--" } }
        assertEquals("2张", coupons)
        assertEquals("60.00", me.requireView().findViewById<TextView>(R.id.tv_dou_balance).text.toString())
        val dou = Robolectric.buildActivity(YouDouListActivity::class.java, me.open(R.id.btn_dou_balance)).setup().get()
        assertEquals("￥60", waitFor { dou.findViewById<TextView>(R.id.tv_youdou_num).text.toString().takeIf { it.startsWith("￥") } })

        val wallet = Robolectric.buildActivity(MyWalletActivity::class.java, me.open(R.id.btn_wallet_balance)).setup().get()
        waitFor { wallet.findViewById<TextView>(R.id.tv_money).text.toString().takeIf { it != "0.00" } } // the layout's placeholder until the balance comes
        assertEquals("320.00", wallet.findViewById<TextView>(R.id.tv_money).text.toString())
        assertEquals("2", wallet.findViewById<TextView>(R.id.tv_freeze_coupon).text.toString())

        val refund = wallet.findViewById<View>(R.id.btn_wallet_refund)
        assertEquals(View.VISIBLE, refund.visibility)
        refund.performClick()
        assertEquals(WalletRefundActivity::class.java.name, shadowOf(wallet).nextStartedActivity.component?.className)
    }
}
