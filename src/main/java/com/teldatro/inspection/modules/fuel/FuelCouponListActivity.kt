/*
 * Shows the fuel coupons usable for a seller, item and payable amount taken from the launching
 * intent, and returns the chosen coupon to the caller. initData attaches the nested Adapter to the
 * RecyclerView, copies the seller name into it, and then starts the request in initParallaxBack. A
 * non-empty reply replaces the adapter's list. Tapping an item's use button or the title bar's
 * menu text sets result code 10 and finishes, but only the item tap adds coupon extras.
 */
package com.teldatro.inspection.modules.fuel

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.teldatro.inspection.api.OilApi
import com.teldatro.inspection.entity.OilUsableBonusEntity
import com.teldatro.inspection.entity.request

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_coupon_list)
class FuelCouponListActivity : BaseActivity() {

    /**
     * Created once per activity. The child-click listener and the request callbacks both read its
     * data, so a clicked position indexes the list last passed to setNewData.
     */
    private val adapter = Adapter()

    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.apply {
            setDividerVisible(false)
            // Uses the same result code 10 as a real pick but sends an empty Intent, so the caller
            // can tell "no coupon" apart only by the missing bonus_id extra.
            setMenuText("暂不选择"){
                setResult(10, Intent())
                finish()
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(this@FuelCouponListActivity)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // A missing extra becomes an empty string, so a seller-restricted coupon then shows "仅限："
        // with nothing after it.
        adapter.sellerName = intent.getStringExtra("sellerName") ?: ""
        // This listener fires only for child views registered through addOnClickListener in
        // convert, which here is the use button.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            setResult(10, Intent().apply {
                putExtra("bonus_id", (this@FuelCouponListActivity.adapter.data[position] as OilUsableBonusEntity.ListData).bonus_id)
                // Types 1 and 2 send bonus_value, and type 3 sends bonus_values, the amount the
                // row shows for threshold coupons. Any other type sends only the id and type
                // extras.
                when ((this@FuelCouponListActivity.adapter.data[position] as OilUsableBonusEntity.ListData?)?.bonus_type) {
                    "1" -> putExtra("bonus_value", (this@FuelCouponListActivity.adapter.data[position] as OilUsableBonusEntity.ListData).bonus_value)
                    "2" -> putExtra("bonus_value", (this@FuelCouponListActivity.adapter.data[position] as OilUsableBonusEntity.ListData).bonus_value)
                    "3" -> putExtra("bonus_value", (this@FuelCouponListActivity.adapter.data[position] as OilUsableBonusEntity.ListData).bonus_values)
                }
                putExtra("bonus_type", (this@FuelCouponListActivity.adapter.data[position] as OilUsableBonusEntity.ListData).bonus_type)
            })
            finish()
        }
        initParallaxBack()
    }

    // Loads the coupons usable for the seller, item and payable amount passed in the intent.
    private fun initParallaxBack() {
        launchWithLifecycle {
            launchWithLifecycle {
                // A missing seller_id or item_id is sent as -1, and a missing payable amount as an
                // empty string.
                val q =
                    OilApi.instance.oilUsable(
                        intent.getIntExtra("seller_id", -1),
                        intent.getIntExtra("item_id", -1),
                        intent.getStringExtra("oilPayAble") ?: "",
                        null
                    )
                q.request(
                    onSuccess = { resp, _ ->
                        withContext(Dispatchers.Main) {
                            resp?.bonus.also {
                                // A null or empty bonus list returns early, leaving any earlier
                                // rows and the load-more footer unchanged.
                                if (it.isNullOrEmpty()) return@withContext
                            }
                            withContext(Dispatchers.Main) {
                                adapter.setNewData(resp?.bonus)
                                // The whole list arrives in one reply, so load-more is ended right
                                // after the data is set.
                                adapter.loadMoreEnd()
                            }
                        }
                    }, onFailure = { e ->
                        if (adapter.data.isNotEmpty()) {
                            when (e.state) {
                                LoadResult.LoadState.EMPTY ->
                                    adapter.loadMoreEnd()

                                else -> adapter.loadMoreFail()
                            }
                        }
                    }
                )
            }
        }
    }


    /**
     * Binds one coupon per row into item_coupon_list. The activity sets sellerName before any data
     * arrives.
     */
    class Adapter :
        BaseQuickAdapter<OilUsableBonusEntity.ListData, BaseViewHolder>(R.layout.item_coupon_list) {

        var sellerName: String = ""

        override fun convert(helper: BaseViewHolder, item: OilUsableBonusEntity.ListData?) {
            val data = item
            // Type 1 shows "代金券" with "￥" plus the value, so "5" gives "￥5". Type 2 shows the
            // value followed by "折", so "8" gives "8折". Type 3 shows "满{payable}元可用" with "￥" plus
            // bonus_values. Other types set neither of these two texts.
            when (data?.bonus_type) {
                ("1") -> {
                    helper.setText(R.id.tv_coupon_list_full, "代金券")
                    helper.setText(R.id.tv_coupon_list_money, "￥${data?.bonus_value}")
                }
                ("2") -> {
                    helper.setText(R.id.tv_coupon_list_full, "折扣券")
                    helper.setText(
                        R.id.tv_coupon_list_money, "${data?.bonus_value}折"
                    )
                }
                ("3") -> {
                    helper.setText(R.id.tv_coupon_list_full, "满${data?.bonus_payable}元可用")
                    helper.setText(R.id.tv_coupon_list_money, "￥${data?.bonus_values}")

                }
            }
            helper.setText(R.id.tv_coupon_list_name, data?.bonus_name)
                .setBackgroundColor(
                    R.id.tv_coupon_list_full,
                    Color.parseColor("#1cFF461B")
                )
            helper.setText(R.id.tv_coupon_list_time, "有效期至${data?.limit_date}")
            // Rows are recycled, so each bind sets both the text and the visibility. The label is
            // hidden for a null, empty or "0" seller_id and otherwise names the activity's seller.
            if (data?.seller_id.isNullOrEmpty() || data?.seller_id == "0") {
                helper.getView<TextView>(R.id.tv_coupon_seller_name)
                    .apply { text = ""; makeGone(this) }
            } else {
                helper.getView<TextView>(R.id.tv_coupon_seller_name)
                    .apply { text = "仅限：$sellerName"; makeVisible(this) }
            }
            // The restriction line appears only when canyin_apply is "1" or "2". Any other value
            // clears and hides it.
            if (data?.canyin_apply == "1") {
                helper.getView<TextView>(R.id.tv_coupon_list_jinxian)
                    .apply { text = "仅限餐饮买单使用"; makeVisible(this) }
            } else if (data?.canyin_apply == "2") {
                helper.getView<TextView>(R.id.tv_coupon_list_jinxian)
                    .apply { text = "仅限餐饮套餐使用"; makeVisible(this) }
            } else {
                helper.getView<TextView>(R.id.tv_coupon_list_jinxian)
                    .apply { text = ""; makeGone(this) }
            }
            // bill_type picks the row icon, and any unlisted value falls back to error_picture.
            helper.setImageResource(
                R.id.iv_coupon_list,
                when (data?.bill_type) {
                    "0" -> R.mipmap.ic_coupon_tongyong
                    "1" -> R.drawable.ic_site_check_car
                    "2" -> R.drawable.ic_site_maintain
                    "3" -> R.drawable.ic_site_fuel
                    "6" -> R.drawable.ic_site_wash
                    "8" -> R.drawable.ic_site_restaurant
                    else -> R.drawable.error_picture
                }
            )
            // Registering the use button here is what lets the activity's child-click listener
            // receive its taps.
            helper.addOnClickListener(R.id.tv_coupon_list_shiyong)
        }
    }
}
