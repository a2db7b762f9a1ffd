/*
 * Shows a restaurant's detail screen. Each time the activity resumes, it fetches the seller detail
 * from SellerApi using the intent's seller id and type, the stored coordinates and the member id.
 * A successful result fills the header views, banner, coupon summary and rating, and feeds the two
 * pager tabs. The fetch writes sellerDetail and sellerStatus, which the click handlers wired in
 * initData read later, so order, reserve, pay and coupon taps act on the last successful response.
 * initData must have created the fragments and loadService before getData first runs, because the
 * callbacks use them directly.
 */
package com.teldatro.inspection.modules.restaurant

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.net.LoadResult.LoadState
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.BaseLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.dialNumber
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.widget.TitleBar
import zenmerix.integrate.widget.autofit.AutofitTextView
import cn.bingoogolapple.bgabanner.BGABanner
import com.google.android.material.tabs.TabLayout
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LongitudePref
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.SellerDetailEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.common.fragment.SellerDiscussFragment
import com.teldatro.inspection.modules.restaurant.dialog.RestaurantDetailsCouponDialog
import com.teldatro.inspection.utils.NavigationUtils
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 餐厅详情页
 */
@ContentLayout(R.layout.activity_restaurant_details)
class RestaurantDetailsActivity : BaseActivity() {

    // 营业状态：2 歇业中，3 整改中
    private var sellerStatus: String? = null

    /**
     * Set only on a successful response whose base is non-null; stays null before that, so the
     * coupon click handler falls back to its empty-coupon toast.
     */
    var sellerDetail: SellerDetailEntity? = null

    /**
     * Tab order comes from insertion order in initData: index 0 is the details page, index 1 is
     * the comment page.
     */
    private val fragments: ArrayList<BaseFragment> = arrayListOf()

    /**
     * Built at field initialisation but only attached to the ViewPager in initData, after the
     * fragments list has been filled.
     */
    private val pagerAdapter = FragmentsAdapter(supportFragmentManager)

    private lateinit var loadService: LoadService<*>

    // 详情与评论页面
    private lateinit var restaurantDetailsFragment: RestaurantDetailsFragment
    private lateinit var sellerDiscussFragment: SellerDiscussFragment

