/*
 * Exercises the order screens end to end against the backend. Each test first creates its own
 * orders through the app's API objects with runBlocking. It then drives MainActivity's order tab,
 * OrderDetailActivity and the review, consume-code, share and reschedule screens. The
 * OrderPayTestSupport helpers carry the flow: launch builds an activity from an intent or an
 * extras block, tap and tapRow click views or list rows, nextStarted reads the intent a screen
 * tried to open, and waitUntil polls until asynchronous loads settle. Because every order is made
 * fresh, the checks look for its id in the lists rather than assuming fixed contents or positions.
 */
package com.teldatro.inspection.modules.order

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.teldatro.inspection.R
import com.teldatro.inspection.api.CheckOrderApi
import com.teldatro.inspection.api.HomeApi
import com.teldatro.inspection.api.OilApi
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.entity.NickNamePref
import com.teldatro.inspection.entity.OrderEntity
import com.teldatro.inspection.entity.UserPhotoShortPref
import com.teldatro.inspection.entity.toRequestBody
import com.teldatro.inspection.modules.OrderPayTestSupport.latestToast
import com.teldatro.inspection.modules.OrderPayTestSupport.launch
import com.teldatro.inspection.modules.OrderPayTestSupport.nextStarted
import com.teldatro.inspection.modules.OrderPayTestSupport.payWithCoupons
import com.teldatro.inspection.modules.OrderPayTestSupport.repairOrder
import com.teldatro.inspection.modules.OrderPayTestSupport.start
import com.teldatro.inspection.modules.OrderPayTestSupport.tap
import com.teldatro.inspection.modules.OrderPayTestSupport.tapRow
import com.teldatro.inspection.modules.OrderPayTestSupport.shownRow
import com.teldatro.inspection.modules.OrderPayTestSupport.tapShownRow
import com.teldatro.inspection.modules.OrderPayTestSupport.waitUntil
import com.teldatro.inspection.modules.WebActivity
import com.teldatro.inspection.modules.common.CommentActivity
import com.teldatro.inspection.modules.main.MainActivity
import com.teldatro.inspection.modules.main.fragment.MainOrderFragment
import com.teldatro.inspection.modules.pay.PayConfirmActivity
import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Orders: the lists, an order's detail and what its buttons do, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class OrdersJobTest {

    @Before
    fun setUp() = start("13800000016")

    /**
     * Opens an order's detail as a list row does. In these tests bill_type 3 is used for fuel
     * orders, 2 for repairs, 8 for restaurant bills and 1 for inspections.
     */
    private fun detail(billType: Int, orderId: Int) = launch(OrderDetailActivity::class.java) {
        putExtra("bill_type", billType)
        putExtra("order_id", orderId)
    }

    /** 100.00 of 92# at station 301, as the fuel order form sends it. */
    private fun fuelOrder() = runBlocking {
        // runBlocking waits on the API's deferred result, and the returned order_id is turned into
        // an Int. The !! makes the test fail at once if the server sends no data or no id.
        OilApi.instance.ruleOilOrder(301, "冀A12345", 3011, 1, "14.08", "100.00", "4.22", 114.5, 38.0, "0", "", "0").await()
    }.data!!.order_id!!.toInt()

    @Test
    fun theOrdersTabListsTheUnpaidFuelOrderUnderToPayAndItsDetailCancelsIt() {
        // Two fuel orders are made so the 待支付 filter can be seen to keep one and drop the other;
        // the second is paid through payWithCoupons with bill type 3 before the list is read.
        val unpaid = fuelOrder()
        val paid = fuelOrder().also { payWithCoupons(3, it) }
        // A restaurant bill for seller 801, left unpaid and later looked for on the page whose
        // billType is 8.
        val bill = runBlocking { SellerApi.instance.createOilOrderWithException(801, "100", "20").await() }.data!!.order_id!!.toInt()
        val main = launch(MainActivity::class.java)
        // Clicking the bottom radio button switches MainActivity to its order fragment; single()
        // fails if that fragment is missing or present twice.
        main.findViewById<RadioButton>(R.id.tab_main_order).performClick()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<MainOrderFragment>().single()
        val pager = tab.requireView().findViewById<ViewPager>(R.id.view_pager)
        // Each page's list is found through the pager's own pages, which the screen lays out.
        fun page(billType: Int) = tab.childFragmentManager.fragments.filterIsInstance<OrderFragment>().first { it.billType == billType }
            .let { f -> pager.children.single { it === f.view } }.findViewById<RecyclerView>(R.id.recycler_view)
        // Reads ids from the adapter's data, not from laid-out rows, so rows that are still off
        // screen count too.
        fun RecyclerView.shown() = (adapter as BaseQuickAdapter<*, *>).data.map { (it as OrderEntity).order_id }
        val list = page(3)
        fun shown() = list.shown()
        // containsAll rather than equality, so the check holds whatever else the list carries.
        waitUntil("every fuel order") { shown().containsAll(listOf(unpaid, paid)) }
        // Uses the paid order's position as it stands before the filter below removes that order.
        shownRow(list, shown().indexOf(paid))

        // The title's popup: 全部类型, 待支付, 服务中, 待评价.
        tab.requireView().findViewById<View>(R.id.tv_order_title).performClick()
        // latestPopupWindow is Robolectric's record of the last PopupWindow the application
        // showed, which here is the title's popup just opened.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // Row 1 of the popup list is 待支付 in the order given above, so afterwards the list must
        // hold the unpaid order and not the paid one.
        tapRow(popup.contentView.findViewById(R.id.rv_order_dialog), 1)
        waitUntil("the orders to pay") { unpaid in shown() && paid !in shown() }
        // The index is looked up again after filtering, because positions shift when rows drop
        // out.
        tapShownRow(list, shown().indexOf(unpaid))
        val opened = nextStarted(main)
        assertEquals(OrderDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(3, opened.getIntExtra("bill_type", -1))
        assertEquals(unpaid, opened.getIntExtra("order_id", -1))

        // The 美食 page, shown from the tab strip, holds the unpaid restaurant bill and opens its detail.
        tab.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        // getTabAt(2) selected the third tab; page(8) finds the list of the fragment whose
        // billType is 8.
        val food = page(8)
        waitUntil("the restaurant bill") { bill in food.shown() }
        tapShownRow(food, food.shown().indexOf(bill))
        val bills = nextStarted(main)
        assertEquals(8, bills.getIntExtra("bill_type", -1))
        assertEquals(bill, bills.getIntExtra("order_id", -1))

        // Launched directly with the same extras rather than from the started intent, giving a
        // fresh detail for this order.
        val order = detail(3, unpaid)
        // The order number label reads SN followed by the id; for example, order 57 shows SN57.
        // Matching it confirms the detail has loaded this order.
        waitUntil("the order's detail") { order.findViewById<TextView>(R.id.label_order_num).text == "SN$unpaid" }
        val cancel = order.findViewById<Button>(R.id.btn_cancel)
        assertEquals(View.VISIBLE, cancel.visibility)
        tap(cancel)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the dialog sends the cancel, and the detail finishes itself once that is
        // done.
        waitUntil("the detail to close") { order.isFinishing }

        // The order comes back cancelled: nothing left to pay.
        val again = detail(3, unpaid)
        // bottom_view turning visible marks the load as finished, and only then is btn_pay being
        // GONE meaningful.
        waitUntil("the detail again") { again.findViewById<View>(R.id.bottom_view).visibility == View.VISIBLE }
        assertEquals(View.GONE, again.findViewById<Button>(R.id.btn_pay).visibility)
    }

    @Test
    fun anOrderThatCannotBeLoadedShowsTheServersError() {
        // 999999 is not an order any test made, so the server's error text is what the no-data
        // view must show.
        val missing = detail(2, 999999)
        waitUntil("the error") { missing.findViewById<TextView>(R.id.tv_nodata)?.text?.toString() == "订单不存在" }
    }

    @Test
    fun theOrdersTabComesBackWithItsPagesAfterARotation() {
        val unpaid = fuelOrder()
        // The controller is kept, not just the activity, because recreate() replaces the activity
        // and get() then returns the new one.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<RadioButton>(R.id.tab_main_order).performClick()
        fun pages() = main.get().supportFragmentManager.fragments.filterIsInstance<MainOrderFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<OrderFragment>()
        waitUntil("the order pages") { pages().isNotEmpty() }
        // recreate rebuilds the activity as on a configuration change, so the order pages must
        // come back through the fragment manager's saved state.
        main.recreate()
        // Seven bill types, compared as a set so the order of the pages does not matter.
        assertEquals(setOf(3, 1, 8, 6, 2, 9, 7), pages().map { it.billType }.toSet())
        // requireView succeeds only if the restored fragment has created its view again.
        val fuel = pages().single { it.billType == 3 }.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("the fuel order") { (fuel.adapter as BaseQuickAdapter<*, *>).data.any { (it as OrderEntity).order_id == unpaid } }
    }

    @Test
    fun aFuelOrderIsPaidOnThePayConfirmScreenAndARepairConfirmedDoneIsReviewed() {
        val fuel = fuelOrder()
        val unpaid = detail(3, fuel)
        waitUntil("the unpaid order") { unpaid.findViewById<View>(R.id.btn_pay).visibility == View.VISIBLE }
        tap(unpaid.findViewById(R.id.btn_pay))
        val pay = nextStarted(unpaid)
        assertEquals(PayConfirmActivity::class.java.name, pay.component!!.className)
        // type "details" marks the pay screen as opened from a detail; PayJobTest opens it with
        // "list", as a list row does.
        assertEquals("details", pay.getStringExtra("type"))
        assertEquals(fuel, pay.getIntExtra("order_id", -1))

        // A paid repair is confirmed done (确认修完) and then waits for its review.
        val repair = repairOrder().also { payWithCoupons(2, it) }
        val paid = detail(2, repair)
        val confirm = paid.findViewById<Button>(R.id.btn_confirm)
        // Both the visibility and the label must match before tapping, so the tap acts on the 确认修完
        // step.
        waitUntil("the confirm button") { confirm.visibility == View.VISIBLE && confirm.text == "确认修完" }
        tap(confirm)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the detail to close") { paid.isFinishing }
        val done = detail(2, repair)
        // Once the repair is confirmed, btn_evaluation shows and btn_confirm is hidden.
        waitUntil("the confirmed order") { done.findViewById<View>(R.id.btn_evaluation).visibility == View.VISIBLE }
        assertEquals(View.GONE, done.findViewById<View>(R.id.btn_confirm).visibility)
        tap(done.findViewById(R.id.btn_evaluation))
        val review = nextStarted(done)
        assertEquals(CommentActivity::class.java.name, review.component!!.className)
        assertEquals(repair, review.getIntExtra("order_id", -1))
        assertEquals(2, review.getIntExtra("bill_type", -1))

        // Reviewed, the order no longer offers 评价, and a second review of it is refused.
        fun sendReview(): CommentActivity = launch(CommentActivity::class.java, review).also {
            it.findViewById<EditText>(R.id.edit_comment).setText("修得好")
            it.findViewById<View>(R.id.ll_radio_anonymity).performClick()
            it.titleBar!!.getMenuTextView().performClick()
        }
        // A nickname and photo are set first; without them, an empty nick_name and user_photo
        // would not show that anonymity removed them.
        NickNamePref.setValue("张三")
        UserPhotoShortPref.setValue("upload/head.png")
        val sent = sendReview()
        waitUntil("the review to be sent") { sent.isFinishing }
        // Sent anonymously, the seller's newest review carries no nickname or photo.
        val newest = runBlocking { HomeApi.instance.getSellerDiscuss(201, 1, 10).await() }.data!!.first()
        // Content and nickname are compared as one pair, so a failure shows both.
        assertEquals("修得好" to "", newest.bss_content to newest.nick_name)
        assertEquals("", newest.user_photo)
        val reviewed = detail(2, repair)
        waitUntil("the reviewed order") { reviewed.findViewById<View>(R.id.bottom_view).visibility == View.VISIBLE }
        assertEquals(View.GONE, reviewed.findViewById<View>(R.id.btn_evaluation).visibility)
        // The same review intent is sent again; the refusal leaves the screen open instead of
        // finishing it.
        val twice = sendReview()
        waitUntil("the refusal") { latestToast() == "该订单已评价" }
        assertFalse(twice.isFinishing)
    }

    @Test
    fun aPaidRestaurantOrderShowsItsConsumeCode() {
        // A restaurant bill made as in the first test, this time paid with bill type 8.
        val bill = runBlocking { SellerApi.instance.createOilOrderWithException(801, "100", "20").await() }.data!!.order_id!!.toInt()
        payWithCoupons(8, bill)
        val order = detail(8, bill)
        // btn_saoma shows only once the paid order's detail has loaded.
        waitUntil("the consume-code button") { order.findViewById<View>(R.id.btn_saoma).visibility == View.VISIBLE }
        assertEquals("支付方式：养车券支付", order.findViewById<TextView>(R.id.tv_pay_way).text.toString())
        tap(order.findViewById(R.id.btn_saoma))
        // Waiting for the fragment tagged "show" first keeps the cast below from failing.
        waitUntil("the consume code") { order.supportFragmentManager.findFragmentByTag("show") != null }
        val code = order.supportFragmentManager.findFragmentByTag("show") as OrderEcodeDialog
        // A restaurant order's detail (orderDetailCanyin) gives its check code to show under the QR.
        assertEquals("CK$bill", code.dialog!!.findViewById<TextView>(R.id.tv_num_dialog).text.toString())
    }

    @Test
    fun theShareDialogOfAFinishedOrderOpensItsSharePage() {
        // OrderMoreActivity serves only as a host for the dialog's fragment manager.
        val host = launch(OrderMoreActivity::class.java)
        OrderShareDialog().apply {
            arguments = Bundle().apply {
                // All arguments are strings; money1 and money2 fill the subtitle in that order.
                putString("is_cdz", "0"); putString("money1", "20"); putString("money2", "50"); putString("order_id", "3002")
            }
        }.show(host.supportFragmentManager, "share")
        waitUntil("the share dialog") { host.supportFragmentManager.findFragmentByTag("share") != null }
        val dialog = (host.supportFragmentManager.findFragmentByTag("share") as OrderShareDialog).dialog!!
        // money1 (20) fills the first line and money2 (50) the second.
        assertEquals("好友注册可得本站20加油券\n您可获得50的免单加油机会", dialog.findViewById<TextView>(R.id.tv_subtitle).text.toString())
        tap(dialog.findViewById(R.id.tv_see_detail))
        val page = nextStarted(host)
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        // endsWith, because the page address starts with a base the test does not fix; the
        // order_id passed in the arguments ends it.
        assertTrue(page.getStringExtra("url")!!.endsWith("orderShareDoing.html?order_id=3002"))
    }

    @Test
    fun aPaidInspectionIsRescheduledToAnotherTime() {
        // Station 101, 09:00-10:00 on 2030-01-02, as the inspection order form sends it.
        val parts = listOf("101", "冀A12345", "1", "小型汽车", "0", "1500", "张三", "", "13800000016", "2030-01-02",
            "09:00-10:00", "100.00", "10.00", "1", "").map { it.toRequestBody() }
        // The fifteen fields are each turned into a request body and passed in order, with an
        // empty map last. parts[0] is the station, and parts[9] and parts[10] are the day and time
        // named above.
        val booked = runBlocking {
            CheckOrderApi.instance.ruleCheckOrder(parts[0], parts[1], parts[2], parts[3], parts[4], parts[5], parts[6], parts[7],
                parts[8], parts[9], parts[10], parts[11], parts[12], parts[13], parts[14], hashMapOf()).await()
        }.data!!.order_id!!.toInt()
        // Paying first matters: the test expects btn_ticket_changes only on the paid order's
        // detail.
        payWithCoupons(1, booked)
        val order = detail(1, booked)
        waitUntil("the reschedule button") { order.findViewById<View>(R.id.btn_ticket_changes).visibility == View.VISIBLE }
        tap(order.findViewById(R.id.btn_ticket_changes))
        val opened = nextStarted(order)
        assertEquals(TicketChangesActivity::class.java.name, opened.component!!.className)

        // The change screen is launched from the intent the detail produced, so it carries the
        // detail's extras.
        val change = launch(TicketChangesActivity::class.java, opened)
        // The slot list is looked up inside the checkCarSubscribeView header rather than from the
        // activity as a whole.
        val header = change.findViewById<View>(R.id.checkCarSubscribeView)
        val slots = header.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("the time slots") { (slots.adapter?.itemCount ?: 0) > 0 }
        // Row 0 is the first offered slot; choosing it before tapping btn_ticket_changes gives the
        // change a time to send.
        tapRow(slots, 0)
        tap(change.findViewById(R.id.btn_ticket_changes))
        // The screen finishing is taken as the change having been made.
        waitUntil("the change to be made") { change.isFinishing }
    }
}
