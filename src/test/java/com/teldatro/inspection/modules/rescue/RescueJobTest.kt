package com.teldatro.inspection.modules.rescue

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.teldatro.inspection.R
import com.teldatro.inspection.modules.OrderPayTestSupport.launch
import com.teldatro.inspection.modules.OrderPayTestSupport.nextStarted
import com.teldatro.inspection.modules.OrderPayTestSupport.waitUntil
import com.teldatro.inspection.modules.OrderPayTestSupport.start
import com.teldatro.inspection.modules.pay.PayConfirmActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A rescue called from the place picked in the address search becomes an order at the pay desk. */
@RunWith(RobolectricTestRunner::class)
class RescueJobTest {
    @Test
    fun callingRescueFromThePickedPlaceOpensThePayDesk() {
        start() // a member with a car
        val rescue = launch(RescueActivity::class.java)
        val button = rescue.findViewById<View>(R.id.btn_rescue)
        waitUntil("the rescue services") { button.visibility == View.VISIBLE }
        // Without a network the first location fix fails, and so does its address lookup.
        waitUntil("the location lookup") { rescue.findViewById<TextView>(R.id.tv_start_address).text.toString() == "获取位置失败" }
        // 搭电 needs no destination (only towing does).
        val types = rescue.findViewById<RecyclerView>(R.id.recycler_type)
        types.measure(0, 0); types.layout(0, 0, 1080, 200)
        types.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        rescue.findViewById<View>(R.id.ll_start).performClick()
        val search = nextStarted(rescue)
        assertEquals(RescueAddressActivity::class.java.name, search.component?.className)
        val place = PoiItem("p1", LatLonPoint(38.04, 114.51), "中山路口", "中山路1号").apply {
            provinceName = "河北省"; cityName = "石家庄市"; adName = "长安区"
        }
        shadowOf(rescue).receiveResult(search, Activity.RESULT_OK, Intent().putExtra("data", place))
        assertEquals("中山路口", rescue.findViewById<TextView>(R.id.tv_start_address).text.toString())

        button.performClick()
        val pay = nextStarted(rescue)
        assertEquals(PayConfirmActivity::class.java.name, pay.component?.className)
        assertEquals(7, pay.getIntExtra("bill_type", -1))
        assertEquals(701, pay.getIntExtra("seller_id", -1))
        assertEquals("pay", pay.getStringExtra("type"))
        // The order is for the member's default car.
        val desk = launch(PayConfirmActivity::class.java, pay)
        waitUntil("the bill") { desk.findViewById<TextView>(R.id.tv_pay_confirm_cp).text.toString() == "车牌号：冀A12345" }
        // The desk done loading (its pay ways and amount), so nothing of it is left running after the test.
        waitUntil("the pay ways") { desk.findViewById<RecyclerView>(R.id.recycler_pay_way_view).adapter?.itemCount == 3 && desk.amount != null }
    }
}
