package com.teldatro.inspection.modules.maintain

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.state.EmptyLoadState
import zenmerix.integrate.loadUtil.state.ErrorLoadState
import zenmerix.integrate.loadUtil.state.NetworkErrorLoadState

class GoodsErrorStateUpdater(private val activity: MaintainGoodsDetailActivity) {
    fun update(error: LoadResult) {
        // Only EMPTY and ERROR_NETWORK get their own states; every other state shows the generic
        // error with errorMsg.
        when (error.state) {
            LoadResult.LoadState.EMPTY -> {
                activity.loadingTip.show(EmptyLoadState::class.java)
            }
            LoadResult.LoadState.ERROR_NETWORK -> {
                activity.loadingTip.show(NetworkErrorLoadState::class.java)
            }
            else -> {
                activity.loadingTip.show(ErrorLoadState::class.java, error.errorMsg)
            }
        }
    }
}
