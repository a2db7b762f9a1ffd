package com.teldatro.inspection.modules.maintain

import com.teldatro.inspection.api.ApiService
import com.teldatro.inspection.entity.awaitResponse
import kotlinx.coroutines.CoroutineScope

internal class ShareCompleteCoroutine(val callback: ShareCallback) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Reports the share to the server, then reloads the screen or shows a failure toast.
        ApiService.instance
            .setShareSuccess()
            .awaitResponse({ data, code ->
                ShareRefreshCoroutine(this@ShareCompleteCoroutine)(this, data, code)
            }, { e ->
                ShareErrorCoroutine()(this, e)
            })
    }
}
