/*
 * Drives PayConfirmActivity and the screens it leads to. Each test makes a new repair order and
 * opens its pay desk as a list row would. loaded then waits until the desk shows three pay ways,
 * the order detail and an amount of 180.00. From there the tests tap pay and type into the
 * password dialog, pick WeChat or a coupon, or open PayResultActivity straight from the pay
 * preferences. Payments.acceptPayPassword sets the password the backend accepts, and the After
 * hook resets it so no test inherits another's.
 */
package com.teldatro.inspection.modules.pay

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teldatro.inspection.R
import com.teldatro.inspection.api.PaymentApi
import com.teldatro.inspection.api.RepairApi
import com.teldatro.inspection.backend.Payments
import com.teldatro.inspection.entity.IsPaypwsPref
import com.teldatro.inspection.modules.OrderPayTestSupport.latestToast
import com.teldatro.inspection.modules.OrderPayTestSupport.launch
import com.teldatro.inspection.modules.OrderPayTestSupport.tap
import com.teldatro.inspection.modules.OrderPayTestSupport.tapRow
import com.teldatro.inspection.modules.order.OrderDetailActivity
import com.teldatro.inspection.modules.setting.SettingPayPasswrodActivity
import com.teldatro.inspection.entity.PayBillTypePref
import com.teldatro.inspection.entity.PayOrderIdPref
import com.teldatro.inspection.entity.PaySellerIdPref
import com.teldatro.inspection.modules.main.MainDialogAdvert
import cn.bingoogolapple.bgabanner.BGABanner
import com.teldatro.inspection.entity.PayTypePref
import org.robolectric.Shadows.shadowOf
import com.teldatro.inspection.modules.OrderPayTestSupport.nextStarted
import com.teldatro.inspection.modules.OrderPayTestSupport.repairOrder
import com.teldatro.inspection.modules.OrderPayTestSupport.start
import com.teldatro.inspection.modules.OrderPayTestSupport.typeDigits
import com.teldatro.inspection.modules.OrderPayTestSupport.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Pay: confirm an order's payment, pay with the wallet's coupons after the pay password, see the result. */
@RunWith(RobolectricTestRunner::class)
class PayJobTest {

    @Before
    fun setUp() {
        start("13800000017")
        // IsPaypwsPref 1 makes the desk ask for the pay password; the test that sets it to 0 is
        // sent to set one instead.
        IsPaypwsPref.setValue(1)
    }

    @After
    fun closeTheDesk() = Payments.acceptPayPassword(null)

    /** The pay desk of a new maintenance order (200.00 less 20.00), as its list row opens it. */
    private fun confirm(orderId: Int = repairOrder()) = launch(PayConfirmActivity::class.java) {
        // The default argument runs repairOrder on each call, so every test that passes no id pays
        // an order nothing else has touched.
        putExtra("bill_type", 2)
        putExtra("order_id", orderId)
        putExtra("seller_id", 201)
        putExtra("type", "list")
    }

    private fun loaded(screen: PayConfirmActivity): PayConfirmActivity {
        val ways = screen.findViewById<RecyclerView>(R.id.recycler_pay_way_view)
        waitUntil("the order, its pay ways and amount") {
            // All three must hold before returning, so no test taps pay before the ways, the
            // detail and the amount have all arrived.
            ways.adapter?.itemCount == 3 && screen.orderDetail != null && screen.amount == "180.00"
        }
        return screen
    }

    @Test
    fun anOrderIsPaidWithCouponsAfterThePayPasswordAndTheResultOpens() {
        Payments.acceptPayPassword("135790")
        val screen = loaded(confirm())
        // The order's own price, and what is left to pay.
        assertEquals("200.00", screen.findViewById<TextView>(R.id.tv_pay_confirm_money).text.toString())
        // The 200.00 price less the order's 20.00 leaves 180.00 to pay, shown with a ￥ sign.
        assertEquals("￥180.00", screen.findViewById<TextView>(R.id.tv_money).text.toString())

        tap(screen.findViewById(R.id.btn_pay))
        waitUntil("the pay password dialog") { screen.supportFragmentManager.findFragmentByTag("pay") != null }
        val password = screen.supportFragmentManager.findFragmentByTag("pay") as PayFragmentDialog
        // Nothing is tapped after the digits, so typing the sixth digit is what starts the payment
        // that opens the result screen.
        typeDigits(password.dialog!!, "135790")

        val result = nextStarted(screen)
        assertEquals(PayResultActivity::class.java.name, result.component!!.className)
        // The result screen receives payCode "1" after this coupon payment.
        assertEquals("1", result.getStringExtra("payCode"))
    }

    @Test
    fun aWrongPayPasswordIsRefusedAndTheOrderStaysUnpaid() {
        Payments.acceptPayPassword("135790")
        val screen = loaded(confirm())
        tap(screen.findViewById(R.id.btn_pay))
        waitUntil("the pay password dialog") { screen.supportFragmentManager.findFragmentByTag("pay") != null }
        val password = screen.supportFragmentManager.findFragmentByTag("pay") as PayFragmentDialog
        typeDigits(password.dialog!!, "111111")
        waitUntil("the refusal") { latestToast() == "支付密码错误" }
        // No result screen is started, and the dialog stays up for another try.
        assertNull(shadowOf(screen).nextStartedActivity)
        assertEquals(true, password.dialog!!.isShowing)
    }

    @Test
    fun withoutAPayPasswordTheMemberIsSentToSetOne() {
        IsPaypwsPref.setValue(0)
        val screen = loaded(confirm())
        tap(screen.findViewById(R.id.btn_pay))
        val setting = nextStarted(screen)
        assertEquals(SettingPayPasswrodActivity::class.java.name, setting.component!!.className)
        assertEquals("set", setting.getStringExtra("type"))
    }

