/*
 * Drives the restaurant screens end to end under Robolectric, building each next activity from the
 * intent the previous one started (taken with nextStarted) and polling with waitUntil for text
 * that loads asynchronously before asserting. The bill tests check the quote arithmetic and the
 * screen's refusals; the order and reservation tests enter through scan, which signs a member in
 * and goes through the home tab's scanner, then follow the order into the pay desk, the Orders tab
 * and the order's detail. The private helpers lay RecyclerViews out at 1080x1920 so view holders
 * exist, read rows back as space-joined texts, and tap dialog views found by their text.
 */
package com.teldatro.inspection.modules.restaurant

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.google.android.material.tabs.TabLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.modules.OrderPayTestSupport.latestToast
import com.teldatro.inspection.modules.OrderPayTestSupport.launch
import com.teldatro.inspection.modules.OrderPayTestSupport.nextStarted
import com.teldatro.inspection.modules.OrderPayTestSupport.tap
import com.teldatro.inspection.modules.OrderPayTestSupport.tapRow
import com.teldatro.inspection.modules.OrderPayTestSupport.waitUntil
import com.teldatro.inspection.modules.account.freshStart
import com.teldatro.inspection.modules.account.signedIn
import com.teldatro.inspection.modules.main.MainActivity
import com.teldatro.inspection.modules.main.fragment.MainOrderFragment
import com.teldatro.inspection.modules.order.OrderDetailActivity
import com.teldatro.inspection.modules.order.OrderFragment
import com.teldatro.inspection.modules.pay.PayConfirmActivity
import com.teldatro.inspection.modules.restaurant.dialog.ReserveDetailsDialog
import com.teldatro.inspection.modules.restaurant.dialog.RestaurantCreateOrderDialog
import com.teldatro.inspection.modules.scan.QrCodeActivity
import com.teldatro.inspection.utils.pickerDialog.DatePickerDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A restaurant from the list takes the bill (10% off what takes discounts) and opens the pay
 * desk; a table's code scanned from the home tab orders the dishes chosen into its cart, and the
 * order's detail lists them; a scanned restaurant's room is reserved and the reservation cancelled.
 */
