/*
 * Runs AdvertButtonHandler on Dispatchers.Main so that a coroutine on any dispatcher can bind a
 * fetched advert to the activity's button.
 */
package com.teldatro.inspection.modules.main

import com.teldatro.inspection.entity.AdvertsEnity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AdvertFetchHandler(
    private val activity: MainActivity
) {
    suspend operator fun invoke(
        advert: AdvertsEnity?,
        index: Int
    ) = withContext(Dispatchers.Main) {
        AdvertButtonHandler(activity, advert)()
    }
}
