/*
 * Shows the message carried by the given LoadResult as an error toast each time invokeSuspend is
 * called.
 */
package com.teldatro.inspection.modules.main.fragment

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.CoroutineScope

internal class EventConfigAction(
    private val scope: CoroutineScope,
    private val event: LoadResult
) {
    fun invokeSuspend() {
        showErrorToast(event.message)
    }
}
