/*
 * Passes the LoadResult's message to showErrorToast and returns that call's result.
 */
package com.teldatro.inspection.modules.fuel

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast

private fun ShowToastOnCreateOrderCoroutine(it: LoadResult) =
    showErrorToast(it.message)
