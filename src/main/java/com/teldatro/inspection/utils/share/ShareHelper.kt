/*
 * Builds share payloads and sends them through ShareSDK platforms, chosen either by the user in a
 * ShareBottomDialog or by a platform name from the caller. Web pages and WeChat mini-program cards
 * are sent as ShareParams directly. Moments posters take a longer path: a layout is inflated and
 * filled, the code waits for its images to load, and then the view is captured to a bitmap and
 * handed to shareBitmap or shareBitmapToPlatform. Nested PlatformActionListener classes handle
 * platform callbacks, and ShareCompleteListener also reports a successful share to the server.
 * shareFile passes a local file to the system chooser through FileProvider, using getMimeType for
 * the type.
 */
package com.teldatro.inspection.utils.share

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.BitmapUtils
import zenmerix.integrate.utils.PackageFilter
import zenmerix.integrate.utils.SpannableBuilder
import zenmerix.integrate.utils.getResString
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.utils.styled
import cn.sharesdk.dingding.friends.Dingding
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.favorite.WechatFavorite
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.SellerDetailEntity
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.CaptureUtil
import com.teldatro.inspection.utils.loadImage
import java.io.File

/**
 * Holds no state of its own. Each call creates its own params, dialog and listeners, and the only
 * things calls share are ShareSDK, AppManager and the "share" fragment tag.
 */
object ShareHelper {

    /**
     * 带弹框的分享
     */
    fun shareWithDialog(
        activity: BaseActivity,
        title: String,
        url: String,
        content: String,
        imageUrl: String? = null,
        onSuccess: (() -> Unit)? = null
    ) {
        // A title that PackageFilter reports as empty is replaced by the app_name string from the
        // application resources, so the platform always receives a title.
        val shareTitle = if (PackageFilter.isEmpty(title))
            getResString(AppManager.instance.application, R.string.app_name) else title
        // Webpage share: the same url is set as both titleUrl and url, and content becomes the
        // body text.
        val shareParams = Platform.ShareParams().apply {
            shareType = Platform.SHARE_WEBPAGE
            this.title = shareTitle
            titleUrl = url// 标题的超链接
            this.url = url
            text = content
            // A null or "" imageUrl sends the launcher icon bitmap as imageData. Any other value
            // is passed as imageUrl and imageData stays unset. For example, imageUrl = "" sends
            // the icon.
            if (imageUrl.isNullOrEmpty()) {
                imageData = BitmapUtils.fromResource(R.mipmap.ic_launcher)
            } else {
                imageUrl?.let {
                    this.imageUrl = imageUrl
                }
            }
        }
        // A new dialog is made for each call. Its item listener dismisses the dialog before
        // resolving and starting the share.
        val shareBottomDialog = ShareBottomDialog()
        shareBottomDialog.setListener { item ->
            shareBottomDialog.dismiss()
            // Dialog items are identified only by their icon drawable, so this mapping from icon
            // to ShareSDK platform name must change whenever an icon resource in the dialog
            // changes. An icon that isn't listed maps to "".
            val id = when (item.img) {
                R.drawable.ic_share_wechat -> {
                    Wechat.NAME
                }

                R.drawable.ic_share_moments -> {
                    //朋友圈
                    WechatMoments.NAME
                }

                R.drawable.ic_share_wechat_favorite -> {
                    //微信收藏
                    WechatFavorite.NAME
                }

                R.drawable.ic_share_qq -> {
                    //QQ好友
                    QQ.NAME
                }

                R.drawable.ic_share_qzone -> {
                    //QQ空间
                    QZone.NAME
                }

                R.drawable.ic_share_sina_weibo -> {
                    //新浪微博
                    SinaWeibo.NAME
                }

                R.drawable.ic_share_dingtalk -> {
                    //钉钉
                    Dingding.NAME
                }

                else -> {
                    ""
                }
            }
            // The listener is attached before share() is called so that it receives this share's
            // callbacks. Only onComplete runs the caller's onSuccess, and cancelling does nothing.
            val plat = ShareSDK.getPlatform(id)
            plat.platformActionListener = object : PlatformActionListener {
                override fun onComplete(platform: Platform, action: Int, res: HashMap<String, Any>) {
                    onSuccess?.invoke()
                }

                override fun onError(platform: Platform, action: Int, throwable: Throwable) {
                    showToast("分享失败")
                    Log.e("fenxiang", "shibai", throwable)
                }

                override fun onCancel(platform: Platform, action: Int) {

                }
            }
            plat.share(shareParams)
        }
        // Any fragment already tagged "share" is looked up before the new dialog is shown under
        // that same tag.
        val fragmentByTag = activity.supportFragmentManager.findFragmentByTag("share")
        if (fragmentByTag != null)
            activity.supportFragmentManager.beginTransaction().remove(fragmentByTag)
        shareBottomDialog.show(activity.supportFragmentManager, "share")
    }

