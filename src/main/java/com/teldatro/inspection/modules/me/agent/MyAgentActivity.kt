/*
 * Shows a paged list of profit records, with header totals read from intent extras. initData sets
 * up the title bar, the list, a load-state wrapper around refresh_layout, pull-to-refresh and
 * load-more. Each of these, and onResume when the list is empty, calls getData with a page number.
 * getData fetches ten records per page in a lifecycle-bound coroutine and, on the main dispatcher,
 * either replaces the list (page 1) or appends to it. The shared page field tracks the last page
 * requested, and Adapter renders each record as a row.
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
import zenmerix.integrate.loadUtil.callback.BaseLoadState
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.styled
import zenmerix.integrate.widget.autofit.AutofitTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.AgentApi
import com.teldatro.inspection.entity.MyProfitList
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import com.teldatro.inspection.utils.MaskUtils
import kotlinx.android.synthetic.main.activity_my_agent.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_my_agent)
class MyAgentActivity : BaseActivity() {


    override fun createTitleBar() = null

    /**
     * Assigned in initData; getData's callbacks read it, so a fetch that finishes before that
     * assignment would throw UninitializedPropertyAccessException.
     */
    private lateinit var loadService: LoadService<*>

    val adapter = Adapter()

    override fun onResume() {
        super.onResume()
        // Fetching only while nothing is shown means returning to a loaded screen does not
        // refetch, but an empty result retries page 1 on every resume.
        if (adapter.data.isEmpty()) {
            getData(1)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        title_bar.setTitle("我的推广")
        title_bar.setForegroundColor(Color.WHITE)
        title_bar.setDefaultBackAction()
        title_bar.setDividerVisible(false)
        recycler_view.layoutManager = object : LinearLayoutManager(this) {}
        recycler_view.adapter = adapter
        // getStringExtra gives null for a missing extra, which the concatenation turns into the
        // text "null".
        tv_my_agent_total.text = "￥" + intent.getStringExtra("totalProfit")
        tv_my_agent_direct.text = intent.getStringExtra("directAgent") + "人"
        tv_my_agent_indirect.text = intent.getStringExtra("indirectAgent") + "人"
        // The reload listener restarts from page 1 and shows the loading state before fetching
        // again.
        loadService =
            LoadUtils.getDefault().register(refresh_layout, object : BaseLoadState.OnReloadListener {
                override fun onReload(v: Class<out BaseLoadState>) {
                    page = 1
                    loadService.showCallback(LoadingLoadState::class.java)
                    getData(page)
                }
            })
        // The refresh indicator is finished only by getData's success path.
        refresh_layout.setOnRefreshListener {
            page = 1
            getData(page)
        }
        // The counter is bumped before the request; the failure path rolls it back.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            page += 1
            getData(page)
        }, recycler_view)
    }

    /**
     * Shared by all listeners; getData takes its own copy as a parameter so its callbacks can
     * compare against the page they requested.
     */
    var page = 1

    private fun getData(page: Int) {
        launchWithLifecycle {
            AgentApi.instance.getProfitList(page, 10).request(onSuccess = { list, _ ->
                if (!list.isNullOrEmpty()) {
                    // Adapter and view updates are moved to the main dispatcher.
                    withContext(Dispatchers.Main) {
                        // fewer items than the page size means there is nothing more to load
                        if (page <= 1) {
                            adapter.setNewData(list)
                            loadService.showSuccess()
                            refresh_layout.finishRefresh()
                            // For example, a first page of 7 items fills the list and stops
                            // further load-more requests, while exactly 10 leaves load-more
                            // enabled.
                            if (list.size < 10) {
                                adapter.loadMoreEnd()
                            }
                        } else {
                            adapter.addData(list)
                            if (list.size < 10) {
                                adapter.loadMoreEnd()
                            } else {
                                adapter.loadMoreComplete()
                            }
                        }
                    }
                } else {
                    // An empty first page clears the list and shows success, a blank list rather
                    // than the empty state; an empty later page just ends paging.
                    withContext(Dispatchers.Main) {
                        if (page == 1) {
                            adapter.setNewData(null)
                            loadService.showSuccess()
                            refresh_layout.finishRefresh()
                        } else {
                            adapter.loadMoreEnd()
                        }
                    }
                }
            }, onFailure = {
                if (page <= 1) {
                    // A failed first page replaces the content with a state view: empty, network
                    // error, or a generic error carrying the message.
                    when (it.state) {
                        LoadResult.LoadState.EMPTY -> loadService.showCallback(EmptyLoadState::class.java, "还没有推广员哦~")
                        LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(NetworkErrorLoadState::class.java)
                        else -> loadService.showCallback(ErrorLoadState::class.java, it.message)
                    }
                } else {
                    if (it.state == LoadResult.LoadState.EMPTY) {
                        adapter.loadMoreEnd()
                    } else {
                        // If load-more moved page to 3 and page 3 fails, page returns to 2 so the
                        // next scroll retries 3. A refresh that already reset page to 1 is left
                        // untouched.
                        if (this@MyAgentActivity.page == page) this@MyAgentActivity.page = page - 1
                        adapter.loadMoreFail()
                    }
                }
            })
        }
    }

    /**
     * The row item is nullable, so every field is read with a safe call, and a missing head
     * becomes the string "null".
     */
    class Adapter : BaseQuickAdapter<MyProfitList, BaseViewHolder>(R.layout.item_my_agent) {
        override fun convert(helper: BaseViewHolder, item: MyProfitList?) {

            (helper.getView<ImageView>(R.id.iv_portrait)).loadImageWithPlaceholder(
                item?.head.toString(),
                R.drawable.ic_portrait_light
            )
            val tvTitle = helper.getView<AutofitTextView>(R.id.tv_title)
            // The title reads "name - masked phone (level)". The level span is blue when it equals
            // "直接" and orange otherwise, and a null level shows "未知".
            val title = styled("${item?.user_name} - ${MaskUtils.maskText(item?.user_tel, 3, 7)} (") {}
            title.append(styled(item?.level ?: "未知") {
                if (item?.level.equals("直接"))
                    color(Color.parseColor("#0B82FF"))
                else
                    color(Color.parseColor("#F5A623"))
            })
            title.append(styled(")") {})
            setSpannedText(tvTitle, title)
            helper.setText(R.id.tv_time, item?.create_time)
                .setText(R.id.tv_income, "￥" + item?.amount)
                .setText(R.id.tv_management_money, "管理费：" + (item?.guanlifei ?: "未知"))
        }
    }
}
