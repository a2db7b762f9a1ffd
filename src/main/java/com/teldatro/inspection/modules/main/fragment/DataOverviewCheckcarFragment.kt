/*
 * Shows the saved car's inspection totals. On each resume it reads the stored car number. Without
 * one it shows the add-car panel and hides the arcs. With one it requests checkDataView and binds
 * the answer on the main thread: the money arc, and a list with one row per visit showing its
 * date, the amount saved and the amount paid.
 */
package com.teldatro.inspection.modules.main.fragment

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.showErrorToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.CheckDataViewEnity
import com.teldatro.inspection.entity.VehicleSnPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.widget.ArcView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 数据总览-检车: the inspection figures of the saved car (MainApi.checkDataView), in the layout the
 * maintain tab borrows.
 */
@ContentLayout(R.layout.fragment_data_overview_checkcar)
class DataOverviewCheckcarFragment : BaseFragment() {

    /**
     * One adapter is kept for the fragment's life; each bind attaches it again and replaces its
     * rows.
     */
    private val adapter = Adapter()

    override fun getTitle2() = "检车"

    /**
     * Runs on every resume, so a car saved on another screen shows here when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        val carNo = VehicleSnPref.getValue()
        val view = requireView()
        // A null and an empty car number both count as no car.
        if (carNo.isNullOrEmpty()) {
            view.findViewById<ConstraintLayout>(R.id.rl_add_car).makeVisible()
            view.findViewById<View>(R.id.ll_arc).makeGone()
        } else {
            view.findViewById<ConstraintLayout>(R.id.rl_add_car).makeGone()
            view.findViewById<View>(R.id.ll_arc).makeVisible()
            launchWithLifecycle {
                // Success binds on the main thread and failure shows a toast; no loading tip is
                // shown.
                MainApi.instance.checkDataView(carNo).request({ data, _ ->
                    withContext(Dispatchers.Main) { bind(data) }
                }, { e -> showErrorToast(e.message) })
            }
        }
    }

    private fun bind(data: CheckDataViewEnity?) {
        val view = requireView()
        // Non-numeric or missing text gives 0.0. "123.8" becomes 123 in the Int slot, while the
        // full 123.8 goes in the last argument.
        val money = data?.zong_money?.toDoubleOrNull() ?: 0.0
        view.findViewById<ArcView>(R.id.arc_view_money)
            .setData(0, money.toInt(), data?.youhui?.toDoubleOrNull()?.toInt() ?: 0, "累计节省", "元", money)
        // The day arc is always hidden here.
        view.findViewById<ArcView>(R.id.arc_view_day).makeGone()
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // setNewData replaces every row with the answer's list.
        adapter.setNewData(data?.list)
    }

    class Adapter : BaseQuickAdapter<CheckDataViewEnity.ListCheakCarEnity, BaseViewHolder>(R.layout.item_data_overview) {
        override fun convert(helper: BaseViewHolder, item: CheckDataViewEnity.ListCheakCarEnity?) {
            // A missing date shows as empty text, and missing amounts show as 0.
            helper.setText(R.id.tv_title, item?.yuyue_date ?: "")
                .setText(R.id.tv_sale_money, "节省${item?.preferen ?: "0"}元")
                .setText(R.id.tv_money, "消费${item?.payable ?: "0"}元")
        }
    }
}
