/*
 * Each call with a timestamp and a time string launches, through launchWithLifecycle on the
 * activity, a SellerInfoLoader holding both values.
 */
package com.teldatro.inspection.modules.checkCar

import zenmerix.integrate.utils.launchWithLifecycle

internal class TimeChangeListener(val activity: CheckCarDetailActivity) :
    (Long, String) -> Unit {
    override operator fun invoke(timestamp: Long, time: String) {
        activity.launchWithLifecycle {
            SellerInfoLoader(this@TimeChangeListener, time, timestamp)()
        }
    }
}
