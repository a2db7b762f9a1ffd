/*
 * Shows a fixed share-failed error toast, whatever failure result it is given.
 */
package com.teldatro.inspection.modules.maintain

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.CoroutineScope

internal class ShareErrorCoroutine {
    suspend operator fun invoke(scope: CoroutineScope, e: LoadResult) {
        showErrorToast("分享失败")
    }
}
