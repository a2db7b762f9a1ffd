/*
 * Exercises buying fuel. The station page lists its oils, and an oil's shop button starts the
 * order form. The form prices the typed amount, takes a location fix, and on pay creates an order
 * and starts the pay desk. Orders placed through the form or directly through OilApi then appear
 * on the station page's 实时 tab, also after the activity is recreated. Without a location fix the
 * form starts no pay desk.
 */
package com.teldatro.inspection.modules.fuel

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.teldatro.inspection.R
import com.teldatro.inspection.api.OilApi
import com.teldatro.inspection.backend.Orders
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.modules.OrderPayTestSupport.latestToast
import com.teldatro.inspection.modules.OrderPayTestSupport.launch
import com.teldatro.inspection.modules.OrderPayTestSupport.nextStarted
import com.teldatro.inspection.modules.OrderPayTestSupport.shownRow
import com.teldatro.inspection.modules.OrderPayTestSupport.start
import com.teldatro.inspection.modules.OrderPayTestSupport.waitUntil
import com.teldatro.inspection.modules.account.freshStart
import com.teldatro.inspection.modules.common.fragment.SellerRealTimeFragment
import com.teldatro.inspection.modules.pay.PayConfirmActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Fuel is bought at a station: its page, the order form, the pay desk. */
@RunWith(RobolectricTestRunner::class)
class FuelJobTest {
    /** The location fix a device would hand the order form's location listener. */
    private fun FuelCreateOrderActivity.locate(latitude: Double, longitude: Double) =
        FuelLocationListener(AMapLocationClient(this), this).onLocationChanged(AMapLocation("gps").apply {
            // The provider name is only a label; the success error code is what marks the
            // coordinates as a usable fix.
            this.latitude = latitude; this.longitude = longitude; errorCode = AMapLocation.LOCATION_SUCCESS
        })

    @Test
    fun anAmountOfTheStationsOilIsOrderedAndThePayDeskOpens() {
        start()
        val station = launch(FuelDetailActivity::class.java) { putExtra("seller_id", 301); putExtra("seller_type", 3) }
        val oils = station.findViewById<RecyclerView>(R.id.recycler_goods_type_view)
        // The oils load asynchronously; the first row's holder only exists once they have been
        // laid out.
        waitUntil("the station's oils") { oils.findViewHolderForAdapterPosition(0) != null }
        oils.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.btn_shop).performClick()
        val formIntent = nextStarted(station)
        assertEquals(FuelCreateOrderActivity::class.java.name, formIntent.component?.className)
        // The form is started for oil item 3011, the first oil listed for station 301.
        assertEquals(3011, formIntent.getIntExtra("oil_item_id", -1))

        val form = launch(FuelCreateOrderActivity::class.java) { putExtras(formIntent) }
        waitUntil("the station") { form.findViewById<TextView>(R.id.tv_name).text.toString() == "加油站1" }
        form.findViewById<EditText>(R.id.edit_money).setText("100")
        // 100.00 buys 14.08 litres of 92# at 7.10, 0.30 off a litre.
        waitUntil("the litres") { form.findViewById<TextView>(R.id.tv_oil_mass).text.toString() == "14.08" }
        // The discount is the litres times 0.30: 14.08 × 0.30 = 4.224, shown as 4.22.
        assertEquals("4.22", form.findViewById<TextView>(R.id.tv_sale_money).text.toString())
        // Latitude is passed first; it comes back as the order's latitude below.
        form.locate(38.0, 114.5)

        form.findViewById<Button>(R.id.btn_pay).performClick()
        val pay = nextStarted(form)
        assertEquals(PayConfirmActivity::class.java.name, pay.component?.className)
        assertEquals(3, pay.getIntExtra("bill_type", -1))
        // The pay desk intent carries only the order id. The order's sent parameters are read back
        // from Orders, and !! fails if no order has that id.
        val order = Orders.order(pay.getIntExtra("order_id", -1))!!
        // The typed "100" is sent with two decimals, as "100.00".
        assertEquals("100.00", order.params["payable"])
        assertEquals("14.08", order.params["oil_litre"])
        assertEquals("38.0", order.params["latitude"])
        assertEquals("114.5", order.params["longitude"])

