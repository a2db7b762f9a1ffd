/*
 * Handles a failed load by showing its message as an error toast, then counting toward the shared
 * counter so a failure still lets the loading tip be hidden.
 */
package com.teldatro.inspection.modules.pay

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class ToastErrorHandler(
  private val getData: GetDataCoroutine,
  private val counter: Ref.IntRef
) {

  suspend fun invokeSuspend(coroutineScope: CoroutineScope,
                            it: LoadResult) {
    it.message.showErrorToast()
    // hide the loading tip once both parallel loads have finished
    if (++counter.element >= 2) { getData.activity.hideTipLoading() }
  }
}
