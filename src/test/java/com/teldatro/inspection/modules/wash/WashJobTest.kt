/*
 * WashDetailActivity is opened for seller 601 of type 6, its prices are awaited, and the intent
 * the pay button starts is checked. With a vehicle stored, that intent opens PayConfirmActivity
 * for an order recorded in Orders; with none stored, it opens AddCarActivity627 instead.
 */
package com.teldatro.inspection.modules.wash

import android.widget.Button
import android.widget.TextView
import com.teldatro.inspection.R
import com.teldatro.inspection.backend.Orders
import com.teldatro.inspection.entity.VehicleSnPref
import com.teldatro.inspection.modules.OrderPayTestSupport.launch
import com.teldatro.inspection.modules.OrderPayTestSupport.nextStarted
import com.teldatro.inspection.modules.OrderPayTestSupport.start
import com.teldatro.inspection.modules.OrderPayTestSupport.waitUntil
import com.teldatro.inspection.modules.account.signedIn
import com.teldatro.inspection.modules.me.AddCarActivity627
import com.teldatro.inspection.modules.pay.PayConfirmActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A car wash is bought from the seller's page and paid at the pay desk; a member without a car adds one first. */
@RunWith(RobolectricTestRunner::class)
class WashJobTest {
    @Test
    fun theFirstServiceIsOrderedAndThePayDeskOpensForIt() {
        start()
        VehicleSnPref.setValue("冀A12345")
        val screen = launch(WashDetailActivity::class.java) { putExtra("seller_id", 601); putExtra("seller_type", 6) }
        // The seller's first service (shop 10.00, member 5.00) is selected as it loads.
        waitUntil("the service prices") { screen.findViewById<TextView>(R.id.tv_sale_money).text.toString() == "已优惠5.00元" }
        // Shop price 10.00 less member price 5.00 gives the 5.00 saving awaited above, and the
        // member price 5.00 is what is shown to pay.
        assertEquals("¥ 5.00", screen.findViewById<TextView>(R.id.tv_real_money).text.toString())

        screen.findViewById<Button>(R.id.btn_pay).performClick()
        val pay = nextStarted(screen)
        assertEquals(PayConfirmActivity::class.java.name, pay.component?.className)
        // bill_type carries the seller type, 6, through to the pay desk.
        assertEquals(6, pay.getIntExtra("bill_type", -1))
        assertEquals("pay", pay.getStringExtra("type"))
        // Reads back, by the id handed to the pay desk, the order the click created; its params
        // must name the first service (6011), the seller and the stored vehicle.
        val order = Orders.order(pay.getIntExtra("order_id", -1))!!
        assertEquals("6011", order.params["item_id"])
        assertEquals("601", order.params["seller_id"])
        assertEquals("冀A12345", order.params["vehicle_sn"])
        assertEquals(601, pay.getIntExtra("seller_id", -1))

        // The pay desk shows this order: its price 10.00, 5.00 to pay.
        val desk = launch(PayConfirmActivity::class.java, pay)
        // The order detail and the amount fill in asynchronously, so both are awaited; 10.00 is
        // then the full price shown beside the 5.00 to pay.
        waitUntil("the order's amount") { desk.orderDetail != null && desk.amount == "5.00" }
        assertEquals("10.00", desk.findViewById<TextView>(R.id.tv_pay_confirm_money).text.toString())
    }

    @Test
    fun aMemberWithoutACarIsSentToAddOne() {
        // Unlike the first test, no VehicleSnPref is set here, and that is what sends the pay
        // click to add a car.
        signedIn("13800000009")
        val screen = launch(WashDetailActivity::class.java) { putExtra("seller_id", 601); putExtra("seller_type", 6) }
        waitUntil("the service prices") { screen.findViewById<TextView>(R.id.tv_sale_money).text.toString() == "已优惠5.00元" }
        screen.findViewById<Button>(R.id.btn_pay).performClick()
        val add = nextStarted(screen)
        assertEquals(AddCarActivity627::class.java.name, add.component?.className)
        assertEquals(6, add.getIntExtra("seller_type", -1))
    }
}
