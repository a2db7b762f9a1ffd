/*
 * Fills the car form from recognized license data when the dialog's confirm button is tapped. The
 * dialog is dismissed first, then fields of the activity and its views are set from the license
 * entity held by the ChangeCarCoroutine. ChangeCarCoroutine uses this only when the recognized
 * plate matches the current car, so the plate fields are left as they are.
 */
package com.teldatro.inspection.modules.me

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import zenmerix.integrate.utils.DateUtils
import com.teldatro.inspection.R
import com.teldatro.inspection.modules.setting.AddCarDialog
import java.text.SimpleDateFormat
import java.util.Locale

internal class CarFillListener(val coroutine: ChangeCarCoroutine, val dialog: AddCarDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        val activity = coroutine.activity
        val licenseEntity = coroutine.licenseEntity
        activity.ppxh = licenseEntity?.model
        activity.syxz = licenseEntity?.use_character
        activity.ccbzImg = licenseEntity?.img_path ?: ""
        activity.findViewById<AppCompatEditText>(R.id.edit_real_name).setText(licenseEntity?.owner)
        activity.vehicleType = licenseEntity?.vehicle_type
        activity.address = licenseEntity?.addr
        // Buy date is set only for a non-empty register_date that parses as yyyyMMdd, e.g.
        // 20190315. A null parse leaves buyDate and the buy-time text unchanged.
        if (licenseEntity?.register_date?.isNotEmpty() == true) {
            val date = DateUtils.parseDate(licenseEntity?.register_date!!, SimpleDateFormat("yyyyMMdd", Locale.getDefault()))
            if (date != null) {
                activity.buyDate = date
                activity.findViewById<TextView>(R.id.tv_car_buytime).text = activity.formatWithDashes(licenseEntity?.register_date)
            }
        }
        activity.realName = licenseEntity?.owner
        activity.findViewById<AppCompatEditText>(R.id.edit_vin).setText(licenseEntity?.vin)
        activity.findViewById<AppCompatEditText>(R.id.edit_engine_no).setText(licenseEntity?.engine_num)
    }
}
