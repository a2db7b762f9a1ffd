/*
 * Lets the user pick a start or end position by searching points of interest with the AMap POI
 * search. The SELECT_TYPE extra picks the title and hint. Each text change cancels the pending
 * search and schedules a new one a second later, which queries PoiSearch asynchronously.
 * onPoiSearched turns the returned items into PoiEntity rows for the adapter.
 */
package com.teldatro.inspection.modules.daijia

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.widget.TitleBar
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import kotlinx.android.synthetic.main.activity_daijia_select_position.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

@ContentLayout(R.layout.activity_daijia_select_position)
class SelectDaiJiaPositionActivity : BaseActivity(), PoiSearch.OnPoiSearchListener {

    /**
     * Callers pass SELECT_START or SELECT_END under SELECT_TYPE. A missing extra reads as -1, and
     * it or any other value gets the generic title and hint.
     */
    companion object {
        const val SELECT_TYPE = "select_type"
        const val SELECT_START = 0
        const val SELECT_END = 1
    }

    override fun createTitleBar(): TitleBar? {
        val titleBar = super.createTitleBar()
        titleBar?.apply {
            val type = intent.getIntExtra(SELECT_TYPE, -1)
            setTitle(when(type) {
                SELECT_START -> "起点位置"
                SELECT_END -> "终点位置"
                else -> "选择位置"
            })
            // The back button reports RESULT_CANCELED before finishing, so the caller can tell no
            // position was chosen.
            setBackClickListener {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
        return titleBar
    }

    override fun initData(savedInstanceState: Bundle?) {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        edit_search.hint = when(intent.getIntExtra(SELECT_TYPE, -1)) {
            SELECT_START -> "起点所在位置"
            SELECT_END -> "终点所在位置"
            else -> "所在位置"
        }
        edit_search.addTextChangedListener(SearchTextWatcher(this))
    }

    override fun onPostInit(savedInstanceState: Bundle?) {

    }

    private val adapter = PositionAdapter()

    /**
     * The search is built on first use, and its listener is registered before any searchPOIAsyn
     * call, so results always reach onPoiSearched.
     */
    private val poiSearch: PoiSearch by lazy<PoiSearch> {
        val poiSearch = PoiSearch(this, null)
        poiSearch.setOnPoiSearchListener(this)
        return@lazy poiSearch
    }

    // 做个协程缓冲
    private var searchJob: Job? = null

    class SearchTextWatcher(private val activity: SelectDaiJiaPositionActivity) : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Cancelling the previous job before the 1000 ms delay means only text left unchanged
            // for a full second gets searched. For example, three quick keystrokes send one query.
            activity.searchJob?.cancel()
            activity.searchJob = activity.launchWithLifecycle {
                delay(1000L)
                // The text is read from edit_search when the delay ends rather than taken from s,
                // so the query uses the latest input. It asks for page 1 with 10 items.
                activity.poiSearch.query = PoiSearch.Query(activity.edit_search.text.toString(), "190107", "").apply {
                    pageSize = 10
                    pageNum = 1
                }
                activity.poiSearch.searchPOIAsyn()
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {}
    }

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        // On failure, loadMoreFail is called only when rows already exist. An empty list is left
        // as it is.
        if (rCode != AMapException.CODE_AMAP_SUCCESS) {
            if (!adapter.data.isNullOrEmpty()) {
                adapter.loadMoreFail()
            }
            return
        }

        val list = ArrayList<PoiEntity>()
        // A null result or null pois adds nothing, so the list stays empty.
        result?.pois?.forEach {
            val item = PoiEntity(it.latLonPoint.latitude, it.latLonPoint.longitude, it.title, it.snippet)
            list.add(item)
        }

        // If the list is empty, the results replace it. Otherwise they are appended, and fewer
        // than the page size of 10 ends loading. For example, 7 items leads to loadMoreEnd.
        if (adapter.data.isNullOrEmpty()) {
            adapter.setNewData(list)
        } else {
            adapter.addData(list)
            if (list.size < 10) {
                adapter.loadMoreEnd()
            } else {
                adapter.loadMoreComplete()
            }
        }
    }

    override fun onPoiItemSearched(item: PoiItem?, rcode: Int) {}

    private class PositionAdapter : BaseQuickAdapter<PoiEntity, BaseViewHolder>(R.layout.item_daijia_select_position) {
        override fun convert(helper: BaseViewHolder, item: PoiEntity) {

        }
    }

    /**
     * Latitude and longitude come from the item's latLonPoint, the name from its title and the
     * address from its snippet.
     */
    data class PoiEntity(val latitude: Double, val longitude: Double, val name: String, val address: String)
}
