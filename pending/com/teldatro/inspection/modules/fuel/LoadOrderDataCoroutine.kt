package com.teldatro.inspection.modules.fuel

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.state.EmptyLoadState
import zenmerix.integrate.loadUtil.state.ErrorLoadState
import zenmerix.integrate.loadUtil.state.NetworkErrorLoadState
import zenmerix.integrate.utils.getPrefValue
import zenmerix.integrate.utils.showErrorToast
import com.teldatro.inspection.api.ConfigApi
import com.teldatro.inspection.api.OilApi
import com.teldatro.inspection.entity.DoublePref1
import com.teldatro.inspection.entity.DoublePref2
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FuelCreateOrderActivity.loadOrderDataCoroutine(gunIndex: Int) {

    /** 方案数据 */
    request(
        OilApi.InvoiceHolder.instance.planOilOrder(
            intent.getIntExtra("seller_id", -1),
            DoublePref2.getPrefValue().toDouble(),
            DoublePref1.getPrefValue().toDouble()
        ), { data, _ ->

        if (data?.base == null) {
            // Without a base section the load state is left unchanged and no view is opened.
            return@request
        }
        val oil = data.oil
        if (oil == null || oil.isEmpty()) {
            // An empty or missing oil list closes the page instead of showing an order form.
            withContext(Dispatchers.Main) { FinishAfterOrderCoroutine() }
            return@request
        }

        /* 油抢 */
        oilList = oil
        // 与 gunIndex 匹配的油枪 id，-1 表示未匹配到
        var selectedId = -1
        oil.forEach { adapterOil ->
            val adapterOilId = adapterOil?.item_id ?: return@forEach

            // Entries with a null item_id are skipped. If several entries match gunIndex, the last
            // one wins.
            if (adapterOilId != gunIndex) {
                return@forEach
            }

            selectedId = adapterOilId
            selectedOil = adapterOil

        }
        // When nothing matches gunIndex, the first oil entry is preselected.
        if (selectedId == -1) {
            selectedOil = oil[0]!!
        }

        /** 开启视图 */
        withContext(Dispatchers.Main) { LoadOrderDetailCoroutine(data) }

    }, { e ->
        withContext(Dispatchers.Main) { showLoadState(e) }
    })

    /* 获取油站油枪列表 */
    request(ConfigApi.instance.getOilNums(), { data, _ ->
        setOilGunIds(data)
    }, {
        // A failure here only shows a toast. The page load state is not changed.
        showErrorToast(it.message)
    })

}

/* 加载页面状态 */
private fun FuelCreateOrderActivity.showLoadState(loadResult: LoadResult) =
    when (loadResult.state) {
        LoadResult.LoadState.EMPTY -> loadUtil.showState(EmptyLoadState::class.java)
        LoadResult.LoadState.ERROR_NETWORK -> loadUtil.showState(NetworkErrorLoadState::class.java)
        else -> loadUtil.showState(ErrorLoadState::class.java, loadResult.message)
    }
