/*
 * Shows the placeholder screen that matches a LoadResult's state on the activity's loadService. It
 * switches to the main thread first, so callers may run it from background coroutines.
 */
package com.teldatro.inspection.modules.order

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ========== 加载状态处理 ==========
class LoadStateLauncher(private val activity: OrderDetailActivity) {
    suspend fun launch(state: LoadResult) = withContext(Dispatchers.Main) {
        // EMPTY and ERROR_NETWORK each get their own screen; every other state shows
        // ErrorLoadState carrying state.message.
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
