/*
 * Fills the whole car form, plate included, from recognized license data when the confirm button
 * is tapped. ChangeCarCoroutine uses it whenever the recognized plate differs from the current
 * car's. It dismisses the dialog, then writes fields of the activity and its views from the
 * license entity held by the coroutine.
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

internal class  ExistingCarFillListener(val coroutine: ChangeCarCoroutine, val dialog: AddCarDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        val activity = coroutine.activity
        val licenseEntity = coroutine.licenseEntity
        activity.ppxh = licenseEntity?.model
        activity.syxz = licenseEntity?.use_character
        activity.ccbzImg = licenseEntity?.img_path ?: ""
        licenseEntity?.plate_num?.let {
            // 车牌拆成前两位简称和剩余号码
            if (it.length >= 7) {
                activity.carSimple = licenseEntity?.plate_num?.substring(0, 2).toString()
                activity.findViewById<TextView>(R.id.tv_car_simple).text = activity.carSimple
                activity.findViewById<AppCompatEditText>(R.id.edit_car_num).setText(licenseEntity?.plate_num?.substring(2, it.length).toString())
            }
        }
        activity.findViewById<AppCompatEditText>(R.id.edit_real_name).setText(licenseEntity?.owner)
        activity.vehicleType = licenseEntity?.vehicle_type

        activity.address = licenseEntity?.addr
        // Buy date and its text change only when register_date is non-empty and parses as
        // yyyyMMdd.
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
