/*
 * Success callback for a comment page: on the main thread, it passes the received list to
 * DiscussListUpdater together with the loader.
 */
package com.teldatro.inspection.modules.checkCar

import zenmerix.integrate.net.LoadResult
import com.teldatro.inspection.entity.SellerDiscussEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DiscussSuccessHandler(private val loader: DiscussLoader) :
    suspend CoroutineScope.(List<SellerDiscussEntity>?, Int?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, discussList: List<SellerDiscussEntity>?, count: Int?) {
        // A missing or empty page is reported through the error path as EMPTY
        if (discussList.isNullOrEmpty()) throw LoadResult(LoadResult.LoadState.EMPTY)
        // Past the check above, discussList is known to be non-null and non-empty here, so the
        // updater never receives a blank page.
        withContext(Dispatchers.Main) { DiscussListUpdater(loader, discussList)() }
    }
}
