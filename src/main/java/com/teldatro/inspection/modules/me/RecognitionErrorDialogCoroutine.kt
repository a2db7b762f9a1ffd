/*
 * Builds and shows the licence-recognition failure dialog. CarClassValidationCoroutine calls it on
 * the Main dispatcher for response code 20052. The car entity's is_handle decides whether the
 * dialog offers one button or two. Each button dismisses the dialog and opens
 * CarRealNameModdleActivity.
 */
package com.teldatro.inspection.modules.me

import zenmerix.integrate.utils.getResColor
import com.teldatro.inspection.R
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.dialog.widget.NormalDialog

/**
 * 协程：行驶证信息识别失败！对话框
 */
internal class RecognitionErrorDialogCoroutine(private val activity: ChangeCarActivity627) {
    operator fun invoke() {
        val dialog = NormalDialog(activity)
        val isHandle = activity.carEntity?.is_handle
        // is_handle values 1, 2 and 4 get two buttons, retry (code 109) and direct upload (code
        // 119). Any other value, including a null carEntity or a null is_handle, gets only the
        // retry button.
        if (isHandle == 1 || isHandle == 2 || isHandle == 4) {
            dialog.content("请调整角度和光线")
            dialog.style(1)
            dialog.title("行驶证信息识别失败！")
            dialog.btnNum(2)
            dialog.btnTextColor(
                activity.getResColor(R.color.colorAccent),
                activity.getResColor(R.color.colorAccent)
            )
            dialog.btnText("再试一试", "直接上传")
            dialog.titleTextSize(23F)
            dialog.showAnim(BounceTopEnter())
            dialog.dismissAnim(SlideBottomExit())
            dialog.show()
            // Handlers are matched to buttons by position, in the same order as btnText: the first
            // is retry and the second is direct upload.
            dialog.setOnBtnClickL(RealNameRedirectAction(dialog, activity), UploadRedirectAction(dialog, activity))
        } else {
            dialog.content("请调整角度和光线")
            dialog.style(1)
            dialog.title("行驶证信息识别失败！")
            dialog.btnNum(1)
            // 单个参数时用展开数组，避免匹配到非可变参数的重载
            dialog.btnTextColor(*intArrayOf(activity.getResColor(R.color.colorAccent)))
            dialog.btnText(*arrayOf("再试一试"))
            dialog.titleTextSize(23.0f)
            dialog.showAnim(BounceTopEnter())
            dialog.dismissAnim(SlideBottomExit())
            dialog.show()
            // With btnNum(1), the one handler serves the single retry button.
            dialog.setOnBtnClickL(RetryRedirectAction(dialog, activity))
        }
    }
}
