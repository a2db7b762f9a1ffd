package com.teldatro.inspection.modules.fuel

import zenmerix.integrate.result.LoadError
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.CoroutineScope

internal class PayStep6Toast : suspend CoroutineScope.(LoadError) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, e: LoadError) {
        // Shows the load error's message as a toast; scope unused.
        showErrorToast(e.message)
    }
}
