/*
 * Maps a finished load result onto the order detail screen's load service by showing an empty,
 * network-error or general error callback.
 */
package com.teldatro.inspection.modules.order

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState

class ApplyLoadStateCoroutine(
    private val activity: OrderDetailActivity,
    private val loadResult: LoadResult,
) {
    suspend operator fun invoke() {
        // Every state besides EMPTY and ERROR_NETWORK falls through to the general error callback,
        // which alone also receives the result's message.
        when (loadResult.state) {
            LoadResult.LoadState.EMPTY -> activity.loadService.showCallback(EmptyLoadState::class.java)
            LoadResult.LoadState.ERROR_NETWORK -> activity.loadService.showCallback(NetworkErrorLoadState::class.java)
            else -> activity.loadService.showCallback(ErrorLoadState::class.java, loadResult.message)
        }
    }
}
