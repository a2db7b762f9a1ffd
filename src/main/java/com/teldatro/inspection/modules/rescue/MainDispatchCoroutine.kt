/*
 * Hands a LoadResult to MissingCarDialogCoroutine on the main dispatcher; the switch is needed
 * because Android dialogs must be built and shown on the main thread.
 */
package com.teldatro.inspection.modules.rescue

import zenmerix.integrate.net.LoadResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MainDispatchCoroutine(
    val task: CreateOrderTask
) {
    suspend fun newMainCoroutine(coroutine: CoroutineScope, it: LoadResult) {
        withContext(Dispatchers.Main) {
            MissingCarDialogCoroutine(this@MainDispatchCoroutine, it).showMissingCarDialog()
        }
    }

}
