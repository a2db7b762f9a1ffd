/*
 * Orders mall goods as a signed-in member who has saved a delivery address, and pays for them
 * through the bank's pay platform. The first test goes front page, goods details, order form and
 * pay screen, checking the 养车券 deduction, the address shown and the amount asked of the bank
 * before a prepared success opens the pay result. The second test makes an order through MallApi
 * and opens the pay screen on it directly, where the bank's refusal only gives a toast and starts
 * no screen.
 */
package com.teldatro.inspection.modules.shopping

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ccb.ccbnetpay.platform.CcbPayPlatform
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MallApi
import com.teldatro.inspection.modules.OrderPayTestSupport.latestToast
import com.teldatro.inspection.modules.OrderPayTestSupport.launch
import com.teldatro.inspection.modules.OrderPayTestSupport.nextStarted
import com.teldatro.inspection.modules.OrderPayTestSupport.waitUntil
import com.teldatro.inspection.modules.account.signedIn
import com.teldatro.inspection.modules.pay.PayResultActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Goods from the mall's front page are ordered with 养车券 and paid through the bank. */
@RunWith(RobolectricTestRunner::class)
class MallJobTest {
    /**
     * An unspecified measure and a fixed layout give the list its view holders before row position
     * is tapped.
     */
    private fun RecyclerView.tapRow(position: Int) {
        measure(0, 0); layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** A member signed in, who saved a delivery address (as the address screen does). */
    private fun memberWithAddress(phone: String) {
        signedIn(phone)
        // The phone is added to the street so each member's saved address is distinct, and the
        // order form is later checked to show exactly this text.
        runBlocking { MallApi.instance.changeMallAddress("李四", "河北省石家庄市桥西区自强路$phone").await() }
    }

    @Test
    fun goodsFromTheFrontPageAreOrderedAndPaid() {
        memberWithAddress("13800000015")
        val mall = launch(ShopMainActivity::class.java)
        val hot = mall.findViewById<RecyclerView>(R.id.rv_shop_main_hot)
        // The hot-goods list loads asynchronously and must hold exactly two goods before row 1 is
        // tapped.
        waitUntil("the hot goods") { (hot.adapter?.itemCount ?: 0) == 2 }
        hot.tapRow(1)
        val details = Robolectric.buildActivity(ShopMallDetailsActivity::class.java, nextStarted(mall)).setup().get()
        waitUntil("the goods") { details.findViewById<TextView>(R.id.tv_shop_mall_details_name).text.toString() == "车品2" }
        // Adding once raises the count to the two pieces the amount below is worked from.
        details.findViewById<View>(R.id.iv_shop_mall_details_add).performClick()
        details.findViewById<View>(R.id.tv_shop_mall_details_xiadan).performClick()

        val order = Robolectric.buildActivity(ShopMallPlaceOrderActivity::class.java, nextStarted(details)).setup().get()
        // Two pieces at 100.00 less the whole 20.00 of 养车券 they take.
        waitUntil("the amount to pay") { order.findViewById<TextView>(R.id.tv_money_pay).text.toString() == "180.00" }
        // The member's own address and phone.
        assertEquals(listOf("李四", "13800000015", "河北省石家庄市桥西区自强路13800000015"),
            listOf(R.id.tv_place_order_name, R.id.tv_place_order_phone, R.id.tv_place_address).map { order.findViewById<TextView>(it).text.toString() })
        // The order form's submit button reuses the details screen's view id.
        order.findViewById<View>(R.id.tv_shop_mall_details_xiadan).performClick()

        val pay = Robolectric.buildActivity(ShopPayActivity::class.java, nextStarted(order)).setup().get()
        val ways = pay.findViewById<RecyclerView>(R.id.rv_pay_fuel_bottom)
        // The pay ways load asynchronously; the third one (row 2) is the bank.
        waitUntil("the pay ways") { (ways.adapter?.itemCount ?: 0) == 3 }
        ways.tapRow(2) // 建行支付
        // The amount the bank is asked for is the order's (the stand-in refuses any other).
        waitUntil("the amount for the bank") { pay.findViewById<TextView>(R.id.btn_pay_fuel).text.toString() == "建行支付支付￥180.00" }
        // Primes the pay platform so its next payment succeeds with the given result map.
        CcbPayPlatform.succeedNextPayForTest(mapOf("SUCCESS" to "true"))
        pay.findViewById<View>(R.id.btn_pay_fuel).performClick()
        // A successful bank payment goes straight to the pay result screen.
        assertEquals(PayResultActivity::class.java.name, nextStarted(pay).component?.className)
    }

    @Test
    fun aRefusedBankPaymentLeavesTheOrderUnpaid() {
        memberWithAddress("13800000115")
        // Creates the order through the API and awaits it; the order id comes back as text and is
        // turned into the Int the pay screen expects.
        val order = runBlocking { MallApi.instance.createMallOrder("1", "1", "0.00", "").await() }.data!!.order_id!!.toInt()
        // The same extras a pay screen is started with: bill type 11, type pay and the order's id.
        val pay = launch(ShopPayActivity::class.java) { putExtra("bill_type", 11); putExtra("type", "pay"); putExtra("order_id", order) }
        val ways = pay.findViewById<RecyclerView>(R.id.rv_pay_fuel_bottom)
        // Both the pay ways and the order's amount must have loaded before paying, or the tap
        // could come before the order is known.
        waitUntil("the order and its pay ways") { (ways.adapter?.itemCount ?: 0) == 3 && pay.findViewById<TextView>(R.id.tv_pay_money).text.isNotEmpty() }
        ways.tapRow(2) // 建行支付, which the bank stand-in refuses
        pay.findViewById<View>(R.id.btn_pay_fuel).performClick()
        // the app's SDKs may toast meanwhile: wait for the screen's own tip
        waitUntil("the refusal") { latestToast() == "支付未完成：无法连接建设银行支付服务" }
        // After the refusal no screen is started, so the order stays unpaid.
        assertNull(shadowOf(pay).nextStartedActivity)
    }
}
