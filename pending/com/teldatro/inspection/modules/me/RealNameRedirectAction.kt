package com.teldatro.inspection.modules.me

import zenmerix.integrate.utils.startActivityForResult

/**
 * 协程3：识别失败 - 再试一试
 */
internal class RealNameRedirectAction(
    private val dialog: com.flyco.dialog.c.a,
    private val activity: ChangeCarActivity627
) : com.flyco.dialog.a.a {
    override fun a() {
        // Dismiss first, so the dialog does not stay over the activity after returning.
        dialog.dismiss()
        // Request 109 is shared with RetryRedirectAction, so results from either arrive the same
        // way.
        activity.startActivityForResult(CarRealNameModdleActivity::class.java, 109, init = {
            it.putExtra("type", "zheng")
        })
    }
}