    /**
     * 直接分享到指定平台
     */
    fun shareToPlatform(
        title: String,
        url: String,
        content: String,
        imageUrl: String?,
        name: String
    ) {
        // Uses the same title and image rules as shareWithDialog, but there is no dialog, so name
        // must be a ShareSDK platform name such as Wechat.NAME. ShareFailLogListener reacts only
        // to errors, so the caller gets no success signal.
        val shareTitle = if (PackageFilter.isEmpty(title))
            getResString(AppManager.instance.application, R.string.app_name) else title
        val shareParams = Platform.ShareParams().apply {
            shareType = Platform.SHARE_WEBPAGE
            this.title = shareTitle
            titleUrl = url// 标题的超链接
            this.url = url
            text = content
            if (imageUrl.isNullOrEmpty()) {
                imageData = BitmapUtils.fromResource(R.mipmap.ic_launcher)
            } else {
                imageUrl?.let {
                    this.imageUrl = imageUrl
                }
            }
        }
        val plat = ShareSDK.getPlatform(name)
        plat.platformActionListener = ShareFailLogListener()
        plat.share(shareParams)
    }

    /**
     * 分享信息
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun shareWebpageDialog(
        activity: BaseActivity,
        sellerId: Int,
        caseId: Int,
        title: String,
        webpageUrl: String,
        endPage: Int,
        userName: String,
        path: String,
        description: String,
        thumbData: String,
        caseNames: SellerDetailEntity.CaseNames? = null,
        code: String,
        sellerName: String = "",
        address: String = "",
        phone: String = "",
        entity: SellerDetailEntity? = null
    ) {
        // The dialog offers just two items, WeChat friend and Moments. They are set before the
        // listener is attached and before the dialog is shown.
        val bannerShareDialog = ShareBottomDialog()
        val items = ArrayList<ShareBottomDialog.ShareItem>()
        items.add(ShareBottomDialog.ShareItem(R.drawable.ic_share_wechat, "微信好友"))
        items.add(ShareBottomDialog.ShareItem(R.drawable.ic_share_moments, "朋友圈"))
        bannerShareDialog.setItems(items)
        bannerShareDialog.setListener { item ->
            bannerShareDialog.dismiss()
            when (item.img) {
                // WeChat friend receives a mini-program card: userName and path select the
                // program, endPage becomes wxMiniProgramType, and thumbData is sent as the image
                // URL.
                R.drawable.ic_share_wechat -> {
                    val id = Wechat.NAME
                    val shareParams = Platform.ShareParams().apply {
                        wxUserName = userName//小程序的原始ID
                        wxPath = path//小程序的页面路径
                        this.title = title
                        text = description
                        imageUrl = thumbData
                        wxMiniProgramType = endPage
                        // Because "?" is added here, webpageUrl must not already carry a query.
                        // For example, "page" with sellerId 5 and caseId 9 becomes
                        // "page?seller_id=5&case_id=9&token=" followed by the stored token.
                        url =
                            "$webpageUrl?seller_id=${sellerId}&case_id=${caseId}&token=${TokenPref.getValue()}"
                        shareType = Platform.SHARE_WXMINIPROGRAM
                    }
                    val plat = ShareSDK.getPlatform(id)
                    plat.platformActionListener = WechatShareLogListener()
                    plat.share(shareParams)
                }
                // Moments gets no mini-program card. Instead, view_share_restaurant is filled,
                // captured as an image and sent through shareBitmap to WechatMoments.
                R.drawable.ic_share_moments -> {

                    val shareCard = View.inflate(activity, R.layout.view_share_restaurant, null)
                    // With caseNames, the card shows the case name and prices, plus seller text
                    // from the plain parameters. Without it, the seller data comes from entity and
                    // the price block is hidden.
                    if (caseNames != null) {
                        val shareTitle = shareCard.findViewById<TextView>(R.id.tv_share_title)
                        shareTitle.text = caseNames.case_name
                        val sharePriceNow =
                            shareCard.findViewById<TextView>(R.id.tv_share_price_now)
                        sharePriceNow.text = "￥${caseNames.member_price ?: null}"
                        val sharePrice = shareCard.findViewById<TextView>(R.id.tv_share_price)
                        // The original price is drawn struck through by SharePriceTextInit. A null
                        // store_price prints "未知" in its place.
                        sharePrice.setSpannedText(
                            "原价：¥${caseNames.store_price ?: "未知"}".styled(
                                SharePriceTextInit
                            )
                        )
                        // 封面和二维码都加载完成后才截图分享
                        var isLoaded = false
                        // The two image callbacks share isLoaded. Whichever finishes first only
                        // sets it. The second sees true and captures. For example, if the cover
                        // arrives first, isLoaded becomes true, and the code-image arrival then
                        // shares. If either load never calls back, nothing is shared.
                        loadImage(
                            activity,
                            caseNames.case_pic_full ?: "",
                            placeholder = R.drawable.iv_share_cover
                        ) { resource, _ ->
                            shareCard.findViewById<ImageView>(R.id.iv_share_cover)
                                .setImageDrawable(resource)
                            if (isLoaded) {
                                // The drawing cache is enabled and built before CaptureUtil
                                // renders the card at the screen's pixel width and height. The
                                // resulting bitmap goes to shareBitmap for Moments.
                                shareCard.isDrawingCacheEnabled = true
                                shareCard.buildDrawingCache()
                                val screenWidth = AppManager.instance.application.resources.displayMetrics.widthPixels
                                val screenHeight = AppManager.instance.application.resources.displayMetrics.heightPixels
                                val bitmap = CaptureUtil().createBitmap(shareCard, screenWidth, screenHeight)
                                shareBitmap(bitmap, WechatMoments.NAME)
                            }
                            isLoaded = true
                        }
                        // These texts are set before the code-image request below is issued, so
                        // whichever callback captures the card always sees them filled.
                        val tvShareRestaurantName =
                            shareCard.findViewById<TextView>(R.id.tv_share_name)
                        tvShareRestaurantName.text = sellerName
                        val tvShareRestaurantAddress =
                            shareCard.findViewById<TextView>(R.id.tv_share_address)
                        tvShareRestaurantAddress.text = address
                        val tvShareRestaurantPhone =
                            shareCard.findViewById<TextView>(R.id.tv_share_phone)
                        tvShareRestaurantPhone.text = phone
                        loadImage(
                            activity,
                            code
                        ) { resource, _ ->
                            shareCard.findViewById<ImageView>(R.id.iv_share_code)
                                .setImageDrawable(resource)
                            // This duplicates the cover callback, so a change to the capture steps
                            // must be made in both callbacks of each branch.
                            if (isLoaded) {
                                shareCard.isDrawingCacheEnabled = true
                                shareCard.buildDrawingCache()
                                val screenWidth = AppManager.instance.application.resources.displayMetrics.widthPixels
                                val screenHeight = AppManager.instance.application.resources.displayMetrics.heightPixels
                                val bitmap = CaptureUtil().createBitmap(shareCard, screenWidth, screenHeight)
                                shareBitmap(bitmap, WechatMoments.NAME)
                            }
                            isLoaded = true
                        }
                    } else {
                        val tvShareRestaurantName =
                            shareCard.findViewById<TextView>(R.id.tv_share_title)
                        // The seller name fills the title line as well as the name line, because
                        // there is no case title.
                        tvShareRestaurantName.text = entity?.base?.seller_name
                        val clSharePrice =
                            shareCard.findViewById<ConstraintLayout>(R.id.cl_share_price)
                        // The price block is hidden because entity supplies no case prices.
                        clSharePrice.makeGone()
                        // 封面和二维码都加载完成后才截图分享
                        var isLoaded = false
                        loadImage(
                            activity,
                            entity?.img?.getOrNull(0)?.photo_url_full ?: "",
                            placeholder = R.drawable.iv_share_cover
                        ) { resource, _ ->
                            shareCard.findViewById<ImageView>(R.id.iv_share_cover)
                                .setImageDrawable(resource)
                            if (isLoaded) {
                                shareCard.isDrawingCacheEnabled = true
                                shareCard.buildDrawingCache()
                                val screenWidth = AppManager.instance.application.resources.displayMetrics.widthPixels
                                val screenHeight = AppManager.instance.application.resources.displayMetrics.heightPixels
                                val bitmap = CaptureUtil().createBitmap(shareCard, screenWidth, screenHeight)
                                shareBitmap(bitmap, WechatMoments.NAME)
                            }
                            isLoaded = true
                        }
                        val tvShareRestaurantName2 =
                            shareCard.findViewById<TextView>(R.id.tv_share_name)
                        tvShareRestaurantName2.text = entity?.base?.seller_name
                        val tvShareRestaurantAddress =
                            shareCard.findViewById<TextView>(R.id.tv_share_address)
                        // Address and phone are read from entity here rather than from the address
                        // and phone parameters, which only the caseNames branch uses.
                        tvShareRestaurantAddress.text = entity?.base?.seller_addres
                        val tvShareRestaurantPhone =
                            shareCard.findViewById<TextView>(R.id.tv_share_phone)
                        tvShareRestaurantPhone.text = entity?.base?.serve_tel
                        loadImage(
                            activity,
                            code
                        ) { resource, _ ->
                            shareCard.findViewById<ImageView>(R.id.iv_share_code)
                                .setImageDrawable(resource)
                            if (isLoaded) {
                                shareCard.isDrawingCacheEnabled = true
                                shareCard.buildDrawingCache()
                                val screenWidth = AppManager.instance.application.resources.displayMetrics.widthPixels
                                val screenHeight = AppManager.instance.application.resources.displayMetrics.heightPixels
                                val bitmap = CaptureUtil().createBitmap(shareCard, screenWidth, screenHeight)
                                shareBitmap(bitmap, WechatMoments.NAME)
                            }
                            isLoaded = true
                        }
                    }

                }
            }
        }
        // Before showing, the dialog looks up an existing "share" fragment in the same way as
        // shareWithDialog.
        val fragmentByTag = activity.supportFragmentManager.findFragmentByTag("share")
        if (fragmentByTag != null)
            activity.supportFragmentManager.beginTransaction().remove(fragmentByTag)
        bannerShareDialog.show(activity.supportFragmentManager, "share")
    }

    /**
     * 分享小程序到微信好友，或生成二维码图片分享到朋友圈
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun shareMiniProgram(
        activity: BaseActivity,
        title: String,
        webpageUrl: String,
        endPage: Int,
        userName: String,
        path: String,
        description: String,
        thumbData: String,
        code: String
    ) {
        // Offers the same two items as shareWebpageDialog, but the Moments poster uses
        // share_wechat_fuli and loads only a single image.
        val miniShareDialog = ShareBottomDialog()
        val items = ArrayList<ShareBottomDialog.ShareItem>()
        items.add(ShareBottomDialog.ShareItem(R.drawable.ic_share_wechat, "微信好友"))
        items.add(ShareBottomDialog.ShareItem(R.drawable.ic_share_moments, "朋友圈"))
        miniShareDialog.setItems(items)
        miniShareDialog.setListener { item ->
            miniShareDialog.dismiss()
            when (item.img) {
                // Only the code image has to load, so the card is captured directly inside its
                // callback without any flag.
                R.drawable.ic_share_moments -> {
                    val shareCard = View.inflate(activity, R.layout.share_wechat_fuli, null)
                    loadImage(activity, code) { resource, _ ->
                        shareCard.findViewById<ImageView>(R.id.iv_share_code)
                            .setImageDrawable(resource)
                        shareCard.isDrawingCacheEnabled = true
                        shareCard.buildDrawingCache()
                        val screenWidth = AppManager.instance.application.resources.displayMetrics.widthPixels
                        val screenHeight = AppManager.instance.application.resources.displayMetrics.heightPixels
                        val bitmap = CaptureUtil().createBitmap(shareCard, screenWidth, screenHeight)
                        shareBitmap(bitmap, WechatMoments.NAME)
                    }
                }
                R.drawable.ic_share_wechat -> {
                    val plat = ShareSDK.getPlatform(Wechat.NAME)
                    val shareParams = Platform.ShareParams().apply {
                        wxUserName = userName//小程序的原始ID
                        wxPath = path//小程序的页面路径
                        this.title = title
                        text = description
                        imageUrl = thumbData
                        wxMiniProgramType = endPage
                        // "&token=" is appended directly, so webpageUrl must already contain a
                        // query. For example, "page?id=3" becomes "page?id=3&token=" followed by
                        // the stored token.
                        url = "$webpageUrl&token=${TokenPref.getValue()}"
                        shareType = Platform.SHARE_WXMINIPROGRAM
                    }
                    // The callbacks only surface errors, and a success is not reported anywhere.
                    plat.platformActionListener = SellerShareLogListener()
                    plat.share(shareParams)
                }
            }
        }
        val fragmentByTag = activity.supportFragmentManager.findFragmentByTag("share")
        if (fragmentByTag != null)
            activity.supportFragmentManager.beginTransaction().remove(fragmentByTag)
        miniShareDialog.show(activity.supportFragmentManager, "share")
    }

    /**
     * 生成订单分享图并分享到朋友圈
     */
    fun shareOrderImages(
        activity: BaseActivity,
        code: String,
        context: String,
        big_img_full: String,
        info_id: String,
        type: Int
    ) {
        // Builds the order poster and shares it to Moments with reporting. Each image callback
        // sets its own flag and checks the other's, so whichever finishes second captures once.
        val shareView = View.inflate(activity, R.layout.share_order_fuel, null)

        // Despite its name, context here is the text shown on the poster, not an Android Context.
        shareView.findViewById<TextView>(R.id.tv_fenxiang_context).text = context
        var isTopLoaded = false
        var isBottomLoaded = false
        // isTopLoaded is set before the image is applied. If the code image is already in, this
        // callback captures and shares. Otherwise it only marks the top image as done.
        loadImage(activity, big_img_full) { resource, _ ->
            isTopLoaded = true
            shareView.findViewById<ImageView>(R.id.iv_share_order_top).setImageDrawable(resource)
            if (isBottomLoaded) {
                shareView.isDrawingCacheEnabled = true
                shareView.buildDrawingCache()
                val screenWidth = AppManager.instance.application.resources.displayMetrics.widthPixels
                val screenHeight = AppManager.instance.application.resources.displayMetrics.heightPixels
                val bitmap = CaptureUtil().createBitmap(shareView, screenWidth, screenHeight)
                shareBitmapToPlatform(bitmap, WechatMoments.NAME, info_id, type)
                // The loading tip is hidden only after a share has been started. If either image
                // never loads, the tip stays visible.
                activity.hideTipLoading()
            }
        }

        loadImage(activity, code) { resource, _ ->
            shareView.findViewById<ImageView>(R.id.iv_share_order_code)
                .setImageDrawable(resource)
            // isBottomLoaded is set after the image is applied. If the top image is already in,
            // this callback captures and shares.
            isBottomLoaded = true
            if (isTopLoaded) {
                shareView.isDrawingCacheEnabled = true
                shareView.buildDrawingCache()
                val screenWidth = AppManager.instance.application.resources.displayMetrics.widthPixels
                val screenHeight = AppManager.instance.application.resources.displayMetrics.heightPixels
                val bitmap = CaptureUtil().createBitmap(shareView, screenWidth, screenHeight)
                shareBitmapToPlatform(bitmap, WechatMoments.NAME, info_id, type)
                activity.hideTipLoading()
            }
        }
    }

