/*
 * Picks which confirmation to show after license recognition. It compares the recognized plate
 * with the current car and, when they differ, looks at the car's buy_date and is_handle. Each
 * AddCarDialog gets the license entity, a confirm listener that fills the form and a cancel
 * listener that opens the real-name screen. Both listeners read activity and licenseEntity back
 * from this object.
 */
package com.teldatro.inspection.modules.me

import zenmerix.integrate.utils.getResColor
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.XingshizhengEnity
import com.teldatro.inspection.modules.setting.AddCarDialog
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog

/**
 * 行驶证识别完成后，按当前车辆的情况弹出确认框
 */
internal class ChangeCarCoroutine(val activity: ChangeCarActivity627,val licenseEntity: XingshizhengEnity?) {
    fun run(){
        // Null on both sides counts as a match, so a missing car with a missing plate takes this
        // branch.
        if (activity.carEntity?.vehicle_sn == licenseEntity?.plate_num) {
            /**
             * 识别出的车牌与当前车辆一致
             */
            val dialog = AddCarDialog()
            dialog.setVehicleLicense(licenseEntity)
            dialog.setOnClickListener(CarFillListener(this, dialog))
            dialog.setOnClickListenerQuXiao(OwnerRealNameClickListener(this, dialog))
            dialog.show(activity.supportFragmentManager, "show")
        } else {
            /**
             * 识别出的车牌与当前车辆不一致
             */
            if (activity.carEntity?.buy_date.isNullOrEmpty() || activity.carEntity?.is_handle == 1) {
                val dialog = AddCarDialog()
            dialog.setVehicleLicense(licenseEntity)
                dialog.setOnClickListener(ExistingCarFillListener(this, dialog))

                dialog.setOnClickListenerQuXiao(RealNameOpenClickListener(this, dialog))
                dialog.show(activity.supportFragmentManager, "show")
            } else {
                val alertDialog = NormalDialog(activity)
                // 处理状态大于 2 时只提示，不允许通过识别编辑
                if ((activity.carEntity?.is_handle ?: -1) > 2) {
                    alertDialog.content("你要修改的车辆信息和已添加的车辆信息不符，无法通过识别编辑")
                            .style(1)
                            .title("温馨提示")
                            .btnNum(1)
                            .btnTextColor(*intArrayOf(activity.getResColor(R.color.colorAccent)))
                            .btnText(*arrayOf("知道了"))
                            .titleTextSize(23.0f)
                            .showAnim(BounceTopEnter())
                            .dismissAnim(SlideBottomExit())
                            .show()
                    // The single button's handler is attached after show(). run() then returns
                    // without building an AddCarDialog.
                    alertDialog.setOnBtnClickL(*arrayOf<OnBtnClickL>(CancelDialogAction(alertDialog)))
                    return
                }
                val dialog = AddCarDialog()
                dialog.setVehicleLicense(licenseEntity)
                dialog.setOnClickListener(ExistingCarFillListener(this, dialog))
            dialog.setOnClickListenerQuXiao(RealNameDialogClickListener(this, dialog))
                dialog.show(activity.supportFragmentManager, "show")
            }
        }
    }
}
