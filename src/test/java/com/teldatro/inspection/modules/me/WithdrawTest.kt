/*
 * Tests the agent withdrawal screen after a card has been saved through the bank-card screen. A
 * request of 50 is refused as not a multiple of the 20 minimum. A request of 40 opens the
 * pay-password dialog tagged withdraw, and the accepted password lowers the profit balance and
 * raises the wallet. Payments.acceptPayPassword sets the password the payment side accepts, and it
 * is reset to null after each test so the next test does not inherit it. The earnings screen's
 * second page is then read for withdrawal rows, both for this agent and for a member who has none.
 */
package com.teldatro.inspection.modules.me

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldatro.inspection.R
import com.teldatro.inspection.backend.Accounts
import com.teldatro.inspection.backend.Payments
import com.teldatro.inspection.entity.IsPaypwsPref
import com.teldatro.inspection.entity.RealNameStatus
import com.teldatro.inspection.modules.OrderPayTestSupport.launch
import com.teldatro.inspection.modules.OrderPayTestSupport.tap
import com.teldatro.inspection.modules.OrderPayTestSupport.typeDigits
import com.teldatro.inspection.modules.fuel.MyEarnActivity
import com.teldatro.inspection.modules.fuel.fragment.WithdrawalDetailFragment
import com.teldatro.inspection.modules.me.agent.AgentActivity
import com.teldatro.inspection.modules.setting.AddBrakCardNumberActivity
import com.teldatro.inspection.modules.account.latestTip
import com.teldatro.inspection.modules.pay.PayFragmentDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal

/**
 * The withdrawal screen offers the member's saved card; a withdrawal must be a whole multiple of the minimum; a
 * valid one, with the pay password, lowers the earnings and, withdrawn to the 养车券 wallet, raises the wallet; 提现记录
 * lists it, and nothing for another member.
 */
@RunWith(RobolectricTestRunner::class)
class WithdrawTest {
    @After
    fun closeTheDesk() = Payments.acceptPayPassword(null)

    @Test
    fun amountMustBeAMultipleOfTheMinimumBeforeThePasswordIsAsked() {
        signIn("13800000020")
        Accounts.makeAgent("13800000020", 2)
        val screen = withdrawalWithASavedCard()
        assertEquals("满20元可提现", screen.findViewById<TextView>(R.id.tv_money_man).text.toString())
        // The 16-digit card 6222020200556677 shows its first 3 and last 4 digits, with the 9
        // between them masked.
        assertEquals("622*********6677", screen.findViewById<TextView>(R.id.tv_yinghangkahao).text.toString())
        // The balance is the second space-separated word of the profit label, kept for comparison
        // after the withdrawal.
        val balance = screen.findViewById<TextView>(R.id.tv_profit_money).text.split(" ")[1].toBigDecimal()
        // Choosing the wallet row gives the dialog cash_type 0, while ticking the card box in the
        // other test gives 2.
        screen.findViewById<View>(R.id.rl_qianbao).performClick()

        screen.findViewById<EditText>(R.id.et_new_withdraw).setText("50")
        screen.findViewById<View>(R.id.btn_querentixian).performClick()
        // idle runs the queued main-looper work so that the toast exists before it is read.
        idle()
        // 50 / 20 = 2.5, so the amount is refused before any dialog opens.
        assertEquals("请输入20.0的整倍数", ShadowToast.getTextOfLatestToast())

        // 40 = 2 × 20, which passes the check.
        screen.findViewById<EditText>(R.id.et_new_withdraw).setText("40")
        screen.findViewById<View>(R.id.btn_querentixian).performClick()
        // The pay-password dialog is found by its fragment tag once it has been added.
        val dialog = waitFor { screen.supportFragmentManager.findFragmentByTag("withdraw") }
        assertEquals("40", dialog.arguments?.getString("amount"))
        assertEquals("0", dialog.arguments?.getString("cash_type"))
        // Set before typing so that the request made from the typed digits is accepted.
        Payments.acceptPayPassword("135790")
        typeDigits((dialog as PayFragmentDialog).dialog!!, "135790")
        waitFor { latestTip()?.takeIf { it == "申请成功" } }

        val again = Robolectric.buildActivity(NewWithdrawCashActivity::class.java).setup().get()
        // The new screen must show the balance lowered by exactly 40 (100.00 would become 60.00),
        // with the surrounding spaces matching how the label separates its words.
        waitFor { again.findViewById<TextView>(R.id.tv_profit_money).text.toString().takeIf { " ${balance - BigDecimal(40)} " in it } }
        val wallet = Robolectric.buildActivity(MyWalletActivity::class.java).setup().get()
        // 540.00 is the wallet's starting amount plus the 40 withdrawn into it.
        waitFor { wallet.findViewById<TextView>(R.id.tv_money).text.toString().takeIf { it == "540.00" } }

        // 推广员's 提现 shows 40.00 withdrawn and lists the withdrawal; another member's 提现记录 lists none.
        val agent = Robolectric.buildActivity(AgentActivity::class.java).setup().get()
        waitFor { agent.agentInfo }
        tap(agent.findViewById(R.id.ll_agent_withdrawal))
        // One row: the 40.00 moved to the 养车券 wallet, with the page's figure reading ￥40.00.
        assertEquals(listOf("-40.00 转至养车券（已付款）"), withdrawals(launch(MyEarnActivity::class.java, shadowOf(agent).nextStartedActivity), "￥40.00"))
        // signIn starts from freshStart, so the second member's records are not mixed with the
        // first member's local state.
        signIn("13800000021")
        // Launched with both figures set to 0, so the page's figure reads ￥0.00 and the list shows
        // its empty note.
        assertEquals(listOf("暂无记录"), withdrawals(launch(MyEarnActivity::class.java) { putExtra("total_profit", "0"); putExtra("profit_balance", "0") }, "￥0.00"))
    }

