/*
 * Fills the vehicle form from a recognised driving licence when the dialog's button is clicked. It
 * closes the dialog, then writes the licence fields both into ChangeCarActivity627's state, which
 * commitCarSubmit later reads, and into the matching views.
 */
package com.teldatro.inspection.modules.me

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import zenmerix.integrate.utils.DateUtils
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.XingshizhengEnity
import com.teldatro.inspection.modules.setting.AddCarDialog
import java.text.SimpleDateFormat
import java.util.Locale

/*
     * 用行驶证信息填写表单
     */
    private class FillFormFromLicenseClick(

        private val activity: ChangeCarActivity627,

        private val dialog: AddCarDialog,

        private val license: XingshizhengEnity?

    ): View.OnClickListener {

        override fun onClick(v: View?) {
            dialog.dismiss()
            // A null licence turns each of these fields into null.
            activity.ppxh = license?.model
            activity.syxz = license?.use_character
            // Falling back to an empty path means commitCarSubmit leaves ccbz_img out.
            activity.ccbzImg = license?.img_path ?: ""
            // Plates of seven or more characters split after two: "AB12345" gives prefix "AB" and
            // number "12345". Shorter plates leave carSimple and both plate views unchanged.
            if ((license?.plate_num?.length ?: 0) >= 7) {
                activity.carSimple = license?.plate_num?.substring(0, 2).toString()
                activity.findViewById<TextView>(R.id.tv_car_simple).text = activity.carSimple
                activity.findViewById<AppCompatEditText>(R.id.edit_car_num).setText(
                    license?.plate_num?.substring(2, license?.plate_num!!.length).toString()
                )
            }
            activity.findViewById<EditText>(R.id.edit_real_name).setText(license?.owner)

            activity.vehicleType = license?.vehicle_type
            activity.address = license?.addr
            // The date must parse as yyyyMMdd. If parsing fails, buyDate and the shown purchase
            // date keep their old values.
            if (!(license?.register_date.isNullOrEmpty())) {
                val date = DateUtils.parseDate(
                    license!!.register_date!!,
                    SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                )
                if (date != null) {
                    activity.buyDate = date
                    activity.findViewById<TextView>(R.id.tv_car_buytime).text =
                        activity.formatWithDashes(license.register_date)
                }
            }
            // realName is set directly, so the submitted name comes from the licence even if the
            // name field is never edited.
            activity.realName = license?.owner
            activity.findViewById<EditText>(R.id.edit_vin).setText(license?.vin)
            activity.findViewById<EditText>(R.id.edit_engine_no).setText(license?.engine_num)

        }
    }
