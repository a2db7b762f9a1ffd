/*
 * Fills each page of a BGABanner with the picture of its HomeEntity.Banner model, loaded with a
 * placeholder.
 */
package com.teldatro.inspection.modules.main.fragment

import android.view.View
import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner
import com.teldatro.inspection.entity.HomeEntity
import com.teldatro.inspection.utils.loadImageWithPlaceholder

internal object MainHomeFragmentBannerImageLoader : BGABanner.Adapter<View, Any?> {

    override fun fillBannerItem(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
        // Null views, null models and models of any other type leave the page as it is.
        if (itemView == null || model == null || model !is HomeEntity.Banner) {
            return
        }
        // The cast requires the banner's item views to be ImageViews, and a null picture_url_text
        // is passed as an empty string.
        loadImageWithPlaceholder(itemView as ImageView, model.picture_url_text.orEmpty())
    }
}
