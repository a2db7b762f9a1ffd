package com.teldatro.inspection.modules.me

import zenmerix.integrate.utils.startActivityForResult

/**
 * 协程3：识别失败 - 直接上传
 */
internal class UploadRedirectAction(
    private val dialog: com.flyco.dialog.c.a,
    private val activity: ChangeCarActivity627
) : com.flyco.dialog.a.a {
    override fun a() {
        dialog.dismiss()
        // Request 119 lets the result handler tell direct upload apart from retry (109).
        activity.startActivityForResult(CarRealNameModdleActivity::class.java, 119, init = {
            it.putExtra("type", "zheng")
        })
    }
}
