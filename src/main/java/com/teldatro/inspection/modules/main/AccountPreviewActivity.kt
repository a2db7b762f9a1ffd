/*
 * Shows an account summary screen. The screen fetches preview data once at start and again on each
 * reload. It writes wallet, dou, gold, coupon and integral figures into text views on the main
 * thread, then switches the load state view to success or to an empty, network-error or error
 * view. `loadService` must be registered before `getData` runs, because both result branches use
 * it. Four cards open related screens, but only through `checkLoginStatus`.
 */
package com.teldatro.inspection.modules.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.BaseLoadState
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.widget.TitleBar
import com.google.android.material.card.MaterialCardView
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.modules.me.MyWalletActivity
import com.teldatro.inspection.modules.me.YouDouListActivity
import com.teldatro.inspection.utils.checkLoginStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.math.RoundingMode

@ContentLayout(R.layout.activity_account_preview)
class AccountPreviewActivity : BaseActivity() {
    /**
     * Assigned in `initData` before the first `getData` call; reading it earlier throws because it
     * is `lateinit`.
     */
    private lateinit var loadService: LoadService<*>

    /**
     * Keeps the base title bar and only hides its divider; if the base returns null, no title bar
     * is used.
     */
    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.also {
            it.setDividerVisible(false)
        }
    }

    @SuppressLint("")
    private fun getData() {
        launchWithLifecycle {
            // A null entity is turned into a thrown `LoadResult` with `EMPTY` state, so no view is
            // filled; the second lambda maps that state to the empty view.
            MainApi.instance.getPreviewData().request({ entity, _ ->
                if (entity == null) {
                    throw LoadResult(LoadResult.LoadState.EMPTY)
                }
                // View writes are moved to the main dispatcher; any missing section or field shows
                // as an empty string.
                withContext(Dispatchers.Main) {
                    findViewById<TextView>(R.id.tv_wallet_money).text =
                        "${entity.recharge?.balance ?: ""}"
                    findViewById<TextView>(R.id.tv_wallet_all).text =
                        "${entity.recharge?.total_recharge ?: ""}"
                    findViewById<TextView>(R.id.tv_dou_money).text = "${entity.dou?.youdou ?: ""}"
                    findViewById<TextView>(R.id.tv_dou_all).text = "${entity.dou?.leiji ?: ""}"
                    findViewById<TextView>(R.id.tv_checkcar_gold_money).text =
                        "${entity.gold?.yestoday ?: ""}"
                    // The gold total is rounded to two decimals with `HALF_UP` before `元` is
                    // appended: 12.345 becomes "12.35元" and 12.344 becomes "12.34元". When it is
                    // null, only "元" is shown.
                    findViewById<TextView>(R.id.tv_checkcar_gold_all).text =
                        "${entity.gold?.gold_money?.toBigDecimal()?.setScale(
                            2,
                            RoundingMode.HALF_UP
                        )?.toString() ?: ""}元"
                    findViewById<TextView>(R.id.tv_coupon_money).text =
                        "${entity.bouns?.able_bouns ?: ""}"
                    // As with the gold total, the unit suffix is still appended when the value is
                    // null, so the view shows only "张".
                    findViewById<TextView>(R.id.tv_coupon_all).text =
                        "${entity.bouns?.total_bouns ?: ""}张"
                    findViewById<TextView>(R.id.tv_integral_money).text =
                        "${entity.integral?.integral_balance ?: ""}"
                    findViewById<TextView>(R.id.tv_integral_all).text =
                        "${entity.integral?.total_integral ?: ""}分"
                    // Success is shown only after every text is set, so the content never appears
                    // half filled.
                    loadService.showSuccess()
                }
            }, { e ->
                withContext(Dispatchers.Main) {
                    // `EMPTY` and `ERROR_NETWORK` get their own views; every other state shows the
                    // generic error view with the exception message.
                    when (e.state) {
                        LoadResult.LoadState.EMPTY -> loadService.showCallback(EmptyLoadState::class.java)
                        LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(NetworkErrorLoadState::class.java)
                        else -> loadService.showCallback(ErrorLoadState::class.java, e.message)
                    }
                }
            }, {}, false)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Wraps `content_view` in the load state layer; a reload from any state view simply calls
        // `getData` again.
        loadService = LoadUtils.getDefault().register(
            findViewById<NestedScrollView>(R.id.content_view),
            object : BaseLoadState.OnReloadListener {
                override fun onReload(v: Class<out BaseLoadState>) = getData()
            })
        findViewById<MaterialCardView>(R.id.wallet_layout).setOnClickListener {
            checkLoginStatus {
                this.startActivity(MyWalletActivity::class.java)
            }
        }
        findViewById<MaterialCardView>(R.id.dou_layout).setOnClickListener {
            checkLoginStatus {
                this.startActivity(YouDouListActivity::class.java)
            }
        }
        // The gold and coupon cards both open the web screen after login; the coupon card passes
        // extra arguments `false`, `1` and `1`.
        findViewById<MaterialCardView>(R.id.checkcar_gold_layout).setOnClickListener {
            checkLoginStatus {
                startWebActivity(this, "", "")
            }
        }
        findViewById<MaterialCardView>(R.id.coupon_layout).setOnClickListener {
            checkLoginStatus {
                startWebActivity(this, "", "", false, 1, 1)
            }
        }
        // The first load runs last, after `loadService` exists and the listeners are attached.
        getData()
    }
}
