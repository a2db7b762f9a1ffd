/*
 * After a successful car submission, either shows a one-button license-upload notice or toasts
 * success, records whether the edited car is the default, and then finishes or redirects the
 * activity. Outside the license case, the route is chosen by the launching intent's seller_type
 * extra, and a seller_id extra decides whether an order screen opens before finishing.
 */
package com.teldatro.inspection.modules.me

import android.content.Intent
import androidx.appcompat.widget.AppCompatEditText
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.showInfoToast
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.IsDefaultCarPref
import com.teldatro.inspection.modules.checkCar.CheckCarCreateOrderActivity
import com.teldatro.inspection.modules.fuel.FuelCreateOrderActivity
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog

/**
 * 提交成功后的提示与跳转逻辑
 */
internal fun commitResult(submit: CommitCarSubmit) {
    val activity = submit.activity
    // In this branch the activity is not finished here; the only follow-up is
    // afterLicenseUploadConfirmed, run when the button is tapped.
    if (submit.isLicenseUpload) {// 上传行驶证
        val dialog = NormalDialog(activity)
        dialog.content("行驶证上传成功！ 审核进度短信已发送至您的手机")
        dialog.style(1)
        dialog.title("温馨提示")
        dialog.btnNum(1)
        dialog.btnTextColor(*intArrayOf(getResColor(activity, R.color.colorAccent)))
        dialog.btnText(*arrayOf("知道了"))
        dialog.titleTextSize(23f)
        dialog.showAnim(BounceTopEnter())
        dialog.dismissAnim(SlideBottomExit())
        dialog.show()
        // One listener matches the single button set by btnNum(1); it dismisses the dialog before
        // handing control back to the activity.
        dialog.setOnBtnClickL(*arrayOf(OnBtnClickL {
            dialog.dismiss()
            activity.afterLicenseUploadConfirmed()
        }))
    } else {
        showInfoToast("提交成功")
        // Stores true only when the ids match, e.g. carId 7 with defaultCarId 7 stores true, while
        // 7 with 9 stores false.
        IsDefaultCarPref.setValue(activity.carId == activity.defaultCarId)
        // finishOnSuccess skips the seller_type routing entirely.
        if (submit.finishOnSuccess) activity.finish()
        else
            when (activity.intent.getIntExtra("seller_type", -1)) {
                0 -> activity.finish()
                1 -> {
                    // A seller_id of -1 means none was passed; then no order screen opens, but the
                    // activity still finishes.
                    if (activity.intent.getIntExtra("seller_id", -1) != -1)
                        activity.startActivity(CheckCarCreateOrderActivity::class.java) {
                            it.putExtra("seller_id", activity.intent.getIntExtra("seller_id", -1))
                            it.putExtra("seller_name", activity.intent.getStringExtra("seller_name"))
                            it.putExtra("seller_address", activity.intent.getStringExtra("seller_address"))
                            it.putExtra("seller_distance", activity.intent.getStringExtra("seller_distance"))
                            it.putExtra("check_car_subscribe_time", activity.intent.getStringExtra("check_car_subscribe_time"))
                            // An absent time stamp is forwarded as 0.
                            it.putExtra("check_car_subscribe_time_stamp", activity.intent.getLongExtra("check_car_subscribe_time_stamp", 0))
                        }
                    activity.finish()
                }
                2 -> activity.finish()
                3 -> {
                    if (activity.intent.getIntExtra("seller_id", -1) != -1) {
                        val editVin = activity.findViewById<AppCompatEditText>(R.id.edit_vin)
                        // For seller_type 3 the fuel order screen opens only when the VIN field on
                        // this activity holds text.
                        if (editVin.text.toString().isNotEmpty())
                            activity.startActivity(FuelCreateOrderActivity::class.java) {
                                it.putExtra("seller_id", activity.intent.getIntExtra("seller_id", -1))
                                // A missing oil_item_id is forwarded as -1.
                                it.putExtra("oil_item_id", activity.intent.getIntExtra("oil_item_id", -1))
                            }
                    }
                    activity.finish()
                }
                6 -> activity.finish()
                else -> {
                    // Result code 1 with is_refresh true tells the launching screen, if it asked
                    // for a result, to reload.
                    val intent = Intent()
                    intent.putExtra("is_refresh", true)
                    activity.setResult(1, intent)
                    activity.finish()
                }
            }
    }
}
