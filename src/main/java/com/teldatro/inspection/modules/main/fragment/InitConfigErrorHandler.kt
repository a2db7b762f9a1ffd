/*
 * Holds a coroutine scope and a LoadResult; invokeSuspend takes no action with either.
 */
package com.teldatro.inspection.modules.main.fragment

import zenmerix.integrate.net.LoadResult
import kotlinx.coroutines.CoroutineScope

internal class InitConfigErrorHandler(
    private val scope: CoroutineScope,
    private val result: LoadResult
) {
    fun invokeSuspend() {
    }
}
