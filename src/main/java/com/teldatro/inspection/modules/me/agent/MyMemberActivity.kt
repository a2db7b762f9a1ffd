/*
 * Shows a paged list of member profit records under three tabs, with header totals taken from the
 * launching intent's extras. Refresh, load-more, the load-state retry and each tab button all set
 * the shared page and memberType fields, then call loadData. loadData asks AgentApi for ten rows
 * at a time. On page 1 it replaces the list and drives the whole-screen load states; later pages
 * append rows or end paging. The running request is kept in job so that a tab switch can cancel it
 * before asking again.
 */
package com.teldatro.inspection.modules.me.agent

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.styled
import zenmerix.integrate.utils.ClickThrottle

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.AgentApi
import com.teldatro.inspection.entity.MyMemberProfit
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.MaskUtils
import com.teldatro.inspection.utils.loadImageWithPlaceholder

import kotlinx.android.synthetic.main.activity_my_member.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_my_member)
class MyMemberActivity : BaseActivity() {
    /**
     * Wraps refresh_layout so that loading, empty and error screens can replace the list; its
     * retry restarts from page 1.
     */
    private lateinit var loadService: LoadService<*>
    /**
     * Set by loadData to the value from getMemberProfits, and cleared when a request fails, so a
     * tab button can cancel a request still in flight.
     */
    private var job: Job? = null

    val adapter = Adapter()
    /**
     * Next page to request. Refresh, retry and tab switches reset it to 1, load-more adds one, and
     * a failed later page steps it back.
     */
    var page = 1
    /**
     * Passed as the third argument of getMemberProfits. The tab buttons set it to 0, 2 or 3.
     */
    private var memberType = 0

    override fun onResume() {
        super.onResume()
        // Loads page 1 whenever the list holds no rows, including when the list came back empty
        // earlier.
        if (adapter.data.isEmpty()) loadData(1)
    }

    @SuppressLint("SetTextI18n")
    override fun initData(bundle: Bundle?) {
        title_bar.setTitle("我的会员")
        title_bar.setForegroundColor(Color.WHITE)
        title_bar.setDefaultBackAction()
        title_bar.setDividerVisible(false)
        recycler_view.layoutManager = object : LinearLayoutManager(this) {}
        recycler_view.adapter = adapter

        // Puts a yen sign at 0.7 relative size in front of the totalProfit extra.
        tv_my_member_total.setSpannedText(styled("￥") { relativeSize(0.7f) }.apply { append(styled(intent.getStringExtra("totalProfit")) {}) })
        tv_member_direct.text = "${intent.getStringExtra("direct_num")}人"
        tv_member_indirect.text = "${intent.getStringExtra("indirect_num")}人"
        tv_member_recharge.text = "${intent.getStringExtra("essence_num")}人"

        // 注册loadService
        loadService = LoadUtils.getDefault().register(refresh_layout) {
            page = 1
            loadService.showCallback(LoadingLoadState::class.java)
            loadData(page)
        }
        refresh_layout.setOnRefreshListener {
            page = 1
            loadData(page)
        }
        adapter.setOnLoadMoreListener({
            page++
            loadData(page)
        }, recycler_view)

        btn_member_direct.setOnClickListener {
            ClickThrottle.throttle {
                // Cancels the previous request so its rows cannot land in the list of the newly
                // chosen tab.
                job?.cancel()
                tv_member_direct_tip.setTextColor(Color.parseColor("#FFFF9C10"))
                tv_member_indirect_tip.setTextColor(Color.WHITE)
                tv_member_recharge_tip.setTextColor(Color.WHITE)
                memberType = 0
                page = 1
                // The old tab's rows are still in the adapter, so loadData would not show the
                // loading state on its own; it is shown here instead.
                loadService.showCallback(LoadingLoadState::class.java)
                loadData(page)
            }
        }

        btn_member_indirect.setOnClickListener {
            ClickThrottle.throttle {
                job?.cancel()
                tv_member_direct_tip.setTextColor(Color.WHITE)
                tv_member_indirect_tip.setTextColor(Color.parseColor("#FFFF9C10"))
                tv_member_recharge_tip.setTextColor(Color.WHITE)
                memberType = 2
                page = 1
                loadService.showCallback(LoadingLoadState::class.java)
                loadData(page)
            }
        }

        btn_member_recharge.setOnClickListener {
            ClickThrottle.throttle {
                job?.cancel()
                tv_member_direct_tip.setTextColor(Color.WHITE)
                tv_member_indirect_tip.setTextColor(Color.WHITE)
                tv_member_recharge_tip.setTextColor(Color.parseColor("#FFFF9C10"))
                memberType = 3
                page = 1
                loadService.showCallback(LoadingLoadState::class.java)
                loadData(page)
            }
        }
    }

    private fun loadData(page: Int) {
        // Shows the full-screen loading state only when no rows are shown yet, so refreshes and
        // load-more keep the current list visible.
        if (adapter.data.isEmpty()) loadService.showCallback(LoadingLoadState::class.java)
        launchWithLifecycle {
            // The page parameter shadows the page field, so the callbacks below see the page this
            // request asked for. The field may have changed by the time they run.
            AgentApi.instance.getMemberProfits(page, 10, memberType).also { job = it }.request(
                { list, _ ->
                    if (list.isNullOrEmpty()) throw LoadResult(LoadResult.LoadState.EMPTY)
                    withContext(Dispatchers.Main) {
                        if (page <= 1) {
                            adapter.setNewData(list)
                            loadService.showSuccess()
                            refresh_layout.finishRefresh()
                            // A first page shorter than the page size of 10 means there are no
                            // more pages. For example, 7 rows stop further load-more calls.
                            if (list.size < 10) adapter.loadMoreEnd()
                        } else {
                            adapter.addData(list)
                            if (list.size < 10) adapter.loadMoreEnd() else adapter.loadMoreComplete()
                        }
                    }
                }, {
                    job = null
                    withContext(Dispatchers.Main) {
                        refresh_layout.finishRefresh()
                        // The retry asks for the failed page again.
                        if (page > 1 && this@MyMemberActivity.page == page) this@MyMemberActivity.page = page - 1
                        // A failed first page picks a full-screen state. A failed later page only
                        // changes the load-more footer, and an empty later page counts as the end
                        // of the list.
                        if (page <= 1) when (it.state) {
                            LoadResult.LoadState.EMPTY -> loadService.showCallback(EmptyLoadState::class.java, "还没有会员哦~")
                            LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(NetworkErrorLoadState::class.java)
                            else -> loadService.showCallback(ErrorLoadState::class.java, it.message)
                        } else if (it.state == LoadResult.LoadState.EMPTY) adapter.loadMoreEnd() else adapter.loadMoreFail()
                    }
                }
            )
        }

    }

    fun getViewModel(): Nothing? = null

    class Adapter : BaseQuickAdapter<MyMemberProfit, BaseViewHolder>(R.layout.item_my_member) {
        override fun convert(helper: BaseViewHolder, profit: MyMemberProfit?) {
            helper.getView<ImageView>(R.id.my_child_recommend_photo).loadImageWithPlaceholder(
                profit?.user_photo.toString(), R.drawable.ic_portrait_light
            )
            // Shows the user name, then a hyphen, then the phone number as returned by
            // MaskUtils.maskText with arguments 3 and 7.
            helper.setText(R.id.tv_child_recommend_user, "${profit?.user_name}-${MaskUtils.maskText(profit?.phone, 3, 7)}")
                .setText(R.id.tv_child_recommend_time, profit?.create_time)
                .setText(R.id.tv_child_recommend_money, "￥${profit?.total_amount}")
        }
    }
}
