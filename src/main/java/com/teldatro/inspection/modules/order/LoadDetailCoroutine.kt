/*
 * Loads an order detail entity into OrderDetailActivity's views by switching to the main
 * dispatcher before filling them.
 */
package com.teldatro.inspection.modules.order

import com.teldatro.inspection.entity.OrderDetailEntity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadDetailCoroutine(
    private val activity: OrderDetailActivity,
    private val status: Int,
) {

    // Views are filled on the main thread
    suspend fun load(entity: OrderDetailEntity?) {
        // withContext suspends the caller until fill completes.
        withContext(Dispatchers.Main) {
            FillDetailViewsCoroutine(activity, status, entity).fill()
        }
    }
}
