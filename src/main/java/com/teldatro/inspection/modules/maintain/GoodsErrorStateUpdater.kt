package com.teldatro.inspection.modules.maintain

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState

class GoodsErrorStateUpdater(private val activity: MaintainGoodsDetailActivity) {
    fun update(error: LoadResult) {
        // Only EMPTY and ERROR_NETWORK get their own states; every other state shows the generic
        // error with its message.
        when (error.state) {
            LoadResult.LoadState.EMPTY -> {
                activity.loadService.showCallback(EmptyLoadState::class.java)
            }
            LoadResult.LoadState.ERROR_NETWORK -> {
                activity.loadService.showCallback(NetworkErrorLoadState::class.java)
            }
            else -> {
                activity.loadService.showCallback(ErrorLoadState::class.java, error.message)
            }
        }
    }
}
