/*
 * Passes a loaded seller detail, possibly null, to OilListFilter on the Main thread; a null entity
 * yields an empty list.
 */
package com.teldatro.inspection.modules.maintain

import com.teldatro.inspection.entity.SellerDetailEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OilListLoadHandler(private val activity: MaintainGoodsDetailActivity) {
    suspend fun handle(entity: SellerDetailEntity?, position: Int?) {
        withContext(Dispatchers.Main) {
            OilListFilter(activity, entity).filter()
        }
    }
}
