/*
 * Binds seller image models to banner page views, acting as the banner's adapter.
 */
package com.teldatro.inspection.modules.restaurant

import android.view.View
import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner
import com.teldatro.inspection.entity.SellerDetailEntity
import com.teldatro.inspection.utils.loadImage

/**
 * 轮播图加载图片
 */
object BannerImageLoader : BGABanner.Adapter<View?, Any?> {

    override fun fillBannerItem(banner: BGABanner?, view: View?, model: Any?, position: Int) {
        // Null views and other model types are skipped; the view must be an ImageView, or the cast
        // throws.
        if (view != null && model is SellerDetailEntity.Img) {
            (view as ImageView).loadImage(model.photo_url_full.orEmpty())
        }
    }
}
