/*
 * Handles the confirm click of the AddCarDialog that shows licence data for ChangeCarActivity, and
 * decides whether that data may fill the activity's car form. The dialog is dismissed first, and
 * then the licence plate is compared with the plate of the car already loaded in the activity. If
 * the plates match, or the stored car has no buy date, the licence's owner, type, address,
 * register date, VIN and engine number are copied into the activity's fields and views, and the
 * no-buy-date case also replaces the plate. In every other case a mismatch NormalDialog is shown,
 * and its buttons depend on the car's is_handle value.
 */
package com.teldatro.inspection.modules.me

import android.view.View
import android.widget.EditText
import android.widget.TextView
import zenmerix.integrate.utils.getResColor
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.XingshizhengEnity
import com.teldatro.inspection.modules.setting.AddCarDialog
import java.text.SimpleDateFormat
import java.util.Locale
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import zenmerix.integrate.utils.DateUtils

internal class ConfirmCarDialogClickListener(
    private val activity: ChangeCarActivity,
    private val licence: XingshizhengEnity?,
    private val dialog: AddCarDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        // Matching plates let the form be edited in place; null equals null here, so a missing car
        // entity together with a missing licence also takes this path and sets the fields to null.
        if (activity.carEntity?.vehicle_sn == licence?.plate_num) {
            activity.findViewById<EditText>(R.id.edit_real_name).setText(licence?.owner)
            activity.vehicleType = licence?.vehicle_type
            activity.address = licence?.addr
            if (!licence?.register_date.isNullOrEmpty()) {
                // register_date is read as an eight-digit year-month-day string; when parseDate
                // yields null, buyDate and the date view keep their previous values.
                val date = DateUtils.parseDate(licence!!.register_date!!, SimpleDateFormat("yyyyMMdd", Locale.getDefault()))
                date?.let {
                    activity.buyDate = it
                    activity.findViewById<TextView>(R.id.tv_buy_date).text =
                        activity.formatSerial(licence.register_date)
                }
            }
            activity.ownerName = licence?.owner
            activity.findViewById<EditText>(R.id.edit_real_name).setText(licence?.owner)
            activity.findViewById<EditText>(R.id.edit_vin).setText(licence?.vin)
            activity.findViewById<EditText>(R.id.edit_engine_no).setText(licence?.engine_num ?: null)

            // Returning here stops the mismatch handling below from running.
            return
        }
        when {
            activity.carEntity?.buy_date.isNullOrEmpty() -> {
                // Elvis binds tighter than >=, so a null plate counts as length 0 and is skipped;
                // with 7 characters, the first 2 go to plateProvince and the remaining 5 go to the
                // plate view.
                if (licence?.plate_num?.length ?: 0 >= 7) {

                    activity.plateProvince = licence?.plate_num?.substring(0, 2).toString()
                    activity.findViewById<TextView>(R.id.edit_car_num).text = licence?.plate_num?.substring(2).toString()
                }
                activity.findViewById<EditText>(R.id.edit_real_name).setText(licence?.owner)
                activity.vehicleType = licence?.vehicle_type
                activity.address = licence?.addr
                if (!licence?.register_date.isNullOrEmpty()) {
                    val date = DateUtils.parseDate(licence!!.register_date!!, SimpleDateFormat("yyyyMMdd", Locale.getDefault()))
                    date?.let {
                        activity.buyDate = it
                        activity.findViewById<TextView>(R.id.tv_buy_date).text =
                            activity.formatSerial(licence.register_date)
                    }
                }
                activity.ownerName = licence?.owner
                activity.findViewById<EditText>(R.id.edit_real_name).setText(licence?.owner)

                activity.findViewById<EditText>(R.id.edit_vin).setText(licence?.vin)

                activity.findViewById<EditText>(R.id.edit_engine_no).setText(licence?.engine_num ?: null)
            }
            // Reached only when the plates differ and the car has a buy date; any is_handle other
            // than 1 or 2 gives a single cancel-only button.
            activity.carEntity?.is_handle != 1 && activity.carEntity?.is_handle != 2 -> {
                var dialog = NormalDialog(activity)
                dialog.content("你要修改的车辆信息和已添加的车辆信息不符，无法通过识别编辑")
                dialog.style(1)
                dialog.title("温馨提示")
                dialog.btnNum(1)
                dialog.btnTextColor(*intArrayOf(getResColor(activity, R.color.colorAccent)))
                dialog.btnText(*arrayOf("取消"))
                dialog.titleTextSize(23f)
                dialog.showAnim(BounceTopEnter())
                dialog.dismissAnim(SlideBottomExit())
                dialog.show()
                dialog.setOnBtnClickL(*arrayOf<OnBtnClickL>(CancelDialogAction(dialog)))
            }
            else -> {
                // With is_handle 1 or 2, a second button lets the user pick a photo instead.
                var dialog = NormalDialog(activity)
                dialog.content("你要修改的车辆信息和已添加的车辆信息不符，无法通过识别编辑")
                dialog.style(1)
                dialog.title("温馨提示")
                dialog.btnNum(2)
                dialog.btnTextColor(*intArrayOf(getResColor(activity, R.color.colorAccent), getResColor(activity, R.color.colorAccent)))
                dialog.btnText(*arrayOf("取消", "申请修改"))
                dialog.titleTextSize(23f)
                dialog.showAnim(BounceTopEnter())
                dialog.dismissAnim(SlideBottomExit())
                dialog.show()
                // Listeners are matched to buttons by array position: the first only dismisses,
                // and the second dismisses and opens the picker with request code 120.
                dialog.setOnBtnClickL(*arrayOf<OnBtnClickL>(
                    CancelPendingDialogAction(dialog),
                    OpenGalleryAction(activity, dialog)
                ))
            }
        }
    }
}