@RunWith(RobolectricTestRunner::class)
class RestaurantJobTest {
    @Test
    fun aRestaurantFromTheListTakesTheBillAndOpensThePayDesk() {
        freshStart()
        val list = launch(RestaurantActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        // The list fills asynchronously, so row 0 can only be tapped after the adapter holds at
        // least three restaurants.
        waitUntil("the restaurants") { (rows.adapter?.itemCount ?: 0) >= 3 }
        // A RecyclerView creates view holders only after measure and layout; without this
        // findViewHolderForAdapterPosition returns null and the !! throws. Passing 0 as a measure
        // spec means UNSPECIFIED with size 0.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // setup() runs create, start, postCreate, resume and visible on the intent the list
        // started, so the screen loads as if opened by the tap.
        val details = Robolectric.buildActivity(RestaurantDetailsActivity1009::class.java, nextStarted(list)).setup().get()
        waitUntil("the restaurant") { details.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        assertEquals("餐厅1", details.findViewById<TextView>(R.id.tv_name).text.toString())

        // The click goes to the recycler_goods_buy view itself, not to one of its rows.
        details.findViewById<View>(R.id.recycler_goods_buy).performClick()
        val bill = Robolectric.buildActivity(RestaurantBuyOrderActivity1009::class.java, nextStarted(details)).setup().get()
        bill.findViewById<EditText>(R.id.tv_buy_order_xiaofei).setText("100")
        bill.findViewById<EditText>(R.id.tv_buy_order_youhuii).setText("20")
        // 20 without discount plus 80 at 10% off.
        waitUntil("the quote") { bill.findViewById<TextView>(R.id.tv_buy_order_shifui).text.toString() == "￥92.00" }
        bill.findViewById<View>(R.id.btn_buy_order).performClick()
        val pay = nextStarted(bill)
        assertEquals(PayConfirmActivity::class.java.name, pay.component?.className)
        // All three extras are taken from the intent the bill screen built, so they check what it
        // passes on to the pay desk.
        assertEquals(8, pay.getIntExtra("bill_type", -1))
        assertEquals(801, pay.getIntExtra("seller_id", -1))
        assertEquals("1", pay.getStringExtra("canyin_apply"))
    }

    @Test
    fun aSetMealPageComesBackAfterARotation() {
        freshStart()
        val meals = Robolectric.buildActivity(RestaurantMealDetails::class.java,
            Intent(RuntimeEnvironment.getApplication(), RestaurantMealDetails::class.java).putExtra("seller_id", 801)).setup()
        // Re-reads the fragments on every call, because recreate replaces the activity and with it
        // the fragment manager that get() returns.
        fun pages() = meals.get().supportFragmentManager.fragments.filterIsInstance<MealDetailsFrangment>()
        waitUntil("the set meals") { pages().isNotEmpty() }
        meals.recreate()
        // Read without waiting after recreate, so the title must already be in the rebuilt page's
        // view, not from a later load.
        assertEquals("双人套餐", pages().first().requireView().findViewById<TextView>(R.id.tv_meal_title).text.toString())
    }

    @Test
    fun anExcludedAmountAboveTheBillIsRefused() {
        freshStart()
        // The block configures the launching intent; 801 is the restaurant the first test's bill
        // was paid to.
        val bill = launch(RestaurantBuyOrderActivity1009::class.java) { putExtra("seller_id", 801) }
        bill.findViewById<EditText>(R.id.tv_buy_order_xiaofei).setText("50")
        // With nothing excluded, the whole 50 is discounted by 10%: 50 × 0.9 = 45.00.
        waitUntil("the quote") { bill.findViewById<TextView>(R.id.tv_buy_order_shifui).text.toString() == "￥45.00" }
        bill.findViewById<EditText>(R.id.tv_buy_order_youhuii).setText("80")
        // the app's SDKs may toast meanwhile: wait for the screen's own tip
        waitUntil("the refusal") { latestToast() == "不参与优惠价格不能大于消费总额" }
        // 80 is above the 50 total, so the refused input leaves the quote at its earlier 45.00.
        assertEquals("￥45.00", bill.findViewById<TextView>(R.id.tv_buy_order_shifui).text.toString())
    }

    @Test
    fun aLoneDecimalPointIsNoBillYet() {
        freshStart()
        val bill = launch(RestaurantBuyOrderActivity1009::class.java) { putExtra("seller_id", 801) }
        bill.findViewById<EditText>(R.id.tv_buy_order_xiaofei).setText(".")
        bill.findViewById<EditText>(R.id.tv_buy_order_youhuii).setText(".")
        tap(bill.findViewById(R.id.btn_buy_order))
        // A lone point in both fields counts as no total at all, so tapping the button gives the
        // missing-total prompt instead of an order.
        waitUntil("the prompt") { latestToast() == "请输入消费总额" }
    }

    @Test
    fun aScannedTableOrdersTheDishesChosenIntoItsCart() {
        // The code names restaurant 805 and desk 3; that desk is the 3号桌 the order form shows
        // further down.
        val restaurant = scan("seller_id=805&desk_id=3", "餐厅5")

        tap(restaurant.findViewById(R.id.btn_order_food))
        val menu = launch(DishesOrderActivity::class.java, nextStarted(restaurant))
        val dishes = menu.findViewById<RecyclerView>(R.id.recycler_right)
        val inCart = menu.findViewById<TextView>(R.id.tv_cart_num)
        // The first category holds two dishes; row 0 is the one added twice.
        waitUntil("the hot dishes") { dishes.adapter?.itemCount == 2 }
        // Two 宫保鸡丁 (38.00) from the first category, then one 拍黄瓜 (12.00) from 凉菜.
        for (n in 1..2) {
            addOne(dishes, 0)
            // Each add waits for the cart count to reach n before the next tap, so the taps never
            // overlap a pending update.
            waitUntil("$n in the cart") { inCart.text.toString() == "$n" }
        }
        // Row 1 of the category list switches the right-hand list to the cold dishes, checked next
        // by their names.
        tapRow(menu.findViewById(R.id.recycler_left), 1)
        waitUntil("the cold dishes") { rows(dishes, R.id.tv_name) == listOf("拍黄瓜") }
        addOne(dishes, 0)
        waitUntil("3 in the cart") { inCart.text.toString() == "3" }
        tap(menu.findViewById(R.id.ll_cart))
        val cart = menu.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("the cart") { cart.adapter?.itemCount == 2 }
        // The cart keeps one row per dish with its count: two taps on one dish give x2, not two
        // rows.
        assertEquals(listOf("宫保鸡丁 x2", "拍黄瓜 x1"), rows(cart, R.id.tv_name, R.id.tv_num))

        tap(menu.findViewById(R.id.btn_confirm))
        val form = launch(RestaurantCreateOrderActivity::class.java, nextStarted(menu))
        waitUntil("the scanned table") { form.findViewById<TextView>(R.id.tv_desk_num).text.toString() == "3号桌" }
        assertEquals(listOf("热菜 (2个)", "宫保鸡丁 X 2", "凉菜 (1个)", "拍黄瓜 X 1"),
            rows(form.findViewById(R.id.recycler_view), R.id.tv_title, R.id.tv_name, R.id.tv_count))
        // Two dishes at 38.00 and one at 12.00 add up to 2 × 38 + 12 = 88.00.
        assertEquals("¥88.00", form.findViewById<TextView>(R.id.tv_real_money).text.toString())
        form.findViewById<EditText>(R.id.edit_order_contact_name).setText("张三")
        tap(form.findViewById(R.id.ll_time))
        // The picker is a DialogFragment looked up by its tag; its dialog exists only once showing
        // has finished, hence the wait.
        waitUntil("the time picker") { form.supportFragmentManager.findFragmentByTag("datePickerDialog") != null }
        (form.supportFragmentManager.findFragmentByTag("datePickerDialog") as DatePickerDialog).dialog!!.findViewById<View>(R.id.btn_done).performClick()
        tap(form.findViewById(R.id.ll_people_num))
        // The people-count dialog is shown under the tag "coupon".
        waitUntil("the tables") { form.supportFragmentManager.findFragmentByTag("coupon") != null }
        val tables = (form.supportFragmentManager.findFragmentByTag("coupon") as RestaurantCreateOrderDialog).dialog!!
        tapRow(tables.findViewById(R.id.rv_dialog_num), 2) // after the spacer: 2 people
        tables.findViewById<View>(R.id.tv_dialog_queding).performClick()
        // The count picked in the dialog is copied to the form once the dialog is confirmed.
        assertEquals("2人", form.findViewById<TextView>(R.id.tv_people_num).text.toString())
        tap(form.findViewById(R.id.btn_pay))
        val pay = nextStarted(form)
        assertEquals(PayConfirmActivity::class.java.name, pay.component?.className)
        assertEquals(8, pay.getIntExtra("bill_type", -1))
        // Back on the form, its back dialog's 查看订单 opens the order just made.
        form.onBackPressed()
        // tapText searches the newest dialog's whole window for the view with that text.
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, "查看订单")
        val made = nextStarted(form)
        assertEquals(8, made.getIntExtra("bill_type", -1))
        // The order reopened from the form is the same one handed to the pay desk, so pressing
        // back made no second order.
        assertEquals(pay.getIntExtra("order_id", 0), made.getIntExtra("order_id", -1))

        // Leaving the pay desk unpaid offers the order (its back dialog's 查看订单): the order's detail lists what was confirmed.
        val desk = launch(PayConfirmActivity::class.java, pay)
        desk.onBackPressed()
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, "查看订单")
        val opened = nextStarted(desk)
        assertEquals(8, opened.getIntExtra("bill_type", -1))
        val order = launch(OrderDetailActivity::class.java, opened)
        val lines = order.findViewById<LinearLayout>(R.id.ll_driver_money)
        // Each child of ll_driver_money is one order line, filled after the order loads.
        waitUntil("the order's dishes") { lines.childCount == 2 }
        // Line totals are count times price: 2 × 38.00 = 76.00 and 1 × 12.00 = 12.00.
        assertEquals(listOf("宫保鸡丁 x2 76.00元", "拍黄瓜 x1 12.00元"),
            (0 until lines.childCount).map { i -> rowText(lines.getChildAt(i), R.id.tv_key, R.id.tv_value) })
        assertEquals("待支付", order.findViewById<TextView>(R.id.tv_order_status).text.toString())
        // The unpaid order still offers its pay button.
        assertTrue(order.findViewById<View>(R.id.btn_pay).isShown)
    }

