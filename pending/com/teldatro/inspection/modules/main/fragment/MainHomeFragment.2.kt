package com.teldatro.inspection.modules.main.fragment

import android.view.View
import zenmerix.integrate.utils.launchWithLifecycle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.HomeEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.WebLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainHomeFragment {

    /**
     * 热门活动点击监听
     */
    private inner class ItemChildClickListener : BaseQuickAdapter.OnItemChildClickListener {
        /**
         * Every click casts the item at pos to HomeEntity.HotActivity, so this listener only suits
         * an adapter holding those items.
         */
        override fun onItemChildClick(
            adapter: BaseQuickAdapter<Any, BaseViewHolder>,
            view: View,
            pos: Int
        ) {
            (hotActivityAdapter.data[pos] as HomeEntity.HotActivity).url_address?.apply {
                // A null or empty url_address makes the click do nothing: no request is sent and
                // no page opens.
                if (isNotEmpty()) {
                    launchWithLifecycle {
                        request(
                            SellerApi2.get().fetchMaintainGoods(
                                (hotActivityAdapter.data[pos] as HomeEntity.HotActivity).activity_id.toString(),
                                "2"
                            ), promoGoodsCoroutine(this),{
                                // The web page is started from the lambda passed to request, on
                                // the main thread.
                                withContext(Dispatchers.Main){
                                    WebLauncher.startWebActivity(
                                        this@MainHomeFragment,
                                        (hotActivityAdapter.data[pos] as HomeEntity.HotActivity).url_address!!,
                                        title = (hotActivityAdapter.data[pos] as HomeEntity.HotActivity).activity_title,
                                        isUrl = true
                                    )
                                }
                            })
                    }
                }
            }
        }

    }
}
