/*
 * Builds a dialog for a duplicate plate whose button dials the stored service number, or toasts an
 * error when none is stored.
 */
package com.teldatro.inspection.modules.me

import androidx.appcompat.app.AlertDialog
import zenmerix.integrate.utils.ErrorToast
import zenmerix.integrate.utils.dialNumber
import com.teldatro.inspection.entity.ServiceTelPref

/**
 * 提交后返回车牌号重复时弹出联系客服的对话框
 */
internal fun showDuplicatePlateDialog(activity: ChangeCarActivity627) {
    val b = AlertDialog.Builder(activity)
    b.setMessage("车牌号已重复，请联系客服进行修改")
    b.setPositiveButton("联系客服") { dialog, _ ->
        val number = ServiceTelPref.getValue()
        if (!number.isNullOrEmpty()) {
            activity.startActivity(dialNumber(number, true))
        } else ErrorToast.show("客服电话错误")
        // The dialog closes whether or not dialing was possible.
        dialog.dismiss()
    }
    b.show()
}
