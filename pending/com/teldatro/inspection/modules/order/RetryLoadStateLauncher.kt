package com.teldatro.inspection.modules.order

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.state.EmptyLoadState
import zenmerix.integrate.loadUtil.state.ErrorLoadState
import zenmerix.integrate.loadUtil.state.NetworkErrorLoadState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RetryLoadStateLauncher(private val activity: OrderDetailActivity) {
    /**
     * Runs on the main thread so the load service can touch views whatever dispatcher the caller
     * uses.
     */
    suspend fun launch(state: LoadResult) = withContext(Dispatchers.Main) {
        when (state.status) {
            // Any status besides EMPTY and ERROR_NETWORK shows ErrorLoadState with the result's
            // message.
            LoadResult.LoadState.EMPTY ->
                OrderDetailActivity.getLoadService(activity).showState(EmptyLoadState::class.java)
            LoadResult.LoadState.ERROR_NETWORK ->
                OrderDetailActivity.getLoadService(activity).showState(NetworkErrorLoadState::class.java)
            else ->
                OrderDetailActivity.getLoadService(activity).showState(ErrorLoadState::class.java, state.message)
        }
    }
}
