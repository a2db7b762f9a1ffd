/*
 * Failure handler that shows the LoadResult's message through showErrorToast and takes nothing
 * from the scope.
 */
package com.teldatro.inspection.modules.order

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.CoroutineScope

class ShowToastCoroutine:suspend (CoroutineScope,LoadResult)->Unit {
    override suspend fun invoke(p1: CoroutineScope, loadResult: LoadResult){showErrorToast(loadResult.message)}
}
