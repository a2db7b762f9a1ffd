/*
 * Walks refresh, complete, callback and holder back to the activity and reloads it.
 */
package com.teldatro.inspection.modules.maintain

internal class ShareReloadCoroutine(private val refresh: ShareRefreshCoroutine) {
    suspend operator fun invoke() {
        refresh.complete.callback.holder.activity.reloadData()
    }
}
