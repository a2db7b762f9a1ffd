/*
 * Fills each banner page by loading its model, turned into text, as an image.
 */
package com.teldatro.inspection.modules.shopping

import android.view.View
import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner
import com.teldatro.inspection.R
import com.teldatro.inspection.utils.loadImageWithPlaceholder

internal object BannerImageLoader : BGABanner.Adapter<View, Any> {
    /**
     * itemView must be an ImageView, and every page shares one placeholder drawable.
     */
    override fun fillBannerItem(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
        (itemView as ImageView).loadImageWithPlaceholder("$model", R.drawable.iv_shop_mall_details)
    }
}
