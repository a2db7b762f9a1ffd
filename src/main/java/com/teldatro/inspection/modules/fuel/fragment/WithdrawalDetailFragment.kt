/*
 * Shows a paged list of withdrawal records and can filter it by a chosen year and month. initData
 * wires the list, the load-state overlay and the month picker, and loadPage fetches pages of ten
 * records. A successful page fills the adapter and sets whether more pages remain. A failure shows
 * an empty, network or error state for the first page, or ends or fails load-more for later pages.
 * The fields page and selectedMonth persist between calls, so each new request uses the current
 * filter.
 */
package com.teldatro.inspection.modules.fuel.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResDrawable
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.ProfitCashsEnty
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.BaseDialogFragment
import com.teldatro.inspection.utils.pickerDialog.YearMonthPickerDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.fragment_earn_detail)
class WithdrawalDetailFragment : BaseFragment() {

    /**
     * One adapter instance lives for the whole fragment, so onVisible can test its data to decide
     * whether a first load is still needed.
     */
    private val adapter =
        EarnDetailAdapter(
            R.layout.item_earn_detail
        )
    /**
     * Holds the number of the last page requested; it starts at 1, and both load-more and loadPage
     * write to it.
     */
    private var page = 1
    /**
     * Null until a month is confirmed in the picker; it is then sent with every request, including
     * later load-more pages.
     */
    private var selectedMonth:String?=null
    override fun getTitle2(): String {
        return "提现记录"
    }



