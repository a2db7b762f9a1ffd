/*
 * Builds the recommended oil list from the seller detail, leaving out the type that matches the
 * item_id extra, and hides the header when none remain.
 */
package com.teldatro.inspection.modules.maintain

import zenmerix.integrate.utils.makeGone
import com.teldatro.inspection.entity.SellerDetailEntity

class OilListFilter(private val activity: MaintainGoodsDetailActivity, private val entity: SellerDetailEntity?) {
    fun filter() {
        val list: ArrayList<SellerDetailEntity.OilType?> = arrayListOf()
        if (entity != null) {
            // Recommend every oil type except the item currently shown
            entity.oil_type?.forEachIndexed { index, one ->
                if (one?.pack_id != activity.intent.getIntExtra("item_id", -1)) {
                    // Null entries compare unequal and are kept; pack_ids 3 and 5 with item_id 5
                    // keep only 3.
                    list.add(one)
                }
            }
        }
        if (list.size == 0) {
            activity.serviceHeaderView.makeGone()
        }
        activity.serviceHeaderView.setData(list, "项目推荐")
    }
}
