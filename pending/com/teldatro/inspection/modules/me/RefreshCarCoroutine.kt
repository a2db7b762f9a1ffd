package com.teldatro.inspection.modules.me

import zenmerix.integrate.net.LoadResult

/**
 * 协程：上传行驶证请求的第三个回调 - 刷新页面
 */
internal class RefreshCarCoroutine(
    private val activity: ChangeCarActivity627
) {
    suspend operator fun invoke(response: LoadResult) {
        // The response is ignored, and every errorMessage outcome reloads the page.
        activity.refresh()
    }
}
