/*
 * Handles the first button of the two-button failure dialog.
 */
package com.teldatro.inspection.modules.me

import zenmerix.integrate.utils.startActivityForResult
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog

/**
 * 协程3：识别失败 - 再试一试
 */
internal class RealNameRedirectAction(
    private val dialog: NormalDialog,
    private val activity: ChangeCarActivity627
) : OnBtnClickL {
    override fun onBtnClick() {
        dialog.dismiss()
        // Request code 109 is the same as in RetryRedirectAction, so a retry from either dialog
        // variant returns with the same code. UploadRedirectAction uses 119 instead.
        activity.startActivityForResult(CarRealNameModdleActivity::class.java, 109) {
            it.putExtra("type", "zheng")
        }
    }
}