    @Test
    fun aRoomIsReservedFromAScannedRestaurantAndTheReservationCancelled() {
        // This code has no desk_id, only restaurant 806.
        val restaurant = scan("seller_id=806", "餐厅6")
        tap(restaurant.findViewById(R.id.btn_reserve_food))
        val rooms = launch(RestaurantReserveActivity::class.java, nextStarted(restaurant))
        val list = rooms.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("the rooms") { list.adapter?.itemCount == 2 }
        layOut(list)
        // The tap goes to the row's tv_reserve view, not to the row itself.
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.tv_reserve))
        val form = launch(RestaurantReserveDetailsActivity::class.java, nextStarted(rooms))
        form.findViewById<EditText>(R.id.et_reserve_details_name).setText("张三")
        tap(form.findViewById(R.id.btn_reserve_details_num))
        waitUntil("the booking sheet") { form.supportFragmentManager.findFragmentByTag("reserve") != null }
        // The booking sheet is a DialogFragment under the tag "reserve"; its four lists are filled
        // through its dialog.
        val sheet = (form.supportFragmentManager.findFragmentByTag("reserve") as ReserveDetailsDialog).dialog!!
        // After each list's spacer: 2 people, tomorrow, 10:00 to 11:00.
        tapRow(sheet.findViewById(R.id.rv_dialog_num), 2)
        tapRow(sheet.findViewById(R.id.rv_dialog_date), 2)
        tapRow(sheet.findViewById(R.id.rv_dialog_start_time), 1)
        tapRow(sheet.findViewById(R.id.rv_dialog_end_time), 3)
        sheet.findViewById<View>(R.id.tv_confirm).performClick()
        tap(form.findViewById(R.id.tv_reserve_details))
        val opened = nextStarted(form)
        // The reservation's screen gets bill type 8001, while the dish order above got 8.
        assertEquals(8001, opened.getIntExtra("bill_type", -1))

        // The Orders tab's 美食 page lists the reservation and opens its detail; every row, a bill too, shows its status.
        runBlocking { SellerApi.instance.createOilOrder(806, "50", "").await() }
        val main = launch(MainActivity::class.java)
        main.findViewById<RadioButton>(R.id.tab_main_order).performClick()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<MainOrderFragment>().single()
        // Tab 2 of the Orders tab is the page whose OrderFragment has billType 8, picked out below
        // among the child fragments.
        tab.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        val food = tab.childFragmentManager.fragments.filterIsInstance<OrderFragment>().first { it.billType == 8 }
        val orders = food.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("the reservation listed") { "餐厅6 已预定" in rows(orders, R.id.tv_name, R.id.tv_show_status) }
        // The adapter can count rows beyond its data, so only the first data.size rows are kept as
        // real orders.
        val shown = rows(orders, R.id.tv_name, R.id.tv_show_status).take((orders.adapter as BaseQuickAdapter<*, *>).data.size)
        // An empty status would still be joined after a space, so no row may end in a space; the
        // message prints the rows when this fails.
        assertTrue(shown.toString(), "餐厅6 待支付" in shown && shown.none { it.endsWith(" ") })
        // The row is found by its text, so the test does not depend on where the reservation lands
        // in the list.
        tapRow(orders, rows(orders, R.id.tv_name, R.id.tv_show_status).indexOf("餐厅6 已预定"))
        val listed = nextStarted(main)
        assertEquals(8001, listed.getIntExtra("bill_type", -1))
        assertEquals(opened.getIntExtra("order_id", -1), listed.getIntExtra("order_id", -1))

        val booking = launch(OrderDetailActivity::class.java, listed)
        waitUntil("the reservation") { booking.findViewById<TextView>(R.id.tv_order_status).text.toString() == "已预定" }
        assertEquals("包间1", booking.findViewById<TextView>(R.id.tv_desk_num).text.toString())
        assertEquals("2", booking.findViewById<TextView>(R.id.tv_people_num).text.toString())
        tap(booking.findViewById(R.id.btn_cancel_restaurant))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The detail closes itself once the cancellation has gone through.
        waitUntil("the cancellation") { booking.isFinishing }
        assertEquals("取消成功", latestToast())

        // Reopening with the reservation's first intent shows it from scratch, now cancelled and
        // without its cancel button.
        val again = launch(OrderDetailActivity::class.java, opened)
        waitUntil("the cancelled reservation") { again.findViewById<TextView>(R.id.tv_order_status).text.toString() == "已取消" }
        assertEquals(View.GONE, again.findViewById<View>(R.id.btn_cancel_restaurant).visibility)
    }

    /** A member scans a restaurant's code (its [query]) from the home tab and the restaurant [name] opens. */
    private fun scan(query: String, name: String): RestaurantDetailsActivity {
        signedIn("13800000000")
        // Granting the camera up front lets the scanner open without asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(main.findViewById(R.id.btn_scan))
        val scanner = launch(QrCodeActivity::class.java, nextStarted(main))
        // Hands the scanner a decoded code directly, with the test's query appended to the code's
        // text.
        scanner.findViewById<ZXingView>(R.id.zxing_view).deliverResult("https://api.service.example/h5/foodIndex.html?$query")
        // Shown before it resumes, as a phone draws the screen before the restaurant's answer comes: the answer fills the
        // details page, which the pager only makes on its first layout.
        val restaurant = Robolectric.buildActivity(RestaurantDetailsActivity::class.java, nextStarted(scanner))
            .create().start().postCreate(null).visible().resume().get()
        // The restaurant's name arriving shows its answer has filled the page.
        waitUntil("the restaurant") { restaurant.findViewById<TextView>(R.id.tv_name).text.toString() == name }
        return restaurant
    }

    /** Taps the view under [root] that shows [text]. */
    private fun tapText(root: View, text: String) {
        // The same 450 ms pause the scan test makes before a start, so this tap's start is not
        // dropped as coming too soon after the previous one.
        Thread.sleep(450)
        // Depth-first search of the view tree; the first TextView whose whole text equals text
        // wins.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // If no view shows the text, the !! throws and the test fails here.
        find(root)!!.performClick()
    }

    /** Taps + on the dish in row [position] of [dishes]. */
    private fun addOne(dishes: RecyclerView, position: Int) {
        // Lays the list out anew before every add, since the rows may have changed since the last
        // layout.
        layOut(dishes)
        tap(dishes.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.iv_add))
    }

    private fun layOut(list: RecyclerView) {
        // Exact specs give the list a full 1080x1920 area, so every row that fits on it gets a
        // view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    /** Each row of [list] as the texts of its views [ids] (those it has), joined by a space. */
    private fun rows(list: RecyclerView, vararg ids: Int): List<String> {
        layOut(list)
        // Each row needs a holder, so a list taller than the laid-out area fails with the !! on
        // the first row off screen.
        return (0 until list.adapter!!.itemCount).map { rowText(list.findViewHolderForAdapterPosition(it)!!.itemView, *ids) }
    }

    /**
     * mapNotNull drops the ids a row lacks, so a header row and a dish row of one grouped list
     * each give only their own texts.
     */
    private fun rowText(row: View, vararg ids: Int) = ids.toList().mapNotNull { row.findViewById<TextView>(it)?.text?.toString() }.joinToString(" ")
}
