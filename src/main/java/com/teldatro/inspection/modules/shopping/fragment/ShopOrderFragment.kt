/*
 * Shows the user's shop orders as a paged list, ten per request, and switches the screen between
 * loading, empty, error and list views. getDatas drives everything: onResume, pull-to-refresh and
 * the load service's retry ask for page 1, which replaces the list, while load-more asks for the
 * next page, which is appended. pageNum and the adapter's data are the shared state; the click
 * handlers read orders back from the adapter by position. Cancelling an order or confirming
 * receipt calls MallApi and then reloads page 1. getDatas needs loadService, so onPostInit must
 * register it before any load runs.
 */
package com.teldatro.inspection.modules.shopping.fragment

import com.flyco.dialog.widget.NormalDialog
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.net.LoadResult.LoadState
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.LoadViewBinder
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.recyclerView.decoration.divider.DividerItemDecoration
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.widget.TitleBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.api.MallApi
import com.teldatro.inspection.entity.OrderEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.shopping.ShopMallOrderDetailsActivity
import com.teldatro.inspection.modules.shopping.ShopPayActivity
import com.teldatro.inspection.utils.loadImage
import com.teldatro.inspection.utils.state.NotLoggedInState
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.fragment_shop_order)
class ShopOrderFragment : BaseFragment() {
    /**
     * Wraps refresh_layout and swaps its content for the loading, empty, error and not-logged-in
     * views; showSuccess brings the list back.
     */
    private lateinit var loadService: LoadService<*>
    private var isLoading = false
    /**
     * One adapter instance lives as long as the fragment, so its data list is the source the click
     * handlers index by position.
     */
    private val adapter = Adapter()
    /**
     * Going through getDatas(1) also resets pageNum to 1, and page 1 results replace the list
     * instead of being appended.
     */
    override fun onResume() {
        super.onResume()
        //当再次进入到该界面时，重新加载第一页数据
        getDatas(1)
    }

