/*
 * Shows a fuel spending overview for one year: a bar chart of monthly amounts, the current
 * discount figures, an arc of cumulative savings and a per-month list, all filled from a single
 * oilDataView response. initData wires the year picker and runs the first load, and each confirmed
 * pick stores year and loads again. onResume separately fetches the default vehicle to show or
 * hide tv_zuiyou. Both requests run in lifecycle-bound coroutines, switch to Dispatchers.Main for
 * view writes, and drop the response when data is null or the activity is finishing.
 */
package com.teldatro.inspection.modules.main.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.recyclerView.decoration.divider.DividerItemDecoration
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.styled

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.OilDataView
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.BaseDialogFragment
import com.teldatro.inspection.utils.pickerDialog.YearPickerDialog
import com.teldatro.inspection.widget.BarChartView
import com.teldatro.inspection.entity.TokenPref

import kotlinx.android.synthetic.main.fragment_data_overview_fuel.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(value = R.layout.fragment_data_overview_fuel)
class DataOverviewFuelFragment : BaseFragment() {

    override fun getTitle2(): String {
        return "加油"
    }

    /**
     * Stays null until a year is confirmed in the picker, so the first load passes null to
     * oilDataView.
     */
    private var year: String? = null
    /**
     * One adapter instance is kept for the fragment's life, and each successful load replaces its
     * rows.
     */
    private val adapter = Adapter()

    override fun onResume() {
        super.onResume()
        // The vehicle request is skipped when the stored token is null or empty.
        if (!TokenPref.getValue().isNullOrEmpty()) getCarData()
    }

    override fun initData(savedInstanceState: Bundle?) {
        ll_picker.setOnClickListener {
            YearPickerDialog.factory.create(object : BaseDialogFragment.ActionListener {
                override fun onCancel(dialog: BaseDialogFragment) {
                    dialog.dismiss()
                }

                @SuppressLint("SetTextI18n")
                override fun onConfirm(dialog: BaseDialogFragment) {
                    dialog as YearPickerDialog
                    // For example, a picked value of 2020 sets year to "2020" and the label to
                    // "2020年消费明细" before reloading.
                    year = dialog.selectedItem.value.toString()
                    tv_picker.text = "${year}年消费明细"
                    getData()
                }
            })?.apply {
                // Sets the earliest year the picker offers.
                setStartYear(2018)
            }?.show(childFragmentManager, "picker")
        }
        // First load, sent while year is still null.
        getData()
    }

    /**
     * The request runs off the main thread, so every view update below is wrapped in
     * withContext(Dispatchers.Main).
     */
    private fun getData() = launchWithLifecycle {
        MainApi.instance.oilDataView(year).request(
            onSuccess = { data, _ ->
                if (data == null || activity!!.isFinishing) return@request
                withContext(Dispatchers.Main) {
                    // bar chart
                    val list = ArrayList<BarChartView.Data>()
                    // Each entry of six becomes one bar, with its money as a Float and its month
                    // plus 月 as the label. If six or tou is null, the chart gets an empty list.
                    data.tou?.six?.forEach {
                        list.add(BarChartView.Data(it.money!!.toFloat(), "${it.month}月"))
                    }
                    bar_chart.setData(list, true)
                    // 当前优惠
                    tv_current_discounts_all.text = data.tou?.edu
                    tv_current_discounts_surplus.text = data.tou?.shengyu
                    // 累计节省
                    if (data.nian?.zong_money != 0.0) {
                        arc_view.setData(
                            0,
                            data.nian!!.zong_money!!.toInt(),
                            data.nian!!.zong!!.toInt(),
                            "累计节省",
                            "元",
                            data.nian!!.zong!!.toDouble()
                        )
                    }
                    // recycler view
                    recycler_view.layoutManager = LinearLayoutManager(context)
                    recycler_view.adapter = adapter
                    recycler_view.addItemDecoration(DividerItemDecoration(context ?: AppManager.instance.application).apply {
                        setColor(R.color.colorDividerLight)
                        size(R.dimen.dividerSmall)
                    }.build())
                    // Swaps in the selected year's monthly rows.
                    adapter.setNewData(data.nian!!.list)
                }
            },
            onFailure = { e ->
                showErrorToast(e.message)
            })
    }

    private fun getCarData() = launchWithLifecycle {
        MainApi.instance.getDefaultVehicle().request(
            onSuccess = { data, _ ->
                if (data == null || activity!!.isFinishing) return@request
                withContext(Dispatchers.Main) {
                    // The label is shown only for the exact string "1". Any other value, including
                    // null, hides it.
                    if (data.is_zuiyou == "1") tv_zuiyou.makeVisible() else tv_zuiyou.makeGone()
                }
            },
            onFailure = { e ->
                showErrorToast(e.message)
            })
    }

    /**
     * Binds one month row: a title, a savings sentence and the amount spent.
     */
    class Adapter :
        BaseQuickAdapter<OilDataView.NianEnity.ListEntity, BaseViewHolder>(R.layout.item_data_overview) {
        override fun convert(helper: BaseViewHolder, item: OilDataView.NianEnity.ListEntity?) {
            helper.setText(R.id.tv_title, "${item?.month}月份")
                .setTextColor(R.id.tv_title, mContext.getResColor(R.color.textAccentDark))
            // Builds three joined spans and colours only the middle amount. When youhui is null,
            // 未知 is shown instead.
            helper.getView<TextView>(R.id.tv_sale_money).setSpannedText(styled("节省") {}.apply {
                append(styled(item?.youhui ?: "未知") {
                    color(mContext.getResColor(R.color.textAccent))
                })
                append(styled("元") {})
            })
            helper.setText(R.id.tv_money, "消费${item?.money}元")
        }
    }
}
