/*
 * When invoked like a function, it shows the result's message as an error toast.
 */
package com.teldatro.inspection.modules.me

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast

class CommitCarCoroutine {
    operator fun invoke(result: LoadResult) {
        showErrorToast(result.message)
    }
}
