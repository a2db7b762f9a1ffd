/*
 * Shows a paged list of orders for the type argument, fetched from MainApi and rendered by the
 * nested adapter with a masked buyer name and a styled savings line. initData sets up the recycler
 * view and registers loadService over it, and both onPostInit and the reload listener start
 * getDatas at page 1. getDatas handles results on the main thread. Page 1 replaces the list and
 * switches loadService between its success, empty and error views, while later pages append and
 * set the adapter's load-more end, complete or fail state. loadService is lateinit and both paths
 * use it, so it must be registered before any page result is handled.
 */
package com.teldatro.inspection.modules.common.fragment

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.BaseLoadState
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.recyclerView.decoration.divider.DividerItemDecoration
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.styled
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.OrderEntity
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.fragment_seller_descuss)
class SellerRealTimeFragment(): BaseFragment() {

    // The seller id is kept in the arguments, so the system can rebuild the page with no argument.
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * Read from the arguments on every access, so requireArguments throws IllegalStateException if
     * the fragment was created without them.
     */
    val type get() = requireArguments().getInt("type")

    private lateinit var loadService: LoadService<*>
    private val adapter = OrderListAdapter(R.layout.item_fuel_real_time)

    override fun onPostInit(savedInstanceState: Bundle?) {
        getDatas(1)
    }

    private fun getDatas(page: Int) {
        launchWithLifecycle {
            // Each call fetches the single page the caller names, asking for up to 20 rows.
            MainApi.instance.orders(3, null, page, 20, type).request({ data, totalPage ->
                if (data.isNullOrEmpty())
                    // A null or empty page is thrown as a LoadResult in state EMPTY. If it reaches
                    // the error handler below, page 1 shows the empty view and a later page marks
                    // load-more as failed.
                    throw LoadResult(LoadResult.LoadState.EMPTY)

                withContext(Dispatchers.Main) {
                    // Page 1 replaces all items, so a reload never duplicates rows. A first page
                    // with fewer than 10 items, for example 7, ends load-more at once.
                    if (page <= 1) {
                        adapter.setNewData(data)
                        loadService.showSuccess()
                        if (data!!.size < 10)
                            adapter.loadMoreEnd()

                    } else {
                        adapter.addData(data!!)
                        // Later pages append. A page of 10 or more items, for example 20, marks
                        // this load complete so another can start, while fewer ends paging.
                        if (data!!.size < 10)
                            adapter.loadMoreEnd()
                        else
                            adapter.loadMoreComplete()
                    }
                }
            }, { error ->
                withContext(Dispatchers.Main) {
                    // Only a page-1 failure swaps the whole view. On later pages the loaded rows
                    // stay and only the load-more footer reports the failure.
                    if (page <= 1) {
                        when (error.state) {
                            LoadResult.LoadState.EMPTY ->
                                loadService.showCallback(EmptyLoadState::class.java)
                            LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(
                                NetworkErrorLoadState::class.java)
                            else -> loadService.showCallback(ErrorLoadState::class.java)
                        }
                    } else adapter.loadMoreFail()
                }
            })
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .addItemDecoration(
                DividerItemDecoration(
                    context ?: AppManager.instance.getTopContext()).apply {
                    setColor(R.color.colorDividerLight)
                    size(R.dimen.dividerSmall)
                }.build()
            )
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // Every reload restarts from page 1, whatever state class triggered it, and that branch
        // calls showSuccess once data arrives.
        loadService = LoadUtils.getDefault().register(requireView().findViewById<RecyclerView>(R.id.recycler_view),
            object : BaseLoadState.OnReloadListener {
                override fun onReload(c: Class<out BaseLoadState>) {
                    getDatas(1)
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getTitle2(): CharSequence = "实时订单"

    class OrderListAdapter(layoutId: Int) :
        BaseQuickAdapter<OrderEntity, BaseViewHolder>(layoutId) {
        override fun convert(helper: BaseViewHolder, item: OrderEntity?) {
            // Only the first character of the user name is shown
            val name = item?.user_name
            // For example, "Li" becomes "L**", and a null or empty name gives "**".
            val s =
                if (name != null) if (name.isNotEmpty()) name.substring(0,1)+"**" else "**"
                else
                "**"
            helper.setText(R.id.tv_name,s)
                .setText(R.id.tv_time, item?.pay_time?:"未知时间")
                .setText(R.id.tv_order_count, item?.item_name)
                .setText(R.id.tv_order_price, "消费￥${item?.amount}")
                .getView<TextView>(R.id.tv_order_spare)
                .apply {
                    // The savings text is a plain prefix followed by a coloured currency sign and
                    // the coloured preferen value.
                    setSpannedText(this,
                        styled("节省"){
                        }.
                        append(styled("￥"){
                            color(Color.parseColor("#FF0B82FF"))
                        }).
                        append(styled(item?.preferen!!){
                            color(Color.parseColor("#FF0B82FF"))
                        })
                    )
                }
        }
    }
}
