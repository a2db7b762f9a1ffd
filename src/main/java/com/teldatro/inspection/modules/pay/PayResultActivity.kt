/*
 * Shows the result screen after a payment and routes the user onward according to the payment
 * source stored in PayTypePref. initConfig reads that source and the intent extras payCode and
 * bill_type. For source -1 it clears the activity stack down to MainActivity and starts agent
 * onboarding. For other sources it fills the result text, wires the two buttons and the advert
 * banner, and starts network loads that depend on the source. The order id, bill type and seller
 * id come from preference wrappers rather than the intent, so they must already be saved when this
 * screen opens, and every network result switches to Dispatchers.Main before touching views or
 * dialogs.
 */
package com.teldatro.inspection.modules.pay

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.ErrorToast
import zenmerix.integrate.utils.Priority
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.runIfDebuggable
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.widget.TitleBar
import cn.bingoogolapple.bgabanner.BGABanner
import com.alipay.sdk.app.H5AuthActivity
import com.alipay.sdk.app.H5PayActivity
import com.teldatro.inspection.R
import com.teldatro.inspection.api.ConfigApi
import com.teldatro.inspection.api.OrderApi2
import com.teldatro.inspection.api.PaymentApi
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.AdvertsEnity
import com.teldatro.inspection.entity.AgentTypePref
import com.teldatro.inspection.entity.PayBillTypePref
import com.teldatro.inspection.entity.PaySellerIdPref
import com.teldatro.inspection.entity.PayOrderIdPref
import com.teldatro.inspection.entity.PayTypePref
import com.teldatro.inspection.entity.RealNameStatus
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.modules.main.MainActivity
import com.teldatro.inspection.modules.main.MainDialogAdvert
import com.teldatro.inspection.modules.me.YouDouListActivity
import com.teldatro.inspection.modules.me.agent.AgentSigningActivity
import com.teldatro.inspection.modules.order.OrderDetailActivity
import com.teldatro.inspection.modules.setting.RealNameCertificationActivity
import com.teldatro.inspection.modules.shopping.ShopMallOrderDetailsActivity
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_pay_result)
@Priority(R.color.colorContent)
@Suppress("DEPRECATION")
class PayResultActivity : BaseActivity() {

