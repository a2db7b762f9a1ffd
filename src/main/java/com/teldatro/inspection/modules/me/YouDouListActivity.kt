/*
 * Shows a paged list of balance records, 10 per page, with the current balance in a header,
 * pull-to-refresh and load-more. initData wraps the refresh layout in a load-state service, sets
 * up the list and its listeners, and starts the first fetch. getData requests the current page,
 * then either replaces or appends the adapter's rows or switches the load-state view. The shared
 * `page` counter is set to 1 by refresh and retry, raised by load-more, and lowered again when a
 * load-more fails, so the same page is fetched on the next attempt.
 */
package com.teldatro.inspection.modules.me

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.recyclerView.decoration.divider.DividerItemDecoration
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.YouDouListEntity
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_youdou_list)
class YouDouListActivity : BaseActivity() {
    val adapter: Adapter = Adapter()
    var page = 1

    override fun initData(savedInstanceState: Bundle?) {
        getData()
        // The retry callback of the load-state view goes back to the first page and shows the
        // loading state before refetching.
        loadService = LoadUtils.getDefault().register(findViewById<SmartRefreshLayout>(R.id.refresh_layout)) { v ->
            page = 1
            loadService.showCallback(LoadingLoadState::class.java)
            getData()
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = object : LinearLayoutManager(this) {}
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(DividerItemDecoration(this)
            .size(R.dimen.dividerSmall)
            .drawable(R.drawable.bg_list_divider)
            .build())
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            page = 1
            getData()
        }
        // The page number is raised before the fetch; the failure branch in getData lowers it
        // again if the request fails.
        adapter.setOnLoadMoreListener({ page++; getData() }, findViewById(R.id.recycler_view))
    }

    private fun getData() {
        launchWithLifecycle {
            // Asks for page `page` with a page size of 10; the first lambda handles a result with
            // data, the second handles failures.
            MainApi.instance.douList(page, 10).request({ data, _ ->
                withContext(Dispatchers.Main) {
                    // The header is updated on every result, even when the list is empty; a null
                    // `data` renders as "￥null".
                    findViewById<TextView>(R.id.tv_youdou_num).text = "￥${data?.dou_balance}"
                    if (data?.list != null && data.list!!.isNotEmpty()) {
                        // The first page replaces the rows and ends the refresh animation; later
                        // pages are appended. For example, a second page of 7 rows is appended and
                        // paging ends, while 10 rows call loadMoreComplete so another page can be
                        // requested.
                        if (page <= 1) {
                            // A page with fewer than 10 entries is the last one
                            if (data.list!!.size < 10) {
                                adapter.loadMoreEnd()
                            }
                            loadService.showSuccess()
                            adapter.setNewData(data.list!!)
                            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                        } else {
                            adapter.addData(data.list!!)
                            if (data.list!!.size < 10) {
                                adapter.loadMoreEnd()
                            } else {
                                adapter.loadMoreComplete()
                            }
                        }
                    } else {
                        // A null or empty list on page 1 clears the rows and shows the empty
                        // state; on a later page it only marks that no more data exists.
                        withContext(Dispatchers.Main) {
                            if (page == 1) {
                                adapter.setNewData(null)
                                loadService.showCallback(EmptyLoadState::class.java, "您还没有明细哦~")
                                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                            } else {
                                adapter.loadMoreEnd()
                            }
                        }
                    }
                }
            }, {
                // On the first page a failure replaces the whole list with an empty, network-error
                // or generic error view, chosen by the result state.
                if (page <= 1) {
                    when (it.state) {
                        LoadResult.LoadState.EMPTY -> {
                            loadService.showCallback(EmptyLoadState::class.java, "您还没有油豆哦~")
                        }
                        LoadResult.LoadState.ERROR_NETWORK -> {
                            loadService.showCallback(NetworkErrorLoadState::class.java)
                        }
                        else -> {
                            loadService.showCallback(ErrorLoadState::class.java, it.message)
                        }
                    }
                } else {
                    // On later pages, EMPTY ends paging; any other failure rolls `page` back. For
                    // example, if page 3 fails, `page` returns to 2, and the next load-more
                    // requests page 3 again.
                    if (it.state === LoadResult.LoadState.EMPTY) {
                        adapter.loadMoreEnd()
                    } else {
                        page--
                        adapter.loadMoreFail()
                    }
                }
            })
        }
    }

    /**
     * Assigned in initData by the register call.
     */
    private lateinit var loadService: LoadService<*>

    /**
     * Treats a balance text containing "-" as an expense, shown with the pay icon, blue text and
     * no added sign. Any other value, including null, gets the add icon, the textVital color and a
     * "+" prefix, so a null balance shows as "+null".
     */
    class Adapter : BaseQuickAdapter<YouDouListEntity.ListData, BaseViewHolder>(R.layout.item_youdou) {
        override fun convert(helper: BaseViewHolder, item: YouDouListEntity.ListData?) {
            if (item?.balance?.contains("-") != true) {
                helper.setImageResource(R.id.iv_youdou, R.drawable.ic_youdou_add).setTextColor(
                    R.id.tv_earn, mContext.getResColor(R.color
                        .textVital)
                )
            } else {
                helper.setImageResource(R.id.iv_youdou, R.drawable.ic_youdou_pay).setTextColor(
                    R.id.tv_earn, Color.parseColor("#0B82FF")
                )
            }
            helper
                .setText(R.id.tv_earn, if (item?.balance?.contains("-") == true) item.balance else "+${item?.balance}")
                .setText(R.id.tv_youdou_yue, "油豆余额 ${item?.last_balance}")
                .setText(R.id.tv_name_phone, item?.bill_name)
                .setText(R.id.tv_time, item?.create_time)
        }
    }
}
