/*
 * Switches to the main dispatcher and renders the response with a new DetailRenderer, so all view
 * writes happen on the UI thread.
 */
package com.teldatro.inspection.modules.order

import com.teldatro.inspection.entity.OrderDetailEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DetailLoader(private val activity: OrderDetailActivity) {

    suspend fun load(response: OrderDetailEntity?) {
        withContext(Dispatchers.Main) {
            DetailRenderer(activity, response).render()
        }
    }

}
