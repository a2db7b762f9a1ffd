/*
 * Shows a paged list of earnings entries, optionally filtered by a year-month, and lets the user
 * request a withdrawal on eligible entries. Every refresh goes through getDatas: resuming, the all
 * button, confirming the month picker, reloading from a state overlay, load-more and a successful
 * withdrawal all call it. Page 1 replaces the adapter data and uses loadService overlays for
 * loading, empty and error states, while later pages append rows and drive the adapter's load-more
 * footer. loadService is lateinit and assigned in initData, so getDatas relies on initData having
 * run first.
 */
package com.teldatro.inspection.modules.fuel.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.net.LoadResult.LoadState
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.BaseLoadState
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.getResDrawable
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.teldatro.inspection.R
import com.teldatro.inspection.api.AgentApi
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.EarnDetailItem
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.me.AddCarActivity627
import com.teldatro.inspection.modules.me.CarRealNameActivity
import com.teldatro.inspection.utils.BaseDialogFragment
import com.teldatro.inspection.utils.pickerDialog.YearMonthPickerDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.fragment_earn_detail)
class EarnDetailFragment : BaseFragment() {

    private lateinit var loadService: LoadService<*>
    /**
     * Starts null, becomes an empty string after the all button, or "year-month" from the picker;
     * it is passed unchanged to every getProfitDetails call.
     */
    private var month: String? = null
    /**
     * Reloads from page 1 on every resume, so the list reflects changes made in activities opened
     * from this screen.
     */
    override fun onResume() {
        super.onResume()
        getDatas(1)
    }

    private val adapter = object : BaseQuickAdapter<EarnDetailItem, BaseViewHolder>(R.layout.item_earn_detail) {
        override fun convert(helper: BaseViewHolder, item: EarnDetailItem?) {
            // The draw button is visible only for bill_type 5 with tixian_status "0", and the
            // status label only for bill_type 5 with any other status. The label is chosen by
            // status "-1" with a positive amount, status "-1" otherwise, status "1", or a
            // fallback. Amounts already holding "-" are shown as they are and all others get a "+"
            // prefix, so "12.5" shows "+12.5" and "-3" shows "-3".
            helper.addOnClickListener(R.id.btn_draw_money).setGone(R.id.btn_draw_money, item?.bill_type == 5 && item?.tixian_status == "0")
                    .setTextColor(R.id.tv_earn, if (item?.bill_type == 5) {
                        // For bill_type 5 the amount uses the highlight colour only while the
                        // entry is still withdrawable, and gray after that; other bill types
                        // always use the highlight colour.
                        if (item?.tixian_status == "0") getResColor(mContext, R.color.textVital) else getResColor(mContext, R.color.textGray)
                    } else {
                        getResColor(mContext, R.color.textVital)
                    }).setGone(R.id.tv_status, item?.bill_type == 5 && item?.tixian_status != "0")
                    .setText(R.id.tv_status, if (item?.tixian_status == "-1" && (item.amount?.toFloatOrNull() ?: 0f) > 0f) "好友退款" else if (item?.tixian_status == "-1") "退款扣除" else if (item?.tixian_status == "1") "已提现" else "未知状态")
                    .setText(R.id.tv_name_phone, item?.user_info ?: "未知")
                    .setText(R.id.tv_time, item?.create_time ?: "未知")

                    .setText(R.id.tv_earn, if (item?.amount?.contains("-") == true) item.amount
                            ?: "未知" else "+${item?.amount ?: "未知"}")
            val image = helper.getView<ImageView>(R.id.image)
            // Bill types 1 and 5 share an icon; for any other value, including null, no image is
            // set here.
            when (item?.bill_type) {
                0 -> image.setImageResource(R.drawable.jin)
                1, 5 -> image.setImageResource(R.drawable.li)
                2 -> image.setImageResource(R.drawable.xian)
                3 -> image.setImageResource(R.drawable.guan)
                4 -> image.setImageResource(R.drawable.jian)
            }
        }
    }
    /**
     * Holds the page number most recently passed to getDatas, assigned when the request starts.
     */
    private var page = 1
    override fun initData(bundle: Bundle?) {
        val recycler = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        // Each load-more asks for the page after the last requested one.
        adapter.setOnLoadMoreListener({
            getDatas(page + 1)
        }, requireView().findViewById(R.id.recycler_view))
        // Clears the month filter and the header back to the unfiltered title before reloading
        // from page 1.
        requireView().findViewById<TextView>(R.id.tv_select_quanbu).setOnClickListener {
            month = ""
            getDatas(1)
            requireView().findViewById<TextView>(R.id.tv_money).text = "收益明细"
        }
        val divider = RecyclerViewDivider.with(requireContext())
                .drawable(requireContext().getResDrawable(R.drawable.bg_list_divider)!!)
                .build()
        divider.addTo(recycler)
        // Wraps the recycler with state overlays; a reload from any overlay restarts at page 1.
        loadService = LoadUtils.getDefault()
                .register(recycler, object : BaseLoadState.OnReloadListener {
                    override fun onReload(c: Class<out BaseLoadState>) {
                        getDatas(1)
                    }
                })

        requireView().findViewById<LinearLayout>(R.id.btn_select_month).setOnClickListener {
            // On confirm, the picked year and month become the filter and the header text. The
            // local month shadows the field, hence the this@EarnDetailFragment qualifier.
            val dialog = YearMonthPickerDialog.factory.create(object : BaseDialogFragment.ActionListener {
                @SuppressLint("SetTextI18n")
                override fun onConfirm(dialog: BaseDialogFragment) {
                    dialog as YearMonthPickerDialog
                    val item = dialog.getSelectedItem()
                    val year = item.year
                    val month = item.month
                    this@EarnDetailFragment.month = "${year}-${month}"
                    getDatas(1)
                    dialog.dismiss()
                    requireView().findViewById<TextView>(R.id.tv_money).text = "$year" + "年" + "$month" + "月收益明细"
                }

                override fun onCancel(dialog: BaseDialogFragment) {
                    dialog.dismiss()
                }
            })
            // The factory result is nullable, so with a null dialog nothing is configured or
            // shown.
            dialog?.setStartYearMonth(2018, 5)
            dialog?.show(childFragmentManager, "datePicker")
        }



        // Only the draw button is handled, and the status is checked again before the confirmation
        // dialog opens.
        adapter.setOnItemChildClickListener { _, view, i ->
            if (view.id == R.id.btn_draw_money) {
                val item = adapter.data[i]
                if(item?.tixian_status == "0") {
                    cashBonus(item.profit_id)
                }else{
                    showErrorToast("您已提现，不可重复操作")
                }

            }
        }

    }


