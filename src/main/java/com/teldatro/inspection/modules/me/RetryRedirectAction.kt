/*
 * Handles the only button of the one-button failure dialog. It dismisses the dialog, then starts
 * CarRealNameModdleActivity for a result with code 109 and the same "type" extra as
 * RealNameRedirectAction.
 */
package com.teldatro.inspection.modules.me

import zenmerix.integrate.utils.startActivityForResult
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog

/**
 * 子协程3：识别失败（单按钮）- 再试一试
 */
internal class RetryRedirectAction(
    private val dialog: NormalDialog,
    private val activity: ChangeCarActivity627
) : OnBtnClickL {
    override fun onBtnClick() {
        dialog.dismiss()
        activity.startActivityForResult(CarRealNameModdleActivity::class.java, 109) {
            it.putExtra("type", "zheng")
        }
    }
}
