/*
 * Covers the Me tab's car screens: adding a car with a brand and model picked, editing a car,
 * making a car the default from the list, and refusing a duplicate plate. Cars created directly
 * through MainApi under runBlocking set up the data that a screen then loads. The same API reads
 * back what a screen saved. The model picker runs as its own activity, and its result is handed to
 * the add screen with receiveResult.
 */
package com.teldatro.inspection.modules.me

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.CarbarnEntity
import com.teldatro.inspection.entity.VehicleSnPref
import com.teldatro.inspection.modules.account.latestTip
import com.teldatro.inspection.modules.account.meTab
import com.teldatro.inspection.modules.account.open
import com.teldatro.inspection.modules.OrderPayTestSupport.tapRow
import com.teldatro.inspection.modules.account.allowNextLaunch
import com.teldatro.inspection.modules.common.SelectCarModelActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A car added on the add screen (the Me tab's 我的车辆 with no car), with a brand and model picked, is stored, goes on to verification and loads into the edit screen. */
@RunWith(RobolectricTestRunner::class)
class VehiclesTest {
    /**
     * Fills in the owner and plate number, lets pick add more (the model) before the commit, and
     * returns the screen so the caller can read what it started.
     */
    private fun addCar(owner: String, number: String, opened: Intent? = null, pick: (AddCarActivity627) -> Unit = {}): AddCarActivity627 {
        val add = Robolectric.buildActivity(AddCarActivity627::class.java, opened).setup().get()
        add.findViewById<EditText>(R.id.edit_real_name).setText(owner)
        add.findViewById<EditText>(R.id.edit_car_num).setText(number)
        pick(add)
        add.findViewById<View>(R.id.btn_commit).performClick()
        return add
    }

    /**
     * Measures and lays out the list at 1080×1920 so its rows get view holders, because without a
     * layout pass findViewHolderForAdapterPosition returns null.
     */
    private fun laidOut(list: RecyclerView) = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /** On the model picker: brand 奥迪 (row 2, under the hot brands and "A"), its series A4L (row 2, under the brand and maker), its first model. */
    private fun pickModel(add: AddCarActivity627) {
        add.findViewById<View>(R.id.btn_car_model).performClick()
        // The request intent is kept so that the picker's result can be paired with it.
        val asked = shadowOf(add).nextStartedActivity
        val picker = Robolectric.buildActivity(SelectCarModelActivity::class.java, asked).setup().get()
        val brands = picker.findViewById<RecyclerView>(R.id.recycler_brand_view)
        waitFor { (brands.adapter as BaseQuickAdapter<*, *>).data.takeIf { it.isNotEmpty() } }
        tapRow(brands, 2)
        val models = picker.findViewById<RecyclerView>(R.id.recycler_model_view)
        waitFor { (models.adapter as BaseQuickAdapter<*, *>).data.takeIf { it.isNotEmpty() } }
        // Clicks the series name first, then the first row of the nested list rv in that same row,
        // laying out again so the holder reflects the click.
        laidOut(models).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.tv_name).performClick()
        tapRow(laidOut(models).findViewHolderForAdapterPosition(2)!!.itemView.findViewById(R.id.rv), 0)
        // Delivers the picker's result code and intent to the add screen as the answer to the
        // request it made.
        shadowOf(add).receiveResult(asked, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        allowNextLaunch()
    }

    @Test
    fun addedCarGoesToVerificationAndLoadsIntoTheEditScreen() {
        signIn("13800000021")
        val me = meTab()
        val opened = me.open(R.id.btn_car) // no car yet: the add screen
        assertEquals(AddCarActivity627::class.java.name, opened.component?.className)
        // The car lookup's loading tip leaves the Me tab once the screen is chosen.
        waitFor { Unit.takeIf { (me.requireActivity().window.decorView as ViewGroup).childCount == 1 } }
        // The number 12345 is entered without its region prefix; the add screen combines it with
        // the 京A from the simple field into 京A12345, as checked below.
        val add = addCar("张三", "12345", opened, ::pickModel)
        // The verification intent only appears after the save, so it is awaited.
        val verify = waitFor { shadowOf(add).nextStartedActivity }
        assertEquals(CarRealNameActivity::class.java.name, verify.component?.className)
        assertEquals("add", verify.getStringExtra("type"))
        assertEquals("京A12345", VehicleSnPref.getValue())

        // The car's id is found in the vehicle list by matching its full plate.
        val car = runBlocking { MainApi.instance.getVehicleList().await() }.data!!.first { it.vehicle_sn == "京A12345" }
        val intent = Intent(RuntimeEnvironment.getApplication(), ChangeCarActivity627::class.java)
            .putExtra("vehicel_id", car.vehicle_id)
        val edit = Robolectric.buildActivity(ChangeCarActivity627::class.java, intent).setup().get()
        // carEntity is set once the car has loaded, and the fields are read only after that.
        waitFor { edit.carEntity }
        assertEquals("张三", edit.findViewById<EditText>(R.id.edit_real_name).text.toString())
        assertEquals("京A", edit.findViewById<TextView>(R.id.tv_car_simple).text.toString())
        assertEquals("12345", edit.findViewById<EditText>(R.id.edit_car_num).text.toString())
        // The model label joins brand, series and model: 奥迪, A4L and 2020款.
        assertEquals("奥迪 A4L 2020款", edit.findViewById<TextView>(R.id.tv_car_model).text.toString())
    }

    @Test
    fun anEditedCarIsSavedAndTheCallerToldToRefresh() {
        signIn("13800000221")
        // vehicleModify without a vehicle id adds the car, so the edit screen starts from an
        // existing car.
        val params = hashMapOf<String, Any?>("user_name" to "赵六", "vehicle_sn" to "沪B67890", "buy_date" to "2019-03-15")
        runBlocking { MainApi.instance.vehicleModify(params).await() }
        val car = runBlocking { MainApi.instance.getVehicleList().await() }.data!!.first { it.vehicle_sn == "沪B67890" }
        val intent = Intent(RuntimeEnvironment.getApplication(), ChangeCarActivity627::class.java)
            .putExtra("vehicel_id", car.vehicle_id)
        val edit = Robolectric.buildActivity(ChangeCarActivity627::class.java, intent).setup().get()
        waitFor { edit.carEntity }
        edit.findViewById<EditText>(R.id.edit_real_name).setText("赵七")
        edit.findViewById<View>(R.id.btn_commit).performClick()

        waitFor { edit.isFinishing.takeIf { it } }
        // Result code 1 tells the calling screen to refresh.
        assertEquals(1, shadowOf(edit).resultCode)
        // Reads the car back through the API to check that the new owner reached it and that the
        // plate stayed the same.
        val saved = runBlocking { MainApi.instance.getVehicleInfo(car.vehicle_id!!, -1).await() }.data!!
        assertEquals("赵七", saved.user_name)
        assertEquals("沪B67890", saved.vehicle_sn)
    }

    @Test
    fun theSecondCarIsMadeTheDefaultFromTheCarList() {
        signIn("13800000421")
        // With two cars on record, the car button opens the list instead of the add screen.
        for (plate in listOf("冀A11111", "冀A22222")) runBlocking { MainApi.instance.vehicleModify(hashMapOf<String, Any?>("user_name" to "张三", "vehicle_sn" to plate)).await() }
        val opened = meTab().open(R.id.btn_car)
        val cars = Robolectric.buildActivity(CarbarnActivity::class.java, opened).setup().get()
        val list = cars.findViewById<RecyclerView>(R.id.recycler_view)
        // The second car's position is looked up rather than assumed; indexOfFirst gives -1 until
        // the row is there, and takeIf turns that into null to keep the wait going.
        val second = waitFor { (list.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as CarbarnEntity).vehicle_sn == "冀A22222" }.takeIf { it >= 0 } }
        // The holder is looked up on every call, since the row can be rebound after the change.
        fun mark() = list.findViewHolderForAdapterPosition(second)?.itemView?.findViewById<RadioButton>(R.id.radio_default)
        waitFor { mark() }.performClick()
        // The radio's text changes to 已设为默认 once the change has been applied.
        waitFor { mark()?.text?.toString()?.takeIf { it == "已设为默认" } }
        // Once the request has ended (its loading tip gone), 更改成功 is the last word: no error after it.
        waitFor { Unit.takeIf { cars.window.decorView.findViewById<View>(R.id.view_lottie) == null } }
        assertEquals("更改成功", latestTip())
    }

    @Test
    fun aPlateAnotherCarHasSendsTheUserToCustomerService() {
        signIn("13800000121")
        // The first car must be saved, which shows in its next screen starting, before the second
        // car tries the same plate.
        waitFor { shadowOf(addCar("李四", "54321")).nextStartedActivity }
        // The same number, 54321, is entered for another owner, which is refused with the dialog
        // below.
        addCar("王五", "54321")
        val dialog = waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        assertEquals("车牌号已重复，请联系客服进行修改", dialog.findViewById<TextView>(android.R.id.message)?.text.toString())
    }
}
