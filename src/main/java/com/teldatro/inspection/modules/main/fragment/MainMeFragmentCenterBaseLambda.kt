/*
 * Implements a suspending function of coroutine scope and load result that ignores the scope and
 * shows the result's message through showErrorToast.
 */
package com.teldatro.inspection.modules.main.fragment

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.CoroutineScope

private class MainMeFragmentCenterBaseLambda : suspend (CoroutineScope, LoadResult) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, event: LoadResult) {
        showErrorToast(event.message)
    }

}
