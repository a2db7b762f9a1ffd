/*
 * Opens the banner's web link from a suspend callback, switching to the main dispatcher first so
 * the activity starts on the UI thread whatever thread the caller resumes on.
 */
package com.teldatro.inspection.modules.main.fragment

import com.teldatro.inspection.entity.HomeEntity
import com.teldatro.inspection.entity.MaintainGoodsEntity
import com.teldatro.inspection.modules.startWebActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Success callback of a banner click request: opens the banner's link, if any. */
internal class MainHomeFragmentBannerGoodsLoader constructor(
    private val fragment: MainHomeFragment,
    private val item: HomeEntity.Banner
) {

    suspend fun loadGoods(goods: MaintainGoodsEntity?, position: Int) {
        withContext(Dispatchers.Main) {
            // A null or empty url_address skips the launch, and the web activity gets a null
            // title.
            item.url_address.takeIf { !it.isNullOrEmpty() }?.also { url ->
                fragment.startWebActivity(url, null)
            }
        }
    }
}
