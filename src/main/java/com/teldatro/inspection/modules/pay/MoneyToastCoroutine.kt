/*
 * Failure callback that toasts the load result's message whatever its code; the scope is ignored.
 */
package com.teldatro.inspection.modules.pay

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.CoroutineScope

internal object MoneyToastCoroutine : suspend (CoroutineScope, LoadResult) -> Unit {
    override suspend operator fun invoke(p1: CoroutineScope, p2: LoadResult) {
        showErrorToast(p2.message)
    }
}