    override fun initData(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_money).text = "提现记录"
        requireView().findViewById<LinearLayout>(R.id.btn_select_month).makeGone()
        val rv_recyclerView= requireView().findViewById<RecyclerView>(R.id.recycler_view)
        rv_recyclerView.layoutManager =
            LinearLayoutManager(context)
        rv_recyclerView.adapter = adapter
        // Load-more advances page before loading it. If that load fails for a reason other than
        // empty, loadPage rolls page back, so the next attempt asks for the same page again.
        adapter.setOnLoadMoreListener({
            page++
            loadPage(page)
        }, requireView().findViewById<RecyclerView>(R.id.recycler_view))
        // The `!!` on context and on the drawable means a detached fragment or a missing divider
        // resource throws here rather than skipping the divider.
        context!!.let {
            val dividerItemDecoration =
                RecyclerViewDivider.with(it)
                    .drawable(it.getResDrawable(R.drawable.bg_list_divider)!!).build()
            dividerItemDecoration.addTo(requireView().findViewById<RecyclerView>(R.id.recycler_view))
        }
        // Wraps the list in a load-state overlay; the callback reloads page 1, for example when a
        // retry is triggered from an error state.
        loadService = LoadUtils.getDefault().register(requireView().findViewById<RecyclerView>(R.id.recycler_view)) {
            loadPage(1)
        }
        requireView().findViewById<LinearLayout>(R.id.btn_select_month).setOnClickListener {
            val dialog = YearMonthPickerDialog.factory.create(object :
                BaseDialogFragment.ActionListener {
                override fun onCancel(dialog: BaseDialogFragment) {
                    dialog.dismiss()
                }

                @SuppressLint("SetTextI18n")
                override fun onConfirm(dialog: BaseDialogFragment) {
                    val timePickDialog: YearMonthPickerDialog = dialog as YearMonthPickerDialog
                    val year: Int = timePickDialog.getSelectedItem().year
                    val month: Int = timePickDialog.getSelectedItem().month
                    // The month is not zero-padded, so a pick of 2020 and 3 gives "2020-3". The
                    // filter is set before loadPage so the page-1 request already carries it.
                    selectedMonth = "${year}-${month}"
                    loadPage(1)
                    dialog.dismiss()
                    requireView().findViewById<TextView>(R.id.tv_money).text = "${year}年${month}月提现记录"
                }
            })
            // The picker offers months from 2018-5 onward; the null-safe calls skip setup and
            // display if the factory returns null.
            dialog?.setStartYearMonth(2018, 5)
            dialog?.show(childFragmentManager, "datePicker")
        }
    }

    /**
     * Loads only while the list is empty, so returning to the fragment keeps the pages already
     * shown instead of refetching.
     */
    override fun onVisible() {
        if (adapter.data.isEmpty()) {
            loadPage(1)
        }
    }

    /**
     * Assigned in initData, so loadPage must not run before initData or this access throws.
     */
    private lateinit var loadService: LoadService<*>
    private fun loadPage(i: Int) {
        // Setting page here keeps it in step when loadPage(1) is called directly for a retry, a
        // month change or onVisible.
        page = i
        // The full-screen loading state appears only when nothing is shown yet; load-more pages
        // rely on the adapter's own footer instead.
        if (adapter.data.isEmpty()) loadService.showCallback(LoadingLoadState::class.java)
        launchWithLifecycle {
            MainApi.instance.profitCashs(i, 10,selectedMonth).request(
                onSuccess = { list, _ ->
                    if (list.isNullOrEmpty()) {
                        // An empty or null page is thrown with state EMPTY rather than rendered;
                        // the failure branch below handles EMPTY separately for page 1 and for
                        // later pages.
                        throw LoadResult(LoadResult.LoadState.EMPTY)

                    }
                    withContext(Dispatchers.Main) {
                        // a page shorter than the page size is the last one
                        if (i > 1) {
                            // Later pages are appended. A page of 7 rows ends loading, while a
                            // full page of 10 lets another load-more fire.
                            adapter.addData(list)
                            if (list.size < 10) {
                                adapter.loadMoreEnd()
                            } else adapter.loadMoreComplete()
                        } else {
                            // Page 1 replaces all rows, which drops the old list when the month
                            // changes. showSuccess then removes any loading or error overlay.
                            adapter.setNewData(list)
                            loadService.showSuccess()
                            if (list.size < 10) adapter.loadMoreEnd()

                        }
                    }
                },
                onFailure = {
                    withContext(Dispatchers.Main) {
                        // On later pages, EMPTY means the previous page was exactly full and
                        // nothing remains, so loading simply ends.
                        if (i > 1) {
                            if (it.state==LoadResult.LoadState.EMPTY){
                                adapter.loadMoreEnd()
                            }
                            else{
                                // On a failure such as a network error at page 3, page goes back
                                // to 2, so the next load-more increments to 3 and retries it.
                                page = i - 1
                                adapter.loadMoreFail()
                            }

                        } else {
                            // On page 1 the whole list area is replaced by a state view; any state
                            // other than empty or network falls back to a generic error that
                            // carries the exception message.
                            when (it.state) {
                                LoadResult.LoadState.EMPTY -> loadService.showCallback(
                                    EmptyLoadState::class.java,
                                    "暂无记录"
                                )
                                LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(
                                    NetworkErrorLoadState::class.java
                                )
                                else -> loadService.showCallback(ErrorLoadState::class.java, it.message)
                            }
                        }
                    }
                }
            )
        }
    }


    /**
     * Binds each withdrawal record to a row: its time, its amount shown with a leading minus sign,
     * a type icon, and a label built from cash type plus audit status.
     */
    private class EarnDetailAdapter(layoutResId: Int) :
        BaseQuickAdapter<ProfitCashsEnty, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: ProfitCashsEnty?) {
            // A null item or null fields show the placeholder text rather than failing; a null
            // item therefore also falls into both else branches below.
            helper.setText(R.id.tv_earn_time, item?.create_time?:"未知")
                .setText(R.id.tv_earn, "-${item?.amount?:"未知"}")
            var msgStr=""
            // cash_type 0 and 3 share the same icon, as do 1 and the unknown case, so the label
            // text is what tells these apart.
            when(item?.cash_type){
                0->{
                    helper.getView<ImageView>(R.id.iv_earn_type).setImageResource(R.drawable.zhuandaoqianbao)
                    msgStr+="转至养车券"
                }
                1->{
                    helper.getView<ImageView>(R.id.iv_earn_type).setImageResource(R.drawable.ic_portrait_light)
                    msgStr+="转至支付宝"
                }
                2->{
                    helper.getView<ImageView>(R.id.iv_earn_type).setImageResource(R.drawable.zhuandaoyinhangka)
                    msgStr+="转至银行卡"
                }
                3->{
                    helper.getView<ImageView>(R.id.iv_earn_type).setImageResource(R.drawable.zhuandaoqianbao)
                    msgStr+="提现至现金券"
                }
                else->{
                    helper.getView<ImageView>(R.id.iv_earn_type).setImageResource(R.drawable.ic_portrait_light)
                    msgStr+="未知"
                }
            }
            // The audit status is appended to the type label. For example, cash_type 2 with
            // auditing_status 1 reads as the bank-card text followed by the in-review suffix.
            when(item?.auditing_status){
                0->{
                    msgStr+="（被拒绝）"
                }
                1->{
                    msgStr+="（审核中）"
                }
                2->{
                    msgStr+="（待付款）"

                }
                3->{
                    msgStr+="（已付款）"

                }
                else->{
                    msgStr+="未知"
                }
            }
            helper.setText(R.id.tv_name_phone,msgStr)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
