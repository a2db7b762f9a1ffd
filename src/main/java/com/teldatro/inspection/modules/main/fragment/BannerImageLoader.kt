/*
 * Binds banner pages for a BGABanner, with one shared instance serving every banner. Each page
 * view is treated as an ImageView and loaded from a TopBanner's picture URL, or from an empty
 * string when that URL is null. Any other model, or a null view, leaves the page untouched.
 */
package com.teldatro.inspection.modules.main.fragment

import android.view.View
import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner
import com.teldatro.inspection.entity.HomeEntity
import com.teldatro.inspection.utils.loadImageWithPlaceholder

internal class BannerImageLoader : BGABanner.Adapter<View, Any> {
    companion object {
        val instance = BannerImageLoader()
    }

    override fun fillBannerItem(banner: BGABanner?, view: View?, model: Any?, position: Int) {
        if (view != null && model != null && model is HomeEntity.TopBanner)
            loadImageWithPlaceholder(view as ImageView, model.picture_url_text ?: "")
    }
}
