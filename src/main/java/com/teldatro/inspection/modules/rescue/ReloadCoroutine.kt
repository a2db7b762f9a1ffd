/*
 * Result callback that only hides the loading indicator on the activity and ignores the result it
 * receives.
 */
package com.teldatro.inspection.modules.rescue

import zenmerix.integrate.net.LoadResult
import kotlinx.coroutines.CoroutineScope

internal class ReloadCoroutine(private val task: CreateOrderTask) {
    suspend fun newReloadCoroutine(coroutine: CoroutineScope, it: LoadResult?) {
        task.activity.hideTipLoading()
    }
}
