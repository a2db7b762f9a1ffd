/*
 * Fetches one record from OrderApi.getJcjDetail in a coroutine started by launchWithLifecycle. It
 * then shows the record's price, yprice, income and tincome fields in four text views. A failed
 * request shows its message as an error toast instead.
 */
package com.teldatro.inspection.modules.me.vehicle

import android.os.Bundle

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast

import com.teldatro.inspection.R
import com.teldatro.inspection.api.OrderApi
import com.teldatro.inspection.entity.request

import kotlinx.android.synthetic.main.activity_voucher_details.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 验车券详情
 */
@ContentLayout(R.layout.activity_voucher_details)
class VoucherDetailsActivity : BaseActivity() {
    
    override fun initConfig(bundle: Bundle?) {
        launchWithLifecycle {
            OrderApi.instance.getJcjDetail().request(
                    onSuccess = { t, _ ->
                        withContext(Dispatchers.Main) {
                            // If the result is null, each text view is set to null text and shows
                            // nothing.
                            tv_today_money.text = t?.price
                            tv_yesterday_money.text = t?.yprice
                            tv_accumulated_income.text = t?.income
                            tv_today_income.text = t?.tincome
                        }
                    },
                    onFailure = {
                        it.message.showErrorToast()
                    }
            )
        }
    }
}
