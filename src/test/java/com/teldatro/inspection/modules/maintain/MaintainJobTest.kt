/*
 * Drives the maintenance-package detail screen under Robolectric from launch up to the pay screen,
 * then checks the order the backend recorded for it. The plate is stored first, the screen is
 * launched with seller and item extras, the test waits for the prices to load, then taps pay. The
 * intent the screen started gives the order id, and Orders returns that order's parameters for
 * checking.
 */
package com.teldatro.inspection.modules.maintain

import android.widget.Button
import android.widget.TextView
import com.teldatro.inspection.R
import com.teldatro.inspection.backend.Orders
import com.teldatro.inspection.entity.VehicleSnPref
import com.teldatro.inspection.modules.OrderPayTestSupport.launch
import com.teldatro.inspection.modules.OrderPayTestSupport.nextStarted
import com.teldatro.inspection.modules.OrderPayTestSupport.waitUntil
import com.teldatro.inspection.modules.OrderPayTestSupport.start
import com.teldatro.inspection.modules.pay.PayConfirmActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A maintenance package is bought from its page and paid at the pay desk. */
@RunWith(RobolectricTestRunner::class)
class MaintainJobTest {
    @Test
    fun thePackageIsOrderedForTheStoredPlateAndThePayDeskOpens() {
        start()
        // Stored before the screen opens, because the order made from it is expected to carry this
        // plate as vehicle_sn.
        VehicleSnPref.setValue("冀A54321")
        val screen = launch(MaintainGoodsDetailActivity::class.java) {
            putExtra("seller_id", 201); putExtra("item_id", 2012); putExtra("item_name", "保养套餐2"); putExtra("seller_type", 2)
        }
        // Package 2 of seller 201: store price 200.00, member price 180.00.
        waitUntil("the package prices") { screen.findViewById<TextView>(R.id.tv_sale_money).text.toString() == "已优惠20.00元" }

        screen.findViewById<Button>(R.id.btn_pay).performClick()
        // The pay screen is checked through the intent that asks for it.
        val pay = nextStarted(screen)
        assertEquals(PayConfirmActivity::class.java.name, pay.component?.className)
        assertEquals(2, pay.getIntExtra("bill_type", -1))
        val order = Orders.order(pay.getIntExtra("order_id", -1))!!
        assertEquals("冀A54321", order.params["vehicle_sn"])
        assertEquals("2012", order.params["pack_id"])
        // payable is the store price, 200.00, and preferen is the saving, 200.00 − 180.00 = 20.00,
        // which is the same figure the label showed.
        assertEquals("200.00", order.params["payable"])
        assertEquals("20.00", order.params["preferen"])
    }
}
