/*
 * Opens the advert's url_address in the web activity, titled with advert_title.
 */
package com.teldatro.inspection.modules.main

import com.teldatro.inspection.entity.AdvertsEnity
import com.teldatro.inspection.modules.startWebActivity

class AdvertJumpHandler(
    private val activity: MainActivity,
    private val advert: AdvertsEnity?
) {
    operator fun invoke() {
        // A null advert or address gives an empty URL, and the title may stay null.
        val url = advert?.url_address ?: ""
        startWebActivity(activity, url, advert?.advert_title)
    }
}