    /**
     * 分享图片，成功后上报分享记录
     */
    fun shareBitmapToPlatform(bitmap: Bitmap, name: String, info_id: String, type: Int) {
        // Sends bitmap as an image share to the named platform. On success, ShareCompleteListener
        // reports info_id and type to the server.
        val shareParams = Platform.ShareParams().apply {
            shareType = Platform.SHARE_IMAGE
            imageData = bitmap
        }
        ShareSDK.getPlatform(name).apply {
            platformActionListener = ShareCompleteListener(info_id, type)
            share(shareParams)
        }
    }

    /**
     * 直接分享
     */
    fun shareBitmap(bitmap: Bitmap, name: String) {
        // Same image share as shareBitmapToPlatform, but success is not reported, and only errors
        // produce a toast and a log entry.
        val shareParams = Platform.ShareParams().apply {
            shareType = Platform.SHARE_IMAGE
            imageData = bitmap
        }
        ShareSDK.getPlatform(name).apply {
            platformActionListener = ShareBitmapLogListener()
            share(shareParams)
        }
    }


    /**
     * Starts the system share chooser for a local file. A null or missing file shows a toast and
     * returns before any Uri is built.
     */
    fun shareFile(context: Context, file: File?) {
        if (file == null || !file.exists()) {
            showToast("分享文件不存在")
            return
        }
        // The authority packageName + ".provider" must match a FileProvider declared in the
        // manifest whose paths cover the file. Otherwise getUriForFile throws
        // IllegalArgumentException.
        val contentUri = FileProvider.getUriForFile(
            context,
            context.applicationContext.packageName + ".provider",
            file
        )


        //创建隐式分享Intent
        val shareIntent = Intent(Intent.ACTION_SEND)
        //设置分享内容及Uri
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
        shareIntent.setType(getMimeType(file.absolutePath))
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The read grant lets the receiving app open the content Uri without having any storage
        // access of its own.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(shareIntent, "分享文件"))
    }

