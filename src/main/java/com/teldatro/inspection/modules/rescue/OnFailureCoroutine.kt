/*
 * Failure callback for create-order that only hides the loading indicator shown before the
 * request, ignoring its arguments.
 */
package com.teldatro.inspection.modules.rescue

import zenmerix.integrate.net.LoadResult
import kotlinx.coroutines.CoroutineScope

internal class OnFailureCoroutine(private val coroutine: CreateOrderCoroutine) {

    suspend fun newOnFailureCoroutine(it: CoroutineScope, throwable: LoadResult?) {
        coroutine.task.activity.hideTipLoading()
    }
}
