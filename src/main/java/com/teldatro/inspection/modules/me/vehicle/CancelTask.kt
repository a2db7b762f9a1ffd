/*
 * Shows the message of a failed LoadResult as an error toast when run.
 */
package com.teldatro.inspection.modules.me.vehicle

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast

/**
 * 取消请求出错时提示错误信息
 *
 */
internal class CancelTask(private val result: LoadResult) {
    
    fun run() {
        result.message.showErrorToast()
    }
}
