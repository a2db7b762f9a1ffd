/*
 * Puts the coupon row in its empty state: clears the selected bonusId, shows the grey "无优惠券" label
 * and hides iv_pay_confirm_start.
 */
package com.teldatro.inspection.modules.pay

import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.makeGone
import com.teldatro.inspection.R
import kotlinx.android.synthetic.main.activity_pay_confirm.*

internal fun PayConfirmActivity.noCouponUi() {
    bonusId = ""
    tv_coupon.text = "无优惠券"
    ll_pay_confirm_coupon.setBackgroundResource(R.color.colorContent)
    tv_coupon.setTextColor(getResColor(R.color.textGray))
    iv_pay_confirm_start.makeGone()
}
