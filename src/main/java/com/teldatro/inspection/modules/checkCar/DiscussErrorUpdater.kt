/*
 * Turns a failed comment page load into UI state on the activity. A failure on a later page only
 * ends the adapter's load-more. A first-page failure picks a discussLoadService callback by the
 * result's state.
 */
package com.teldatro.inspection.modules.checkCar

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState

internal class DiscussErrorUpdater(
    private val handler: DiscussErrorHandler,
    private val it: LoadResult
) {
    operator fun invoke() {
        val loader = this@DiscussErrorUpdater.handler.loader
        val pageIndex = loader.pageIndex
        with(loader.activity) {
            when {
                // Page 2 and up keep the rows already shown. So a failure there, including the
                // EMPTY result that DiscussSuccessHandler raises for an empty page, only stops
                // further load-more.
                pageIndex > 1 -> {
                    adapter.loadMoreEnd()
                }
                else -> {
                    when (it.state) {
                        LoadResult.LoadState.EMPTY -> {
                            discussLoadService.showCallback(
                                EmptyLoadState::class.java,
                                "暂无评论"
                            )
                        }
                        // A network failure gets its own state view with no message. Every state
                        // other than EMPTY and ERROR_NETWORK falls through to the generic error
                        // view with it.message.
                        LoadResult.LoadState.ERROR_NETWORK -> {
                            discussLoadService.showCallback(NetworkErrorLoadState::class.java)
                        }
                        else -> {
                            discussLoadService.showCallback(
                                ErrorLoadState::class.java,
                                it.message
                            )
                        }
                    }
                }
            }
        }
    }
}
