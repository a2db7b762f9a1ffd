/*
 * Walks the check-car booking from the station list to the order form under Robolectric. A stored
 * location feeds the list, the list's row click starts the station page, and the page's time
 * listener starts the order form. Each started intent is only inspected, and where the flow goes
 * on, the test launches the next screen itself with that intent's extras, so the steps must run in
 * this order.
 */
package com.teldatro.inspection.modules.checkCar

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LongitudePref
import com.teldatro.inspection.modules.OrderPayTestSupport.launch
import com.teldatro.inspection.modules.OrderPayTestSupport.nextStarted
import com.teldatro.inspection.modules.OrderPayTestSupport.shownRow
import com.teldatro.inspection.modules.OrderPayTestSupport.tap
import com.teldatro.inspection.modules.OrderPayTestSupport.waitUntil
import com.teldatro.inspection.modules.OrderPayTestSupport.start
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An inspection station is picked from the list and a time slot is booked on its page. */
@RunWith(RobolectricTestRunner::class)
class CheckCarJobTest {
    @Test
    fun aStationFromTheListOpensAndABookedSlotLeadsToTheOrderForm() {
        start()
        // The stored longitude and latitude are set before the list opens, because the distances
        // asserted below are measured from them.
        LongitudePref.setValue(114.5)
        LatitudePref.setValue(38.0)
        val list = launch(CheckCarActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        // The stations arrive asynchronously; until then the item count reads as 0, and a missing
        // adapter also counts as 0.
        waitUntil("the stations") { (rows.adapter?.itemCount ?: 0) >= 3 }
        val adapter = rows.adapter as CheckCarActivity.Adapter
        // The stations lie 1, 2 and 3 km from the stored location.
        assertEquals(listOf("1.0", "2.0", "3.0"), adapter.data.map { it.distance })
        // The row's phone button opens the dialer with the station's number.
        tap(shownRow(rows, 0).findViewById(R.id.iv_call))
        val dial = nextStarted(list)
        assertEquals(Intent.ACTION_DIAL to "tel:${adapter.data[0].serve_tel}", dial.action to dial.dataString)
        // Calls the row click listener directly instead of tapping the row; the unchecked cast
        // only satisfies the listener's adapter parameter type.
        adapter.onItemClickListener.onItemClick(adapter as com.chad.library.adapter.base.BaseQuickAdapter<Any, com.chad.library.adapter.base.BaseViewHolder>, rows, 0)
        val detailIntent = nextStarted(list)
        assertEquals(CheckCarDetailActivity::class.java.name, detailIntent.component?.className)
        // The -1 default makes a missing extra fail the check instead of passing as 0.
        assertEquals(101, detailIntent.getIntExtra("seller_id", -1))

        // Launches the station page with every extra of the intent the list started, so it
        // receives seller_id 101.
        val detail = launch(CheckCarDetailActivity::class.java) { putExtras(detailIntent) }
        // Waiting for the loaded name comes before picking a slot, because the form checked below
        // must carry that name as seller_name.
        waitUntil("the station's name") { detail.titleBar?.getTitle()?.toString() == "检车站1" }
        // The subscribe header hands the picked day and slot to this listener.
        TimeChangeListener(detail)(1_700_000_000_000L, "09:00-10:00")
        val form = nextStarted(detail)
        assertEquals(CheckCarCreateOrderActivity::class.java.name, form.component?.className)
        assertEquals(101, form.getIntExtra("seller_id", -1))
        assertEquals("检车站1", form.getStringExtra("seller_name"))
        assertEquals("09:00-10:00", form.getStringExtra("check_car_subscribe_time"))
        assertEquals(1_700_000_000_000L, form.getLongExtra("check_car_subscribe_time_stamp", 0))
    }
}
