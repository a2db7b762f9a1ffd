/*
 * Handles taps on top banner items. For a HomeEntity.TopBanner model it reports the click to the
 * seller API in a coroutine tied to the fragment's lifecycle. It then opens the advert's link in a
 * web activity titled with advert_title. The link opens whether the report succeeds or fails, so
 * counting the click never blocks navigation.
 */
package com.teldatro.inspection.modules.main.fragment

import android.view.View
import cn.bingoogolapple.bgabanner.BGABanner
import zenmerix.integrate.utils.launchWithLifecycle
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.HomeEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.startWebActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MainHomeFragmentTopBannerListener constructor(private val fragment: MainHomeFragment) :
    BGABanner.Delegate<View, Any?> {

    override fun onBannerItemClick(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
        // Models of any other type, including plain Banner items, are ignored.
        if (model == null || model !is HomeEntity.TopBanner) {
            return
        }
        fragment.launchWithLifecycle {
            val basicResult = SellerApi2.instance.addClickNum(model.advert_id.toString(), "1")
            basicResult.request(onSuccess = { _, _ ->
                withContext(Dispatchers.Main) {
                    // Both branches switch to the main dispatcher before starting the activity,
                    // and skip it when url_address is null or empty.
                    model.url_address.takeIf { !it.isNullOrEmpty() }?.also { url ->
                        fragment.startWebActivity(url, model.advert_title)
                    }
                }
            }, onFailure = {
                withContext(Dispatchers.Main) {
                    model.url_address.takeIf { !it.isNullOrEmpty() }?.also { url ->
                        fragment.startWebActivity(url, model.advert_title)
                    }
                }
            })
        }
    }
}
