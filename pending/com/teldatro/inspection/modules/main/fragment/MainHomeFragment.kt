package com.teldatro.inspection.modules.main.fragment

import android.view.View
import zenmerix.integrate.utils.launchWithLifecycle
import cn.bingoogolapple.bgabanner.BGABanner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.HomeEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.startWebActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Opens the goods detail page for a tapped home banner advert.
 */
class BannerClickListener(private val fragment: MainHomeFragment) : BGABanner.d<View, Any?> {

    override fun a(
        banner: BGABanner?,
        itemView: View?,
        model: Any?,
        position: Int
    ) {
        // Only banner models start a request; a null or any other model type is ignored.
        if (model != null && model is HomeEntity.Banner) {
            fragment.launchWithLifecycle {
                // Looks up the advert's product with type "1". A failed request is ignored and
                // nothing opens.
                SellerApi2.provider.getApi()
                    .getHomeProductDetail(model.advert_id.toString(), "1")
                    .request(
                        onLoadSuccess = { goods, _ ->
                            //广告产品
                            val goods1 = goods?.goods
                            if (goods1 != null) {
                                // Nothing opens when the response has no goods. Starting the
                                // activity is UI work, so it runs on the main dispatcher.
                                withContext(Dispatchers.Main) {
                                    GoodsDetailActivityV2.startActivity(
                                        context = fragment,
                                        goodsId = goods1.goods_id,
                                        goodsName = goods1.goods_name,
                                        goodsPrice = goods1.shop_price,
                                        marketPrice = goods1.market_price,
                                        imgPath = goods1.original_img,
                                        goodsClassifyName = goods1.category_name
                                    )
                                }
                            }
                        },
                        onLoadFailed = { }
                    )
            }
        }
    }

}

/**
 * Opens a hot activity's web page on item tap, passing its activity id.
 */
class HotActivityClickListener(private val fragment: MainHomeFragment) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // Items with a null or empty URL have nothing to open, so no request is sent for them.
        if (fragment.hotActivityAdapter.data[position].url_address.isNullOrEmpty()) {
            return
        }
        fragment.launchWithLifecycle {
            // Hot activities use type "2" with their activity id; banners use type "1" with the
            // advert id.
            SellerApi2.provider.getApi()
                .getHomeProductDetail(fragment.hotActivityAdapter.data[position].activity_id.toString(), "2")
                .request(
                    onLoadSuccess = { _, _ ->
                        withContext(Dispatchers.Main) {
                            fragment.startWebActivity(
                                fragment.hotActivityAdapter.data[position].url_address!!,
                                fragment.hotActivityAdapter.data[position].activity_title,
                                true,
                                activityId = fragment.hotActivityAdapter.data[position].activity_id
                            )
                        }
                    },
                    onLoadFailed = {
                        withContext(Dispatchers.Main) {
                            // A failed request opens the same page as a successful one, so the
                            // detail request never blocks navigation from an item tap.
                            fragment.startWebActivity(
                                fragment.hotActivityAdapter.data[position].url_address!!,
                                fragment.hotActivityAdapter.data[position].activity_title,
                                true,
                                activityId = fragment.hotActivityAdapter.data[position].activity_id
                            )
                        }
                    }
                )
        }
    }

}

class HotActivityChildClickListener(private val fragment: MainHomeFragment) : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        if (fragment.hotActivityAdapter.data[position].url_address.isNullOrEmpty()) {
            return
        }
        fragment.launchWithLifecycle {
            // Unlike the item tap, this opens the page only when the request succeeds. A failure
            // does nothing.
            SellerApi2.provider.getApi()
                .getHomeProductDetail(fragment.hotActivityAdapter.data[position].activity_id.toString(), "2")
                .request(
                    onLoadSuccess = { _, _ ->
                        // Opens the page without passing the activity id
                        withContext(Dispatchers.Main) {
                            fragment.startWebActivity(
                                fragment.hotActivityAdapter.data[position].url_address!!,
                                fragment.hotActivityAdapter.data[position].activity_title,
                                true
                            )
                        }
                    },
                    onLoadFailed = { }
                )
        }
    }

}
