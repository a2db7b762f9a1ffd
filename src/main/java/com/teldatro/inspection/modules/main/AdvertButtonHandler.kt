/*
 * Loads an advert's picture into the activity's btn view and makes a click on it start the
 * advert's addClickNum request.
 */
package com.teldatro.inspection.modules.main

import com.teldatro.inspection.entity.AdvertsEnity
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import kotlinx.android.synthetic.main.activity_main.btn

class AdvertButtonHandler(
    private val activity: MainActivity,
    private val advert: AdvertsEnity?
) {
    operator fun invoke() {
        // A null advert or picture URL loads an empty URL.
        val url = advert?.picture_url_text ?: ""
        activity.btn.loadImageWithPlaceholder(url)
        activity.btn.setOnClickListener(
            AdvertClickListener(activity, advert)
        )
    }
}
