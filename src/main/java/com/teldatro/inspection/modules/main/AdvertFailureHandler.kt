/*
 * When the addClickNum request fails, it still opens the advert's web page.
 */
package com.teldatro.inspection.modules.main

import zenmerix.integrate.net.LoadResult
import com.teldatro.inspection.entity.AdvertsEnity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AdvertFailureHandler(
    private val activity: MainActivity,
    private val advert: AdvertsEnity?
) {
    suspend operator fun invoke(result: LoadResult) {
        // withContext moves the activity start onto Dispatchers.Main, whatever thread the failure
        // callback runs on.
        withContext(Dispatchers.Main) {
            AdvertOpenHandler(activity, advert)()
        }
    }
}
