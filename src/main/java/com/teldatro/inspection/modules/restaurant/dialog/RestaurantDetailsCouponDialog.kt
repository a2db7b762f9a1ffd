/*
 * Shows a seller's coupons in a bottom sheet and lets the user claim the ones not yet claimed.
 * onCreateDialog builds the sheet and attaches the shared adapter. It then loads the coupons for
 * the "seller_id" argument and the current member id, and on success fills the adapter and writes
 * the coupon names into the header. The nested Adapter styles each row by claim state and formats
 * the amount by coupon type. sellerName has to be set before the dialog is created, because its
 * value is copied into the adapter only once.
 */
package com.teldatro.inspection.modules.restaurant.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.SellerBonusBean
import com.teldatro.inspection.entity.request

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RestaurantDetailsCouponDialog : BottomSheetDialogFragment() {
    private lateinit var recyclerView: RecyclerView
    /**
     * Created with the fragment so that onCreateDialog can configure it and the click handler can
     * look up rows by position in its data.
     */
    private val adapter = Adapter()

    class Adapter : BaseQuickAdapter<SellerBonusBean, BaseViewHolder>(R.layout.item_coupon_list) {
        // Text shown after the restriction prefix on seller-bound coupons; it stays empty until
        // onCreateDialog copies sellerName into it.
        var sellerLimit = ""
        override fun convert(helper: BaseViewHolder, bean: SellerBonusBean?) {
            helper.setText(R.id.tv_coupon_list_name, bean?.bonus_name)
                    .setText(R.id.tv_coupon_list_time, "有效期：${bean?.use_date}至${bean?.limit_date}")
                    .addOnClickListener(R.id.tv_coupon_list_shiyong)
            // A seller_id that is null, empty or "0" counts as unrestricted, so the label is
            // cleared and hidden. Any other id shows sellerLimit, not the coupon's own seller id.
            if (bean?.seller_id.isNullOrEmpty() || bean?.seller_id == "0") {
                helper.getView<TextView>(R.id.tv_coupon_seller_name)
                        .also {
                            it.text = ""
                            it.makeGone()
                        }
            } else {
                helper.getView<TextView>(R.id.tv_coupon_seller_name)
                        .also {
                            it.text = "仅限：$sellerLimit"
                            it.makeVisible()
                        }
            }
            // canyin_apply "1" and "2" pick two fixed restriction texts, and any other value, null
            // included, hides the label; the hiding branch matters because recycled rows would
            // otherwise keep the previous row's text.
            if (bean?.canyin_apply == "1")
                helper.getView<TextView>(R.id.tv_coupon_list_jinxian)
                        .also {
                            it.text = "仅限餐饮买单使用"
                            it.makeVisible()
                        }
            else if (bean?.canyin_apply == "2")
                helper.getView<TextView>(R.id.tv_coupon_list_jinxian)
                        .also {
                            it.text = "仅限餐饮套餐使用"
                            it.makeVisible()
                        }

            else helper.getView<TextView>(R.id.tv_coupon_list_jinxian)
                    .also {
                        it.text = ""
                        it.makeGone()
                    }
            // True only when is_lingqu is explicitly false; a null bean or a null is_lingqu gets
            // the grey claimed styling.
            val isLimit = bean?.is_lingqu == false
            if (isLimit) {
                // Both branches set the icon, every colour, the backgrounds and the button text,
                // so a recycled row never keeps the other state's look.
                helper.setImageResource(R.id.iv_coupon_list, R.drawable.ic_site_restaurant)
                        .setTextColor(R.id.tv_coupon_list_name, mContext.getResColor(android.R.color.black))
                        .setTextColor(R.id.tv_coupon_list_money, Color.parseColor("#FFFF461B"))
                        .setTextColor(R.id.tv_coupon_list_shiyong, mContext.getResColor(R.color.white))
                        .setTextColor(R.id.tv_coupon_list_full, Color.parseColor("#FFFF461B"))
                        .setBackgroundRes(R.id.tv_coupon_list_shiyong, R.drawable.button_fill_corners100_accent)
                        .setBackgroundColor(R.id.tv_coupon_list_full, Color.parseColor("#1CFF461B"))
                        .setText(R.id.tv_coupon_list_shiyong, "领取")
            } else {
                helper.setImageResource(R.id.iv_coupon_list, R.drawable.ic_site_restaurant_hui)
                        .setTextColor(R.id.tv_coupon_list_name, Color.parseColor("#999999"))
                        .setTextColor(R.id.tv_coupon_list_money, Color.parseColor("#999999"))
                        .setTextColor(R.id.tv_coupon_list_shiyong, Color.parseColor("#999999"))
                        .setTextColor(R.id.tv_coupon_list_full, Color.parseColor("#999999"))
                        .setBackgroundRes(R.id.tv_coupon_list_shiyong, R.drawable.button_stroke_corners_gray)
                        .setBackgroundColor(R.id.tv_coupon_list_full, Color.parseColor("#1C999999"))
                        .setText(R.id.tv_coupon_list_shiyong, "已领取")
            }
            // Type "1" shows bonus_value after a yuan sign, "2" shows bonus_value before a
            // discount suffix (e.g. "8.5" becomes "8.5折"), and "3" shows bonus_values after a yuan
            // sign; the label falls back to bonus_type_name when bonus_value_text is null or
            // empty. Any other type leaves both views unchanged.
            when (bean?.bonus_type) {
                "1" -> {
                    helper.setText(R.id.tv_coupon_list_full, if (bean.bonus_value_text.isNullOrEmpty()) bean.bonus_type_name else bean.bonus_value_text)
                            .setText(R.id.tv_coupon_list_money, "￥" + bean.bonus_value)
                }
                "2" -> {
                    helper.setText(R.id.tv_coupon_list_full, if (bean.bonus_value_text.isNullOrEmpty()) bean.bonus_type_name else bean.bonus_value_text)
                            .setText(R.id.tv_coupon_list_money, bean.bonus_value + "折")
                }
                "3" -> {
                    helper.setText(R.id.tv_coupon_list_full, if (bean.bonus_value_text.isNullOrEmpty()) bean.bonus_type_name else bean.bonus_value_text)
                            .setText(R.id.tv_coupon_list_money, "￥" + bean.bonus_values)
                }
            }
            helper.addOnClickListener(R.id.tv_coupon_list_shiyong)
        }
    }

    var sellerName = ""
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Falls back to the top activity when the fragment has no context yet; the same fallback
        // is used for inflation and the layout manager.
        val dialog = BottomSheetDialog(context ?: AppManager.instance.activityTop)
        val root = LayoutInflater.from(context
                ?: AppManager.instance.activityTop).inflate(R.layout.head_restaurant_details_dialog,
                null)
        dialog.setContentView(root)
        recyclerView = root.findViewById(R.id.recycler_view)
        recyclerView.setBackgroundColor(AppManager.instance.application.getResColor(R.color.colorBack))
        recyclerView.layoutManager = LinearLayoutManager(context ?: AppManager.instance.activityTop)
        recyclerView.adapter = adapter
        val headContext = root.findViewById<TextView>(R.id.textview_head_context)
        launchWithLifecycle {
            // arguments!! throws if the fragment was given no arguments, and a missing "seller_id"
            // key sends -1. Success switches to Main because it touches views; failure shows the
            // exception message.
            SellerApi.instance.getSellerBonuses(arguments!!.getInt("seller_id", -1), MemberIdPref.getValue()).request({ list, _ ->
                withContext(Dispatchers.Main) {
                    adapter.setNewData(list)
                    var str = ""
                    // Joins the names with commas, e.g. "A" and "B" give "A,B"; a null bean or
                    // name adds the text "null", and a null or empty list leaves the header empty.
                    list?.forEachIndexed { i, sellerBonusBean -> str += if (i == 0) sellerBonusBean?.bonus_name else "," + sellerBonusBean?.bonus_name }
                    headContext.text = str
                }
            }, { e -> showErrorToast(e.message) })
        }
        root.findViewById<ImageView>(R.id.imageview_close).setOnClickListener { dismiss() }
        // Copied once here, so changes to sellerName after this point do not reach the adapter.
        adapter.sellerLimit = sellerName
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (this.adapter.data[position].is_lingqu != true)
                launchWithLifecycle {
                    SellerApi.instance.claimCanyinBonus(this@RestaurantDetailsCouponDialog.adapter.data[position].bonus_id
                            ?: "-1").request({ _, _ ->
                        withContext(Dispatchers.Main) {
                            showInfoToast("领取成功")
                            // Closes the sheet after a successful claim instead of reloading the
                            // list.
                            dismiss()
                        }
                    }, { e -> showErrorToast(e.message) })
                }
            else showToast("您已领取优惠券")
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
