/*
 * Shows an H5 page in a WebView, with the stored login token added to its address. initData builds
 * the url and sets up the WebView, its JS bridge and both clients. onPostInit then loads the url
 * and sets loaded; onResume calls the page's refreshH5 only after that. The title bar's share
 * action and shareOrder fetch share content from MainApi under a loading tip and hand it to
 * ShareHelper, or share the page itself when they have no id.
 */
package com.teldatro.inspection.modules

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebSettings
import android.webkit.WebViewClient
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.widget.TitleBar
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.share.ShareHelper
import kotlinx.android.synthetic.main.activity_web.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The app's H5 page. Extras: "url", "title" (optional; the page title is shown without it),
 * "is_share" (a share action in the title bar), "type" (Int, optional: handed to the page's
 * refreshH5 each time the screen comes back) and "activity_id" (Int, optional: the activity whose
 * share content the share action fetches). The page talks to the app through [WebJSInterface]
 * under the name "car".
 */
@ContentLayout(R.layout.activity_web)
class WebActivity : BaseActivity() {

    /**
     * Built once in initData from the extra plus the token. It is also the share link when the
     * WebView reports no current url.
     */
    private var url: String = ""
    /**
     * Set after the first loadUrl; onResume sends refreshH5 only when it is true.
     */
    private var loaded = false

    /**
     * Without a title extra, setTitle gets null here and onReceivedTitle fills in the page's title
     * later. A progress maximum of 100 matches the 0 to 100 progress that onProgressChanged
     * reports.
     */
    override fun createTitleBar(): TitleBar? {
        val bar = super.createTitleBar()
        bar?.setTitle(intent.getStringExtra("title"))
        bar?.setDividerVisible(false)
        bar?.setProgressMax(100, true)
        if (intent.getBooleanExtra("is_share", false)) {
            bar?.setMenu1Icon(R.drawable.ic_share) { share() }
        }
        return bar
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra becomes empty, so the token step below is skipped and loadUrl gets an
        // empty address.
        url = intent.getStringExtra("url") ?: ""
        // Append the stored token unless the url already carries one
        val token = TokenPref.getValue()
        // For example, token "abc" turns "page?a=1" into "page?a=1&token=abc" and "page" into
        // "page?token=abc". The check is a plain text match, so a url that contains "token="
        // anywhere is left as it is.
        if (url.isNotEmpty() && !url.contains("token=") && !token.isNullOrEmpty()) {
            url += (if (url.contains("?")) "&token=" else "?token=") + token
        }
        view_web.settings.apply {
            domStorageEnabled = true
            databaseEnabled = true
            // Images stay blocked until loading reaches 100 percent, when onProgressChanged lifts
            // the block.
            blockNetworkImage = true
            setSupportZoom(false)
            setAppCachePath(AppManager.instance.application.cacheDir.absolutePath + "/webCache")
            setAppCacheEnabled(true)
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            javaScriptCanOpenWindowsAutomatically = true
            javaScriptEnabled = true
        }
        view_web.addJavascriptInterface(WebJSInterface(this), WebJSInterface.JSName)
        view_web.webViewClient = object : WebViewClient() {
            // Every navigation stays in this WebView: tel: links open through ACTION_VIEW and any
            // other url loads here. Returning true tells the WebView not to load it itself, and a
            // null url is dropped.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url == null) return true
                if (url.startsWith("tel:")) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } else {
                    view?.loadUrl(url)
                }
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            // Any certificate error cancels that load, so the page is not shown.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                handler?.cancel()
            }
        }
        view_web.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Images load only once the page has fully loaded.
                if (newProgress == 100) {
                    view_web.settings.blockNetworkImage = false
                }
                titleBar?.setProgressPosition(newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                // A title given by the caller stays; otherwise the page's own title is shown.
                if (intent.getStringExtra("title").isNullOrEmpty() && !title.isNullOrEmpty()) {
                    titleBar?.setTitle(title)
                }
            }

            // Every permission the page asks for, such as camera or microphone, is refused.
            override fun onPermissionRequest(request: PermissionRequest?) {
                request?.deny()
            }
        }
    }

    override fun onPostInit(savedInstanceState: Bundle?) {
        view_web.loadUrl(url)
        loaded = true
    }

    /**
     * The WebView is resumed on every return to the screen. refreshH5 is called each time, but
     * only once the page is loaded and the type extra holds an Int.
     */
    override fun onResume() {
        super.onResume()
        view_web.onResume()
        // The launchers store type through the Serializable overload, so a null or missing extra
        // reads back as null.
        val type = intent.getSerializableExtra("type") as? Int
        if (loaded && type != null) {
            view_web.loadUrl("javascript:refreshH5($type)")
        }
    }

    /**
     * The WebView is paused before the activity itself.
     */
    override fun onPause() {
        view_web.onPause()
        super.onPause()
    }

    /**
     * The WebView is taken out of refresh_layout before destroy, so it is no longer attached to
     * the view tree when destroyed.
     */
    override fun onDestroy() {
        refresh_layout.removeView(view_web)
        view_web.destroy()
        super.onDestroy()
    }

    /**
     * The share action: an activity page shares the content fetched for its activity id, any
     * other page shares itself.
     */
    private fun share() {
        // Read as a Serializable Int, like type; it is null when the screen was started without
        // one.
        val activityId = intent.getSerializableExtra("activity_id") as? Int
        if (activityId == null) {
            // Shares the title bar text with the current url, or the starting url if the WebView
            // has none yet.
            ShareHelper.shareWithDialog(this, titleBar?.getTitle()?.toString() ?: "", view_web.url ?: url, "")
            return
        }
        showTipLoading()
        // The success callback opens the dialog on the main thread. onFinally hides the loading
        // tip after success and after failure.
        launchWithLifecycle {
            MainApi.instance.getActivityEwm(activityId.toString()).request(
                onSuccess = { entity, _ ->
                    withContext(Dispatchers.Main) {
                        ShareHelper.shareWithDialog(
                            this@WebActivity,
                            entity?.title ?: "",
                            entity?.share_url ?: "",
                            entity?.content ?: "",
                            entity?.user_photo
                        )
                    }
                },
                onFailure = { showErrorToast(it.message) },
                onFinally = { withContext(Dispatchers.Main) { hideTipLoading() } }
            )
        }
    }

    /**
     * Shares an order's poster (the JS "orderShare" route). Without an order id the page itself
     * is shared.
     */
    fun shareOrder(orderId: String?) {
        // A null or non-numeric id, such as "abc", shares the page the way share does; "12" gives
        // 12.
        val id = orderId?.toIntOrNull()
        if (id == null) {
            ShareHelper.shareWithDialog(this, titleBar?.getTitle()?.toString() ?: "", view_web.url ?: url, "")
            return
        }
        showTipLoading()
        launchWithLifecycle {
            // There is no onFinally here, so the success branch and the failure branch each hide
            // the loading tip themselves.
            MainApi.instance.shareInfo("", id).request(
                onSuccess = { shareData, _ ->
                    withContext(Dispatchers.Main) {
                        hideTipLoading()
                        ShareHelper.shareOrderImages(
                            this@WebActivity,
                            shareData?.erweima_full ?: "",
                            shareData?.text ?: "",
                            shareData?.big_img_full ?: "",
                            "",
                            id
                        )
                    }
                },
                onFailure = {
                    showErrorToast(it.message)
                    withContext(Dispatchers.Main) { hideTipLoading() }
                }
            )
        }
    }
}
