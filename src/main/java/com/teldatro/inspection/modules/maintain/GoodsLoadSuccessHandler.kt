/*
 * Handles a successful goods-detail load: a null entity is thrown as an EMPTY result, otherwise
 * the detail is bound on the Main thread.
 */
package com.teldatro.inspection.modules.maintain

import zenmerix.integrate.net.LoadResult
import com.teldatro.inspection.entity.MaintainGoodsEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GoodsLoadSuccessHandler(private val activity: MaintainGoodsDetailActivity) {
    suspend fun handle(entity: MaintainGoodsEntity?, position: Int?) {
        val value = entity ?: throw LoadResult(LoadResult.LoadState.EMPTY)
        withContext(Dispatchers.Main) {
            activity.bindGoodsDetail(value)
        }
    }
}
