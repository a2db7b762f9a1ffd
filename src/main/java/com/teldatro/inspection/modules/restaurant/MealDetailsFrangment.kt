/*
 * Shows one meal case of a seller: its title, group note, picture, member and store prices, and an
 * HTML description in a WebView. The getters read the case and HTML from the fragment arguments on
 * every access, so arguments must be set before initData runs. The WebView is paused, resumed and
 * destroyed along with the fragment. The pay button opens the order confirmation screen with the
 * case. getShareData fetches share info for a meal, opens a share dialog on the main thread, and
 * hides loading after both success and failure.
 */
package com.teldatro.inspection.modules.restaurant

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.styled
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.entity.SellerDetailEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.loadImage
import com.teldatro.inspection.utils.share.ShareHelper
import kotlinx.android.synthetic.main.fragment_meal_details.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.fragment_meal_details)
class MealDetailsFrangment() : BaseFragment() {

    // The meal is kept in the arguments, so the system can rebuild the page with no argument.
    constructor(html: String?, isEcho: Boolean, hotelCases: SellerDetailEntity.CaseNames) : this() {
        // Only html and the case are stored, under the same keys the getters below read, so the
        // key names must stay in step.
        arguments = Bundle().apply {
            putString("html", html)
            putSerializable("hotelCases", hotelCases)
        }
    }

    /**
     * requireArguments throws if the fragment was created without arguments, for example through
     * the empty constructor.
     */
    private val html get() = requireArguments().getString("html")
    /**
     * If the key is missing, the cast of null to this non-null type throws instead of yielding
     * null.
     */
    private val hotelCases get() = requireArguments().getSerializable("hotelCases") as SellerDetailEntity.CaseNames


    override fun onDestroyView() {
        // The WebView is destroyed before super so that it does not outlive the fragment's view.
        view_web.destroy()
        super.onDestroyView()
    }

    override fun onPause() {
        // Pausing the WebView with the fragment stops its page work while the page is hidden;
        // onResume starts it again after super.
        view_web.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        view_web.onResume()

    }

    fun getShareData(
        sellerId: Int,
        mealId: Int,
        sell_name: String,
        address: String,
        phone: String
    ) = launchWithLifecycle {

        // The success block switches to the main thread because it builds a dialog; the second
        // argument of the request is null.
        SellerApi.instance.getMealShare(sellerId, null, mealId).request({ data, code ->
            withContext(Dispatchers.Main) {
                // Missing fields fall back to "", 0, or -1 for the seller id, so the dialog never
                // gets null values; the cast throws if the host is not a BaseActivity.
                ShareHelper.shareWebpageDialog(
                    activity as BaseActivity,

                    hotelCases.seller_id ?: -1,
                    mealId,
                    data?.title ?: "",
                    data?.webpageUrl ?: "",
                    data?.miniprogramType ?: 0,
                    data?.userName ?: "",
                    data?.path ?: "",
                    data?.description ?: "",
                    data?.thumbData ?: "",
                    hotelCases,
                    data?.code ?: "", sell_name, address, phone
                )
                hideLoading()
            }
        }, {
            // The failure path also hides loading after showing the message.
            showErrorToast(it.message)
            hideLoading()
        })
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData(inState: Bundle?) {
        tv_meal_title.text = hotelCases.case_name
        // With no number the note is just the group; otherwise group "A" and number "8" give
        // "A,8人".
        if (hotelCases.best_num.isNullOrEmpty()) {
            tv_meal_beizhu.text = hotelCases.best_group
        } else {
            tv_meal_beizhu.text = "${hotelCases.best_group},${hotelCases.best_num}人"
        }
        iv_meal_details.loadImage(hotelCases.case_pic_full ?: "")
        tv_real_money.text = "￥${hotelCases.member_price}"
        // A missing store price falls back to placeholder text, which is still struck through.
        val priseStr = hotelCases.store_price ?: "未知"
        tv_sale_money.setSpannedText(
            "¥${priseStr}".styled {
                strikethrough()
            }
        )
        // The case is passed on as an extra under "CaseNames", a different key from the one used
        // in the arguments.
        btn_pay.setOnClickListener {
            startActivity(
                RestaurantSureOrderActivity::class.java
            ) {
                it.putExtra("CaseNames", hotelCases)
            }
        }
        view_web.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
//隐藏水平滚动条
        view_web.isHorizontalScrollBarEnabled = false
//隐藏垂直滚动条
        view_web.isVerticalScrollBarEnabled = false
        view_web.settings.apply {
            // TEXT_AUTOSIZING exists only from KitKat, so older versions fall back to NORMAL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //设置自适应屏幕
                layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            } else {
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            }
            javaScriptEnabled = true//设置支持js
            setSupportZoom(false)//设置不支持缩放
            defaultTextEncodingName = "UTF-8"
            pluginState = WebSettings.PluginState.ON
            domStorageEnabled = true//设置可使用localStorage
            // Both file-URL access flags exist only from Jelly Bean and are turned off here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                allowUniversalAccessFromFileURLs = false
                allowFileAccessFromFileURLs = false
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets a secure page load some insecure content, such as
                // images.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
        // Each "<img" gets an inline width limit so that pictures fit the view: "<img src=a>"
        // becomes "<img style=max-width:100%;height:auto src=a>".
        view_web.loadData(
            html?.replace("<img", "<img style=max-width:100%;height:auto")
            , "text/html; charset=UTF-8", null)
    }
}
