/*
 * Shows one mall item, fetched by the good_id intent extra, and lets the user pick a quantity
 * before ordering. initData sets up the back button and the banner adapter, starts getData, then
 * adds click handlers to the plus, minus and order views. getData shows a loading tip and fetches
 * the detail in a lifecycle-bound coroutine. On the main dispatcher it fills the banner, coupon
 * tip, price line, name, badges, summary and HTML body, while the shared quantity field feeds the
 * order screen.
 */
package com.teldatro.inspection.modules.shopping

import android.os.Build
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.styled
import zenmerix.integrate.widget.TitleBar
import zenmerix.integrate.widget.VivoWebView
import cn.bingoogolapple.bgabanner.BGABanner
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MallApi
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_shop_mall_details)
class ShopMallDetailsActivity : BaseActivity() {

    /**
     * The Nothing? return type allows only null, so no title bar is built here; the layout's
     * TitleBar is set up in initData.
     */
    override fun createTitleBar(): Nothing? {
        return null
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TitleBar>(R.id.title_bar).setBackIcon(R.drawable.back_camera_btn) { onBackPressed() }

        // The adapter is set before getData starts, so it is already in place when the banner data
        // arrives.
        findViewById<BGABanner>(R.id.bga_shop_mall_details).setAdapter(BannerImageLoader)

        getData()

        findViewById<AppCompatImageView>(R.id.iv_shop_mall_details_add).setOnClickListener {
            // No upper limit is checked, and after any increment quantity is at least 2, so the
            // minus icon shows its normal variant.
            quantity++
            findViewById<TextView>(R.id.tv_shop_mall_details_num).text = "$quantity"
            findViewById<AppCompatImageView>(R.id.iv_shop_mall_details_reduce)
                .setImageResource(R.drawable.ic_shop_mall_deatils_reduce)
        }

        findViewById<AppCompatImageView>(R.id.iv_shop_mall_details_reduce).setOnClickListener {
            // Quantity never drops below 1: at 1 the handler only shows a toast and changes
            // nothing.
            if (quantity == 1) {
                showToastAt("商品最少买一件哦")
            } else {
                quantity--
                if (quantity == 1) {
                    findViewById<AppCompatImageView>(R.id.iv_shop_mall_details_reduce)
                        .setImageResource(R.drawable.ic_shop_mall_deatils_reduce_hui)
                } else {
                    findViewById<AppCompatImageView>(R.id.iv_shop_mall_details_reduce)
                        .setImageResource(R.drawable.ic_shop_mall_deatils_reduce)
                }
                findViewById<TextView>(R.id.tv_shop_mall_details_num).text = "$quantity"
            }
        }
        // Passes the name as currently shown, the same good_id extra, and the quantity as a
        // string, for example "3".
        findViewById<TextView>(R.id.tv_shop_mall_details_xiadan).setOnClickListener {
            startActivity(ShopMallPlaceOrderActivity::class.java) {
                it.putExtra("seller_name", findViewById<TextView>(R.id.tv_shop_mall_details_name).text.toString())
                it.putExtra("good_id", intent.getStringExtra("good_id"))
                it.putExtra("num", "$quantity")
            }
        }
    }

