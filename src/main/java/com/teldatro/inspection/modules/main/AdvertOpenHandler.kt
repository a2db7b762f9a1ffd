/*
 * Opens the advert's url_address in the web activity with advert_title as its title;
 * AdvertFailureHandler calls it when the click request fails.
 */
package com.teldatro.inspection.modules.main

import com.teldatro.inspection.entity.AdvertsEnity
import com.teldatro.inspection.modules.startWebActivity

class AdvertOpenHandler(
    private val activity: MainActivity,
    private val advert: AdvertsEnity?
) {
    operator fun invoke() {
        val url = advert?.url_address ?: ""
        startWebActivity(activity, url, advert?.advert_title)
    }
}
