/*
 * Shows the failure message carried by a LoadResult as an error toast when invoked.
 */
package com.teldatro.inspection.modules.account

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast

/** 请求失败提示 */

class AuthCodeCountDownStarter(private val data: LoadResult) {
    operator fun invoke() {
        showErrorToast(data.message)
    }
}
