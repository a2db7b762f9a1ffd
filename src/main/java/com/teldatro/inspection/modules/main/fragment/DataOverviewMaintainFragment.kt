/*
 * Shows a repair spending summary for the user's default vehicle. onResume reads the stored
 * vehicle serial: if it is empty, an add-car panel is shown; otherwise loadCarData fetches the
 * default vehicle, fills the car card and then calls loadRepairData, which fetches the totals and
 * the per-month list and binds them to the arc view and the list. The year field is null until the
 * picker confirms a year. After that it is sent with every repair request. The car field keeps the
 * fetched vehicle so the edit button can pass its id on.
 */
package com.teldatro.inspection.modules.main.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.startActivity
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
import com.teldatro.inspection.entity.CarEntity
import com.teldatro.inspection.entity.RepairDataViewEnity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.me.AddCarActivity627
import com.teldatro.inspection.modules.me.ChangeCarActivity627
import com.teldatro.inspection.utils.BaseDialogFragment
import com.teldatro.inspection.utils.loadImage
import com.teldatro.inspection.utils.pickerDialog.YearPickerDialog
import com.teldatro.inspection.widget.ArcView
import com.teldatro.inspection.entity.VehicleSnPref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.fragment_data_overview_checkcar)
class DataOverviewMaintainFragment : BaseFragment(){
    private val adapter = Adapter()
    private var year:String? = null
    private var car : CarEntity? = null

    private fun loadCarData() {
        launchWithLifecycle {
            val response = MainApi.instance.getDefaultVehicle()
            response.request({ t, code ->
                if(t != null && activity!!.isFinishing.not()) {
                    car = t
                    // The network callback may not run on the main thread, so all view work is
                    // switched to Main.
                    withContext(Dispatchers.Main) {
                        requireView().run {
                            findViewById<ConstraintLayout>(R.id.rl_add_car).makeGone()
                            findViewById<ConstraintLayout>(R.id.rl_car_details).makeVisible()
                            findViewById<ConstraintLayout>(R.id.rl_edit_car).makeGone()
                            findViewById<TextView>(R.id.tv_car_simple).text = VehicleSnPref.getValue()
                            findViewById<TextView>(R.id.tv_car_type).text = t?.brand_name
                            loadImage(findViewById<ImageView>(R.id.iv_car_type), t?.cover_img!!)
                            findViewById<TextView>(R.id.tv_title).text = "2019年消费明细"

                            findViewById<AppCompatImageView>(R.id.iv_title).makeVisible()
                            // Repair data is loaded only after the vehicle card is filled, and
                            // this happens again on every resume, using whatever year is stored.
                            loadRepairData()
                        }
                    }
                }
            }, { e ->
                showErrorToast(e.message)
            })
        }
    }

    private fun loadRepairData() {
        launchWithLifecycle {
            val ret = MainApi.instance.repairDataView(year)
            ret.request({ t, code ->
                withContext(Dispatchers.Main) {
                    // arc_view_money is hidden on every load, so arc_view_day is the only arc that
                    // shows totals.
                    requireView().findViewById<ArcView>(R.id.arc_view_money).makeGone()
                    // Both totals are cut down to Int, and a null response or field gives 0, for
                    // example a zong_money of 12.9 becomes 12.
                    val money = t?.zong_money?.toInt() ?: 0
                    val data = t?.zong?.toInt() ?: 0
                    // With a zero total, arc_view_day is left unchanged, so it keeps any earlier
                    // data.
                    if (money !=0)
                    requireView().findViewById<ArcView>(R.id.arc_view_day).setData(0, money, data,"累计节省","元",t?.zong?:0.0)
                    val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
                    // The layout manager and adapter are set again on each load, and setNewData
                    // replaces the rows in the one shared adapter.
                    recyclerView.layoutManager = LinearLayoutManager(context)
                    recyclerView.adapter = adapter
                    adapter.setNewData(t?.list)
                }
            }, { e ->
                showErrorToast(e.message)
            })
        }
    }

    override fun onResume() {
        super.onResume()
        val value = VehicleSnPref.getValue()
        // A null or empty serial means no vehicle is bound. Hiding the title row also makes the
        // year picker unreachable.
        if (value.isNullOrEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.rl_add_car).makeVisible()
            requireView().findViewById<ConstraintLayout>(R.id.rl_car_details).makeGone()
            requireView().findViewById<ConstraintLayout>(R.id.ll_arc).makeGone()
            requireView().findViewById<LinearLayout>(R.id.ll_title).makeGone()
            requireView().findViewById<ConstraintLayout>(R.id.rl_add_car).setOnClickListener {
                // The add-car screen opens with seller_type set to 2.
                startActivity(AddCarActivity627::class.java) {
                    it.putExtra("seller_type",2)
                }
            }
        } else
            loadCarData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getTitle2() = "维修"

    override fun initData(savedInstanceState: Bundle?) {
        // The edit screen gets the loaded vehicle's id under the key "vehicel_id", which is null
        // if loadCarData has not finished. The host activity is then backed out of.
        requireView().findViewById<Button>(R.id.btn_edit).setOnClickListener {
            startActivity(ChangeCarActivity627::class.java) {
                it.putExtra("vehicel_id", car?.vehicle_id)
            }
            activity?.onBackPressed()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_title).setOnClickListener {
            // The factory result is nullable, so the picker is configured and shown only when one
            // is created.
            YearPickerDialog.factory.create(object : BaseDialogFragment.ActionListener {
                override fun onCancel(dialog: BaseDialogFragment) {
                    dialog.dismiss()
                }

                @SuppressLint("SetTextI18n")
                override fun onConfirm(dialog: BaseDialogFragment) {
                    dialog as YearPickerDialog
                    // The picked year is stored as a string, so later loadRepairData calls,
                    // including those from onResume, query that year.
                    year = dialog.getSelectedItem().getValue().toString()
                    requireView().findViewById<TextView>(R.id.tv_title).text = "${year}年消费明细"
                    loadRepairData()
                }

            })?.also {
                // The picker's range starts at 2018.
                it.setStartYear(2018)
                it.show(childFragmentManager, "picker")
            }

        }
    }

    /**
     * Renders one row per month from the repair response list.
     */
    class Adapter:BaseQuickAdapter<RepairDataViewEnity.ListRepairEnity,BaseViewHolder>(R.layout.item_data_overview) {
        override fun convert(helper: BaseViewHolder, item: RepairDataViewEnity.ListRepairEnity?) {
            helper.setText(R.id.tv_title,"${item?.month.toString()}月份")
                .setTextColor(R.id.tv_title,mContext.getResColor(R.color.textAccentDark))
            helper.getView<TextView>(R.id.tv_sale_money).setSpannedText(
                styled("节省") {
                }.apply {
                    // The savings amount is drawn in the accent colour between the two plain
                    // fragments, and a missing value shows the fallback text.
                    this.append(styled(item?.youhui ?: "未知") {
                        color(mContext.getResColor(R.color.textAccent))
                    })
                    this.append(styled("元") {
                    })
                })
            // The consumption amount is put straight into the row text.
            helper.setText(R.id.tv_consume, "消费" + "${item?.money}元")
        }
    }
}
