package com.teldatro.inspection.modules.main.fragment

import zenmerix.integrate.net.LoadResult
import com.teldatro.inspection.entity.HomeEntity
import com.teldatro.inspection.modules.startWebActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Error callback of a banner click request: still opens the banner's link, if any. */
internal class MainHomeFragmentBannerErrorHandler constructor(
    private val fragment: MainHomeFragment,
    private val item: HomeEntity.Banner
) {

    /**
     * Any failure still sends the user to the banner's link, as the success path does; null or
     * empty links open nothing.
     */
    suspend fun handleError(result: LoadResult) {
        // Switches to the main thread before opening the page.
        withContext(Dispatchers.Main) {
            item.url_address.takeIf { !it.isNullOrEmpty() }?.also { url ->
                fragment.startWebActivity(url, null)
            }
        }
    }
}
