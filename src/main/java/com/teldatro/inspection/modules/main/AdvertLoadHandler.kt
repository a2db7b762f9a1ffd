/*
 * Reports a click on an advert through SellerApi2.addClickNum, then opens the advert's page
 * whether the request succeeds or fails.
 */
package com.teldatro.inspection.modules.main

import zenmerix.integrate.net.LoadResult
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.AdvertsEnity
import com.teldatro.inspection.entity.MaintainGoodsEntity
import com.teldatro.inspection.entity.request

class AdvertLoadHandler(
    private val activity: MainActivity,
    private val advert: AdvertsEnity?
) {
    suspend operator fun invoke() {
        val paramsBuilder = SellerApi2.instance
        // A null advert sends the string "null" as its id, because toString() on a null value
        // returns "null".
        val addGoodsNum = paramsBuilder.addClickNum(advert?.advert_id.toString(), "1")
        addGoodsNum.request(
            { goods: MaintainGoodsEntity?, index: Int? ->
                MaintainGoodsHandler(activity, advert)(goods, index ?: -1)
            },
            { result: LoadResult ->
                AdvertFailureHandler(activity, advert)(result)
            }
        )
    }
}
