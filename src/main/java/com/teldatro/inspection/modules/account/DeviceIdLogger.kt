/*
 * A singleton no-argument function that logs the cloud push service's device ID through
 * ErrorToast.
 */
package com.teldatro.inspection.modules.account

import zenmerix.integrate.utils.ErrorToast
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory

/** 获取 deviceId */

object DeviceIdLogger : () -> Unit
{
    override fun invoke()
    {
        ErrorToast.log(PushServiceFactory.getCloudPushService().deviceId)
    }
}
