/*
 * Checks the vehicle edit form and sends it to the server's vehicle-modify endpoint.
 * CommitCarSubmit holds the car id and two flags. Invoking it runs the extension on
 * ChangeCarActivity627, which reads the form views and activity fields into a parameter map and
 * posts it. The outcome is passed to commitLaunch, plateCheck and refresh, each given the same
 * submit object.
 */
package com.teldatro.inspection.modules.me

import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import zenmerix.integrate.utils.KeyboardUtils
import zenmerix.integrate.utils.showErrorToast
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request
import java.util.HashMap

/**
 * 提交车辆信息. ChangeCarActivity627 launches it. With isLicenseUpload only the base fields and the
 * licence image go up; finishOnSuccess (the verify button) closes the screen on success.
 */
class CommitCarSubmit(
    val activity: ChangeCarActivity627,
    private val carId: Int,
    val isLicenseUpload: Boolean,
    val finishOnSuccess: Boolean,
) {
    /**
     * Routing through invoke lets a coroutine run a submit as submit(), and the private carId
     * reaches only the extension.
     */
    suspend operator fun invoke() = activity.commitCarSubmit(this, carId, isLicenseUpload, finishOnSuccess)
}

/**
 * Each early return calls hideTipLoading first, so a failed field check never leaves the loading
 * indicator showing.
 */
private suspend fun ChangeCarActivity627.commitCarSubmit(submit: CommitCarSubmit, carId: Int, geneCar: Boolean, isSafetyInspection: Boolean) {
        // A missing seller_type yields -1, so only an explicit 20 makes the VIN and engine number
        // mandatory.
        val sellType = intent.getIntExtra("seller_type", -1)
        if (sellType == 20) {
            if (findViewById<AppCompatEditText>(R.id.edit_vin).text.isNullOrEmpty()) {
                showErrorToast("车辆识别代码不能为空")
                KeyboardUtils.showKeyboard(findViewById<AppCompatEditText>(R.id.edit_vin))
                hideTipLoading()
                return
            }
            if (findViewById<AppCompatEditText>(R.id.edit_engine_no).text.isNullOrEmpty()) {
                showErrorToast("发动机号不能为空")
                KeyboardUtils.showKeyboard(findViewById<AppCompatEditText>(R.id.edit_engine_no))
                hideTipLoading()
                return
            }
        }

        // Values may be null, since realName and other activity fields are sent as they stand.
        val params = HashMap<String, Any?>()
        params["vehicle_id"] = carId
        params["user_name"] = realName
        // The plate prefix and number are joined, so prefix "AB" and number "12345" give
        // "AB12345".
        params["vehicle_sn"] = carSimple + carNum
        params["buy_date"] = (findViewById<TextView>(R.id.tv_car_buytime)).text.toString()

        // Optional fields are added only when non-empty, so the server gets no key rather than a
        // blank value.
        if (!ccbzImg.isNullOrEmpty()) {
            params["ccbz_img"] = ccbzImg
        }
        if (!syxz.isNullOrEmpty()) {
            params["syxz"] = syxz
        }
        if (!ppxh.isNullOrEmpty()) {
            params["ppxh"] = ppxh
        }
        if (!geneCar) {
            params["vehicle_type"] = vehicleType
            params["address"] = address
            // A five-character plate number gives "0" and any other length gives "1". A null
            // carNum throws here.
            params["is_xny"] = if (carNum!!.length == 5) "0" else "1"
            if (carModel != null) {
                // A chosen model requires carBrand to be set as well, because it is dereferenced
                // with !!.
                params["model_id"] = carModel!!.model_id
                params["model_name"] = carModel!!.car_name + " " + carModel!!.model_name
                params["brand_id"] = carBrand!!.brand_id
                if (!carBrand?.brand_name.isNullOrEmpty()) {
                    params["brand_name"] = carBrand!!.brand_name
                }
            }
            if (carClass != null) {
                params["class_id"] = carClass!!.class_id
                params["class_name"] = carClass!!.class_name
            }
            if (!findViewById<AppCompatEditText>(R.id.edit_vin).text.isNullOrEmpty()) {
                // The VIN is upper-cased before sending, while the engine number goes as typed.
                params["vin_code"] = findViewById<AppCompatEditText>(R.id.edit_vin).text.toString().toUpperCase()
            }
            if (!findViewById<AppCompatEditText>(R.id.edit_engine_no).text.isNullOrEmpty()) {
                params["fdj_code"] = findViewById<AppCompatEditText>(R.id.edit_engine_no).text.toString()
            }
        }

        val service = MainApi.instance
        // Success shows the result and routes on, failure handles a duplicate plate, and the last
        // callback hides the loading tip.
        service.vehicleModify(params).request(
                onSuccess = { _, _ -> commitLaunch(submit) },
                onFailure = { plateCheck(submit, it) },
                onFinally = { refresh(submit) }
        )
    }
