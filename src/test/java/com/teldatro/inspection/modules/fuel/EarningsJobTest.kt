/*
 * Follows the earnings screen from the listing to a withdrawal. One earning is withdrawn from its
 * row. Then the balance button, with no phone bound, asks to bind one, sends a code, binds the
 * phone and starts the withdrawal screen. The token set first ends in the phone number that the
 * code dialog is later expected to hold. A second press of the balance button checks that the
 * binding is remembered.
 */
package com.teldatro.inspection.modules.fuel

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.flyco.dialog.widget.NormalDialog
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.modules.OrderPayTestSupport.latestToast
import com.teldatro.inspection.modules.OrderPayTestSupport.launch
import com.teldatro.inspection.modules.OrderPayTestSupport.nextStarted
import com.teldatro.inspection.modules.OrderPayTestSupport.waitUntil
import com.teldatro.inspection.modules.account.freshStart
import com.teldatro.inspection.modules.me.NewWithdrawCashActivity
import com.teldatro.inspection.modules.me.agent.AgentSendCodeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Earnings: an earning is withdrawn from the earnings list; withdrawal needs a bound phone, bound by SMS code. */
@RunWith(RobolectricTestRunner::class)
class EarningsJobTest {
    /**
     * Searches a view tree depth-first for the first TextView whose text equals [text], returning
     * null if none matches. It is used to reach a dialog button that has no id at hand.
     */
    private fun View.withText(text: String): View? = if (this is TextView && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).withText(text) } }

    @Test
    fun anEarningIsWithdrawnAndTheListShowsItWithdrawn() {
        freshStart()
        TokenPref.setValue("token-13800000200")
        val screen = launch(MyEarnActivity::class.java) { putExtra("total_profit", "60.00"); putExtra("profit_balance", "10.00") }
        // The extra "60.00" is shown as "￥60.0", so the screen reformats the amount instead of
        // showing the string as given.
        assertEquals("￥60.0", screen.findViewById<TextView>(R.id.tv_money).text.toString())
        val rows = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // Earning 1 (10.00) is not withdrawn yet: its row offers the button.
        waitUntil("the earnings") { rows.findViewHolderForAdapterPosition(0) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.btn_draw_money).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the withdrawal") { latestToast() == "提现成功" }
        waitUntil("the row to show it withdrawn") {
            rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_status)?.text?.toString() == "已提现"
        }

        // No withdrawal phone is bound yet, so withdrawing the balance asks to bind one first.
        screen.findViewById<Button>(R.id.btn_withdrawal).performClick()
        waitUntil("the binding question") { ShadowDialog.getLatestDialog() is NormalDialog }
        // The binding question must actually be showing, not just created.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // The code goes to the member's phone; binding that phone with it leads on to the withdrawal screen, and from then on straight there.
        ShadowDialog.getLatestDialog().window!!.decorView.withText("是")!!.performClick()
        var code: AgentSendCodeDialog? = null
        // Waits until the dialog fragment tagged "show" exists and its code field holds
        // 13800000200, the number in the token.
        waitUntil("the code sent") { code = screen.supportFragmentManager.findFragmentByTag("show") as AgentSendCodeDialog?; code?.code == "13800000200" }
        code!!.dialog!!.findViewById<EditText>(R.id.et_code).setText("1234")
        code!!.dialog!!.findViewById<View>(R.id.tv_confirm).performClick()
        // Confirming with code 1234 binds the phone and starts the withdrawal screen.
        assertEquals(NewWithdrawCashActivity::class.java.name, nextStarted(screen).component!!.className)
        // A second press goes straight to the withdrawal screen without the binding question,
        // since the phone is now bound.
        screen.findViewById<Button>(R.id.btn_withdrawal).performClick()
        assertEquals(NewWithdrawCashActivity::class.java.name, nextStarted(screen).component!!.className)
    }
}
