/*
 * When the addClickNum request succeeds, it opens the advert's page through AdvertJumpHandler.
 */
package com.teldatro.inspection.modules.main

import com.teldatro.inspection.entity.AdvertsEnity
import com.teldatro.inspection.entity.MaintainGoodsEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MaintainGoodsHandler(
    private val activity: MainActivity,
    private val advert: AdvertsEnity?
) {
    suspend operator fun invoke(goods: MaintainGoodsEntity?, index: Int) {
        // withContext moves the page launch from the callback's thread onto Dispatchers.Main.
        withContext(Dispatchers.Main) {
            AdvertJumpHandler(activity, advert)()
        }
    }
}
