/*
 * Shows a load result's message as an error toast from a coroutine.
 */
package com.teldatro.inspection.modules.me

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast

private suspend fun showErrorToast(it: LoadResult) {
        showErrorToast(it.message)
    }