    private fun getData() {
        showTipLoading()
        launchWithLifecycle {
            // A missing good_id extra is sent as an empty string.
            val result = MallApi.instance.fetchMallGoodsDetail(intent.getStringExtra("good_id") ?: "")
            // request takes a success, an error and a final lambda; the final one hides the tip
            // shown by showTipLoading.
            result.request({ data, _ ->
                withContext(Dispatchers.Main) {
                    // With null data or no pictures, the banner gets a single empty-string entry
                    // and autoplay is turned off.
                    if (data?.pics.isNullOrEmpty()) {
                        findViewById<BGABanner>(R.id.bga_shop_mall_details).setData(arrayListOf(""), null)
                        findViewById<BGABanner>(R.id.bga_shop_mall_details).setAutoPlayAble(false)
                    } else {
                        // Autoplay is on only for two or more pictures: one picture gives false,
                        // and three give true.
                        findViewById<BGABanner>(R.id.bga_shop_mall_details).setAutoPlayAble(data?.pics?.size != 1)
                        findViewById<BGABanner>(R.id.bga_shop_mall_details).setData(data?.pics, null)
                    }
                    // The tip shows only for a non-empty quan that is not exactly the string 0.00,
                    // so 5.00 shows quan_words and 0.00 hides it.
                    if (data?.quan.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_shop_mall_details_tip).makeGone()
                    } else {
                        if (data?.quan != "0.00") {
                            findViewById<TextView>(R.id.tv_shop_mall_details_tip).makeVisible()
                            findViewById<TextView>(R.id.tv_shop_mall_details_tip).text = data?.quan_words
                        } else {
                            findViewById<TextView>(R.id.tv_shop_mall_details_tip).makeGone()
                        }
                    }

                    // The price line has four spans: the prefix, the enlarged member price, a
                    // four-space plain gap, and the struck-through gray store price.
                    val priceText = "会员价￥".styled(BoldRedPriceStyle)
                    priceText.append(data?.member_price.orEmpty().styled(LargeRedPriceStyle))
                    priceText.append("    ".styled(PlainPriceStyle))
                    priceText.append("￥${data?.store_price}".styled(GrayPriceStyle))
                    findViewById<TextView>(R.id.tv_shop_mall_money).setSpannedText(priceText)
                    findViewById<TextView>(R.id.tv_shop_mall_details_name).text = data?.goods_name
                    // Each badge shows only when its flag equals the string 1, and null or any
                    // other value hides it.
                    if (data?.is_hot == "1") {
                        findViewById<TextView>(R.id.tv_shop_mall_details_hot).makeVisible()
                    } else {
                        findViewById<TextView>(R.id.tv_shop_mall_details_hot).makeGone()
                    }
                    if (data?.is_sign == "1") {
                        findViewById<TextView>(R.id.tv_shop_mall_details_odds).makeVisible()
                    } else {
                        findViewById<TextView>(R.id.tv_shop_mall_details_odds).makeGone()
                    }
                    findViewById<TextView>(R.id.tv_shop_mall_details_context).text = data?.short_remark
                    findViewById<VivoWebView>(R.id.web_view_shop_mall_details_xiangqing).setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY)
                    findViewById<VivoWebView>(R.id.web_view_shop_mall_details_xiangqing).isHorizontalScrollBarEnabled = false
                    findViewById<VivoWebView>(R.id.web_view_shop_mall_details_xiangqing).isVerticalScrollBarEnabled = false
                    val webSettings: WebSettings = findViewById<VivoWebView>(R.id.web_view_shop_mall_details_xiangqing).settings
                    // 自适应屏幕
                    if (Build.VERSION.SDK_INT >= 19) {
                        // From API 19 the text is autosized, and older versions use the NORMAL
                        // layout.
                        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                    } else {
                        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                    }
                    //开启javascript
                    webSettings.javaScriptEnabled = true
                    webSettings.setSupportZoom(false)
                    webSettings.defaultTextEncodingName = "UTF-8"
                    webSettings.pluginState = WebSettings.PluginState.ON
                    webSettings.domStorageEnabled = true
                    // The file-URL access setters exist from JELLY_BEAN, so both flags are set
                    // only on that level or newer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        webSettings.allowUniversalAccessFromFileURLs = false
                        webSettings.allowFileAccessFromFileURLs = false
                    }

                    if (Build.VERSION.SDK_INT >= 21) {
                        // Mixed content mode is set only from API 21.
                        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                    }
                    // Every <img tag gets an inline style so that images scale to the view width;
                    // for example, <img src=a> becomes <img style=max-width:100%;height:auto
                    // src=a>.
                    findViewById<VivoWebView>(R.id.web_view_shop_mall_details_xiangqing).loadData(data?.remark?.replace("<img", "<img style=max-width:100%;height:auto"), "text/html; charset=UTF-8", null)
                }
            }, { showErrorToast(it.message) }, { hideTipLoading() })
        }
    }

    /**
     * Starts at 1, the lowest value the minus handler allows, and is read and changed by the three
     * click handlers.
     */
    var quantity = 1
}
