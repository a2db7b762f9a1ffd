/*
 * Keeps a LoadResult and, when run, shows its message as an error toast.
 */
package com.teldatro.inspection.modules.me.vehicle

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast

internal class GetDataErrorTask(private val result: LoadResult) {
    fun run() = result.message.showErrorToast()
}
