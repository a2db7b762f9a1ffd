/*
 * Handles the direct-upload button of the two-button failure dialog. It dismisses the dialog, then
 * starts CarRealNameModdleActivity with the same "type" extra but with request code 119, which
 * keeps its result apart from the retry buttons' 109.
 */
package com.teldatro.inspection.modules.me

import zenmerix.integrate.utils.startActivityForResult
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog

/**
 * 协程3：识别失败 - 直接上传
 */
internal class UploadRedirectAction(
    private val dialog: NormalDialog,
    private val activity: ChangeCarActivity627
) : OnBtnClickL {
    override fun onBtnClick() {
        dialog.dismiss()
        activity.startActivityForResult(CarRealNameModdleActivity::class.java, 119) {
            it.putExtra("type", "zheng")
        }
    }
}
