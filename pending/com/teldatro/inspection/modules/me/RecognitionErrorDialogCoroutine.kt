package com.teldatro.inspection.modules.me

import zenmerix.integrate.utils.getResColor
import com.teldatro.inspection.R

/**
 * 协程：行驶证信息识别失败！对话框
 */
internal class RecognitionErrorDialogCoroutine(private val activity: ChangeCarActivity627) {
    operator fun invoke() {
        val dialog = com.flyco.dialog.c.a(activity)
        // A null car entity, or an is_handle other than 1, 2 or 4, gets the single-button dialog.
        val isHandle = activity.getCarEntity()?.is_handle
        if (isHandle == 1 || isHandle == 2 || isHandle == 4) {
            dialog.a("请调整角度和光线")
            dialog.c(1)
            dialog.b("行驶证信息识别失败！")
            dialog.a(2)
            dialog.a(
                activity.getResColor(R.color.colorAccent),
                activity.getResColor(R.color.colorAccent)
            )
            dialog.a("再试一试", "直接上传")
            dialog.c(23F)
            dialog.b(c.d.a.b.a())
            dialog.a(c.d.a.c.a())
            dialog.show()
            // Listeners are attached after show(), in button order: retry first (request 109),
            // then direct upload (request 119).
            dialog.a(RealNameRedirectAction(dialog, activity), UploadRedirectAction(dialog, activity))
        } else {
            dialog.a("请调整角度和光线")
            dialog.c(1)
            dialog.b("行驶证信息识别失败！")
            dialog.a(1)
            // 单个参数时用展开数组，避免匹配到非可变参数的重载
            dialog.a(*intArrayOf(activity.getResColor(R.color.colorAccent)))
            dialog.a(*arrayOf("再试一试"))
            dialog.c(23.0f)
            dialog.b(c.d.a.b.a())
            dialog.a(c.d.a.c.a())
            dialog.show()
            // The only button maps to retry, request 109.
            dialog.a(RetryRedirectAction(dialog, activity))
        }
    }
}
