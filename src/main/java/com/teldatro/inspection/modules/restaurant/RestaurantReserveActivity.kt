/*
 * Lists a seller's private rooms and, for each room, its reservation strings, then opens a detail
 * screen when a room's reserve button is tapped. initData wires the list, wraps refresh_layout in
 * a LoadService, hooks pull-to-refresh, reload and item clicks to getData, and then calls getData
 * once. getData requests the rooms for the intent's seller_id and, on the main thread, either
 * fills the adapter or picks an error display. The adapter's data is shared by getData and the
 * click handler, and loadService must be assigned before getData first runs.
 */
package com.teldatro.inspection.modules.restaurant

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.BaseLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.recyclerView.decoration.divider.DividerItemDecoration
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.startActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.entity.BaojianListBean
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import com.teldatro.inspection.utils.state.NoRoomState
import kotlinx.android.synthetic.main.activity_restaurant_reserve.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 餐厅包间预定列表
 */
@ContentLayout(R.layout.activity_restaurant_reserve)
class RestaurantReserveActivity : BaseActivity() {

    /**
     * Holds the current room list, and the click handler reads rows from it by position, so
     * positions always match the last data set by getData.
     */
    private val adapter = Adapter()

    /**
     * Assigned in initData before the first getData call, which touches it in both callbacks.
     */
    private lateinit var loadService: LoadService<*>

    /**
     * The seller id defaults to -1 when the intent lacks it, and every call replaces the whole
     * list rather than appending.
     */
    private fun getData() {
        launchWithLifecycle {
            SellerApi.instance.getBaojianList(intent.getIntExtra("seller_id", -1)).request({ list, _ ->
                withContext(Dispatchers.Main) {
                    adapter.setNewData(list)
                    loadService.showSuccess()
                    refresh_layout.finishRefresh()
                }
            }, { e ->
                withContext(Dispatchers.Main) {
                    refresh_layout.finishRefresh(false)
                    // A full-page state replaces the list only when nothing is shown yet; with
                    // rows already present they stay and only a toast reports the error.
                    if (adapter.data.isEmpty()) {
                        when (e.state) {
                            // EMPTY shows NoRoomState with a no-rooms message, a network failure
                            // has its own page, and anything else shows the generic error with the
                            // exception message.
                            LoadResult.LoadState.EMPTY ->
                                loadService.showCallback(NoRoomState::class.java, "此商家暂无包间可定")
                            LoadResult.LoadState.ERROR_NETWORK ->
                                loadService.showCallback(NetworkErrorLoadState::class.java)
                            else -> loadService.showCallback(ErrorLoadState::class.java, e.message)
                        }
                    } else {
                        showErrorToast(e.message)
                    }
                }
            })
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(DividerItemDecoration(this)
                .apply {
                    drawable(R.drawable.bg_list_divider)
                    size(R.dimen.dividerBig)
                }.build())
        recycler_view.adapter = adapter

        // Registers every state getData can show. Reloading from any of them calls getData again.
        loadService = LoadUtils.Builder()
                .register(LoadingLoadState())
                .register(NetworkErrorLoadState())
                .register(ErrorLoadState())
                .register(NoRoomState())
                .build()
                .register(refresh_layout, object : BaseLoadState.OnReloadListener {
                    override fun onReload(clazz: Class<out BaseLoadState>) {
                        getData()
                    }
                })

        refresh_layout.setOnRefreshListener { getData() }

        // Fires for the reserve button registered in the row adapter and copies that row's fields
        // into the detail screen's extras.
        adapter.setOnItemChildClickListener { _, _, position ->
            startActivity(RestaurantReserveDetailsActivity::class.java) {
                it.putExtra("room_name", adapter.data[position].room_name)
                // A null count becomes 0, and a non-numeric string gives null, so "12" passes 12.
                it.putExtra("people", (adapter.data[position].people ?: "0").toIntOrNull())
                it.putExtra("room_size", adapter.data[position].room_size)
                it.putExtra("room_pic", adapter.data[position].room_pic)
                it.putExtra("room_id", adapter.data[position].room_id)
                // Null times become 0, and values are multiplied by 1000, so 1500 becomes 1500000.
                it.putExtra("start_time", (adapter.data[position].yysj_begin
                        ?: 0L) * 1000)
                it.putExtra("end_time", (adapter.data[position].yysj_end
                        ?: 0L) * 1000)
                it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
            }
        }

        getData()
    }

    /**
     * Binds one row per room: title with area, capacity, image, a reserve button and a nested
     * list.
     */
    class Adapter : BaseQuickAdapter<BaojianListBean, BaseViewHolder>(R.layout.item_restaurant_reserve) {
        override fun convert(helper: BaseViewHolder, bean: BaojianListBean?) {
            // Room "A" with size 20 reads "A(20平米)".
            helper.setText(R.id.tv_name, "${bean?.room_name}(${bean?.room_size}平米)")
                    .setText(R.id.tv_person_size, "容纳人数：${bean?.people}人")
            loadImageWithPlaceholder(helper.getView<ImageView>(R.id.iv_item_restaurant_reserve), bean?.room_pic ?: "")

            helper.getView<TextView>(R.id.tv_reserve).apply {
                setBackgroundResource(R.drawable.button_fill_corners100_accent)
                text = "预定"
            }
            helper.addOnClickListener(R.id.tv_reserve)


            // Each bind creates a new ItemAdapter, so a recycled row view shows only the current
            // room's yuding_list.
            helper.getView<RecyclerView>(R.id.rv_reserve).apply {
                layoutManager = LinearLayoutManager(mContext)
                adapter = ItemAdapter().apply {
                    setNewData(bean?.yuding_list)
                }
            }
        }

        /**
         * Shows each reservation string in a single text view.
         */
        class ItemAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.text_view) {
            override fun convert(helper: BaseViewHolder, item: String?) {
                helper.setText(R.id.text_view,item)
            }
        }
    }

}
