/*
 * Writes one received comment page into the activity's adapter. The limit of 10 matches the page
 * size DiscussLoader requests, so a shorter page ends load-more.
 */
package com.teldatro.inspection.modules.checkCar

import com.teldatro.inspection.entity.SellerDiscussEntity

internal class DiscussListUpdater(
    private val loader: DiscussLoader,
    private val discussList: List<SellerDiscussEntity>
) {
    operator fun invoke() {
        with(loader.activity) {
            when {
                // Page 1 replaces the rows and switches the load view to success, while later
                // pages append. For example, 10 rows keep load-more open and 4 rows end it.
                loader.pageIndex <= 1 -> {
                    adapter.setNewData(discussList)
                    discussLoadService.showSuccess()
                    if (discussList.size < 10) adapter.loadMoreEnd()
                }
                else -> {
                    adapter.addData(discussList)
                    when {
                        discussList.size < 10 -> adapter.loadMoreEnd()
                        else -> adapter.loadMoreComplete()
                    }
                }
            }
        }
    }
}
