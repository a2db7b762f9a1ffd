/*
 * Shows a paged list of order messages in a pull-to-refresh RecyclerView and opens an order's
 * detail screen once its message is marked read. Refresh, the load-service retry and load-more all
 * go through loadOrders, which asks for 10 items per page. Page 1 replaces the list and sets the
 * whole-screen state, while later pages only append and drive the load-more footer. The page field
 * is shared between the load-more listener and loadOrders, and it is rolled back when a later page
 * fails. OrderMessageAdapter turns each entity's order_type and order_status into its status text,
 * colour and icon.
 */
package com.teldatro.inspection.modules.message.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.DateUtils
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.getViewResDimenSize
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MessageApi
import com.teldatro.inspection.entity.OrderMessageEntity
import com.teldatro.inspection.entity.TimeOffsetPref
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.order.OrderDetailActivity
import kotlinx.android.synthetic.main.fragment_message.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.fragment_message)
class MessageOrderFragment : BaseFragment() {

    /**
     * Assigned in initData, and both onResume and loadOrders read it, so initData must run before
     * either of them.
     */
    private lateinit var loadService: LoadService<*>

    private val adapter = OrderMessageAdapter()
    /**
     * The last page requested; after a failed later page it points back to the last page that
     * loaded.
     */
    private var page = 1

