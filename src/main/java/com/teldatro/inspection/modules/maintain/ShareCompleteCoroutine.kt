/*
 * Runs after a completed share and calls the joinActivity API. On success it continues to
 * ShareRefreshCoroutine, and on failure to ShareErrorCoroutine.
 */
package com.teldatro.inspection.modules.maintain

import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.CoroutineScope

internal class ShareCompleteCoroutine(val callback: ShareCallback) {
    suspend operator fun invoke(scope: CoroutineScope) {
        SellerApi2.instance
            .joinActivity()
            .request({ data, code ->
                ShareRefreshCoroutine(this@ShareCompleteCoroutine)(this, data, code)
            }, { e ->
                ShareErrorCoroutine()(this, e)
            })
    }
}
