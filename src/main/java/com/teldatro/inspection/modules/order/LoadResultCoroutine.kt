/*
 * Handles failures of the generic detail request by switching to the main dispatcher, where
 * LoadStateCoroutine shows the matching load-state page on the activity.
 */
package com.teldatro.inspection.modules.order

import zenmerix.integrate.net.LoadResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadResultCoroutine(val getData: GetDataCoroutine):suspend (CoroutineScope,LoadResult)->Unit {
    override suspend fun invoke(p1: CoroutineScope, loadResult: LoadResult) {
        withContext(Dispatchers.Main) { LoadStateCoroutine(this@LoadResultCoroutine,loadResult).invoke() }
    }
}
