/*
 * Reports a LoadResult to the user by showing its message as an error toast.
 */
package com.teldatro.inspection.modules.me

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast

fun carSimpleSuspendAction(result: LoadResult) {
    showErrorToast(result.message)
}
