/*
 * Loads paged order lists into the inherited adapter and loading-state view, in one of two modes
 * chosen by enabled. initialize sets up the views for the current mode. getDatas then fetches a
 * page in a coroutine and fills the adapter on the main thread. Failures become a full-screen
 * state on the first page, or a load-more footer change on later pages. billType and enabled are
 * read on each fetch, so setting them before loading changes what is requested.
 */
package com.teldatro.inspection.modules.order

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.net.LoadResult.LoadState
import zenmerix.integrate.loadUtil.LoadViewBinder
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.showErrorToast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.state.NotLoggedInState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrderMoreFragment private constructor() : OrderFragment() {
    /**
     * Only an exact true counts as enabled, so null behaves like false in initialize and
     * isAutoLoad.
     */
    var enabled: Boolean? = false
    private var title4 = ""
    var billType = 0
    val isAutoLoad: Boolean
        get() = enabled == true


    override fun initialize() {
        // The base initialize runs first so the inherited views exist before this mode hides or
        // reconfigures them.
        super.initialize()
        if (enabled == true) {
            binding.panel.visibility = View.GONE
            binding.tvOperateVehicle.visibility = View.GONE
        }
        // Gives the empty state an order-specific image and hides its refresh button.
        setLoadViewBinder(EmptyStateHandler)
        if (enabled != true) {
            // Only when not enabled is a QR code request error handler installed, and it shows a
            // toast with the result message.
            setRequestQrCodeErrorHandler(QrCodeErrorHandler())
        } else {
            tvCurrentNumber.makeGone()
        }
    }

    private object EmptyStateHandler : LoadViewBinder {
        override fun bind(context: Context, convertView: View) {
            convertView.findViewById<ImageView>(R.id.iv_image)
                .setImageResource(R.drawable.ic_state_empty_order)
            convertView.findViewById<TextView>(R.id.btn_refresh).makeGone()
        }
    }

    private inner class QrCodeErrorHandler : RequestQrCodeErrorHandler() {
        override suspend fun invoke(result: LoadResult) {
            showErrorToast(result.message)
        }
    }


    override fun getDatas(page: Int) {
        launch {
            // In enabled mode billType is overwritten on every fetch, so any value set earlier is
            // replaced.
            billType = if (enabled!!) 3001 else billType

            MainApi.getInstance().getOrders(
                billType,
                pageType,
                page,
            ).request({ orders, _ ->
                if (orders.isNullOrEmpty()) throw LoadResult(LoadResult.LoadState.EMPTY)
                // An empty list is thrown as an EMPTY LoadResult, the type the error callback
                // receives, and a finishing activity is reported the same way.
                if (!activity!!.isFinishing) {
                    needRefresh = true
                    withContext(Dispatchers.Main) {
                        loadService.showSuccess()
                        // Page 1 replaces the data and later pages append, with a page shorter
                        // than 10 marking the end. For example, 7 orders on page 1 replace the
                        // list and end load-more, while 10 orders on page 3 are appended and allow
                        // another load.
                        if (page <= 1) {
                            adapter.setNewData(orders)
                            if (orders.size < 10) adapter.loadMoreEnd() // 设置滑动加载尾部
                        } else {
                            adapter.addData(orders)
                            if (orders.size < 10) adapter.loadMoreEnd() // 设置滑动加载尾部
                            else adapter.loadMoreComplete() // 加载完成
                        }
                    }
                } else {
                    throw LoadResult(LoadResult.LoadState.EMPTY)
                }
            }, { loadResult ->
                withContext(Dispatchers.Main) {
                    // First-page failures replace the whole list with a state screen, while later
                    // pages keep the shown data and only change the load-more footer.
                    if (page <= 1) {
                        when (loadResult.state) {
                            LoadState.EMPTY -> {
                                // The message embeds title4, which is empty unless set elsewhere.
                                loadService.showCallback(
                                    EmptyLoadState::class.java,
                                    "暂无${title4}订单"
                                )
                            }
                            LoadState.ERROR_NETWORK -> {
                                loadService.showCallback(
                                    NetworkErrorLoadState::class.java
                                )
                            }
                            LoadState.NOT_LOGIN -> {
                                loadService.showCallback(
                                    NotLoggedInState::class.java
                                )
                            }
                            else -> {
                                loadService.showCallback(
                                    ErrorLoadState::class.java,
                                    loadResult.message
                                )
                            }
                        }
                    } else {
                        when (loadResult.state) {
                            // On a later page EMPTY just means no more orders, so load-more ends
                            // instead of failing.
                            LoadState.EMPTY -> {
                                adapter.loadMoreEnd() // 设置滑动加载尾部
                            }
                            else -> {
                                adapter.loadMoreFail() // 加载失败
                            }
                        }
                    }
                }
            }, {
                // The result of the null check on this callback's argument is passed to the
                // refresh layout, if the view still exists.
                view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                    ?.c(it == null)
            }, isAutoLoad)
        }
    }
}
