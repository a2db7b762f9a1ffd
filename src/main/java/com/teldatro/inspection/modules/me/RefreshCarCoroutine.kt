package com.teldatro.inspection.modules.me

import zenmerix.integrate.net.LoadResult

/**
 * 协程：上传行驶证请求的第三个回调 - 隐藏加载提示
 */
internal class RefreshCarCoroutine(
    private val activity: ChangeCarActivity627
) {
    suspend operator fun invoke(response: LoadResult?) {
        // The response is ignored; every outcome hides the upload's loading tip.
        activity.hideTipLoading()
    }
}
