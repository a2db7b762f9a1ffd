package com.teldatro.inspection.modules

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast

class ErrorToastCoroutine {
    /**
     * Shows result.message as an error toast; nothing here actually suspends.
     */
    suspend operator fun invoke(result: LoadResult) {
        showErrorToast(result.message)
    }
}
