package com.teldatro.inspection.modules.checkCar

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.LoadStates

internal class DiscussErrorUpdater(
    private val handler: DiscussErrorHandler,
    private val it: LoadResult
) {
    operator fun invoke() {
        val loader = this@DiscussErrorUpdater.handler.loader
        val pageIndex = loader.pageIndex
        with(loader.activity) {
            when {
                // A failed later page, including EMPTY after the last item, only ends load-more
                // and keeps the rows already shown.
                pageIndex > 1 -> {
                    adapter.loadMoreEnd()
                }
                else -> {
                    // Only a first-page failure replaces the whole section with a state view: the
                    // empty message, a network error, or the server's error text.
                    when (it.state) {
                        LoadResult.LoadState.EMPTY -> {
                            discussLoadService.showCallback(
                                LoadStates.EmptyLoadState::class.java,
                                "暂无评论"
                            )
                        }
                        LoadResult.LoadState.ERROR_NETWORK -> {
                            discussLoadService.showCallback(LoadStates.NetworkErrorLoadState::class.java)
                        }
                        else -> {
                            discussLoadService.showCallback(
                                LoadStates.ErrorLoadState::class.java,
                                it.errorMessage
                            )
                        }
                    }
                }
            }
        }
    }
}
