/*
 * Shows one restaurant's detail page and keeps it in step with two network calls. getData runs on
 * every onResume and from the page's retry action. It stores the response in sellerDetail, then
 * fills the banner, header, coupons, rating, package list and HTML intro on the main thread, and
 * sets loadService to its final state. getDisscussDatas loads a short review list into
 * adapterComment under its own discussLoadService. Before each load, setHeader rebuilds that
 * list's header and footer. Click handlers for sharing, coupons, ordering and reviews read
 * sellerDetail when they run, so they use whatever getData stored last. Both lateinit load
 * services are registered in initConfig before any code there uses them.
 */
package com.teldatro.inspection.modules.restaurant

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.SpannableBuilder
import zenmerix.integrate.utils.dialNumber
import zenmerix.integrate.utils.dpToPx
import zenmerix.integrate.utils.getActivityLabel
import zenmerix.integrate.utils.getResDrawable
import zenmerix.integrate.utils.getViewResDimenSize
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.styled
import zenmerix.integrate.widget.SimpleRatingBar
import zenmerix.integrate.widget.TitleBar
import zenmerix.integrate.widget.autofit.AutofitTextView

import cn.bingoogolapple.bgabanner.BGABanner

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.HomeApi
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LongitudePref
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.SellerDetailEntity
import com.teldatro.inspection.entity.SellerDiscussEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.common.CommentActivity
import com.teldatro.inspection.modules.restaurant.dialog.RestaurantDetailsCouponDialog
import com.teldatro.inspection.utils.NavigationUtils
import com.teldatro.inspection.utils.loadImage
import com.teldatro.inspection.utils.loadImageAndSave
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import com.teldatro.inspection.utils.share.ShareHelper
import com.teldatro.inspection.widget.ScrollWebView

import com.teldatro.inspection.widget.imagewatcher.ImageLoader
import com.teldatro.inspection.widget.imagewatcher.ImageWatcher

import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * 1009-餐饮详情
 */
@ContentLayout(R.layout.activity_restaurant_details1009)
class RestaurantDetailsActivity1009 : BaseActivity() {
    /**
     * Full-screen image viewer built in initConfig and opened by the picture listener that
     * setHeader installs; every use goes through `?.`, so nothing happens while it is still null.
     */
    private var imageWatcher: ImageWatcher? = null
    /**
     * Wraps the whole scroll view; getData's callbacks move it to success, empty, network-error or
     * error, and its retry action calls getData again.
     */
    private lateinit var loadService: LoadService<*>
    /**
     * Wraps only the review list, so a failed or empty review load shows its state there without
     * hiding the restaurant details above it.
     */
    private lateinit var discussLoadService: LoadService<*>

    //计算title背景
    private var viewCache = 0
    /**
     * Package list; getData replaces its data with entity.case_names and hides the section when
     * that list is empty.
     */
    private val taoCanAdapter = TaoCanAdapter()