    override fun onPostInit(savedInstanceState: Bundle?) {

        requireView().findViewById<TitleBar>(R.id.title_bar).apply {
            setTitle("订单")
            setDefaultBackAction()
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@ShopOrderFragment.context)
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // Puts a dividerBig-sized gap, drawn with bg_list_divider, between order rows.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            DividerItemDecoration(context!!).size(R.dimen.dividerBig)
                .drawable(R.drawable.bg_list_divider)
                .build()
        )
        //下拉 刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).apply {
            setOnRefreshListener {
                getDatas(1)
            }
        }
        // Starts the load-more callback while 3 items remain before the end of the list, so the
        // next page is requested before the user reaches the bottom.
        adapter.setPreLoadNumber(3)
        // Example: after page 1, pageNum is 1 and load-more requests page 2. If page 2 fails,
        // onFailure sets pageNum back to 1, so the next attempt asks for page 2 again.
        adapter.setOnLoadMoreListener({
            //加载更多的 页数默认加1
            pageNum++
            getDatas(pageNum)
        }, requireView().findViewById<RecyclerView>(R.id.recycler_view))
        // The block given to register reloads page 1 from scratch.
        loadService = LoadUtils.getDefault()
            .register(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)) {
                getDatas(1)
            }
        // The empty state uses EmptyOrderViewCallback, which shows the order image and hides the
        // refresh button.
        loadService.setCallback(
            EmptyLoadState::class.java,
            EmptyOrderViewCallback
        )
        // Opens the order details screen for the tapped row; a null row sends order_id -1.
        adapter.setOnItemClickListener { adapter, view, position ->
            startActivity(ShopMallOrderDetailsActivity::class.java) {
                // bill_type 11 is the same value passed as the first argument of orders.
                it.putExtra("bill_type", 11)
                // The lambda's own adapter parameter shadows the field, so the fragment's adapter
                // is named explicitly.
                val item = this@ShopOrderFragment.adapter.data[position]
                it.putExtra("order_id", item?.order_id ?: -1)
            }
        }
        // These ids are the buttons registered with addOnClickListener in Adapter.convert.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {

                R.id.btn_shop_order_pay -> {
                    // Opens the payment screen in pay mode for the tapped order.
                    startActivity(ShopPayActivity::class.java) {
                        it.putExtra("bill_type", 11)
                        it.putExtra("type", "pay")
                        val item = this@ShopOrderFragment.adapter.data[position]
                        it.putExtra("order_id", item?.order_id)
                    }
                }
                // Asks for confirmation first. The first button only closes the dialog; the second
                // closes it and cancels the order.
                R.id.btn_shop_order_quxaio -> {
                    //确认取消订单
                    val dialog = NormalDialog(context)
                    dialog.content("是否取消订单？")
                    dialog.style(1)
                    dialog.title("温馨提示！")
                    dialog.btnNum(2)
                    dialog.btnTextColor(
                        context!!.getResColor(R.color.colorAccent),
                        context!!.getResColor(R.color.colorAccent)
                    )
                    dialog.btnText(
                        *arrayOf(
                            "取消",
                            "确认"
                        )
                    )
                    dialog.titleTextSize(23f)
                    dialog.showAnim(BounceTopEnter())
                    dialog.dismissAnim(SlideBottomExit())
                    dialog.show()
                    // Listeners match the buttons in order: the first handles the left text, the
                    // second the confirm text.
                    dialog.setOnBtnClickL(
                        OnBtnClickL {
                            dialog.dismiss()
                        },
                        OnBtnClickL {
                            dialog.dismiss()
                            //取消订单
                            val item = this@ShopOrderFragment.adapter.data[position]
                            cancel("${item?.order_id}")
                        }
                    )

                }
                // Same two-button flow as cancelling. The second button confirms receipt through
                // firmOrder.
                R.id.btn_shop_order_receipt -> {
                    //确认收货
                    val dialog = NormalDialog(context)
                    dialog.content("是否确认收货？")
                    dialog.style(1)
                    dialog.title("确认收货！")
                    dialog.btnNum(2)
                    dialog.btnTextColor(
                        context!!.getResColor(R.color.colorAccent),
                        context!!.getResColor(R.color.colorAccent)
                    )
                    dialog.btnText(
                        *arrayOf(
                            "未收到货",
                            "确认收货"
                        )
                    )
                    dialog.titleTextSize(23f)
                    dialog.showAnim(BounceTopEnter())
                    dialog.dismissAnim(SlideBottomExit())
                    dialog.show()
                    dialog.setOnBtnClickL(
                        OnBtnClickL {
                            dialog.dismiss()
                        },
                        OnBtnClickL {
                            dialog.dismiss()
                            firmOrder("${this@ShopOrderFragment.adapter.data[position].order_id}")
                        }
                    )

                }
            }
        }

    }
    /**
     * Last page requested. getDatas sets it, load-more increments it, and a failed later page
     * rolls it back.
     */
    private var pageNum = 1
    /**
     * Page 1 replaces the list and page 2 onward appends. The loading view is shown only when the
     * list is empty, so a refresh over existing orders keeps them on screen.
     */
    private fun getDatas(page: Int) {
        pageNum = page
        //  如果没有数据
        if (adapter.data.isEmpty()) {
            loadService.showCallback(LoadingLoadState::class.java)
        }
        launchWithLifecycle {
            // Requests one page of up to 10 orders. The same 10 is the threshold below which a
            // page counts as the last one.
            MainApi.instance.orders(11, 0, page, 10, null).request(
                onSuccess = { result, s ->
                    if (result.isNullOrEmpty()) {
                        // An empty page is reported as LoadState.EMPTY rather than passed on as an
                        // empty list; onFailure treats EMPTY on a later page as the end of paging
                        // and on page 1 as the empty-order view.
                        throw LoadResult(LoadState.EMPTY)
                    }
                    if (activity!!.isFinishing) {
                        // A finishing activity is routed like an empty result, so onFailure takes
                        // over instead of updating views that are going away.
                        throw LoadResult(LoadState.EMPTY)
                    }
                    isLoading = true


                    withContext(Main) {
                        loadService.showSuccess()
                        if (page > 1) {
                            adapter.addData(result)
                            // Example: page 3 returns 4 orders, so loadMoreEnd stops paging. A
                            // full 10 calls loadMoreComplete and allows page 4, which may come
                            // back empty and end paging through onFailure.
                            if (result.size < 10) {
                                adapter.loadMoreEnd()
                            } else {
                                adapter.loadMoreComplete()
                            }
                        } else {
                            // Page 1 does not check the size, so a short first page can still
                            // trigger one more request. That request comes back empty and ends
                            // paging.
                            adapter.setNewData(result)
                        }

                    }
                }, onFailure = { result ->

                    withContext(Main) {
                        // A failed later page keeps the loaded rows and only changes the load-more
                        // footer.
                        if (page > 1) {
                            when (result.state) {
                                //空数据
                                LoadState.EMPTY -> {
                                    adapter.loadMoreEnd()
                                }
                                else -> {
                                    // The rollback happens only if no newer request has changed
                                    // pageNum meanwhile. Example: page 2 fails while pageNum is
                                    // still 2, so pageNum becomes 1.
                                    if (pageNum == page) pageNum = page - 1
                                    adapter.loadMoreFail()
                                }
                            }


                        } else {
                            // A failed first page replaces the whole list area with the view
                            // matching the failure state.
                            when (result.state) {
                                //空数据
                                LoadState.EMPTY -> loadService.showCallback(
                                    EmptyLoadState::class.java,
                                    "暂无订单"
                                )
                                LoadState.ERROR_NETWORK -> loadService.showCallback(
                                    NetworkErrorLoadState::class.java
                                )
                                LoadState.NOT_LOGIN -> loadService.showCallback(
                                    NotLoggedInState::class.java
                                )
                                else -> loadService.showCallback(
                                    ErrorLoadState::class.java,
                                    result.message
                                )
                            }
                        }

                    }

                },

                onFinally = { error ->
                    withContext(Main) {
                        // The view may be gone by the time the request ends, and then nothing is
                        // done. Otherwise the refresh indicator stops and is marked successful
                        // only when there was no error.
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.also {
                            it.finishRefresh(error == null)
                        }
                    }


                }
            )

        }


    }

    /**
     * Sends the cancel request for the given order id. On success it shows a toast and reloads
     * page 1 so the new status and buttons appear; on failure it shows the error message.
     */
    private fun cancel(id: String) {
        //取消订单
        launchWithLifecycle {
            MallApi.instance.cancelMallOrder(id).request(
                onSuccess = { result, s ->
                    withContext(Main) {
                        showInfoToast("取消订单成功")
                        getDatas(1)
                    }
                }, onFailure = { result ->
                    showErrorToast(result.message)
                }
            )

        }

    }
    /**
     * Sends the receipt confirmation for the given order id. On success it shows a toast and
     * reloads page 1; on failure it shows the error message.
     */
    private fun firmOrder(id: String) {
        //确认收货
        launchWithLifecycle {
            MallApi.instance.receiveMallGoods(id).request(
                onSuccess = { result, s ->
                    withContext(Main) {
                        showInfoToast("确认收货成功")
                        //重新加载页面
                        getDatas(1)
                    }
                }, onFailure = { result ->
                    showErrorToast(result.message)
                }
            )

        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Binds one order row: text fields, image, status label, and the action buttons allowed by
     * order_status.
     */
    class Adapter : BaseQuickAdapter<OrderEntity, BaseViewHolder>(R.layout.item_fragment_shop_order) {

        override fun convert(helper: BaseViewHolder, item: OrderEntity?) {

            // Registering the three buttons here is what routes their taps to
            // setOnItemChildClickListener.
            helper.setText(R.id.tv_shop_order_sn, "订单号：${item?.order_sn}")
                .setText(R.id.tv_shop_order_name, item?.goods_name)
                .setText(R.id.tv_shop_order_money, "￥${item?.payable}")
                .setText(R.id.tv_shop_order_num, "共${item?.buy_num}件")
                .addOnClickListener(R.id.btn_shop_order_receipt)
                .addOnClickListener(R.id.btn_shop_order_pay)
                .addOnClickListener(R.id.btn_shop_order_quxaio)

            helper.getView<ImageView>(R.id.niv_shop_order).apply {
                loadImage(this, item?.meal_pic_full ?: "")
            }//订单状态
            //付款前：待支付(0)，已取消(-1)
            // 付款后：待发货(1)，待收货(2)，已收货(4)
            helper.getView<TextView>(R.id.tv_shop_order_type).apply {
                // Status 3 is shown the same way as 4. A null item or any unlisted value gets the
                // unknown-status text.
                when (item?.order_status) {
                    -1 -> {
                        text = "已取消"
                    }
                    0 -> {
                        text = "待支付"
                    }
                    1 -> {
                        text = "待发货"
                    }
                    2 -> {
                        text = "待收货"
                    }
                    3, 4 -> {
                        text = "已收货"
                    }
                    else -> {
                        text = "未知状态"
                    }
                }
                // setGone(id, true) shows a button and false hides it. Status 0 shows pay and
                // cancel, status 2 shows receipt, and every other status shows none. Each branch
                // sets all three buttons because row views are reused and would otherwise keep
                // another order's buttons.
                when (item?.order_status) {
                    0 -> {
                        helper.setGone(R.id.btn_shop_order_receipt, false)
                            .setGone(R.id.btn_shop_order_pay, true)
                            .setGone(R.id.btn_shop_order_quxaio, true)

                    }
                    1 -> {
                        helper.setGone(R.id.btn_shop_order_receipt, false)
                            .setGone(R.id.btn_shop_order_pay, false)
                            .setGone(R.id.btn_shop_order_quxaio, false)

                    }
                    2 -> {
                        helper.setGone(R.id.btn_shop_order_receipt, true)
                            .setGone(R.id.btn_shop_order_pay, false)
                            .setGone(R.id.btn_shop_order_quxaio, false)

                    }
                    3, 4 -> {
                        helper.setGone(R.id.btn_shop_order_receipt, false)
                            .setGone(R.id.btn_shop_order_pay, false)
                            .setGone(R.id.btn_shop_order_quxaio, false)

                    }
                    else -> {
                        helper.setGone(R.id.btn_shop_order_receipt, false)
                            .setGone(R.id.btn_shop_order_pay, false)
                            .setGone(R.id.btn_shop_order_quxaio, false)

                    }
                }
            }


        }

    }

    /**
     * Customises the empty-state view for orders: it sets the empty-order image and hides the
     * refresh button, so an empty result offers no retry from that view.
     */
    private object EmptyOrderViewCallback : LoadViewBinder {

        override fun bind(context: Context, view: View) {
            view.findViewById<ImageView>(R.id.iv_image).setImageResource(R.drawable.ic_state_empty_order)
            view.findViewById<View>(R.id.btn_refresh).makeGone()
        }
    }
}