    override fun onResume() {
        super.onResume()
        // Loads only when the list is empty, so coming back to the screen keeps rows already
        // shown; with no token, an error state with a login prompt is shown and no request is
        // made.
        if (adapter.data.isEmpty()) {
            if (TokenPref.getValue().isNullOrEmpty()) {
                loadService.showCallback(ErrorLoadState::class.java, "请登录")
            } else {
                loadOrders(1)
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = adapter

        // A header view 1 pixel wide and marginContent tall, which adds space above the first
        // message.
        adapter.addHeaderView(View(context).apply {
            layoutParams =
                LinearLayout.LayoutParams(1, getViewResDimenSize(R.dimen.marginContent))
        })

        adapter.setPreLoadNumber(3)
        // Bumps page before loading, so a footer at page 2 requests page 3.
        adapter.setOnLoadMoreListener({
            page++
            loadOrders(page)
        }, recycler_view)
        refresh_layout.setOnRefreshListener {
            loadOrders(page = 1)
        }

        loadService = LoadUtils.getDefault().register(refresh_layout) {
            loadOrders(page = 1)
        }
        // Both clickable views bound in convert lead here; the detail screen opens only if marking
        // the message read succeeds, and on failure only a toast is shown.
        adapter.setOnItemChildClickListener { _, _, position ->
            // 调接口标记已读
            launchWithLifecycle {
                MessageApi.instance.readAble(adapter.data[position].msg_id ?: -1, 1).request(
                    onSuccess = { _, _ ->
                        withContext(Dispatchers.Main) {
                            // The start happens on the main thread because the success callback
                            // may run elsewhere.
                            this@MessageOrderFragment.startActivity(
                                OrderDetailActivity::class.java
                            ) {
                                it.putExtra(
                                    "bill_type",
                                    if (adapter.data[position].order_type == 0) 8001
                                    else adapter.data[position].order_type
                                )
                                it.putExtra("order_id", adapter.data[position].order_id)
                            }
                        }
                    }, onFailure = {
                        it.message.showErrorToast()
                    })
            }
        }
    }

    private fun loadOrders(page: Int) {
        // Records the requested page first, so page 1 from refresh or retry resets load-more
        // paging.
        this.page = page
        if (adapter.data.isEmpty()) {
            // The full-screen loading state is used only when nothing is listed yet; otherwise the
            // refresh spinner or the footer shows progress.
            loadService.showCallback(LoadingLoadState::class.java)
        }
        launchWithLifecycle {
            MessageApi.instance.getMessageList(page, 10, 1, null, null, null)
                .request(tokenDisabledCheck = false, onSuccess = { it, _ ->
                    if (it.isNullOrEmpty()) throw LoadResult(LoadResult.LoadState.EMPTY)
                    withContext(Dispatchers.Main) {
                        // Page 1 replaces the data and clears any state page. A result of fewer
                        // than 10 items marks the end, so 7 items ends paging, while exactly 10
                        // leaves load-more enabled.
                        if (page <= 1) {
                            adapter.setNewData(it)
                            loadService.showSuccess()
                            refresh_layout.finishRefresh()
                            if (it.size < 10) adapter.loadMoreEnd()
                        } else {
                            adapter.addData(it)
                            if (it.size < 10) adapter.loadMoreEnd() else adapter.loadMoreComplete()
                        }
                    }
                }, onFailure = {
                    withContext(Dispatchers.Main) {
                        // On page 1 the failure state picks the whole-screen page: EMPTY, a
                        // network error, or any other error with its message.
                        if (page <= 1) {
                            when (it.state) {
                                LoadResult.LoadState.EMPTY -> loadService.showCallback(
                                    EmptyLoadState::class.java,
                                    "暂无${getTitle2()}订单"
                                )
                                LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(
                                    NetworkErrorLoadState::class.java
                                )
                                else -> loadService.showCallback(
                                    ErrorLoadState::class.java,
                                    it.message
                                )
                            }

                        } else {
                            // A later page that is empty just ends paging. Any other failure steps
                            // page back, so after page 3 fails page is 2 and the next scroll asks
                            // for page 3 again.
                            if (it.state == LoadResult.LoadState.EMPTY) {
                                adapter.loadMoreEnd()
                            } else {
                                this@MessageOrderFragment.page = page - 1
                                adapter.loadMoreFail()
                            }
                        }
                    }
                }, onFinally = {
                    refresh_layout?.finishRefresh(it == null)
                })
        }
    }

    /**
     * Also used inside the empty-list text for page 1.
     */
    override fun getTitle2(): String {
        return "订单消息"
    }

    private class OrderMessageAdapter :
        BaseQuickAdapter<OrderMessageEntity, BaseViewHolder>(R.layout.item_message_order) {

        override fun convert(helper: BaseViewHolder, entity: OrderMessageEntity?) {
            helper.addOnClickListener(R.id.btn_details)
                .addOnClickListener(R.id.tv_order_status_notes)
                .setText(R.id.tv_order_number, "订单号：${entity?.or_sn ?: "未知"}")
                .setText(
                    R.id.tv_order_status, when (entity?.order_type) {
                        // For order_type 0 the status line shows the message title instead of a
                        // status label.
                        0 -> entity.msg_title
                        else -> {
                            when (entity?.order_status) {
                                -1 -> "已取消"
                                0 -> "待支付"
                                1 -> "已支付"
                                2 -> "已退款"
                                3 -> "已完成"
                                4 -> "已结算"
                                else -> "未知"
                            }
                        }
                    }
                )
                .setTextColor(
                    R.id.tv_order_status, when (entity?.order_status) {
                        0 -> Color.parseColor("#FF4500")
                        1 -> mContext.getResColor(R.color.textAccent)
                        else -> mContext.getResColor(R.color.textNormal)
                    }
                )
                .setText(
                    R.id.tv_order_status_notes,
                    if (!entity?.msg_content.isNullOrEmpty()) {
                        entity?.msg_content
                    } else {
                        entity?.msg_title ?: "未知"
                    }
                )
                .setImageResource(
                    R.id.iv_image, when (entity?.order_type) {
                        1 -> R.drawable.ic_site_check_car
                        2 -> R.drawable.ic_site_maintain
                        3 -> R.drawable.ic_site_fuel
                        6 -> R.drawable.ic_site_wash
                        // Types 0 and 8 share one icon, and any other type gets a colour resource
                        // instead of a drawable.
                        0, 8 -> R.drawable.ic_site_restaurant
                        else -> R.color.colorBack
                    }
                )

            // The time is shown only when add_time is not empty, which also guards the !! below.
            // The parsed value is shifted by the stored time offset before it is formatted.
            if (!entity?.add_time.isNullOrEmpty()) {
                helper.setText(
                    R.id.tv_time, DateUtils.format(
                        DateUtils.parse(entity?.add_time!!) + TimeOffsetPref.getValue()
                    )
                )
            }
        }
    }
}