    /**
     * Reads the outer fragments list on every call rather than copying it, so tab count and titles
     * follow whatever the list holds when the ViewPager queries it.
     */
    private inner class FragmentsAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int) = fragments[position]

        override fun getCount() = fragments.size

        override fun getPageTitle(position: Int) = fragments[position].getTitle2()
    }

    @SuppressLint("SetTextI18n")
    private fun getData() {
        // Longitude and latitude are read into separate variables here and passed to the API in
        // that order, longitude first.
        val sp2: Double = LongitudePref.getValue()
        val sp1: Double = LatitudePref.getValue()
        launchWithLifecycle {
            SellerApi.instance.getSellerDetail(
                intent.getIntExtra("seller_id", -1),
                intent.getIntExtra("seller_type", -1),
                sp2.toDouble(),
                sp1.toDouble(),
                MemberIdPref.getValue().takeIf { it != -1 }?.toString() ?: ""
            ).request(
                onSuccess = { t, _ ->
                    if (t?.base == null) {
                        // 仅创建空状态对象，未抛出
                        LoadResult(LoadState.EMPTY)
                        // On a null body or a null base, the success callback returns here without
                        // touching views or loadService, so whatever load state is showing stays
                        // as it is.
                        return@request
                    }
                    sellerDetail = t
                    withContext(Dispatchers.Main) {
                        // A null canyin_num counts as 0, so the bubble is hidden for null, zero or
                        // negative counts and shows the number otherwise.
                        if ((t.canyin_num ?: 0) > 0) {
                            findViewById<TextView>(R.id.tv_food_num_bubble).makeVisible()
                            findViewById<TextView>(R.id.tv_food_num_bubble).text = t.canyin_num.toString()
                        } else {
                            findViewById<TextView>(R.id.tv_food_num_bubble).makeGone()
                        }
                        // 拨打电话
                        findViewById<AppCompatImageView>(R.id.btn_call).setOnClickListener {
                            if (t.base?.serve_tel.isNullOrEmpty()) {
                                showErrorToast("暂无服务电话")
                            } else {
                                // The null check above guarantees serve_tel is non-empty when this
                                // branch runs.
                                AppManager.instance.application.startActivity(dialNumber(t.base?.serve_tel!!, true))
                            }
                        }
                        // The title is refreshed on every successful load. The block below runs
                        // only while the details fragment reports its content as not loaded, so
                        // after the first fill a resume updates just the bubble, call button and
                        // title.
                        createTitleBar()?.setTitle(t.base?.seller_name)

                        // 店铺详情
                        if (!restaurantDetailsFragment.isContentLoaded) {
                            restaurantDetailsFragment.loadContent(t.base?.seller_intro_html)   // 页面加载

                            // banner 图片
                            if (t.img != null && t.img.isNotEmpty()) {
                                // The second argument passes null tips. Each image is rendered
                                // through BannerImageLoader, which initData installs.
                                findViewById<BGABanner>(R.id.banner_view).setData(t.img, null)
                            } else {
                                findViewById<BGABanner>(R.id.banner_view).makeGone()
                            }
                            // The status drives both the badge here and the order, reserve and pay
                            // buttons. "2" and "3" show a badge; any other value hides it.
                            sellerStatus = t.base?.business
                            when (sellerStatus) {
                                "2" -> findViewById<AppCompatImageView>(R.id.iv_business).setImageResource(R.drawable.ic_seller_xieye)
                                "3" -> findViewById<AppCompatImageView>(R.id.iv_business).setImageResource(R.drawable.ic_seller_zhenggai)
                                else -> findViewById<AppCompatImageView>(R.id.iv_business).makeGone()
                            }
                            findViewById<AutofitTextView>(R.id.tv_name).text = t.base?.seller_name ?: "未知商家"
                            titleBar?.setTitle(t.base?.seller_name ?: "未知商家")
                            // 销量
                            findViewById<TextView>(R.id.tv_sales).text = if (t.base?.order_num == null) "销量未知" else "销量${t.base?.order_num}单"
                            findViewById<TextView>(R.id.tv_address).text = t.base?.seller_addres ?: "未知地址"
                            findViewById<TextView>(R.id.tv_shop_hours).text = "营业时间：" + (t.base?.work_time ?: "")

                            // Navigation is offered only when both coordinate strings parse as
                            // doubles. For example, longitude "abc" yields null and the whole
                            // navigation row is hidden.
                            val startLng = t.base?.longitude?.toDoubleOrNull()
                            val startLat = t.base?.latitude?.toDoubleOrNull()
                            if (startLng == null || startLat == null) {
                                findViewById<LinearLayout>(R.id.ll_navigation).makeGone()
                            } else {
                                // distance is inserted as received; a null value prints as
                                // "nullkm".
                                findViewById<TextView>(R.id.tv_distance).text = "${t.base?.distance}km"
                                findViewById<LinearLayout>(R.id.ll_navigation).setOnClickListener {
                                    NavigationUtils.showNavigationDialog(this@RestaurantDetailsActivity, startLng, startLat, t.base?.seller_name)
                                }
                                findViewById<LinearLayout>(R.id.ll_navigation).makeVisible()
                            }

                            // 优惠业务类型
                            if (t.oil_type.isNullOrEmpty()) {
                                findViewById<TextView>(R.id.tv_coupon_type).makeGone()
                                findViewById<TextView>(R.id.tv_coupon_context).text = "暂无优惠"
                            } else {
                                findViewById<TextView>(R.id.tv_coupon_type).makeVisible()
                                // Only the first coupon entry is summarised. A bonus_type other
                                // than 1, 2 or 3 leaves the label visible with its previous text.
                                when (t.oil_type[0]?.bonus_type) {
                                    "1" -> findViewById<TextView>(R.id.tv_coupon_type).text = "代金"
                                    "2" -> findViewById<TextView>(R.id.tv_coupon_type).text = "折扣"
                                    "3" -> findViewById<TextView>(R.id.tv_coupon_type).text = "满减"
                                }
                                findViewById<TextView>(R.id.tv_coupon_context).text = t.oil_type[0]?.bonus_name
                            }

                            // 评分
                            val score: BigDecimal = t.base?.all_score?.toBigDecimalOrNull()?.setScale(1, RoundingMode.HALF_UP) ?: BigDecimal(5).setScale(1, RoundingMode.HALF_UP)
                            findViewById<TextView>(R.id.tv_rating).text = score.toString()
                            // The same rounded value feeds both the text and the star bar, so the
                            // two always agree.
                            findViewById<MaterialRatingBar>(R.id.rating_bar).rating = score.toFloat()

                            // 评论界面
                            sellerDiscussFragment.setSellerId(intent.getIntExtra("seller_id", -1))
                            // Receives the raw score strings, not the rounded value computed
                            // above.
                            sellerDiscussFragment.updateHeader(t.base?.manner, t.base?.mass, t.base?.all_score)   // 店铺评分
                        }

                        // Runs for every successful load with a non-null base, including resumes
                        // that skip the one-time fill.
                        loadService.showSuccess()
                    }
                },
                onFailure = {
                    withContext(Dispatchers.Main) {
                        // Maps the failure state to a load-state page: EMPTY and ERROR_NETWORK
                        // have dedicated pages; anything else shows the generic error page with
                        // the failure message.
                        when (it.state) {
                            LoadState.EMPTY -> loadService.showCallback(EmptyLoadState::class.java)
                            LoadState.ERROR_NETWORK -> loadService.showCallback(NetworkErrorLoadState::class.java)
                            else -> loadService.showCallback(ErrorLoadState::class.java, it.message)
                        }
                    }
                }
            )
        }
    }

    /**
     * Back navigation proceeds only when tryDismissLoadingDialog returns true; otherwise the press
     * is consumed here.
     */
    override fun onBackPressed() {
        if (sellerDiscussFragment.tryDismissLoadingDialog()) {
            super.onBackPressed()
        }
    }

    /**
     * Refetching on every resume keeps the food-count bubble current after returning from the
     * ordering screens.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    /**
     * Hides the title bar divider on whatever bar the base class creates; a null bar passes
     * through unchanged.
     */
    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.apply { setDividerVisible(false) }
    }

    override fun initData(savedInstanceState: Bundle?) {

        // 初始化 Banner
        findViewById<BGABanner>(R.id.banner_view).setAdapter(BannerImageLoader)

        // Both fragments must exist before getData runs, since its success callback uses them
        // without a lateinit check.
        restaurantDetailsFragment = RestaurantDetailsFragment()
        sellerDiscussFragment = SellerDiscussFragment("用户评论")

        fragments.add(restaurantDetailsFragment)
        fragments.add(sellerDiscussFragment)

        findViewById<ViewPager>(R.id.view_pager).adapter = pagerAdapter
        // The TabLayout takes its tab titles from getPageTitle, which uses getTitle2 on each
        // fragment.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.view_pager))

        // 加载状态
        loadService = LoadUtils.getDefault().register(findViewById<CoordinatorLayout>(R.id.coordinator_layout), object : BaseLoadState.OnReloadListener {
            // Reloading from any load-state page repeats the full fetch, using the same intent
            // extras and preferences.
            override fun onReload(callback: Class<out BaseLoadState>?) = getData()
        })

        // 点餐
        findViewById<ConstraintLayout>(R.id.btn_order_food).setOnClickListener {
            // Only status "1" opens ordering. Before the first successful load, sellerStatus is
            // null and the tap does nothing.
            when (sellerStatus) {
                "1" -> startActivity(DishesOrderActivity::class.java) {
                    it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                    // room_id and desk_id are forwarded from this activity's own intent and are
                    // null if it did not carry them.
                    it.putExtra("room_id", intent.getStringExtra("room_id"))
                    it.putExtra("desk_id", intent.getStringExtra("desk_id"))
                }
                "2" -> showErrorToast("商家歇业中，暂时无法操作")
                "3" -> showErrorToast("商家整改中，暂时无法操作")
                else -> {}
            }
        }

        // 预定
        findViewById<LinearLayout>(R.id.btn_reserve_food).setOnClickListener {
            // Uses the same status gate as ordering: "1" proceeds, "2" and "3" show a toast, and
            // anything else is silent.
            when (sellerStatus) {
                "1" -> startActivity(RestaurantReserveActivity::class.java) {
                    it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                }
                "2" -> showErrorToast("商家歇业中，暂时无法操作")
                "3" -> showErrorToast("商家整改中，暂时无法操作")
                else -> {}
            }
        }

        // 买单
        findViewById<LinearLayout>(R.id.btn_pay_food).setOnClickListener {
            // Uses the same status gate again; this screen is always opened with a fixed
            // seller_type of 8, not the type from this activity's intent.
            when (sellerStatus) {
                "1" -> startActivity(RestaurantBuyOrderActivity::class.java) {
                    it.putExtra("seller_type", 8)
                    it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                }
                "2" -> showErrorToast("商家歇业中，暂时无法操作")
                "3" -> showErrorToast("商家整改中，暂时无法操作")
                else -> {}
            }
        }

        // 商家优惠
        findViewById<LinearLayout>(R.id.recycler_goods_type_view).setOnClickListener {
            // Reads the cached sellerDetail, so before the first successful load this always shows
            // the no-coupon toast.
            if (sellerDetail?.oil_type.isNullOrEmpty()) {
                showToastAt("本店暂无优惠")
            } else {
                RestaurantDetailsCouponDialog().apply {
                    // Falls back to an empty name when the detail or its base is missing. The
                    // seller id travels separately in the fragment arguments.
                    this.sellerName = sellerDetail?.base?.seller_name ?: ""
                    this.arguments = Bundle().apply {
                        this.putInt("seller_id", intent.getIntExtra("seller_id", -1))
                    }
                    this.show(supportFragmentManager, "coupon")
                }
            }
        }
    }

    /**
     * Banner 图片加载
     * */
    object BannerImageLoader : BGABanner.Adapter<View, Any> {
        /**
         * Fills an item only when it is a non-null view and the model is a SellerDetailEntity.Img.
         * Other models leave the item view untouched, and a null photo_url_full is passed as an
         * empty string.
         */
        override fun fillBannerItem(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
            if (itemView != null && model != null && model is SellerDetailEntity.Img) {
                loadImageWithPlaceholder(itemView as ImageView, model.photo_url_full ?: "")
            }
        }
    }
}
