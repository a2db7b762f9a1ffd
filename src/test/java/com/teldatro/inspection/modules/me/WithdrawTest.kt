package com.teldatro.inspection.modules.me

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.teldatro.inspection.R
import com.teldatro.inspection.backend.Payments
import com.teldatro.inspection.entity.IsPaypwsPref
import com.teldatro.inspection.entity.RealNameStatus
import com.teldatro.inspection.modules.OrderPayTestSupport.typeDigits
import com.teldatro.inspection.modules.account.latestTip
import com.teldatro.inspection.modules.pay.PayFragmentDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Job 20: a withdrawal must be a whole multiple of the minimum; a valid one, with the pay password, lowers the earnings
 * and, withdrawn to the 养车券 wallet, raises the wallet.
 */
@RunWith(RobolectricTestRunner::class)
class WithdrawTest {
    @After
    fun closeTheDesk() = Payments.acceptPayPassword(null)

    @Test
    fun amountMustBeAMultipleOfTheMinimumBeforeThePasswordIsAsked() {
        signIn("13800000020")
        RealNameStatus.setValue(1)
        IsPaypwsPref.setValue(1)
        val screen = Robolectric.buildActivity(NewWithdrawCashActivity::class.java).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.tv_money_man).text.toString().takeIf { it.isNotEmpty() } }
        assertEquals("满20元可提现", screen.findViewById<TextView>(R.id.tv_money_man).text.toString())
        screen.findViewById<View>(R.id.rl_qianbao).performClick()

        screen.findViewById<EditText>(R.id.et_new_withdraw).setText("50")
        screen.findViewById<View>(R.id.btn_querentixian).performClick()
        idle()
        assertEquals("请输入20.0的整倍数", ShadowToast.getTextOfLatestToast())

        screen.findViewById<EditText>(R.id.et_new_withdraw).setText("40")
        screen.findViewById<View>(R.id.btn_querentixian).performClick()
        val dialog = waitFor { screen.supportFragmentManager.findFragmentByTag("withdraw") }
        assertEquals("40", dialog.arguments?.getString("amount"))
        assertEquals("0", dialog.arguments?.getString("cash_type"))
        Payments.acceptPayPassword("135790")
        typeDigits((dialog as PayFragmentDialog).dialog!!, "135790")
        waitFor { latestTip()?.takeIf { it == "申请成功" } }

        val again = Robolectric.buildActivity(NewWithdrawCashActivity::class.java).setup().get()
        waitFor { again.findViewById<TextView>(R.id.tv_profit_money).text.toString().takeIf { "55.50" in it } }
        val wallet = Robolectric.buildActivity(MyWalletActivity::class.java).setup().get()
        waitFor { wallet.findViewById<TextView>(R.id.tv_money).text.toString().takeIf { it == "540.00" } }
    }
}
