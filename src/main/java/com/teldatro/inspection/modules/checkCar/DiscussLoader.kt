/*
 * Requests one page of comments, 10 per page, for the seller_id in the activity's intent, or -1
 * when that extra is missing. The success and error handlers share this loader.
 */
package com.teldatro.inspection.modules.checkCar

import com.teldatro.inspection.api.HomeApi
import com.teldatro.inspection.entity.request

internal class DiscussLoader(val activity: CheckCarDetailActivity, val pageIndex: Int) {
    suspend operator fun invoke() {
        HomeApi.instance
            .getSellerDiscuss(activity.intent.getIntExtra("seller_id", -1), pageIndex, 10)
            .request(
                DiscussSuccessHandler(this),
                DiscussErrorHandler(this)
            )
    }
}
