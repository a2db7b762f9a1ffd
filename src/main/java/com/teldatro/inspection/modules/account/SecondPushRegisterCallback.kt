/*
 * Handles the push registration result by logging it through ErrorToast. On success it logs the
 * response, and on failure it logs the code and message, with 未知 in place of any null value.
 */
package com.teldatro.inspection.modules.account

import zenmerix.integrate.utils.ErrorToast
import com.alibaba.sdk.android.push.CommonCallback

/** 结果回调 */

class SecondPushRegisterCallback : CommonCallback
{
    override fun onSuccess(response: String?)
    {
        ErrorToast.log("推送注册用户ID成功", response ?: "未知")
    }

    override fun onFailed(errorCode: String?, errorMessage: String?)
    {
        ErrorToast.log("推送注册用户ID失败", errorCode ?: "未知", errorMessage ?: "未知")
    }
}