    @Test
    fun aWeChatPaymentNeedsTheWeChatAppSoTheOrderStaysUnpaid() {
        val order = repairOrder()
        val screen = loaded(confirm(order))
        // Row 1 of the pay ways is WeChat, which the desk records as a payType with pay_code "2".
        tapRow(screen.findViewById(R.id.recycler_pay_way_view), 1)
        waitUntil("the amount for WeChat") { screen.payType?.pay_code == "2" }
        tap(screen.findViewById(R.id.btn_pay))
        // With no WeChat app, the trace the test can check is this order's id saved in
        // PayOrderIdPref once pay is tapped.
        waitUntil("the WeChat pay order") { PayOrderIdPref.getValue() == "$order" }
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aChosenCouponLowersTheAmountPaidWhichTheOrderKeeps() {
        val screen = loaded(confirm())
        tap(screen.findViewById(R.id.btn_coupon))
        // nextStartedActivityForResult captures the request, so its intent can be replayed into
        // CouponListActivity and the answer fed back with receiveResult.
        val asked = shadowOf(screen).nextStartedActivityForResult
        assertEquals(CouponListActivity::class.java.name, asked.intent.component!!.className)

        val list = launch(CouponListActivity::class.java, asked.intent)
        val coupons = list.findViewById<RecyclerView>(R.id.recycler_view)
        // Two coupons are listed; row 0 is the one whose bonus_id is "11".
        waitUntil("the coupons") { (coupons.adapter as CouponListActivity.Adapter).data.size == 2 }
        tapRow(coupons, 0)
        // Tapping the row selects it, and the button inside the row sends it back with result code
        // 10.
        coupons.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_coupon_list_shiyong).performClick()
        val chosen = shadowOf(list)
        assertEquals(10, chosen.resultCode)
        assertEquals("11", chosen.resultIntent.getStringExtra("bonus_id"))

        // receiveResult delivers the captured answer to the desk, as if the coupon list had closed
        // with it.
        shadowOf(screen).receiveResult(asked.intent, 10, chosen.resultIntent)
        // 180.00 less the 10.00 coupon leaves 170.00.
        waitUntil("the amount with the coupon") { screen.amount == "170.00" }
        assertEquals("10元代金券", screen.findViewById<TextView>(R.id.tv_coupon).text.toString())

        // Paid, the order's detail shows what was paid from the wallet, the coupon taken off.
        Payments.acceptPayPassword("135790")
        tap(screen.findViewById(R.id.btn_pay))
        waitUntil("the pay password dialog") { screen.supportFragmentManager.findFragmentByTag("pay") != null }
        typeDigits((screen.supportFragmentManager.findFragmentByTag("pay") as PayFragmentDialog).dialog!!, "135790")
        // Each screen in the chain is launched from the intent the previous one produced, so the
        // detail gets the order id and bill type passed along.
        val result = launch(PayResultActivity::class.java, nextStarted(screen))
        tap(result.findViewById(R.id.btn_look_order))
        val detail = launch(OrderDetailActivity::class.java, nextStarted(result))
        waitUntil("the paid order") { detail.findViewById<TextView>(R.id.label_real_money).text.toString() == "¥170.00" }
        assertEquals("¥30.00", detail.findViewById<TextView>(R.id.label_zhekou_money).text.toString()) // 20.00 off the price, 10.00 the coupon

        // With the other coupon (9.5折) spent on pack 1 (100.00 less 20.00) too, the next order has none usable.
        val other = runBlocking { RepairApi.instance.repairOrder(201, "冀A12345", 2011, 1, "100.00", "20.00").await() }.data!!.order_id
        // Spends the other coupon by paying the second order straight through the API with the
        // password; 76.00 is (100.00 − 20.00) × 0.95.
        runBlocking { PaymentApi.instance.orderPay("201", "SN$other", "12", "2", "1", "76.00", "135790", 0.0, 0.0, "").await() }
        // A fresh order's desk then finds neither coupon usable.
        val next = loaded(confirm())
        waitUntil("no coupon") { next.findViewById<TextView>(R.id.tv_coupon).text.toString() == "无优惠券" }
    }

    @Test
    fun thePaidOrderIsLookedAtFromTheResultWhichShowsTheAdverts() {
        // Opened with no extras, the result screen takes the order, bill type and seller from
        // these preferences; the intent checks below read the order id and bill type back as ints.
        PayOrderIdPref.setValue("1007")
        PayBillTypePref.setValue("2")
        PaySellerIdPref.setValue("201")
        PayTypePref.setValue(3)
        val result = launch(PayResultActivity::class.java)
        assertNull(latestToast()) // no bill type or order id shown as an error
        // The pay-result banner (position 10) and the advert of the seller paid.
        waitUntil("the adverts") {
            // The banner and the advert dialog tagged "show" arrive separately, so the wait covers
            // both.
            result.findViewById<BGABanner>(R.id.banner_view).itemCount == 1 && result.supportFragmentManager.findFragmentByTag("show") != null
        }
        val advert = result.supportFragmentManager.findFragmentByTag("show") as MainDialogAdvert
        // The title names seller 201, the value set in PaySellerIdPref.
        assertEquals("商家201的优惠", advert.arguments!!.getString("advert_title"))
        tap(result.findViewById(R.id.btn_look_order))
        val order = nextStarted(result)
        assertEquals(OrderDetailActivity::class.java.name, order.component!!.className)
        assertEquals(1007, order.getIntExtra("order_id", -1))
        assertEquals(2, order.getIntExtra("bill_type", -1))
    }
}
