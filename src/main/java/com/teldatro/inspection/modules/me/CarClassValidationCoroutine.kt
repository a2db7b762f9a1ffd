package com.teldatro.inspection.modules.me

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 协程3：行驶证上传失败处理（20052 时弹出识别失败对话框，否则提示错误信息）
 */
internal class CarClassValidationCoroutine(private val activity: ChangeCarActivity627) {
    suspend operator fun invoke(response: LoadResult) {
        // Only code 20052 switches to Main for the dialog. Other
        // codes toast on the caller's context.
        when (response.code) {
            20052 -> withContext(Dispatchers.Main) { RecognitionErrorDialogCoroutine(activity).invoke() }
            else -> showErrorToast(response.message)
        }
    }
}
