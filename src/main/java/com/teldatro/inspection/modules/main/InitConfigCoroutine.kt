/*
 * Starts the advert config request and routes its two callbacks: the first sends the advert and
 * index to AdvertFetchHandler, the second sends a LoadResult to AdvertResultHandler.
 */
package com.teldatro.inspection.modules.main

import com.teldatro.inspection.api.ConfigApi
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.CoroutineScope

class InitConfigCoroutine(val activity: MainActivity) {
    suspend fun invokeSuspend(scope: CoroutineScope) {
        // A null index reaches AdvertFetchHandler as -1. In the second lambda, this is its
        // CoroutineScope receiver, not the enclosing class.
        ConfigApi.instance.getAdvert().request({ advert, index ->
            AdvertFetchHandler(activity)(advert, index ?: -1)
        }, { advert ->
            AdvertResultHandler(this@InitConfigCoroutine).invokeSuspend(this, advert)
        })
    }

}
