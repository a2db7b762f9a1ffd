/*
 * Holds the coroutine scope and the LoadResult passed in when the agent-type request fails;
 * invokeSuspend takes no action with either.
 */
package com.teldatro.inspection.modules.main.fragment

import zenmerix.integrate.net.LoadResult
import kotlinx.coroutines.CoroutineScope

internal class AgentTypeErrorHandler(
    private val scope: CoroutineScope,
    private val result: LoadResult
) {
    fun invokeSuspend() {
    }
}