    /**
     * Review adapter with one extra piece of state, a picture-tap callback that setHeader assigns
     * and each bound row's picture grid calls.
     */
    private val adapterComment = object : BaseQuickAdapter<SellerDiscussEntity, BaseViewHolder>(R.layout.item_seller_discuss) {
        // Callback arguments are the tapped image's index within its review, the tapped image
        // view, and the review's index in the adapter's data list.
        private var pictureClickListener: ((index: Int, view: AppCompatImageView, position: Int) -> Unit)? = null

        fun setOnPictureClickListener(onPictureClickListener: ((index: Int, view: AppCompatImageView, position: Int) -> Unit)?) {
            pictureClickListener = onPictureClickListener
        }

        fun getOnPictureClickListener(): ((index: Int, view: AppCompatImageView, position: Int) -> Unit)? {
            return pictureClickListener
        }


        // Masks the reviewer name to its first character plus "**", e.g. "Wang" becomes "W**"; a
        // null or empty name, or the literal text "null", gives just "**".
        override fun convert(helper: BaseViewHolder, item: SellerDiscussEntity?) {
            val surname = "**"
            val name = if (item?.nick_name.isNullOrEmpty() || (item?.nick_name.toString() == "null")) {
                surname
            } else {
                item?.nick_name?.substring(0, 1) + surname
            }
            helper.setText(R.id.tv_name, name)
                    .setText(R.id.tv_content, item?.bss_content)
                    .setText(R.id.tv_time, item?.bss_time)
            helper.getView<AppCompatImageView>(R.id.iv_portrait).loadImageWithPlaceholder(item?.user_photo
                    ?: "", R.drawable.ic_portrait_light)

            // Star value is the mean of product and service stars, e.g. 4 and 5 give 4.5; the
            // BigDecimal built from the float's text is then rounded half-up to one decimal for
            // the bar.
            val sumNum = ((item?.product_star!!.toFloat() + item.server_star!!.toFloat()) / 2).toFloat()

            helper.getView<SimpleRatingBar>(R.id.simpleRatingBar).setRatingNum(BigDecimal(sumNum.toString())
                    .setScale(1, RoundingMode.HALF_UP).toFloat())

            // Each review row has its own nested grid of pictures; rows are recycled, so the grid
            // may still hold the previous review's setup.
            val pictureRecyclerView = helper.getView<RecyclerView>(R.id.recycler_picture_view)

            // The layout manager is attached only once per recycled row: five columns, with
            // vertical scrolling turned off so the grid grows to full height inside the row.
            if (pictureRecyclerView.layoutManager == null) {
                pictureRecyclerView.layoutManager = object : GridLayoutManager(mContext, 5) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
            }
            // With no images the grid is hidden and its adapter removed, so a recycled row cannot
            // keep showing another review's pictures.
            if (item.images.isNullOrEmpty()) {
                pictureRecyclerView.makeGone()
                pictureRecyclerView.adapter = null
            } else {
                pictureRecyclerView.makeVisible()
                // A new PictureAdapter is bound on every convert, so the grid's click listener
                // always refers to this row's helper.
                val adapter = PictureAdapter()
                adapter.bindToRecyclerView(pictureRecyclerView)
                adapter.setNewData(item.images)
                adapter.setOnItemClickListener { _, view, position ->
                    val mListener = getOnPictureClickListener()
                    if (mListener != null) {
                        // Subtracting headerLayoutCount turns the row's layout position into a
                        // data index; with the two headers setHeader adds, layout position 2 maps
                        // to data index 0, which the listener uses to read adapterComment.data.
                        mListener(position, view.findViewById<AppCompatImageView>(R.id.iv_image), helper.layoutPosition - headerLayoutCount)
                    }
                }
            }
        }
    }

    /**
     * Holds entity.base.business from the last detail load; the badge chosen in getData depends on
     * its value.
     */
    private var sellerIdStr: String? = null
    /**
     * Last detail with a non-null base; stays null until the first such response and is read by
     * the share, coupon, order and review click handlers.
     */
    private var sellerDetail: SellerDetailEntity? = null

    fun getSellerDetail(): SellerDetailEntity? {
        return sellerDetail
    }