    @Test
    fun tickingTheCardBoxItselfWithdrawsToTheCard() {
        signIn("13800000022")
        Accounts.makeAgent("13800000022", 2)
        val screen = withdrawalWithASavedCard()
        // Tapping the checkbox itself, not its row, must also choose the card, which gives
        // cash_type 2.
        tap(screen.findViewById(R.id.cb_yinhangka))
        screen.findViewById<EditText>(R.id.et_new_withdraw).setText("40")
        screen.findViewById<View>(R.id.btn_querentixian).performClick()
        val dialog = waitFor { screen.supportFragmentManager.findFragmentByTag("withdraw") }
        assertEquals("2", dialog.arguments?.getString("cash_type"))
    }

    /** The withdrawal screen, once loaded, after the signed-in agent saved a card through 设置 → 银行卡. */
    private fun withdrawalWithASavedCard(): NewWithdrawCashActivity {
        RealNameStatus.setValue(1)
        IsPaypwsPref.setValue(1)
        val bank = launch(AddBrakCardNumberActivity::class.java) { putExtra("cardnum", "6222020200556677") }
        bank.findViewById<EditText>(R.id.et_bank_name).setText("中国工商银行")
        bank.findViewById<EditText>(R.id.et_bank_wangdian).setText("北京分行")
        bank.findViewById<EditText>(R.id.et_bank_yanzheng).setText("1234")
        // Submits the card, and the wait below ends when the bank screen finishes.
        bank.findViewById<View>(R.id.tv_new_withdraw_bank_tixian).performClick()
        waitFor { bank.isFinishing.takeIf { it } }
        val screen = Robolectric.buildActivity(NewWithdrawCashActivity::class.java).setup().get()
        // The minimum label fills in once the screen's data arrives, and callers read it and the
        // card straight after.
        waitFor { screen.findViewById<TextView>(R.id.tv_money_man).text.toString().takeIf { it.isNotEmpty() } }
        return screen
    }

    /** 提现记录, the second page of [earn], once its figure reads [withdrawn]: each row's amount and way, or the empty page's note. */
    private fun withdrawals(earn: MyEarnActivity, withdrawn: String): List<String> {
        // Moving the pager to page 1 makes it create the records fragment.
        earn.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        assertEquals(withdrawn, earn.findViewById<TextView>(R.id.tv_money).text.toString())
        // singleOrNull keeps the wait going until exactly one records fragment is attached and its
        // view exists.
        val page = waitFor { earn.supportFragmentManager.fragments.filterIsInstance<WithdrawalDetailFragment>().singleOrNull()?.view }
        val rows = page.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits until either the empty note is shown or the first row has a holder, whichever the
        // data produces.
        waitFor { page.findViewById<TextView>(R.id.tv_nodata)?.takeIf { it.isShown } ?: rows.findViewHolderForAdapterPosition(0) }
        // An empty page returns its note as the only item.
        page.findViewById<TextView>(R.id.tv_nodata)?.takeIf { it.isShown }?.let { return listOf(it.text.toString()) }
        // Joins each row's amount and way with a space, giving for example -40.00 转至养车券（已付款）;
        // every row must have a holder, so all rows are taken to be laid out.
        return (rows.adapter as BaseQuickAdapter<*, *>).data.indices.map { i ->
            rows.findViewHolderForAdapterPosition(i)!!.itemView.let { "${it.findViewById<TextView>(R.id.tv_earn).text} ${it.findViewById<TextView>(R.id.tv_name_phone).text}" }
        }
    }
}
