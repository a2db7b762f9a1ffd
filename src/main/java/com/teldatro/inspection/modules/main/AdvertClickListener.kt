/*
 * Click listener that runs AdvertLoadHandler for its advert inside a coroutine started through
 * launchWithLifecycle on the activity.
 */
package com.teldatro.inspection.modules.main

import android.view.View
import zenmerix.integrate.utils.launchWithLifecycle
import com.teldatro.inspection.entity.AdvertsEnity

class AdvertClickListener(
    private val activity: MainActivity,
    private val advert: AdvertsEnity?
): View.OnClickListener {
    override fun onClick(view: View?) {
        // Each click launches a new request, and the clicked view is not used.
        activity.launchWithLifecycle {
            AdvertLoadHandler(activity, advert)()
        }
    }
}
