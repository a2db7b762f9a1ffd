package com.teldatro.inspection.modules.order

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.g.EmptyLoadState
import zenmerix.integrate.loadUtil.g.ErrorLoadState
import zenmerix.integrate.loadUtil.g.NetworkErrorLoadState

class ApplyLoadStateCoroutine(
    private val activity: OrderDetailActivity,
    private val loadResult: LoadResult,
) {
    suspend operator fun invoke() {
        // Any state besides EMPTY or ERROR_NETWORK falls to the generic error view, the only
        // branch that shows the result message.
        when (loadResult.state) {
            LoadResult.LoadState.EMPTY -> getLoadService(activity).show(EmptyLoadState::class.java)
            LoadResult.LoadState.ERROR_NETWORK -> getLoadService(activity).show(NetworkErrorLoadState::class.java)
            else -> getLoadService(activity).show(ErrorLoadState::class.java, loadResult.message)
        }
    }
}
