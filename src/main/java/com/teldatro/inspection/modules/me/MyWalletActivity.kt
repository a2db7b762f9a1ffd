/*
 * Shows the user's wallet (balance, a coupon count, a check count and whether refund is offered)
 * and opens recharge, refund and web detail pages from its buttons. initData registers a load
 * service over the image view and wires the click handlers. Each onResume then calls getData,
 * which issues the wallet request and then the center-base request inside one lifecycle-bound
 * coroutine. Wallet results drive the load service's success, empty or error state, while
 * center-base results only fill the check count or toast an error. loadService is shared by
 * getData's callbacks and must be assigned in initData before any result arrives.
 */
package com.teldatro.inspection.modules.me

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.Priority
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.widget.TitleBar
import zenmerix.integrate.widget.autofit.AutofitTextView
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.pay.WalletRechargeActivity
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.utils.checkLoginStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_my_wallet)
@Priority(R.color.colorContent)
class MyWalletActivity : BaseActivity() {

    /**
     * Lateinit: reading it before initData assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var loadService: LoadService<*>

    @SuppressLint("")
    private fun getData() {
        // Both requests run in one coroutine tied to the activity's lifecycle; callbacks switch to
        // Dispatchers.Main because they touch views.
        launchWithLifecycle {
            MainApi.instance.myWallet().request(
                    onSuccess = { entity, _ ->
                        withContext(Dispatchers.Main) {
                            // 退款按钮状态
                            val btnWalletRefund = findViewById<FrameLayout>(R.id.btn_wallet_refund)
                            // Only the exact string "1" shows the refund button; a null entity or
                            // any other value hides it.
                            if (entity?.ycqtk == "1") {
                                btnWalletRefund.makeVisible()
                            } else {
                                btnWalletRefund.makeGone()
                            }

                            val tvMoney = findViewById<AutofitTextView>(R.id.tv_money)
                            tvMoney.text = entity?.balance ?: ""

                            val tvFreezeCoupon = findViewById<TextView>(R.id.tv_freeze_coupon)
                            // A null bonus_num falls back to "0", so this field never shows blank.
                            tvFreezeCoupon.text = "" + (entity?.bonus_num ?: "0") + ""

                            // Reached only on success, so the loaded content replaces any empty or
                            // error view shown earlier.
                            loadService.showSuccess()
                        }
                    },
                    onFailure = { loadResult ->
                        withContext(Dispatchers.Main) {
                            // EMPTY and ERROR_NETWORK get their own state views; every other state
                            // shows the generic error view with the result's message.
                            when (loadResult.state) {
                                LoadResult.LoadState.EMPTY -> loadService.showCallback(EmptyLoadState::class.java, "")
                                LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(NetworkErrorLoadState::class.java)
                                else -> loadService.showCallback(ErrorLoadState::class.java, loadResult.message)
                            }
                        }
                    })
            // A failure here is only reported by toast and leaves the wallet's load state
            // untouched; onFinally hides the tip loading whether this request succeeds or fails.
            MainApi.instance.centerBase().request(onSuccess = { entity, _ ->
                withContext(Dispatchers.Main) {
                    val tvCheckNum = findViewById<TextView>(R.id.tv_check_num)
                    tvCheckNum.text = entity?.check_num + ""
                }
            }, onFailure = {
                showErrorToast(it.message)
            }, onFinally = {
                // 隐藏加载动画
                hideTipLoading()
            })
        }
    }

    /**
     * Keeps the base title bar but hides its divider; a null from the base stays null.
     */
    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.apply {
            setDividerVisible(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the balance and counts refresh after returning from recharge
        // or refund.
        getData()
    }

    override fun initData(bundle: Bundle?) {
        // The lambda is the load service's reload action and simply calls getData again.
        loadService = LoadUtils.getDefault().register(findViewById<AppCompatImageView>(R.id.iv_image)) {
            getData()
        }

        // 钱包充值
        findViewById<FrameLayout>(R.id.btn_wallet_recharge).setOnClickListener {
            // Recharge, refund and the frozen-coupon page only open through checkLoginStatus; the
            // other buttons open their pages directly.
            checkLoginStatus {
                startActivity(WalletRechargeActivity::class.java)
            }
        }
        // 钱包明细
        findViewById<FrameLayout>(R.id.btn_wallet_detail).setOnClickListener {
            startWebActivity("", "")
        }
        // 积分明细
        findViewById<FrameLayout>(R.id.btn_integral_detail).setOnClickListener {
            startWebActivity("", "")
        }
        // 我的优惠券
        findViewById<FrameLayout>(R.id.btn_my_coupons).setOnClickListener {
            startWebActivity("", "", false, 1, 1)
        }
        // 我的VIP
        findViewById<FrameLayout>(R.id.btn_my_vip).setOnClickListener {
            startWebActivity("", "")
        }
        // 钱包退款
        findViewById<FrameLayout>(R.id.btn_wallet_refund).setOnClickListener {
            checkLoginStatus {
                startActivity(WalletRefundActivity::class.java)
            }
        }
        // 冻结优惠券
        findViewById<TextView>(R.id.tv_freeze_coupon).setOnClickListener {
            checkLoginStatus {
                startWebActivity("", "", false, 1, 1)
            }
        }
        // 我的查验次数
        findViewById<RelativeLayout>(R.id.btn_my_check).setOnClickListener {
            startWebActivity("", "")
        }
    }
}
