/*
 * Handles a successful generic detail request by moving to the main dispatcher and binding the
 * entity with OrderDetailBinder, which is given only this handler and the entity.
 */
package com.teldatro.inspection.modules.order

import com.teldatro.inspection.entity.OrderDetailEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OrderDataFetchCoroutine(val getData: GetDataCoroutine):suspend (CoroutineScope,OrderDetailEntity,Int)->Unit{
    override suspend fun invoke(p1: CoroutineScope, p2: OrderDetailEntity, p3: Int) {
        withContext(Dispatchers.Main) { OrderDetailBinder(this@OrderDataFetchCoroutine,p2).invoke() }
    }
}
