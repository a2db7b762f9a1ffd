/*
 * Shows a paged list of coupons that can be used for a payment, and returns the one the user picks
 * to the calling screen. Filter values come from the launching intent. getData sends them to
 * PaymentApi and feeds each page to the nested Adapter, which draws one coupon per row. The page
 * counter is shared by the load-more listener and getData: the listener raises it before each
 * fetch. Choosing a coupon, or the title bar menu, sets result code 10 and finishes.
 */
package com.teldatro.inspection.modules.pay

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.widget.TitleBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.PaymentApi
import com.teldatro.inspection.entity.UsableBonusEnity
import com.teldatro.inspection.entity.request
import kotlinx.android.synthetic.main.activity_coupon_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 优惠券列表
 */
@ContentLayout(R.layout.activity_coupon_list)
class CouponListActivity : BaseActivity() {
    /**
     * Starts at 1; getData replaces the list when page is 1 or less, and appends for any higher
     * page.
     */
    private var page = 1
    private val adapter = Adapter()

    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.also {
            it.setDividerVisible(false)
            it.setMenuText("暂不选择") {
                // "暂不选择" returns the same result code 10 as a selection, but with an empty Intent,
                // so the caller receives no bonus_id.
                setResult(10, Intent())
                finish()
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        // The page is raised before the fetch, so a scroll to the end asks for page 2, then 3, and
        // so on.
        adapter.setOnLoadMoreListener({
            page += 1
            getData()
        }, recycler_view)
        // A single seller name serves every row; the Adapter shows it on each coupon whose
        // seller_id is set.
        adapter.sellerName = intent.getStringExtra("sellerName")
        adapter.setOnItemChildClickListener { _, _, position ->
            Intent().also {
                it.putExtra("bonus_id", adapter.data[position].bonus_id)
                // Types 1 and 2 send bonus_value, while type 3 sends bonus_values. Any other type
                // sends no bonus_value extra, only bonus_id and bonus_type.
                when (adapter.data[position]?.bonus_type) {
                    "1" -> it.putExtra("bonus_value", adapter.data[position].bonus_value)
                    "2" -> it.putExtra("bonus_value", adapter.data[position].bonus_value)
                    "3" -> it.putExtra("bonus_value", adapter.data[position].bonus_values)
                }
                it.putExtra("bonus_type", adapter.data[position].bonus_type)
                setResult(10, it)
                finish()
            }
        }
        getData()
    }

    private fun getData() {
        launchWithLifecycle {
            // Asks for 100 items per page. If an extra is missing, bill_type and seller_id default
            // to -1 and order_id to 0.
            PaymentApi.instance.fetchUsableBonus(
                page, 100,
                intent.getIntExtra("bill_type", -1),
                intent.getIntExtra("seller_id", -1),
                intent.getIntExtra("order_id", 0),
                intent.getStringExtra("canyin_apply"),
                intent.getStringExtra("pay_id")
            ).request({ data, total ->
                if (!data.isNullOrEmpty()) {
                    // Only non-empty results reach this point, so an empty success leaves both the
                    // list and the load-more state unchanged.
                    withContext(Dispatchers.Main) {
                        if (page <= 1) {
                            adapter.setNewData(data)
                            // Only a page with fewer than 10 items ends paging. A page of 50 calls
                            // loadMoreComplete, so the next scroll asks for another page, while a
                            // page of 5 calls loadMoreEnd.
                            if (data.size < 10) {
                                adapter.loadMoreEnd()
                            } else adapter.loadMoreComplete()
                        } else {
                            adapter.addData(data)
                            if (data.size < 10) {
                                adapter.loadMoreEnd()
                            } else adapter.loadMoreComplete()
                        }
                    }
                }

            }, { state ->
                withContext(Dispatchers.Main) {
                    // Errors change the load-more footer only when rows are already shown. An
                    // EMPTY state stops paging, and any other state lets the user retry.
                    if (adapter.data.isNotEmpty()) {
                        when (state.state) {
                            LoadResult.LoadState.EMPTY -> adapter.loadMoreEnd()
                            else -> adapter.loadMoreFail()
                        }
                    }
                }
            })
        }
    }

    /**
     * Binds each UsableBonusEnity to one item_coupon_list row.
     */
    class Adapter :
        BaseQuickAdapter<UsableBonusEnity, BaseViewHolder>(R.layout.item_coupon_list) {
        var sellerName = ""
        override fun convert(helper: BaseViewHolder, item: UsableBonusEnity?) {
            helper.setText(R.id.tv_coupon_list_name, item?.bonus_name)
                .setBackgroundColor(
                    R.id.tv_coupon_list_full,
                    Color.parseColor("#1cFF461B")
                )
                .setText(R.id.tv_coupon_list_time, "有效期至${item?.limit_date}")
            // The label is hidden when seller_id is null, empty or "0". Otherwise it shows the
            // activity-wide sellerName, not a name taken from the coupon.
            if (item?.seller_id.isNullOrEmpty() || item?.seller_id == "0") {
                helper.getView<TextView>(R.id.tv_coupon_seller_name).let {
                    it.text = ""
                    makeGone(it)
                }
            } else {
                helper.getView<TextView>(R.id.tv_coupon_seller_name).let {
                    it.text = "仅限：$sellerName"
                    makeVisible(it)
                }
            }
            // Both branches set text and visibility, so a recycled row does not keep the previous
            // coupon's label.
            if (item?.canyin_apply == "1") {
                helper.getView<TextView>(R.id.tv_coupon_list_jinxian).let {
                    it.text = "仅限餐饮买单使用"
                    makeVisible(it)
                }
            } else if (item?.canyin_apply == "2") {
                helper.getView<TextView>(R.id.tv_coupon_list_jinxian).let {
                    it.text = "仅限餐饮套餐使用"
                    makeVisible(it)
                }
            } else {
                helper.getView<TextView>(R.id.tv_coupon_list_jinxian).let {
                    it.text = ""
                    makeGone(it)
                }
            }
            // The bill_type code picks the icon, and unknown codes fall back to error_picture.
            helper.setImageResource(R.id.iv_coupon_list,
                when (item?.bill_type) {
                    "0" -> R.mipmap.ic_coupon_tongyong
                    "1" -> R.drawable.ic_site_check_car
                    "2" -> R.drawable.ic_site_maintain
                    "3" -> R.drawable.ic_site_fuel
                    "6" -> R.drawable.ic_site_wash
                    "8" -> R.drawable.ic_site_restaurant
                    else -> R.drawable.error_picture
                })
            // Gives for example "代金券" with "￥20" for type 1, "折扣券" with "8折" for type 2, and
            // "满100元可用" with the bonus_values amount for type 3.
            when (item?.bonus_type) {
                "1" -> {
                    helper.setText(R.id.tv_coupon_list_full, "代金券")
                        .setText(R.id.tv_coupon_list_money, "￥${item.bonus_value}")
                }
                "2" -> {
                    helper.setText(R.id.tv_coupon_list_full, "折扣券")
                        .setText(R.id.tv_coupon_list_money, item.bonus_value + "折")
                }
                "3" -> {
                    helper.setText(R.id.tv_coupon_list_full, "满" + item.bonus_payable + "元可用")
                        .setText(R.id.tv_coupon_list_money, "￥${item.bonus_values}")
                }
            }
            // Only taps on this view reach the activity's child click listener, and that listener
            // returns the coupon.
            helper.addOnClickListener(R.id.tv_coupon_list_shiyong)
        }
    }
}
