/*
 * Renders the coupon row from the usable-coupon list. When seller_id is 3, any selected bonus is
 * dropped and only the count or the empty state is shown. Otherwise a coupon whose id matches
 * bonusId is shown by type and value in the highlight colour. If nothing matches, the selection is
 * cleared and the count or the empty state is shown.
 */
package com.teldatro.inspection.modules.pay

import android.graphics.Color
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.UsableBonusEnity
import kotlinx.android.synthetic.main.activity_pay_confirm.*

internal fun PayConfirmActivity.updateCouponUi(list: List<UsableBonusEnity>) {
    if (intent.getIntExtra("seller_id", -1) == 3) {
        bonusId = ""
        if (list.isNotEmpty()) {
            // A list of 3 coupons, for example, gives the label "可用3张".
            tv_coupon.text = "可用${list.size}张"
            ll_pay_confirm_coupon.setBackgroundResource(R.drawable.bg_pay_confirm_coupon)
            tv_coupon.setTextColor(getResColor(R.color.textButton))
            iv_pay_confirm_start.makeVisible()
        } else {
            tv_coupon.text = "无优惠券"
            ll_pay_confirm_coupon.setBackgroundResource(R.color.colorContent)
            tv_coupon.setTextColor(getResColor(R.color.textGray))
            iv_pay_confirm_start.makeGone()
        }
    } else {
        var haveMatching = false
        // If several entries share bonusId, the last one in the list sets the label.
        list.forEach {
            if (it.bonus_id == bonusId) {
                haveMatching = true
                // A bonus_type other than "1", "2" or "3" keeps the previous label text, while the
                // colours still switch to the selected style.
                when (it.bonus_type) {
                    "1" -> tv_coupon.text = it.bonus_value + "元代金券"
                    "2" -> tv_coupon.text = it.bonus_value + "折折扣券"
                    "3" -> tv_coupon.text = it.bonus_value + "元满减券"
                }
                ll_pay_confirm_coupon.setBackgroundResource(R.color.colorContent)
                tv_coupon.setTextColor(Color.parseColor("#FF461B"))
                iv_pay_confirm_start.makeGone()
            }
        }
        if (!haveMatching) {
            bonusId = ""
            if (list.isNotEmpty()) {
                tv_coupon.text = "可用${list.size}张"
                ll_pay_confirm_coupon.setBackgroundResource(R.drawable.bg_pay_confirm_coupon)
                tv_coupon.setTextColor(getResColor(R.color.textButton))
                iv_pay_confirm_start.makeVisible()
            } else {
                tv_coupon.text = "无优惠券"
                ll_pay_confirm_coupon.setBackgroundResource(R.color.colorContent)
                tv_coupon.setTextColor(getResColor(R.color.textGray))
                iv_pay_confirm_start.makeGone()
            }
        }
    }
}