        // The station page's 实时 tab lists the order, laid out by the screen as a page of its pager.
        val again = launch(FuelDetailActivity::class.java) { putExtra("seller_id", 301); putExtra("seller_type", 3) }
        again.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        val realTime = again.supportFragmentManager.fragments.filterIsInstance<SellerRealTimeFragment>().single()
        // Picks the pager child that is the fragment's own view, so the list read is the one the
        // pager laid out; single throws if that view is not a page of the pager.
        val rows = again.findViewById<ViewPager>(R.id.view_pager).children.single { it === realTime.view }
            .findViewById<RecyclerView>(R.id.recycler_view)
        // The first row must be shown for the order placed above.
        shownRow(rows, 0)
    }

    @Test
    fun theStationsRealTimePageComesBackAfterARotation() {
        start()
        // Places an order for station 301 directly through OilApi and blocks until it completes,
        // so the 实时 list has data without going through the form.
        runBlocking { OilApi.instance.ruleOilOrder(301, "冀A12345", 3011, 1, "14.08", "100.00", "4.22", 114.5, 38.0, "0", "", "0").await() }
        // The controller is kept rather than the activity, so the activity can be recreated below.
        val station = Robolectric.buildActivity(FuelDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), FuelDetailActivity::class.java).putExtra("seller_id", 301).putExtra("seller_type", 3)).setup()
        station.get().findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        // Waits until selecting the tab has added the 实时 fragment, so there is one to restore.
        waitUntil("the 实时 page") { station.get().supportFragmentManager.fragments.any { it is SellerRealTimeFragment } }
        // recreate destroys and rebuilds the activity the way a configuration change does;
        // station.get() then returns the new instance.
        station.recreate()
        // single() fails if the rebuilt activity holds no 实时 fragment or holds a duplicate.
        val realTime = station.get().supportFragmentManager.fragments.filterIsInstance<SellerRealTimeFragment>().single()
        val rows = realTime.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("the station's order") { (rows.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
    }

    @Test
    fun anotherOilAtTheSameAmountIsPricedAgain() {
        start()
        val form = launch(FuelCreateOrderActivity::class.java) { putExtra("seller_id", 301) }
        waitUntil("the station") { form.findViewById<TextView>(R.id.tv_name).text.toString() == "加油站1" }
        form.findViewById<EditText>(R.id.edit_money).setText("100.00")
        waitUntil("the litres") { form.findViewById<TextView>(R.id.tv_oil_mass).text.toString() == "14.08" }
        // The gun numbers must be loaded before the oil sheet is opened.
        waitUntil("the gun numbers") { !form.oilGunIds.isNullOrEmpty() }
        form.findViewById<View>(R.id.ll_oil_gun).performClick()
        lateinit var sheet: FuelCreateOrderOilGunDialog
        waitUntil("the oil sheet") {
            // also stores the found sheet in the lateinit var; the wait ends once the sheet's
            // dialog exists.
            form.supportFragmentManager.fragments.filterIsInstance<FuelCreateOrderOilGunDialog>().singleOrNull()?.also { sheet = it }?.dialog != null
        }
        // Tab 1 is the second oil, 95#.
        sheet.dialog!!.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        sheet.dialog!!.findViewById<TextView>(R.id.tv_ok).performClick()
        // The same 100.00 of 95# at 7.20 is 13.89 litres.
        waitUntil("the 95# litres") { form.findViewById<TextView>(R.id.tv_oil_mass).text.toString() == "13.89" }
    }

    @Test
    fun withoutALocationNoOrderIsMade() {
        freshStart()
        TokenPref.setValue("token")
        val form = launch(FuelCreateOrderActivity::class.java) { putExtra("seller_id", 301) }
        waitUntil("the station") { form.findViewById<TextView>(R.id.tv_name).text.toString() == "加油站1" }
        form.findViewById<EditText>(R.id.edit_money).setText("50")
        // 50 at 7.10 is 7.042 litres, shown as 7.04.
        waitUntil("the litres") { form.findViewById<TextView>(R.id.tv_oil_mass).text.toString() == "7.04" }
        form.findViewById<Button>(R.id.btn_pay).performClick()
        waitUntil("the location notice") { latestToast() == "正在获取您的位置信息" }
        // Null here means no pay desk was started.
        assertEquals(null, org.robolectric.Shadows.shadowOf(form).nextStartedActivity)
    }
}
