/*
 * Handles a failed car-model fetch by showing the response message as an error toast.
 */
package com.teldatro.inspection.modules.me

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast

/**
 * 获取车型失败：提示错误信息
 */
internal class ToastErrorCoroutine {
    suspend operator fun invoke(response: LoadResult) {
        showErrorToast(response.message)
    }
}
