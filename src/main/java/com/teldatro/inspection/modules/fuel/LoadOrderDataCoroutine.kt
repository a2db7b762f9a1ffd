/*
 * Loads the order plan for the seller id from the intent (-1 if absent), using the stored
 * coordinates. It keeps the oil list, picks the oil whose item_id equals gunIndex (otherwise the
 * first one), and builds the view on the main thread. A failed load switches the page to a load
 * state. A second request stores the oil number list in oilGunIds and shows a toast if it fails.
 */
package com.teldatro.inspection.modules.fuel

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.utils.showErrorToast
import com.teldatro.inspection.api.ConfigApi
import com.teldatro.inspection.api.OilApi
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LongitudePref
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FuelCreateOrderActivity.loadOrderDataCoroutine(gunIndex: Int) {

    /** 方案数据 */
    OilApi.instance.planOilOrder(
            intent.getIntExtra("seller_id", -1),
            LongitudePref.getValue(),
            LatitudePref.getValue()
        ).request({ data, _ ->

        if (data?.base == null) {
            // A missing base returns with no view, load state or toast.
            return@request
        }
        val oil = data.oil
        if (oil == null || oil.isEmpty()) {
            // A null or empty oil list ends the page instead of showing an order.
            withContext(Dispatchers.Main) { FinishAfterOrderCoroutine() }
            return@request
        }

        /* 油抢 */
        oilList = oil
        // 与 gunIndex 匹配的油枪 id，-1 表示未匹配到
        var selectedId = -1
        // The loop never breaks, so if several items share gunIndex the last one wins; items with
        // a null item_id are skipped.
        oil.forEach { adapterOil ->
            val adapterOilId = adapterOil?.item_id ?: return@forEach

            if (adapterOilId != gunIndex) {
                return@forEach
            }

            selectedId = adapterOilId
            selectedOil = adapterOil

        }
        if (selectedId == -1) {
            // For example, gunIndex 5 with ids [1, 2] matches nothing, so oil[0] is used.
            selectedOil = oil[0]
        }

        /** 开启视图 */
        withContext(Dispatchers.Main) { LoadOrderDetailCoroutine(data) }

    }, { e ->
        withContext(Dispatchers.Main) { showLoadState(e) }
    })

    /* 获取油站油枪列表 */
    ConfigApi.instance.getOilNums().request({ data, _ ->
        oilGunIds = data
    }, {
        showErrorToast(it.message)
    })

}

/* 加载页面状态 */
private fun FuelCreateOrderActivity.showLoadState(loadResult: LoadResult) =
    when (loadResult.state) {
        // EMPTY and ERROR_NETWORK get their own pages; every other state shows the generic error
        // page with the result's message.
        LoadResult.LoadState.EMPTY -> loadService.showCallback(EmptyLoadState::class.java)
        LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(NetworkErrorLoadState::class.java)
        else -> loadService.showCallback(ErrorLoadState::class.java, loadResult.message)
    }
