/*
 * Reports a failed load by passing the LoadResult's message to showErrorToast.
 */
package com.teldatro.inspection.modules.me

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.CoroutineScope

/** 车辆数据加载异常 toast */
internal class CarDataToastTask {
    /**
     * Operator invoke lets callers write task(scope, result).
     */
    suspend operator fun invoke(scope: CoroutineScope, result: LoadResult) {
        showErrorToast(result.message)
    }
}