    /**
     * Requests the seller detail using the seller_id and seller_type extras (-1 when missing), the
     * stored coordinates and the member id. A response whose base is null takes the else branch,
     * and no views are filled. Failures go to the second lambda, which maps the LoadResult state
     * onto loadService.
     */
    @SuppressLint("SetTextI18n")
    private fun getData() {
        // Stored coordinates are converted before the coroutine starts and sent with the request;
        // the seller's own coordinates from the response are used separately below.
        val longitude = LongitudePref.getValue().toDouble()
        val latitude = LatitudePref.getValue().toDouble()
        launchWithLifecycle {
            // A stored member id of -1 is sent as an empty string; any other id is sent as its
            // decimal text.
            val call = SellerApi.instance.getSellerDetail(
                    intent.getIntExtra("seller_id", -1),
                    intent.getIntExtra("seller_type", -1), longitude, latitude,
                    MemberIdPref.getValue().takeIf { it != -1 }?.toString() ?: "")
            call.request({ entity, _ ->
                if (entity?.base != null) {
                    // The detail is stored before the UI block so that click handlers set up below
                    // read the new entity.
                    setSellerDetail(entity)

                    // View work is switched to the main dispatcher; everything up to showSuccess
                    // runs in this one block.
                    withContext(Dispatchers.Main) {
                        findViewById<TextView>(R.id.tv_buy_context).text = entity.describe_info
                        // The call button dials the base's serve_tel through the activity that
                        // AppManager reports as top; a null or empty number shows an error toast
                        // instead.
                        findViewById<AppCompatImageView>(R.id.btn_call).setOnClickListener {
                            val number = entity.base.serve_tel
                            if (number.isNullOrEmpty()) {
                                showErrorToast("暂无服务电话")
                            } else {
                                AppManager.instance.activityTop.startActivity(dialNumber(number, true))
                            }
                        }
                        //设置Banner数据
                        if (entity.img.isNullOrEmpty()) {
                            // With no banner images the banner is hidden; the other branch only
                            // hands the images to the banner adapter set in initConfig.
                            findViewById<BGABanner>(R.id.banner_view).makeGone()
                        } else {
                            findViewById<BGABanner>(R.id.banner_view).setData(entity.img, null)
                        }

                        // Badge choice: "3" shows the zhenggai icon, "2" the xieye icon, and any
                        // other value, null included, hides the badge view.
                        sellerIdStr = entity.base.business
                        //商家分销标签
                        when (sellerIdStr) {
                            "3" -> {
                                findViewById<AppCompatImageView>(R.id.iv_business).setImageResource(R.drawable.ic_seller_zhenggai)
                            }
                            "2" -> {
                                findViewById<AppCompatImageView>(R.id.iv_business).setImageResource(R.drawable.ic_seller_xieye)
                            }
                            else -> {
                                findViewById<AppCompatImageView>(R.id.iv_business).makeGone()
                            }
                        }
                        //设置标题
                        findViewById<AutofitTextView>(R.id.tv_name).text = entity.base.seller_name
                                ?: "未知商家"
                        // The title bar and the large name text both show seller_name, falling
                        // back to "未知商家" when it is null.
                        titleBar?.setTitle(entity.base.seller_name ?: "未知商家")
                        //设置销量
                        findViewById<TextView>(R.id.tv_sales).text = if (entity.base.order_num == null) "销量未知" else "销量${entity.base.order_num}单"
                        //设置地址
                        findViewById<TextView>(R.id.tv_address).text = entity.base.seller_addres
                                ?: "未知地址"
                        //设置营业时间

                        findViewById<TextView>(R.id.tv_shop_hours).text = "营业时间：${entity.base.work_time ?: ""}"
                        //设置定位

                        val longitude = entity.base.longitude?.toDoubleOrNull();
                        // The seller's coordinates must both parse as doubles; null or text such
                        // as "abc" hides the navigation row, so it never opens with missing
                        // coordinates.
                        val latitude = entity.base.latitude?.toDoubleOrNull();
                        if (longitude == null || latitude == null) {
                            findViewById<LinearLayout>(R.id.ll_navigation).makeGone()
                        } else {
                            // Distance is shown as received with "km" appended; a null distance
                            // would show as "nullkm".
                            findViewById<TextView>(R.id.tv_distance).text = "${entity.base.distance}km"
                            // The navigation dialog receives the seller's parsed longitude and
                            // latitude and its name as the destination.
                            findViewById<LinearLayout>(R.id.ll_navigation).setOnClickListener { _ ->
                                NavigationUtils.showNavigationDialog(this@RestaurantDetailsActivity1009, longitude, latitude, entity.base.seller_name)
                            }
                            findViewById<LinearLayout>(R.id.ll_navigation).makeVisible()
                        }
                        // Coupons come from oil_type; an empty or null list only replaces the
                        // summary text with "暂无优惠".
                        if (entity.oil_type.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.tv_coupon_context).text = "暂无优惠"
                        } else {
                            // The type label is chosen from the first coupon only: "1" gives 代金,
                            // "2" gives 折扣, "3" gives 满减; any other value leaves the label's
                            // existing text.
                            when (entity.oil_type[0]?.bonus_type) {
                                "1" -> {
                                    findViewById<TextView>(R.id.tv_coupon_type).text = "代金"
                                }
                                "2" -> {
                                    findViewById<TextView>(R.id.tv_coupon_type).text = "折扣"
                                }
                                "3" -> {
                                    findViewById<TextView>(R.id.tv_coupon_type).text = "满减"
                                }
                            }
                            // All coupon names are joined with commas, e.g. names A, B, C give
                            // "A,B,C".
                            var couponsBonusName = ""
                            // The index only tells the first item apart, so it stops at 1 and
                            // later items all take the comma branch.
                            var index = 0
                            for (item in entity.oil_type) {
                                if (index == 0) {
                                    couponsBonusName = "${couponsBonusName}${item?.bonus_name}"
                                    index++
                                } else {
                                    couponsBonusName = "${couponsBonusName},${item?.bonus_name}"
                                }
                            }
                            findViewById<TextView>(R.id.tv_coupon_context).text = couponsBonusName
                        }


                        // all_score is parsed as a BigDecimal and rounded half-up to one decimal,
                        // e.g. "4.25" becomes 4.3; null or unparseable text falls back to 5.0. The
                        // text and the rating bar both use this value.
                        val allScore = entity.base.all_score?.toBigDecimalOrNull()
                        val bigDecimal = allScore?.setScale(1, RoundingMode.HALF_UP)
                                ?: BigDecimal(5).setScale(1, RoundingMode.HALF_UP)

                        findViewById<TextView>(R.id.tv_rating).text = bigDecimal.toString()
                        findViewById<MaterialRatingBar>(R.id.rating_bar).rating = bigDecimal.toFloat()
                        // The package section and its divider are shown only when case_names has
                        // entries; only then is the package list refreshed.
                        if (entity.case_names.isNullOrEmpty()) {
                            findViewById<LinearLayout>(R.id.ll_restaurant_tao).makeGone()
                            findViewById<View>(R.id.view_divider_4).makeGone()
                        } else {
                            findViewById<LinearLayout>(R.id.ll_restaurant_tao).makeVisible()
                            findViewById<View>(R.id.view_divider_4).makeVisible()
                            taoCanAdapter.setNewData(entity.case_names)
                        }
                        // The buy entry row and its divider are shown only when show_md is exactly
                        // "1"; any other value, null included, hides them.
                        if (entity.base.show_md == "1") {
                            findViewById<LinearLayout>(R.id.recycler_goods_buy).makeVisible()
                            findViewById<View>(R.id.view_divider_2).makeVisible()
                        } else {
                            findViewById<LinearLayout>(R.id.recycler_goods_buy).makeGone()
                            findViewById<View>(R.id.view_divider_2).makeGone()
                        }

                        // The intro section appears only with non-empty seller_intro_html, which
                        // is rendered in the web view below.
                        if (entity.base.seller_intro_html.isNullOrEmpty()) {
                            findViewById<LinearLayout>(R.id.ll_restaurant_contents).makeGone()
                            findViewById<View>(R.id.view_divider_5).makeGone()
                        } else {
                            findViewById<LinearLayout>(R.id.ll_restaurant_contents).makeVisible()
                            findViewById<View>(R.id.view_divider_5).makeVisible()
                            val webViewContent = findViewById<ScrollWebView>(R.id.tv_contents)
                            webViewContent.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
                            webViewContent.isHorizontalScrollBarEnabled = false
                            webViewContent.isVerticalScrollBarEnabled = false
                            val webSettings = webViewContent.settings
                            // TEXT_AUTOSIZING is used from KitKat on; older devices fall back to
                            // NORMAL layout.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                            } else {
                                webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                            }
                            // JavaScript and DOM storage are turned on for the intro page, and
                            // zoom is turned off.
                            webSettings.javaScriptEnabled = true
                            webSettings.setSupportZoom(false)
                            //设置编码格式
                            webSettings.defaultTextEncodingName = "UTF-8"
                            webSettings.pluginState = WebSettings.PluginState.ON
                            //保存数据到本地
                            webSettings.domStorageEnabled = true
                            // File access is turned off for the web view; the two file-URL flags
                            // are set only from API 16, where they exist.
                            webSettings.allowFileAccess = false
                            if (android.os.Build.VERSION.SDK_INT >= 16) {
                                webSettings.allowUniversalAccessFromFileURLs = false
                                webSettings.allowFileAccessFromFileURLs = false
                            }
                            // Mixed-content mode can only be set from Lollipop, where this
                            // WebSettings property was added.
                            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                            }

                            // Gives every image tag an inline style so images scale down to the
                            // web view's width, e.g. `<img src=a>` becomes `<img
                            // style=max-width:100%;height:auto src=a>`; the match is
                            // case-sensitive, so "<IMG" is not changed.
                            val htmlText = entity.base.seller_intro_html.replace("<img", "<img style=max-width:100%;height:auto", false)
                            // The charset is given inside the MIME type; the encoding argument is
                            // null.
                            findViewById<ScrollWebView>(R.id.tv_contents).loadData(htmlText, "text/html; charset=UTF-8", null)
                        }
                        // Success is shown only after every section above has been filled, so the
                        // page never shows half-filled.
                        loadService.showSuccess()
                    }
                } else {
                    LoadResult(LoadResult.LoadState.EMPTY)
                }
            }, {
                // Failure states map to load callbacks: EMPTY shows the empty view, ERROR_NETWORK
                // the network error view, and any other state the error view with the LoadResult's
                // message.
                withContext(Dispatchers.Main) {
                    when (it.state) {
                        LoadResult.LoadState.EMPTY -> {
                            loadService.showCallback(EmptyLoadState::class.java)
                        }
                        LoadResult.LoadState.ERROR_NETWORK -> {
                            loadService.showCallback(NetworkErrorLoadState::class.java)
                        }
                        else -> {
                            loadService.showCallback(ErrorLoadState::class.java, it.message)
                        }
                    }

                }
            })
        }
    }

    /**
     * Rebuilds the review header from sellerDetail's manner, mass and all_score; before getData
     * has stored a detail these are null and the header shows 5 stars and "5.0".
     */
    private fun getDisscussDatas() {
        setHeader(sellerDetail?.base?.manner, sellerDetail?.base?.mass, sellerDetail?.base?.all_score)
        // The loading view is shown only when the list is empty, so a retry or reload keeps
        // earlier reviews on screen until new data arrives.
        if (adapterComment.data.isEmpty()) {
            discussLoadService.showCallback(LoadingLoadState::class.java)
        }
        launchWithLifecycle {
            // Requests reviews for the seller_id extra (-1 when missing) with the arguments 1 and
            // 3.
            val call = HomeApi.instance.getSellerDiscuss(intent.getIntExtra("seller_id", -1), 1, 3)
            call.request({ list, _ ->
                if (list.isNullOrEmpty()) {
                    // An empty or null list is thrown as a LoadResult with EMPTY state, the same
                    // type whose state the failure lambda reads, so it ends in the "暂无评论" empty
                    // view.
                    throw LoadResult(LoadResult.LoadState.EMPTY)
                }
                // New reviews replace the old list wholesale, and the success state is shown on
                // the main thread.
                withContext(Dispatchers.Main) {
                    adapterComment.setNewData(list)
                    discussLoadService.showSuccess()
                }
            }, {
                // Same state mapping as getData, except that the empty view here carries the text
                // "暂无评论".
                withContext(Dispatchers.Main) {
                    when (it.state) {
                        LoadResult.LoadState.EMPTY -> {
                            discussLoadService.showCallback(EmptyLoadState::class.java, "暂无评论")
                        }
                        LoadResult.LoadState.ERROR_NETWORK -> {
                            discussLoadService.showCallback(NetworkErrorLoadState::class.java)
                        }
                        else -> {
                            discussLoadService.showCallback(ErrorLoadState::class.java, it.message)
                        }
                    }
                }

            })
        }
    }

    /**
     * The intro web view is destroyed before super.onDestroy, while the activity's views can still
     * be found.
     */
    override fun onDestroy() {
        findViewById<ScrollWebView>(R.id.tv_contents).destroy()
        super.onDestroy()
    }

    /**
     * The detail is fetched again every time the screen resumes, e.g. on returning from an order
     * or review page, so the values shown can change after each return.
     */
    override fun onResume() {
        super.onResume()

        getData()
    }

    /**
     * One-time setup: the title bar with share menu, title fading on scroll, the banner adapter,
     * both load services, lists, click handlers and the first review load.
     */
    override fun initConfig(savedInstanceState: Bundle?) {
        findViewById<TitleBar>(R.id.title_bar).run {
            setDividerVisible(false)
            setTitle(getActivityLabel())
            setDefaultBackAction()
            setMenu1Icon(R.drawable.ic_share) {
                // Sharing shows a loading tip, fetches share data for the seller_id extra (default
                // 0 here), and hides the tip on both success and failure.
                showTipLoading("正在获取分享数据")
                launchWithLifecycle {
                    val call = SellerApi.instance.getMealShare(intent.getIntExtra("seller_id", 0), null, null)
                    call.request({ share, _ ->
                        withContext(Dispatchers.Main) {
                            // Null share fields are passed on as empty strings, or 0 for
                            // miniprogramType, together with the current sellerDetail.
                            ShareHelper.shareWebpageDialog(this@RestaurantDetailsActivity1009,
                                    intent.getIntExtra("seller_id", 0), 0,
                                    share?.title ?: "", share?.webpageUrl ?: "", share?.miniprogramType ?: 0,
                                    share?.userName ?: "", share?.path ?: "", share?.description ?: "",
                                    share?.thumbData ?: "", null, share?.code ?: "",
                                    entity = getSellerDetail())
                            hideTipLoading()
                        }
                    }, {
                        withContext(Dispatchers.Main) {
                            hideTipLoading()
                        }
                    })
                }
            }
        }

        // Fades the title bar in and the back and share bubbles out as the page scrolls past the
        // banner.
        findViewById<NestedScrollView>(R.id.scroll_view).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // The fade distance is computed on the first scroll, when layout heights are
                // known: banner height minus title bar height, e.g. 600 and 150 give 450.
                if (viewCache == 0) {
                    viewCache = findViewById<BGABanner>(R.id.banner_view).height - findViewById<TitleBar>(R.id.title_bar).height
                }
                // With a distance of 450, scrollY 0 leaves the title bar invisible and the bubbles
                // opaque; scrollY 225 sets every alpha to 0.5; scrollY 450 or more makes the bar
                // opaque and hides the bubbles.
                if (scrollY == 0) {
                    findViewById<TitleBar>(R.id.title_bar).alpha = 0f
                    findViewById<AppCompatImageView>(R.id.iv_back_bubble).alpha = 1f

                    //蓝点
                    findViewById<AppCompatImageView>(R.id.iv_share_bubble).alpha = 1f
                } else if (1 <= scrollY && viewCache > scrollY) {
                    findViewById<TitleBar>(R.id.title_bar).alpha = scrollY.toFloat() / viewCache
                    findViewById<AppCompatImageView>(R.id.iv_back_bubble).alpha = 1f - scrollY.toFloat() / viewCache

                    //蓝点
                    findViewById<AppCompatImageView>(R.id.iv_share_bubble).alpha = 1f - scrollY.toFloat() / viewCache
                } else {
                    findViewById<TitleBar>(R.id.title_bar).alpha = 1f
                    findViewById<AppCompatImageView>(R.id.iv_back_bubble).alpha = 0f
                    //蓝点
                    findViewById<AppCompatImageView>(R.id.iv_share_bubble).alpha = 0f
                }
            }
        })
        // The banner shows entity.img (SellerDetailEntity.Img), which BannerImageLoader loads.
        findViewById<BGABanner>(R.id.banner_view).setAdapter(BannerImageLoader)

        // The scroll view is put under load-state control; tapping retry in any error view calls
        // getData again.
        loadService = LoadUtils.getDefault().register(findViewById<NestedScrollView>(R.id.scroll_view)) {
            getData()
        }

        //设置优惠券
        findViewById<LinearLayout>(R.id.recycler_goods_type_view).setOnClickListener {
            // With no coupons a toast is shown; otherwise the coupon dialog opens with the seller
            // name and a bundle carrying the seller_id extra.
            if (getSellerDetail()?.oil_type.isNullOrEmpty()) {
                showToast("本店暂无优惠")
            } else {
                val dialog = RestaurantDetailsCouponDialog()
                dialog.sellerName = getSellerDetail()?.base?.seller_name ?: ""
                val bundle = Bundle()
                bundle.putInt("seller_id", intent.getIntExtra("seller_id", -1))
                dialog.arguments = bundle
                dialog.show(supportFragmentManager, "coupon")
            }
        }
        // The review list lies inside the NestedScrollView, so its own vertical scrolling is
        // turned off and the outer view does all the scrolling.
        findViewById<RecyclerView>(R.id.rv_restaurant_comment).layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rv_restaurant_comment).adapter = adapterComment
        // Sets the adapter's preload number to 3.
        adapterComment.setPreLoadNumber(3)

        // The viewer is created once per activity and shows error_picture when an image fails to
        // load.
        imageWatcher = ImageWatcher.create(this, ImageLoader()).apply {
            setErrorImage(R.drawable.error_picture)
        }

        // The package list also has its own scrolling turned off for the same nesting reason.
        findViewById<RecyclerView>(R.id.rv_restaurant_tao).layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rv_restaurant_tao).adapter = taoCanAdapter
        // Child clicks come from the tv_count view that TaoCanAdapter registers; they open order
        // confirmation with the tapped package passed as a Serializable.
        taoCanAdapter.setOnItemChildClickListener { _, _, position ->
            startActivity(RestaurantSureOrderActivity::class.java) {
                it.putExtra("CaseNames", taoCanAdapter.data[position] as Serializable)
            }
        }
        // Tapping the rest of a package row opens meal details with seller info from sellerDetail
        // and the row position.
        taoCanAdapter.setOnItemClickListener { _, _, position ->
            startActivity(RestaurantMealDetails::class.java) {
                it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                it.putExtra("seller_name", getSellerDetail()?.base?.seller_name)
                it.putExtra("seller_address", getSellerDetail()?.base?.seller_addres)
                it.putExtra("seller_phone", getSellerDetail()?.base?.serve_tel)
                it.putExtra("position", position)
            }
        }
        // The buy row opens the buy-order page with the seller_id extra and the current seller
        // name.
        findViewById<LinearLayout>(R.id.recycler_goods_buy).setOnClickListener {
            startActivity(RestaurantBuyOrderActivity1009::class.java) {
                it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                it.putExtra("seller_name", getSellerDetail()?.base?.seller_name)
            }
        }
        // Registered after the review list got its adapter; retry calls getDisscussDatas.
        discussLoadService = LoadUtils.getDefault().register(findViewById<RecyclerView>(R.id.rv_restaurant_comment)) {
            getDisscussDatas()
        }
        // The review empty view has its refresh button hidden, so "暂无评论" offers no retry.
        discussLoadService.setCallback(EmptyLoadState::class.java) { _, view ->
            view.findViewById<View>(R.id.btn_refresh).makeGone()
        }
        // Reviews are loaded here and on retry only, not in onResume, so returning to the screen
        // does not reload them.
        getDisscussDatas()
        // The text and the arrow both open the full review page with the same extras, read from
        // sellerDetail at click time.
        findViewById<TextView>(R.id.tv_comment_more).setOnClickListener {
            startActivity(CommentActivity::class.java) {
                it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                it.putExtra("manner", getSellerDetail()?.base?.manner)
                it.putExtra("mass", getSellerDetail()?.base?.mass)
                it.putExtra("all_score", getSellerDetail()?.base?.all_score)
            }
        }
        findViewById<AppCompatImageView>(R.id.iv_comment_more).setOnClickListener {
            startActivity(CommentActivity::class.java) {
                it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                it.putExtra("manner", getSellerDetail()?.base?.manner)
                it.putExtra("mass", getSellerDetail()?.base?.mass)
                it.putExtra("all_score", getSellerDetail()?.base?.all_score)
            }
        }
    }

    /**
     * Parameters are shown as product stars (taste), service stars (serve_tel, which callers pass
     * mass into) and overall text (alltemp).
     */
    fun setHeader(taste: String?, serve_tel: String?, alltemp: String?) {
        // All headers and footers are removed first, so repeated calls from getDisscussDatas do
        // not stack copies.
        adapterComment.removeAllHeaderView()
        adapterComment.removeAllFooterView()
        val headerViewCommnet = View.inflate(this, R.layout.header_seller_discuss, null)
        adapterComment.addHeaderView(headerViewCommnet)

        // The footer has its own "more" link leading to the same review page as the two links in
        // initConfig.
        val footView: View = View.inflate(this, R.layout.food_view_comment, null)
        adapterComment.addFooterView(footView)
        footView.findViewById<TextView>(R.id.tv_comment_more1).setOnClickListener {
            startActivity(CommentActivity::class.java) {
                it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                it.putExtra("manner", getSellerDetail()?.base?.manner)
                it.putExtra("mass", getSellerDetail()?.base?.mass)
                it.putExtra("all_score", getSellerDetail()?.base?.all_score)
            }
        }
        headerViewCommnet.findViewById<TextView>(R.id.tv_title).makeGone()
        headerViewCommnet.findViewById<ImageView>(R.id.view_divider).makeGone()
        // The overall score is shown as the raw string, not rounded like tv_rating; null gives
        // "5.0", and unparseable star text gives 5.
        headerViewCommnet.findViewById<TextView>(R.id.tv_overall_star).text = alltemp ?: "5.0"
        headerViewCommnet.findViewById<SimpleRatingBar>(R.id.rating_product_bar).setRatingNum(taste?.toFloatOrNull()
                ?: 5f)
        headerViewCommnet.findViewById<SimpleRatingBar>(R.id.rating_server_bar).setRatingNum(serve_tel?.toFloatOrNull()
                ?: 5f)
        headerViewCommnet.findViewById<TextView>(R.id.tv_product_star).text = "餐品质量"


        // A second header acts as a spacer one pixel wide and dividerBig high; it adds to
        // headerLayoutCount, which the picture listener's position already accounts for.
        adapterComment.addHeaderView(View(this).apply {
            layoutParams = LinearLayout.LayoutParams(1, getViewResDimenSize(R.dimen.dividerBig))
        })

        // Collects every full image URL of the tapped review, but registers only the tapped view,
        // under its index, so the viewer opens at that image and animates from that thumbnail.
        adapterComment.setOnPictureClickListener { index, mView, position ->

            val thumbViewList = ArrayList<String>()

            adapterComment.data[position].images.let {
                it?.forEach { img ->
                    thumbViewList.add(img?.photo_url_full.toString())
                }
            }


            val thumbViewArray = SparseArray<ImageView>()
            thumbViewArray.put(index, mView)

            imageWatcher?.show(mView, thumbViewArray, imageWatcher?.toUriList(thumbViewList))
        }
    }

    fun getActivityLabelOverride(): Void? {
        return null
    }

    fun setSellerDetail(value: SellerDetailEntity?) {
        sellerDetail = value
    }

    /**
     * Builds each package row's name as a span: case_name followed by a 16dp icon for each flag
     * that equals "1", in the order sign, recommended, hot, promotion.
     */
    class TaoCanAdapter : BaseQuickAdapter<SellerDetailEntity.CaseNames, BaseViewHolder>(R.layout.item_restaurant_details_tao) {

        override fun convert(helper: BaseViewHolder, item: SellerDetailEntity.CaseNames?) {
            helper.getView<ImageView>(R.id.iv_picture).loadImage(item?.case_pic_full.orEmpty())
            val spannableBuilder = SpannableBuilder(item?.case_name.orEmpty())
            if (item?.is_sign == "1") {
                // Each icon is a two-space span preceded by a two-space gap; if the drawable
                // cannot be loaded, the spaces are still appended without an image.
                spannableBuilder.append(SpannableBuilder("  "))
                val icon = SpannableBuilder("  ")
                val drawable = mContext.getResDrawable(R.drawable.ic_dishes_sign)
                if (drawable != null) {
                    drawable.setBounds(Rect(0, 0, dpToPx(16f), dpToPx(16f)))
                    icon.image(drawable)
                }
                spannableBuilder.append(icon)
            }

            if (item?.is_commend == "1") {
                spannableBuilder.append(SpannableBuilder("  "))
                val icon = SpannableBuilder("  ")
                val drawable = mContext.getResDrawable(R.drawable.ic_tuijian_sign)
                if (drawable != null) {
                    drawable.setBounds(Rect(0, 0, dpToPx(16f), dpToPx(16f)))
                    icon.image(drawable)
                }
                spannableBuilder.append(icon)
            }

            if (item?.is_hot == "1") {
                spannableBuilder.append(SpannableBuilder("  "))
                val icon = SpannableBuilder("  ")
                val drawable = mContext.getResDrawable(R.drawable.ic_dishes_hot)
                if (drawable != null) {
                    drawable.setBounds(Rect(0, 0, dpToPx(16f), dpToPx(16f)))
                    icon.image(drawable)
                }
                spannableBuilder.append(icon)
            }

            if (item?.is_cuxiao == "1") {
                spannableBuilder.append(SpannableBuilder("  "))
                val icon = SpannableBuilder("  ")
                val drawable = mContext.getResDrawable(R.drawable.ic_dishes_cuxiao)
                if (drawable != null) {
                    drawable.setBounds(Rect(0, 0, dpToPx(16f), dpToPx(16f)))
                    icon.image(drawable)
                }
                spannableBuilder.append(icon)
            }
            helper.getView<TextView>(R.id.tv_name).setSpannedText(spannableBuilder)
            // With no best_num only best_group is shown; otherwise both are joined, e.g. "A" and
            // "4" give "A,4人".
            if (item?.best_num.isNullOrEmpty()) {
                helper.setText(R.id.tv_tishi, item?.best_group)
            } else {
                helper.setText(R.id.tv_tishi, "${item?.best_group},${item?.best_num}人")
            }

            // Member price is "¥" plus member_price, with "未知" when it is null; the store price is
            // formatted the same way; the styled blocks add no styling.
            val price = "¥".styled { }
            price.append((item?.member_price ?: "未知").styled { })
            helper.getView<TextView>(R.id.tv_money).setSpannedText(price)
            helper.getView<TextView>(R.id.tv_store_money).setSpannedText(
                    "¥${item?.store_price ?: "未知"}".styled { }
            )
            // Registering tv_count makes its taps reach the item-child listener in initConfig
            // instead of the item listener.
            helper.addOnClickListener(R.id.tv_count)
        }
    }

    /**
     * Inner adapter for one review's picture grid; each picture is loaded from its full URL with
     * colorBack as the placeholder through loadImageAndSave.
     */
    private inner class PictureAdapter : BaseQuickAdapter<SellerDiscussEntity.Image, BaseViewHolder>(R.layout.item_seller_discuss_picture) {
        override fun convert(helper: BaseViewHolder, item: SellerDiscussEntity.Image?) {
            helper.getView<AppCompatImageView>(R.id.iv_image).loadImageAndSave(item?.photo_url_full
                    ?: "", R.color.colorBack)
        }
    }
}
