package com.teldatro.inspection.modules.restaurant

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teldatro.inspection.R
import com.teldatro.inspection.modules.OrderPayTestSupport.latestToast
import com.teldatro.inspection.modules.OrderPayTestSupport.launch
import com.teldatro.inspection.modules.OrderPayTestSupport.nextStarted
import com.teldatro.inspection.modules.OrderPayTestSupport.waitUntil
import com.teldatro.inspection.modules.account.freshStart
import com.teldatro.inspection.modules.pay.PayConfirmActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 11: a restaurant from the list takes the bill (10% off what takes discounts) and opens the pay desk. */
@RunWith(RobolectricTestRunner::class)
class RestaurantJobTest {
    @Test
    fun aRestaurantFromTheListTakesTheBillAndOpensThePayDesk() {
        freshStart()
        val list = launch(RestaurantActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("the restaurants") { (rows.adapter?.itemCount ?: 0) >= 3 }
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val details = Robolectric.buildActivity(RestaurantDetailsActivity1009::class.java, nextStarted(list)).setup().get()
        waitUntil("the restaurant") { details.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        assertEquals("餐厅1", details.findViewById<TextView>(R.id.tv_name).text.toString())

        details.findViewById<View>(R.id.recycler_goods_buy).performClick()
        val bill = Robolectric.buildActivity(RestaurantBuyOrderActivity1009::class.java, nextStarted(details)).setup().get()
        bill.findViewById<EditText>(R.id.tv_buy_order_xiaofei).setText("100")
        bill.findViewById<EditText>(R.id.tv_buy_order_youhuii).setText("20")
        // 20 without discount plus 80 at 10% off.
        waitUntil("the quote") { bill.findViewById<TextView>(R.id.tv_buy_order_shifui).text.toString() == "￥92.00" }
        bill.findViewById<View>(R.id.btn_buy_order).performClick()
        val pay = nextStarted(bill)
        assertEquals(PayConfirmActivity::class.java.name, pay.component?.className)
        assertEquals(8, pay.getIntExtra("bill_type", -1))
        assertEquals(801, pay.getIntExtra("seller_id", -1))
        assertEquals("1", pay.getStringExtra("canyin_apply"))
    }

    @Test
    fun anExcludedAmountAboveTheBillIsRefused() {
        freshStart()
        val bill = launch(RestaurantBuyOrderActivity1009::class.java) { putExtra("seller_id", 801) }
        bill.findViewById<EditText>(R.id.tv_buy_order_xiaofei).setText("50")
        waitUntil("the quote") { bill.findViewById<TextView>(R.id.tv_buy_order_shifui).text.toString() == "￥45.00" }
        bill.findViewById<EditText>(R.id.tv_buy_order_youhuii).setText("80")
        // the app's SDKs may toast meanwhile: wait for the screen's own tip
        waitUntil("the refusal") { latestToast() == "不参与优惠价格不能大于消费总额" }
        assertEquals("￥45.00", bill.findViewById<TextView>(R.id.tv_buy_order_shifui).text.toString())
    }
}
