package com.teldatro.inspection.modules.me

import zenmerix.integrate.utils.startActivityForResult

/**
 * 子协程3：识别失败（单按钮）- 再试一试
 */
internal class RetryRedirectAction(
    private val dialog: com.flyco.dialog.c.a,
    private val activity: ChangeCarActivity627
) : com.flyco.dialog.a.a {
    override fun a() {
        dialog.dismiss()
        // Uses the same request 109 as the two-button retry, so both results are handled alike.
        activity.startActivityForResult(CarRealNameModdleActivity::class.java, 109, init = {
            it.putExtra("type", "zheng")
        })
    }
}
