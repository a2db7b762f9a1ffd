package com.teldatro.inspection.modules.pay

import android.content.DialogInterface
import android.graphics.Color
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.styled
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.OrderDetailEntity
import com.teldatro.inspection.entity.PayTypesEnity
import com.teldatro.inspection.entity.UsableBonusEnity
import java.math.RoundingMode
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_pay_confirm.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PayConfirmActivity : BaseActivity() {



    /**
     * A single stateless listener whose only action is closing the dialog.
     */
    private object DismissDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     *  显示价格和优惠文本
     */
    private suspend fun priceDisplayCoroutine(activity: PayConfirmActivity, response: OrderDetailEntity?) {
        withContext(Dispatchers.Main){
            val moneySpan = styled("￥"){}
            // Cash is rounded to two places with HALF_UP, e.g. 12.5 shows as "12.50"; a missing
            // response or cash shows "0.00".
            moneySpan.append(styled(response?.cash?.toBigDecimal()?.setScale(2, RoundingMode.HALF_UP)?.toString()
                ?: "0.00"){ size = 2f })
            activity.tv_money.setSpannedText(moneySpan)
            // The discount is shown as received, with no rounding, unlike the cash amounts.
            activity.tv_discounts.text = "已优惠" + (response?.preferen ?: "0.00") +"元"
            val bottomMoneySpan = styled("￥"){}
            bottomMoneySpan.append(styled(response?.cash?.toBigDecimal()?.setScale(2, RoundingMode.HALF_UP)?.toString()
                ?: "0.00"){})
            activity.tv_bottom_money.setSpannedText(bottomMoneySpan)

            moneyText = response?.cash.toString()
            discountText = response?.preferen.toString()
        }
    }

    /**
     *  支付方式载入调度
     */
    private suspend fun loadPayTypesCoroutine(activity: PayConfirmActivity,payTypes: MutableList<PayTypesEnity>?,step:Int,loadCount: Ref.IntRef) {//载入支付方式
       withContext(Dispatchers.Main) {
           adapter.setNewData(payTypes)
           val datas = adapter.data
           // A default pay way is picked only when the adapter holds at least one entry.
           if (datas.isNotEmpty()) {
               selectPayWay()
           }
       }
        // Both the pay-type and the error path bump this shared counter, so the loading tip hides
        // only after the second of the two requests ends, however they finish.
        if (++loadCount.element >= 2) {//两个请求都结束后隐藏加载提示
            activity.hideTipLoading()
        }
    }

    private suspend fun errorToastCoroutine(activity: PayConfirmActivity,result: LoadResult, loadCount: Ref.IntRef) {
        showErrorToast(result.msg)
        // Failures count toward the same total as successes, otherwise the loading tip would stay
        // up after an error.
        if (++loadCount.element >= 2) {//两个请求都结束后隐藏加载提示
            activity.hideTipLoading()
        }
    }


    /**
     *  优惠券载入调度
     */
    private suspend fun couponLoadCoroutine(activity: PayConfirmActivity,coupons: MutableList<UsableBonusEnity>?, step: Int) {//优惠券载入
        // A null or empty coupon list leaves the coupon views and bonusId untouched.
        coupons?.apply {
            if (isNotEmpty()) {
                withContext(Dispatchers.Main) {
                    var keep = false
                    forEach { couponsEnity ->
                        if (couponsEnity.bonus_id == bonusId) {
                            when (couponsEnity.bonus_type) {
                                "1" -> tv_coupon.text = couponsEnity.bonus_value + "元代金券"
                                "2" -> tv_coupon.text = couponsEnity.bonus_value + "折折扣券"
                                "3" -> tv_coupon.text = couponsEnity.bonus_value + "元满减券"
                            }
                            ll_pay_confirm_coupon.setBackgroundResource(R.color.colorContent)
                            tv_coupon.setTextColor(Color.parseColor("#FF461B"))
                            iv_pay_confirm_start.makeGone()
                            keep = true
                        }
                    }
                    // The held bonusId matched no coupon in the list, so the selection is cleared
                    // and the count of usable coupons is shown.
                    if (!keep) {
                        bonusId = ""
                        if (isNotEmpty()) {
                            tv_coupon.text = "可用" + size + "张"
                            ll_pay_confirm_coupon.setBackgroundResource(R.drawable.bg_pay_confirm_coupon)
                            tv_coupon.setTextColor(activity.getResColor(R.color.textButton))
                            iv_pay_confirm_start.makeVisible()
                        } else {
                            tv_coupon.text = "无优惠券"
                            ll_pay_confirm_coupon.setBackgroundResource(R.color.colorContent)
                            tv_coupon.setTextColor(activity.getResColor(R.color.textGray))
                            iv_pay_confirm_start.makeGone()
                        }
                    }
                }
            }

        }
    }



}
