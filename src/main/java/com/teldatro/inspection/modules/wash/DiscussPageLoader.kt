/*
 * Requests a page of a seller's comments, then updates the activity's adapter and state view on
 * the main thread. Page 1 or below replaces the list and sets the whole-page state; later pages
 * append and only close or finish load-more.
 */
package com.teldatro.inspection.modules.wash

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import com.teldatro.inspection.api.HomeApi
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads one page (10 items) of the seller's comments into the activity's list.
 */
class DiscussPageLoader(private val activity: WashDetailActivity, private val page: Int) {

    suspend fun load() {

        // A missing seller_id extra sends -1 as the id.
        val call = HomeApi.instance.getSellerDiscuss(activity.intent.getIntExtra("seller_id", -1), page, 10)

        call.request({ body, _ ->

            if (body.isNullOrEmpty()) {

                // An empty or null body is raised as an EMPTY LoadResult instead of updating the
                // list.
                throw LoadResult(LoadResult.LoadState.EMPTY)

            }

            withContext(Dispatchers.Main) {

                if (page <= 1) {

                    activity.discussAdapter.setNewData(body)

                    activity.discussLoadService.showSuccess()

                    // Fewer than 10 items means there is no further page, e.g. 7 items ends
                    // load-more at once.
                    if (body.size < 10) activity.discussAdapter.loadMoreEnd()

                } else {

                    activity.discussAdapter.addData(body)

                    if (body.size < 10) activity.discussAdapter.loadMoreEnd()
                    else activity.discussAdapter.loadMoreComplete()

                }

            }

        }, { error ->

            withContext(Dispatchers.Main) {

                // For later pages any failure just stops load-more, keeping the items already
                // shown.
                if (page > 1) {

                    activity.discussAdapter.loadMoreEnd()

                } else {

                    when (error.state) {

                        LoadResult.LoadState.EMPTY -> activity.discussLoadService.showCallback(EmptyLoadState::class.java, "暂无评论")
                        LoadResult.LoadState.ERROR_NETWORK -> activity.discussLoadService.showCallback(NetworkErrorLoadState::class.java)
                        else -> activity.discussLoadService.showCallback(ErrorLoadState::class.java, error.message)

                    }

                }

            }

        })

    }

}