    /**
     * Keeps the base title bar but hides its divider; if the base class returns null, apply never
     * runs and null is returned.
     */
    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.apply {
            setDividerVisible(false)
        }
    }

    /**
     * Runs all setup in one pass; the source -1 branch returns early, so for agent onboarding none
     * of the buttons, banner or network calls are ever set up.
     */
    override fun initConfig(savedInstanceState: Bundle?) {
        // paySource selects every later branch: -1 returns early, 1 and 4 hide the order button, 1
        // also fetches the charge result, and any other value shows the banner and the seller
        // advert.
        val paySource = PayTypePref.getValue()
        // The layout's default text is replaced only when the extra exists, so a missing payResult
        // leaves it unchanged.
        if (intent.getStringExtra("payResult") != null) {
            findViewById<TextView>(R.id.tv_pay_result_context).text =
                intent.getStringExtra("payResult")
        }



        // This payCode "1" plus bill_type "3" test is repeated in both click handlers; both extras
        // are read as strings, so a bill_type stored as an Int extra reads as null and fails the
        // match.
        if (intent.getStringExtra("payCode") == "1" && intent.getStringExtra("bill_type") == "3") {
                findViewById<Button>(R.id.btn_look_order).text = ""
                findViewById<Button>(R.id.btn_return_home).text = ""

        }
        // For sources -1, 1 and 4 the order button is gone, so its click handler below only takes
        // effect for the remaining sources.
        if (paySource == -1 || paySource == 1 || paySource == 4) {
            findViewById<Button>(R.id.btn_look_order).makeGone()
        }

        if (paySource == -1) {//完善代理商信息

            // Finishing every stacked activity that is not a MainActivity also finishes this
            // screen, leaving the main screen under whatever is started next; the same loop recurs
            // in the handlers and dialogs below.
            for (i in AppManager.instance.activityStack) {
                if (i !is MainActivity) {
                    i.finish()
                }
            }

            // Sets AgentTypePref to 1 before navigating; a RealNameStatus of 0 sends the user to
            // certification first with type "agent", and any other value goes straight to signing.
            AgentTypePref.setValue(1)
            if (RealNameStatus.getValue() == 0) {
                startActivity(RealNameCertificationActivity::class.java){
                    it.putExtra("type","agent")
                }
            } else {

                startActivity(AgentSigningActivity::class.java)
            }

            // Skips the result text, buttons, banner and all network calls for this source.
            return
        }
        findViewById<TextView>(R.id.tv_pay_result).text = when (paySource) {
            1 -> ""
            4 -> ""
            else -> ""
        }

        // The fade is only visible if the layout starts this view below full alpha; it reaches 1
        // over 600 ms after a 400 ms delay.
        findViewById<TextView>(R.id.tv_pay_result).animate().alpha(1f).setDuration(600)
            .setStartDelay(400)
            .start()

    // With the payCode/bill_type match, this opens OrderDetailActivity with the ids parsed from
    // the preferences, and a non-numeric value gives a null extra. Otherwise it clears the stack
    // down to MainActivity.
    findViewById<Button>(R.id.btn_return_home).setOnClickListener {
        if (intent.getStringExtra("payCode") == "1" && intent.getStringExtra("bill_type") == "3") {

            startActivity(OrderDetailActivity::class.java){
                it.putExtra("bill_type", PayBillTypePref.getValue()?.toIntOrNull())
                it.putExtra("order_id", PayOrderIdPref.getValue()?.toIntOrNull())
            }
            finish()

        } else
        {
            for (i in AppManager.instance.activityStack) {
                if (i !is MainActivity) {
                    i.finish()
                }
            }
        }
    }
    findViewById<Button>(R.id.btn_look_order).setOnClickListener {
        // Both preferences must parse as Int, for example order "1024" with bill "11"; a null or
        // non-numeric value falls to the toast branch instead.
        if (PayOrderIdPref.getValue()?.toIntOrNull() != null && PayBillTypePref.getValue()?.toIntOrNull() != null) {
            if (intent.getStringExtra("payCode") == "1" && intent.getStringExtra("bill_type") == "3") {
                // The payCode/bill_type match leads to YouDouListActivity rather than to an order
                // screen.
                startActivity(YouDouListActivity::class.java)
            } else {
                // Compares the raw string, so a value such as "011" passes the Int guard above but
                // is routed to OrderDetailActivity.
                if (PayBillTypePref.getValue() == "11") {
                    // 跳转到商品订单详情界面
                    startActivity(ShopMallOrderDetailsActivity::class.java){
                        it.putExtra("bill_type", PayBillTypePref.getValue()?.toIntOrNull())
                        it.putExtra("order_id", PayOrderIdPref.getValue()?.toIntOrNull())
                    }
                } else {
                    startActivity(OrderDetailActivity::class.java){
                        it.putExtra("bill_type", PayBillTypePref.getValue()?.toIntOrNull())
                        it.putExtra("order_id", PayOrderIdPref.getValue()?.toIntOrNull())
                    }
                }
            }

            // This screen finishes only on the navigation path; the else path finishes it through
            // the stack loop.
            finish()
        } else {
            // With unusable ids, a toast is shown and the stack is cleared down to MainActivity.
            showToastAt("订单异常无法显示")
            for (i in AppManager.instance.activityStack) {
                if (i !is MainActivity) {
                    i.finish()
                }
            }
        }
    }
    // The adapter and delegate are installed for every source past the early return, but the
    // banner is made visible and given data only in the final else branch.
    findViewById<BGABanner>(R.id.banner_view).run {
        setAdapter { _, itemView, model, _ ->
            if (null != itemView && null != model && model is AdvertsEnity) {
                // A null picture_url_text is passed to the loader as an empty string.
                loadImageWithPlaceholder(
                    itemView as ImageView,
                    model.picture_url_text ?: ""
                )
            }
        }
        // A tap on an AdvertsEnity first records a click through addClickNum with the advert id
        // and "1". Success and failure then do the same thing, so a failed count never blocks
        // opening the advert; with no url_address, only the request is made.
        setDelegate { _, _, model, _ ->
            if (null != model && model is AdvertsEnity) {
                launchWithLifecycle {
                    SellerApi2.instance.addClickNum("${model.advert_id}", "1").request(
                        onSuccess = { _, _ ->
                            withContext(Dispatchers.Main) {

                                if (!model.url_address.isNullOrEmpty()) {//广告时跳转到详情
                                    // finish() runs before the web activity starts, and this
                                    // activity still serves as the context for that start.
                                    finish()
                                    startWebActivity(
                                        this@PayResultActivity,
                                        model.url_address!!
                                    )
                                }
                            }
                        },
                        onFailure = {
                            withContext(Dispatchers.Main) {

                                if (!model.url_address.isNullOrEmpty()) {//广告时跳转到详情
                                    finish()
                                    startWebActivity(
                                        this@PayResultActivity,
                                        model.url_address!!
                                    )
                                }
                            }
                        }
                    )
                }

            }
        }
    }

        when (paySource) {
            1 -> {
                launchWithLifecycle {
                    // The charge result is looked up with the saved order id, or with an empty
                    // string when none is saved.
                    PaymentApi.instance.fetchChargeResult(PayOrderIdPref.getValue() ?: "").request(
                        onSuccess = { result, _ ->
                            withContext(Dispatchers.Main) {
                                // The advert dialog appears only when is_show equals 1 and an
                                // advert is present; its fields are copied into the fragment
                                // arguments, and the dialog is shown with the tag "show".
                                if (result?.is_show == 1 && result?.advert != null) {
                                    MainDialogAdvert().run {
                                        arguments = Bundle().apply {
                                            putString("picture_url_text", result.advert.picture_url)
                                            putString("advert_id", result.advert.advert_id)
                                            putString("advert_title", result.advert.advert_title)
                                            putString("url_address", result.advert.url_address)
                                        }
                                        show(supportFragmentManager, "show")
                                    }
                                }
                                // Only show_type 1 with a non-empty title opens the dialog. Both
                                // buttons dismiss it and clear the stack down to MainActivity, and
                                // the positive button then also opens a web activity.
                                if (result?.show_type == 1) {
                                    if (result?.title != null && !result?.title!!.isNullOrEmpty()) {
                                        val alertDialog =
                                            AlertDialog.Builder(this@PayResultActivity)
                                                .setTitle(result.title)
                                                .setMessage("已经发放到卡券中心")
                                                .setPositiveButton(
                                                    ""
                                                ) { dialog, which ->
                                                    dialog.dismiss()
                                                    for (i in AppManager.instance.activityStack) {
                                                        if (i !is MainActivity) {
                                                            i.finish()
                                                        }
                                                    }
                                                    startWebActivity(this@PayResultActivity, "","",false,1,1)
                                                }
                                                .setNegativeButton(
                                                    ""
                                                ) { dialog, which ->
                                                    dialog.dismiss()
                                                    for (i in AppManager.instance.activityStack) {
                                                        if (i !is MainActivity) {
                                                            i.finish()
                                                        }
                                                    }
                                                }
                                        alertDialog.show()
                                    }
                                }

                            }
                        },
                        onFailure = {
                            it.message.showErrorToast()
                        }
                    )
                }
            }
            4 -> {
            }
            else -> {
                // The banner becomes visible only here. The loop keeps MainActivity, this screen
                // and the three Alipay SDK activities by exact class match, so any subclass of
                // them is still finished.
                findViewById<BGABanner>(R.id.banner_view).makeVisible()
                for (i in AppManager.instance.activityStack) {
                    if (i.javaClass != MainActivity::class.java && i.javaClass != PayResultActivity::class.java
                        && i.javaClass != H5PayActivity::class.java && i.javaClass != H5AuthActivity::class.java
                        && i.javaClass != com.alipay.sdk.app.PayResultActivity::class.java
                    ) {
                        i.finish()
                    }
                }
                launchWithLifecycle {
                    ConfigApi.instance.getAdverts(1, 100, 10).request(
                        onSuccess = { adverts, _ ->
                            withContext(Dispatchers.Main) {
                                // The banner's data is replaced with the returned list; a failure
                                // is ignored, and the banner then stays empty.
                                findViewById<BGABanner>(R.id.banner_view).setData(adverts, null)
                            }
                        },
                        onFailure = { }
                    )
                    // The seller id goes through a string template, so an unset preference is sent
                    // as the text "null"; the dialog is built only when a non-null advert comes
                    // back.
                    OrderApi2.instance.getOrderAdvert("${PaySellerIdPref.getValue()}").request(
                        onSuccess = { advert, _ ->
                            if (advert != null) {
                                withContext(Dispatchers.Main) {
                                    MainDialogAdvert().run {
                                        arguments = Bundle().apply {
                                            putString("picture_url_text", advert.picture_url_text)
                                            putString("advert_id", advert.advert_id)
                                            putString("advert_title", advert.advert_title)
                                            putString("url_address", advert.url_address)
                                        }
                                        show(supportFragmentManager, "show")
                                    }
                                }
                            }
                        },
                        onFailure = { }
                    )
                }
            }
        }

        // Read once so that the debug toast and the paid-order check below use the same value.
        val orderId = PayOrderIdPref.getValue()//获取ID

        // The bill type and order id are shown only in a debuggable build.
        runIfDebuggable {
            ErrorToast.show("${PayBillTypePref.getValue()}")
            ErrorToast.show(orderId ?: 0)
        }

        // The bill type also goes through a template, so a null becomes "null" and fails the
        // check. The order id must parse as Int; for example, bill "3" with order "57" calls
        // onOrderPaid(57).
        if ("${PayBillTypePref.getValue()}" == "3" && orderId?.toIntOrNull() != null) {
            onOrderPaid(orderId.toInt())
        }
    }
    private fun onOrderPaid(orderId: Int) {

    }

}
