package com.teldatro.inspection.modules.order

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teldatro.inspection.R
import com.teldatro.inspection.modules.OrderPayTestSupport.launch
import com.teldatro.inspection.modules.OrderPayTestSupport.nextStarted
import com.teldatro.inspection.modules.OrderPayTestSupport.start
import com.teldatro.inspection.modules.OrderPayTestSupport.tap
import com.teldatro.inspection.modules.OrderPayTestSupport.tapRow
import com.teldatro.inspection.modules.OrderPayTestSupport.waitUntil
import com.teldatro.inspection.modules.WebActivity
import com.teldatro.inspection.modules.common.CommentActivity
import com.teldatro.inspection.modules.pay.PayConfirmActivity
import android.os.Bundle
import com.teldatro.inspection.api.MainApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 16, orders: the lists, an order's detail and what its buttons do, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class OrdersJobTest {

    @Before
    fun setUp() = start()

    private fun detail(billType: Int, orderId: Int) = launch(OrderDetailActivity::class.java) {
        putExtra("bill_type", billType)
        putExtra("order_id", orderId)
    }

    @Test
    fun theOrdersScreenListsFuelOrdersAndAnOrderOpensItsDetailWhereItIsCancelled() {
        val orders = launch(OrderActivity::class.java) { putExtra("order_status", 10) }
        val fuel = orders.supportFragmentManager.fragments.filterIsInstance<OrderFragment>().first { it.billType == 3 }
        val list = fuel.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("the fuel orders") { (list.adapter?.itemCount ?: 0) >= 2 }

        tapRow(list, 0)
        val opened = nextStarted(orders)
        assertEquals(OrderDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(3, opened.getIntExtra("bill_type", -1))
        assertEquals(3001, opened.getIntExtra("order_id", -1))

        val order = detail(3, 3001)
        waitUntil("the order's detail") { order.findViewById<TextView>(R.id.label_order_num).text == "SN3001" }
        val cancel = order.findViewById<Button>(R.id.btn_cancel)
        assertEquals(View.VISIBLE, cancel.visibility)
        tap(cancel)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the detail to close") { order.isFinishing }

        // The order comes back cancelled: nothing left to pay.
        val again = detail(3, 3001)
        waitUntil("the detail again") { again.findViewById<View>(R.id.bottom_view).visibility == View.VISIBLE }
        assertEquals(View.GONE, again.findViewById<Button>(R.id.btn_pay).visibility)
    }

    @Test
    fun aFuelOrderIsPaidOnThePayConfirmScreenAndAConfirmedOneIsReviewed() {
        val unpaid = detail(3, 3101)
        waitUntil("the unpaid order") { unpaid.findViewById<View>(R.id.btn_pay).visibility == View.VISIBLE }
        tap(unpaid.findViewById(R.id.btn_pay))
        val pay = nextStarted(unpaid)
        assertEquals(PayConfirmActivity::class.java.name, pay.component!!.className)
        assertEquals("details", pay.getStringExtra("type"))
        assertEquals(3101, pay.getIntExtra("order_id", -1))

        // A confirmed repair order (status 3, as the "to review" list gives them) is reviewed.
        runBlocking { MainApi.instance.orders(2, 3, 1, 10, null).await() }
        val done = detail(2, 2001)
        waitUntil("the confirmed order") { done.findViewById<View>(R.id.btn_evaluation).visibility == View.VISIBLE }
        assertEquals(View.GONE, done.findViewById<View>(R.id.btn_pay).visibility)
        tap(done.findViewById(R.id.btn_evaluation))
        val review = nextStarted(done)
        assertEquals(CommentActivity::class.java.name, review.component!!.className)
        assertEquals(2001, review.getIntExtra("order_id", -1))
        assertEquals(2, review.getIntExtra("bill_type", -1))
    }

    @Test
    fun aPaidRestaurantOrderShowsItsConsumeCode() {
        // The paid restaurant orders, as the list asks for them (status 1 = paid).
        runBlocking { MainApi.instance.orders(8, 1, 1, 10, null).await() }
        val order = detail(8, 8002)
        waitUntil("the consume-code button") { order.findViewById<View>(R.id.btn_saoma).visibility == View.VISIBLE }
        tap(order.findViewById(R.id.btn_saoma))
        waitUntil("the consume code") { order.supportFragmentManager.findFragmentByTag("show") != null }
        val code = order.supportFragmentManager.findFragmentByTag("show") as OrderEcodeDialog
        // A restaurant order's detail (orderDetailCanyin) gives its check code to show under the QR.
        assertEquals("CK8002", code.dialog!!.findViewById<TextView>(R.id.tv_num_dialog).text.toString())
    }

    @Test
    fun theShareDialogOfAFinishedOrderOpensItsSharePage() {
        val host = launch(OrderMoreActivity::class.java)
        OrderShareDialog().apply {
            arguments = Bundle().apply {
                putString("is_cdz", "0"); putString("money1", "20"); putString("money2", "50"); putString("order_id", "3002")
            }
        }.show(host.supportFragmentManager, "share")
        waitUntil("the share dialog") { host.supportFragmentManager.findFragmentByTag("share") != null }
        val dialog = (host.supportFragmentManager.findFragmentByTag("share") as OrderShareDialog).dialog!!
        assertEquals("好友注册可得本站20加油券\n您可获得50的免单加油机会", dialog.findViewById<TextView>(R.id.tv_subtitle).text.toString())
        tap(dialog.findViewById(R.id.tv_see_detail))
        val page = nextStarted(host)
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("url")!!.endsWith("orderShareDoing.html?order_id=3002"))
    }

    @Test
    fun aPaidInspectionIsRescheduledToAnotherTime() {
        runBlocking { MainApi.instance.orders(1, 1, 1, 10, null).await() }
        val order = detail(1, 1002)
        waitUntil("the reschedule button") { order.findViewById<View>(R.id.btn_ticket_changes).visibility == View.VISIBLE }
        tap(order.findViewById(R.id.btn_ticket_changes))
        val opened = nextStarted(order)
        assertEquals(TicketChangesActivity::class.java.name, opened.component!!.className)

        val change = launch(TicketChangesActivity::class.java, opened)
        val header = change.findViewById<View>(R.id.checkCarSubscribeView)
        val slots = header.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("the time slots") { (slots.adapter?.itemCount ?: 0) > 0 }
        tapRow(slots, 0)
        tap(change.findViewById(R.id.btn_ticket_changes))
        waitUntil("the change to be made") { change.isFinishing }
    }
}
