package com.teldatro.inspection.modules.me

import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import zenmerix.integrate.utils.InputUtils
import zenmerix.integrate.utils.showErrorToast
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request
import java.util.HashMap

/**
 * Each early return calls hideLoading first, so a failed field check never leaves the loading
 * indicator showing.
 */
private suspend fun ChangeCarActivity627.commitCarSubmit(carId: Int, geneCar: Boolean, isSafetyInspection: Boolean) {
        // Defaults to -1 when the extra is missing, so the VIN and engine-number checks run only
        // when seller_type is 20.
        val sellType = intent.getIntExtra("seller_type", -1)
        if (sellType == 20) {
            if (findViewById<AppCompatEditText>(R.id.edit_vin).text.isNullOrEmpty()) {
                showErrorToast("车辆识别代码不能为空")
                InputUtils.focus(findViewById<AppCompatEditText>(R.id.edit_vin))
                hideLoading()
                return
            }
            if (findViewById<AppCompatEditText>(R.id.edit_engine_no).text.isNullOrEmpty()) {
                showErrorToast("发动机号不能为空")
                InputUtils.focus(findViewById<AppCompatEditText>(R.id.edit_engine_no))
                hideLoading()
                return
            }
        }

        val params = HashMap<String, Any?>()
        params["vehicle_id"] = carId
        params["user_name"] = userName
        // Province and number are joined without a separator, e.g. "AB" + "12345" gives "AB12345".
        params["vehicle_sn"] = plateProvince + plateNumber
        params["buy_date"] = (findViewById<TextView>(R.id.tv_car_buytime)).text.toString()

        // Optional fields are added only when non-empty; otherwise the key is left out of the
        // request.
        if (ccbzImg.isNotEmpty()) {
            params["ccbz_img"] = ccbzImg
        }
        if (!syxz.isNullOrEmpty()) {
            params["syxz"] = syxz
        }
        if (!ppxh.isNullOrEmpty()) {
            params["ppxh"] = ppxh
        }
        // When geneCar is true, only the base fields above are sent.
        if (!geneCar) {
            params["vehicle_type"] = vehicleType
            params["address"] = address
            // A plate number of exactly 5 characters gives "0"; any other length gives "1".
            params["is_xny"] = if (plateNumber!!.length == 5) "0" else "1"
            if (carModel != null) {
                params["model_id"] = carModel!!.model_id
                // Joins car_name and model_name with one space.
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
                // The VIN is upper-cased before sending; the engine number is sent as typed.
                params["vin_code"] = findViewById<AppCompatEditText>(R.id.edit_vin).text.toString().toUpperCase()
            }
            if (!findViewById<AppCompatEditText>(R.id.edit_engine_no).text.isNullOrEmpty()) {
                params["fdj_code"] = findViewById<AppCompatEditText>(R.id.edit_engine_no).text.toString()
            }
        }

        val service = MainApi.instance
        // onRefresh reloads the car list.
        service.vehicleModify(params).request(
                onSuccess = { onCommitSuccess(it) },
                onError = { showErrorToast(it.errorMessage()) },
                onRefresh = { refreshCarList() }
        )
    }