    override fun getTitle2(): String {
        return "收益明细"
    }

    /**
     * Asks for confirmation, then calls claimBonus with the entry's profit_id while the loading
     * tip shows. Success reloads page 1 so the entry shows its new status. Failure shows the
     * server message, and codes 20114 and 20057 also open the real-name and add-car screens. The
     * third callback hides the loading tip.
     */
    private fun cashBonus(b: Int?) {
        val builder = AlertDialog.Builder(requireContext())
        with(builder) {
            setTitle("提现确认")
            setMessage("确定要提现吗")
            setPositiveButton("提现") { di, _ ->
                di.dismiss()
                launchWithLifecycle {
                    showTipLoading()
                    AgentApi.instance.claimBonus(b).request({ _, _ ->
                        showInfoToast("提现成功")
                        getDatas(1)
                    }, {
                        showErrorToast(it.message)
                        when(it.code){
                            20114->{
                                this@EarnDetailFragment.startActivity(CarRealNameActivity::class.java)
                            }
                            20057->{
                                this@EarnDetailFragment.startActivity(AddCarActivity627::class.java)
                            }
                        }

                    }, {
                        hideLoading()
                    })
                }
            }
            setNegativeButton("取消") { di, _ -> di.dismiss() }
            show()
        }

    }

    private fun getDatas(pageNo: Int) {
        page = pageNo
        // The loading overlay only covers an empty list, so refreshing keeps existing rows
        // visible.
        if (adapter.data.isEmpty()) {
            loadService.showCallback(LoadingLoadState::class.java)
        }
        launchWithLifecycle {
            // The page size 10 here is also the threshold for deciding that no further page
            // exists.
            MainApi.instance.getProfitDetails(pageNo, 10, month).request({ list, _ ->
                if (list.isNullOrEmpty()) {
                    // A null or empty page is thrown as an EMPTY LoadResult so that the failure
                    // callback handles it along with real errors.
                    throw LoadResult(LoadState.EMPTY)
                } else {
                    // Adapter and overlay updates are switched to the main thread.
                    withContext(Dispatchers.Main) {
                        if (pageNo <= 1) {
                            adapter.setNewData(list)
                            loadService.showSuccess()
                            // A short first page means everything is loaded; for example, 7 rows
                            // end load-more at once.
                            if (list.size < 10) {
                                adapter.loadMoreEnd()
                            }
                        } else {
                            // A full page of 10 marks the load as complete so that scrolling can
                            // trigger the next page.
                            adapter.addData(list)
                            if (list.size < 10) {//表示已经全部加载完成
                                adapter.loadMoreEnd()
                            } else {
                                adapter.loadMoreComplete()
                            }
                        }
                    }
                }
            }, {
                withContext(Dispatchers.Main) {
                    // A failed first page replaces the list with an overlay: empty text for EMPTY,
                    // the network overlay, or the error message.
                    if (pageNo <= 1) {
                        when (it.state) {
                            LoadState.EMPTY -> {
                                loadService.showCallback(EmptyLoadState::class.java, "暂无收益")
                            }
                            LoadState.ERROR_NETWORK -> {
                                loadService.showCallback(NetworkErrorLoadState::class.java)
                            }
                            else -> {
                                loadService.showCallback(ErrorLoadState::class.java, it.message)
                            }
                        }
                    } else {
                        // On later pages EMPTY means the end was reached. With exactly 20 rows,
                        // page 3 comes back empty and ends load-more. Other failures mark
                        // load-more failed instead.
                        if (it.state == LoadState.EMPTY) {
                            adapter.loadMoreEnd()
                        } else {
                            adapter.loadMoreFail()
                        }
                    }
                }
            })
        }
    }
}
