/*
 * Keeps a LoadResult and shows its message as an error toast when run.
 */
package com.teldatro.inspection.modules.me.vehicle

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast

internal class GetDataTask(private val result: LoadResult) {
    fun run() = result.message.showErrorToast()
}
