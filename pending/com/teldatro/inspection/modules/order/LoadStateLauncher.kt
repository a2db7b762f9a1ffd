package com.teldatro.inspection.modules.order

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.state.EmptyLoadState
import zenmerix.integrate.loadUtil.state.ErrorLoadState
import zenmerix.integrate.loadUtil.state.NetworkErrorLoadState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ========== 加载状态处理 ==========
class LoadStateLauncher(private val activity: OrderDetailActivity) {
    /**
     * Switches to the main thread because showState changes views, so callers may call this from
     * any dispatcher.
     */
    suspend fun launch(state: LoadResult) = withContext(Dispatchers.Main) {
        when (state.status) {
            // Only EMPTY and ERROR_NETWORK get their own state; every other status falls to
            // ErrorLoadState with state.message.
            LoadResult.LoadState.EMPTY ->
                OrderDetailActivity.getLoadService(activity).showState(EmptyLoadState::class.java)
            LoadResult.LoadState.ERROR_NETWORK ->
                OrderDetailActivity.getLoadService(activity).showState(NetworkErrorLoadState::class.java)
            else ->
                OrderDetailActivity.getLoadService(activity).showState(ErrorLoadState::class.java, state.message)
        }
    }
}
