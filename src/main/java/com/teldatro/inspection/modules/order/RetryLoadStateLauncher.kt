/*
 * Picks the loadService placeholder for a LoadResult's state and shows it on the activity. The
 * work runs inside Dispatchers.Main, so a background coroutine can await it directly.
 */
package com.teldatro.inspection.modules.order

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RetryLoadStateLauncher(private val activity: OrderDetailActivity) {
    suspend fun launch(state: LoadResult) = withContext(Dispatchers.Main) {
        // EMPTY and ERROR_NETWORK map to dedicated screens; any other state falls through to
        // ErrorLoadState with the result's message.
        when (state.state) {
            LoadResult.LoadState.EMPTY ->
                activity.loadService.showCallback(EmptyLoadState::class.java)
            LoadResult.LoadState.ERROR_NETWORK ->
                activity.loadService.showCallback(NetworkErrorLoadState::class.java)
            else ->
                activity.loadService.showCallback(ErrorLoadState::class.java, state.message)
        }
    }
}
