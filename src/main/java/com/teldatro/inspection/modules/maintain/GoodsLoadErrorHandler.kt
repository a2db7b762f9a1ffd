package com.teldatro.inspection.modules.maintain

import zenmerix.integrate.net.LoadResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GoodsLoadErrorHandler(private val activity: MaintainGoodsDetailActivity) {
    suspend fun handle(error: LoadResult) {
        // Updating the load state touches views, so it must run on Main.
        withContext(Dispatchers.Main) {
            GoodsErrorStateUpdater(activity).update(error)
        }
    }
}
