package com.teldatro.inspection.modules

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.api.PaymentApi
import com.teldatro.inspection.api.RepairApi
import com.teldatro.inspection.backend.Payments
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.modules.account.freshStart
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** What the service, order and pay tests share: the backend stand-in, a logged-in member, waiting on the app. */
object OrderPayTestSupport {
    /**
     * Points the APIs at the stand-in (App has registered its load states) and logs the member
     * [phone] in, with a car (the service screens ask for one).
     */
    fun start(phone: String = "13800000000") {
        freshStart()
        TokenPref.setValue("token-$phone")
        runBlocking { MainApi.instance.vehicleModify(hashMapOf<String, Any?>("user_name" to "张三", "vehicle_sn" to "冀A12345")).await() }
    }

    /** The member orders maintenance pack 2 of seller 201 (200.00 less 20.00); its order id. */
    fun repairOrder(): Int =
        runBlocking { RepairApi.instance.repairOrder(201, "冀A12345", 2012, 1, "200.00", "20.00").await() }.data!!.order_id!!.toInt()

    /** Pays the member's order with coupons (养车券), its own price, as the pay dialog does after the pay password. */
    fun payWithCoupons(billType: Int, orderId: Int) = runBlocking {
        val order = MainApi.instance.getOrderDetail(billType, orderId, 0.0, 0.0).await().data!!
        Payments.acceptPayPassword("135790")
        val paid = PaymentApi.instance.orderPay("${order.seller_id}", order.order_sn, "", "$billType", "1", order.cash, "135790", 0.0, 0.0, "").await()
        Payments.acceptPayPassword(null)
        assertEquals(paid.msg, 10000, paid.code)
    }

    /** Runs the main looper until [done] holds (the requests answer on background threads). */
    fun waitUntil(what: String, done: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /** Starts [screen] as the app does, with [extras]. */
    fun <T : Activity> launch(screen: Class<T>, extras: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(screen, Intent(RuntimeEnvironment.getApplication(), screen).apply(extras)).setup().get()

    /** Starts the screen [intent] names, as the app does. */
    fun <T : Activity> launch(screen: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(screen, intent).setup().get()

    /** The next screen [from] started, waiting for it. */
    fun nextStarted(from: Activity): Intent {
        var intent: Intent? = null
        waitUntil("a screen to start") { intent = shadowOf(from).nextStartedActivity; intent != null }
        // The app drops a start within 400 ms of the last one (a double-tap guard).
        Thread.sleep(450)
        return intent!!
    }

    /** Taps [view] once the app's 400 ms double-tap guard (ClickThrottle) has passed. */
    fun tap(view: View) {
        Thread.sleep(450)
        view.performClick()
    }

    /** Lays [list] out on a phone-sized screen and taps its row [position] (after the double-tap guard). */
    fun tapRow(list: RecyclerView, position: Int) {
        Thread.sleep(450)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Row [position] of [list], once the screen itself has laid it out with a height. */
    fun shownRow(list: RecyclerView, position: Int): View {
        waitUntil("row $position on screen") { (list.findViewHolderForAdapterPosition(position)?.itemView?.height ?: 0) > 0 }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps row [position] of [list] once the screen has laid it out (after the double-tap guard). */
    fun tapShownRow(list: RecyclerView, position: Int) = tap(shownRow(list, position))

    /** Text of the latest toast: the app's tip toasts carry it in their view. */
    fun latestToast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString()
        ?: ShadowToast.getTextOfLatestToast()?.toString()

    /** Taps the digit keys of the pay password keyboard in [dialog]. */
    fun typeDigits(dialog: Dialog, digits: String) {
        val ids = mapOf('0' to R.id.btn_0, '1' to R.id.btn_1, '2' to R.id.btn_2, '3' to R.id.btn_3, '4' to R.id.btn_4,
            '5' to R.id.btn_5, '6' to R.id.btn_6, '7' to R.id.btn_7, '8' to R.id.btn_8, '9' to R.id.btn_9)
        digits.forEach { dialog.findViewById<View>(ids.getValue(it)).performClick() }
    }
}