    /**
     * Reads the container MIME type with MediaMetadataRetriever, so the result is meaningful only
     * for files the retriever can parse, such as audio and video.
     */
    fun getMimeType(path: String?): String {
        val metaRet = MediaMetadataRetriever()
        var mimeType = "*/*"
        if (path != null) {
            try {
                metaRet.setDataSource(path)
                mimeType = metaRet.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE) ?: "*/*"
            } catch (ex: RuntimeException) {
            }
        }
        return mimeType
    }

    /**
     * Function object passed to styled: it applies a strikethrough to the span being built, which
     * is how the original price appears crossed out.
     */
    object SharePriceTextInit : (SpannableBuilder) -> Unit {
        override fun invoke(builder: SpannableBuilder) {
            builder.strikethrough()
        }
    }

    /** 微信分享回调监听 */
    class WechatShareLogListener : PlatformActionListener {
        /**
         * Completion and cancel are ignored. Only errors are surfaced, as a "分享失败" toast and an
         * error log that includes the throwable.
         */
        override fun onComplete(platform: Platform, action: Int, res: HashMap<String, Any>) {

        }

        override fun onError(platform: Platform, action: Int, throwable: Throwable) {
            showToast("分享失败")
            Log.e("fenxiang", "shibai", throwable)
        }

        override fun onCancel(platform: Platform, action: Int) {

        }
    }

    /** 微信小程序分享回调监听 */
    class SellerShareLogListener : PlatformActionListener {
        /**
         * Like WechatShareLogListener, this listener reacts only to errors. Used for the
         * WeChat-friend mini-program card in shareMiniProgram.
         */
        override fun onComplete(platform: Platform, action: Int, res: HashMap<String, Any>) {

        }

        override fun onError(platform: Platform, action: Int, throwable: Throwable) {
            showToast("分享失败")
            Log.e("fenxiang", "shibai", throwable)
        }

        override fun onCancel(platform: Platform, action: Int) {

        }
    }

    //直接分享的回调监听
    class ShareBitmapLogListener : PlatformActionListener {
        /**
         * Success is not reported. Used by shareBitmap, so a successful image share leaves no
         * trace.
         */
        override fun onComplete(platform: Platform, action: Int, res: HashMap<String, Any>) {
        }

        override fun onError(platform: Platform, action: Int, throwable: Throwable) {
            showToast("分享失败")
            Log.e("fenxiang", "shibai", throwable)
        }

        override fun onCancel(platform: Platform, action: Int) {

        }
    }

    //转发回调监听
    class ShareFailLogListener : PlatformActionListener {
        /**
         * Attached by shareToPlatform, and, like the other logging listeners, it shows a toast
         * only on error.
         */
        override fun onComplete(platform: Platform, action: Int, res: HashMap<String, Any>) {
        }

        override fun onError(platform: Platform, action: Int, throwable: Throwable) {
            showToast("分享失败")
            Log.e("fenxiang", "shibai", throwable)
        }

        override fun onCancel(platform: Platform, action: Int) {

        }
    }

    /**
     * activityId receives info_id and name receives type from shareBitmapToPlatform. Both are
     * forwarded unchanged to shareCountNum.
     */
    class ShareCompleteListener(val activityId: String, val name: Int) : PlatformActionListener {
        override fun onComplete(platform: Platform, action: Int, res: HashMap<String, Any>) {
            // The report runs on the activity at index 0 of AppManager's stack, and only if that
            // activity is a BaseActivity. Otherwise the share is not counted.
            val activity = AppManager.instance.activityStack[0]
            if (activity is BaseActivity) {
                activity.launchWithLifecycle {
                    // The request is launched through launchWithLifecycle on that activity, and
                    // both its result callbacks are empty, so a failed count is silently dropped.
                    val call = MainApi.instance.shareCountNum(activityId, name)
                    call.request({ _, _ ->
                    }, {

                    })
                }
            }

        }

        override fun onError(platform: Platform, action: Int, throwable: Throwable) {
            // An error shows the toast and logs the throwable, and no count is reported.
            showToast("分享失败")
            Log.e("fenxiang", "shibai", throwable)
        }

        override fun onCancel(platform: Platform, action: Int) {

        }
    }
}
