/*
 * Opens a web page for the bound order by appending the entity's order_id as a query parameter to
 * a fixed share-page address.
 */
package com.teldatro.inspection.modules.order

import android.view.View
import com.teldatro.inspection.modules.startWebActivity

class ShareUrlHandler(private val binder: OrderDetailBinder):(View)->Unit{
    override fun invoke(p1: View) {
        startWebActivity(binder.fetch.getData.activity, "https://api.service.example/h5/active/orderShareDoing.html?order_id=${binder.entity.order_id}")
    }
}
