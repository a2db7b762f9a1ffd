/*
 * Shows a fuel station's detail screen and lets the user start an order for one of its fuel
 * grades. The seller is chosen by the seller_id and seller_type intent extras. initData wires the
 * banner, the grade list, the two-page pager, the load-state service and the grade click handler.
 * onPostInit then calls getData, which needs loadService and sellerDiscussFragment to be set by
 * initData first. getData fetches the seller detail in a lifecycle-scoped coroutine and switches
 * to the main thread to fill the views. A tap on a grade's button checks its price, asks the
 * server whether ordering is limited, and then routes to order creation, real-name verification,
 * adding a car or changing a car.
 */
package com.teldatro.inspection.modules.fuel

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeInvisible
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.styled
import zenmerix.integrate.widget.TitleBar

import cn.bingoogolapple.bgabanner.BGABanner

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LongitudePref
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.SellerDetailEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.common.fragment.SellerDiscussFragment
import com.teldatro.inspection.modules.common.fragment.SellerRealTimeFragment
import com.teldatro.inspection.modules.me.AddCarActivity627
import com.teldatro.inspection.modules.me.CarRealNameActivity
import com.teldatro.inspection.modules.me.ChangeCarActivity627
import com.teldatro.inspection.utils.NavigationUtils
import com.teldatro.inspection.utils.loadImageWithPlaceholder

import kotlinx.android.synthetic.main.activity_fuel_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

import java.math.BigDecimal
import java.math.RoundingMode

@ContentLayout(R.layout.activity_fuel_detail)
class FuelDetailActivity : BaseActivity() {
    /**
     * Holds the seller's fuel grades; getData refills it after each successful load, and the click
     * handler reads its data by row index.
     */
    private val oilAdapter = OilAdapter()
    private lateinit var sellerRealTimeFragment: SellerRealTimeFragment
    private lateinit var sellerDiscussFragment: SellerDiscussFragment
    /**
     * Page order is fixed by initData: index 0 is the discussion fragment and index 1 is the
     * real-time fragment, so setCurrentItem(0) selects the discussion page.
     */
    private val fragments = ArrayList<BaseFragment>()
    /**
     * Serves pages straight from the fragments list, so the list must be filled before this
     * adapter is attached to view_pager in initData.
     */
    private val pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
        override fun getCount(): Int {
            return fragments.size
        }

        // The tab title comes from each fragment's getTitle2, and tab_layout shows it once
        // setupWithViewPager links the two.
        override fun getPageTitle(position: Int): CharSequence? {
            return fragments[position].getTitle2()
        }

        override fun getItem(position: Int): BaseFragment {
            return fragments[position]
        }
    }

    // Business type of the seller; "2" and "3" show the order buttons greyed out
    private var cyMode: String? = null
    /**
     * Created in initData around coordinator_layout; its retry callback calls getData again, so a
     * failed load can be reloaded from the error view.
     */
    private lateinit var loadService: LoadService<*>

    @SuppressLint("SetTextI18n")
    private fun getData() {
        // Longitude and latitude come from stored preferences and go with the request, which the
        // server can use to work out the distance shown later.
        val lng = LongitudePref.getValue()
        val lat = LatitudePref.getValue()
        // The loading state stays on screen until the success branch calls showSuccess or a
        // failure selects an empty, network-error or error view.
        loadService.showCallback(LoadingLoadState::class.java)

        launchWithLifecycle {
            // A missing seller_id or seller_type extra is sent as -1. A stored member id of -1
            // becomes an empty string and any other value is sent as text, so 42 becomes "42".
            SellerApi2.instance.sellerDetail(intent.getIntExtra("seller_id", -1), intent.getIntExtra("seller_type", -1), lng, lat,
                    MemberIdPref.getValue().takeIf { it != -1 }?.toString() ?: "").request(
                    onSuccess = { response, _ ->
                        if (response?.base != null) {
                            // The request callbacks are suspending lambdas, and every view change
                            // below is made inside this main-thread block.
                            withContext(Dispatchers.Main) {
                                // When is_renqi is "0", swiping is disabled, the tabs are hidden
                                // and the pager is pinned to the discussion page. Any other value
                                // enables swiping and shows the tabs.
                                if (response.base.is_renqi == "0") {
                                    view_pager.setSlide(false)
                                    tab_layout.makeGone()
                                    view_pager.setCurrentItem(0)
                                } else {
                                    view_pager.setSlide(true)
                                    tab_layout.makeVisible()
                                }

                                if (response.base.show_md == "0") {
                                    tv_sales.makeInvisible()
                                } else {
                                    tv_sales.makeVisible()
                                }

                                // The banner receives the image list with null tips, and
                                // BannerImageLoader draws each item. With no images the banner is
                                // hidden instead.
                                if (!response.img.isNullOrEmpty()) {
                                    banner_view.setData(response.img, null)
                                } else {
                                    banner_view.makeGone()
                                }

                                // The stored business mode later decides whether the grade buttons
                                // use the accent or the gray background.
                                cyMode = response.base.business

                                // The business icon is hidden on every successful load, whatever
                                // the response holds.
                                iv_business.makeGone()

                                tv_name.text = response.base.seller_name
                                        ?: "未知商家"

                                // Replaces the title that createTitleBar took from the seller_name
                                // extra with the name from the server, using the same fallback
                                // text when it is null.
                                titleBar?.setTitle(response.base.seller_name ?: "未知商家")

                                tv_sales.text = if (response.base.order_num == null) {
                                    "销量未知"
                                } else {
                                    "销量${response.base.order_num}单"
                                }

                                tv_address.text = response.base.seller_addres
                                        ?: "未知地址"
                                tv_shop_hours.text = "营业时间：${response.base.work_time
                                        ?: ""}"

                                // Both coordinates must parse as numbers for the navigation row to
                                // appear. If either is null or not numeric, for example "abc", the
                                // row is hidden and no click listener is set.
                                val lng2 = response.base.longitude?.toDoubleOrNull()
                                val lat2 = response.base.latitude?.toDoubleOrNull()

                                if (lng2 == null || lat2 == null) {
                                    ll_navigation.makeGone()
                                } else {
                                    tv_distance.text = "${response.base.distance}km"
                                    ll_navigation.setOnClickListener {
                                        // The listener captures the parsed coordinates and the
                                        // seller name, so the navigation dialog uses the values
                                        // from the latest load.
                                        NavigationUtils.showNavigationDialog(this@FuelDetailActivity,
                                                lng2,
                                                lat2,
                                                response.base.seller_name
                                        )
                                    }

                                    ll_navigation.makeVisible()
                                }

                                oilAdapter.setMode(response.base.cy_mode ?: "")
                                // Grades are only replaced when the list is non-empty, and the
                                // highlighted flag is true unless cyMode is "2" or "3". An empty
                                // or null list leaves both the old rows and the old flag in place.
                                if (!response.oil_type.isNullOrEmpty()) {
                                    oilAdapter.setOilItems(response.oil_type, cyMode != "2" && cyMode != "3")
                                }

                                // The score is rounded half-up to one decimal, so "4.36" gives 4.4
                                // and "4.35" gives 4.4. A null or unparsable score falls back to
                                // 5.0, and the same value fills both the text and the rating bar.
                                val rating = response.base.all_score?.toBigDecimalOrNull()?.setScale(1, RoundingMode.HALF_UP)
                                        ?: BigDecimal(5).setScale(1, RoundingMode.HALF_UP)
                                tv_rating.text = rating.toString()
                                rating_bar.rating = rating.toFloat()

                                // The discussion fragment gets the seller id and its header scores
                                // again on every successful load, including loads started by
                                // retry.
                                sellerDiscussFragment.setSellerId(intent.getIntExtra("seller_id", -1))
                                sellerDiscussFragment.updateHeader(response.base.manner, response.base.mass, response.base.all_score)

                                // Showing success here, at the end of the main-thread block, keeps
                                // the loading view up until every field has been filled.
                                loadService.showSuccess()
                            }
                        } else {
                            LoadResult(LoadResult.LoadState.EMPTY)
                        }
                    },
                    onFailure = { error ->
                        withContext(Dispatchers.Main) {
                            // Failures map to the load-state views: EMPTY and ERROR_NETWORK get
                            // their own views, and any other state shows the generic error view
                            // with the error message.
                            when (error.state) {
                                LoadResult.LoadState.EMPTY -> {
                                    loadService.showCallback(EmptyLoadState::class.java)
                                }

                                LoadResult.LoadState.ERROR_NETWORK -> {
                                    loadService.showCallback(NetworkErrorLoadState::class.java)
                                }

                                else -> {
                                    loadService.showCallback(ErrorLoadState::class.java, error.message)
                                }
                            }
                        }
                    }
            )
        }
    }

    override fun onBackPressed() {
        // The back press is only passed to the superclass when the discussion fragment's
        // userVisibleHint is true; otherwise it is consumed and nothing happens.
        if (sellerDiscussFragment.userVisibleHint) {
            super.onBackPressed()
        }
    }

    /**
     * Runs after initData has set up loadService and the fragments that getData relies on.
     */
    override fun onPostInit(savedInstanceState: Bundle?) {
        getData()
    }

    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.apply {
            this.setDividerVisible(false)
            this.setTitle(intent.getStringExtra("seller_name"))
            // The menu action opens ComplaintActivicty and forwards the seller id and the seller
            // name taken from the intent, not the name loaded from the server.
            setMenuText("投诉") {
                        startActivity(ComplaintActivicty::class.java) {
                            it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                            it.putExtra("seller_name", intent.getStringExtra("seller_name"))
                        }
                    }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        banner_view.setAdapter(BannerImageLoader)
        recycler_goods_type_view.run {
            // The layout manager refuses vertical scrolling, so the grade list never scrolls on
            // its own.
            layoutManager = object : LinearLayoutManager(this@FuelDetailActivity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            adapter = oilAdapter
        }

        // The real-time fragment takes the seller id in its constructor. The discussion fragment
        // gets it later through setSellerId, once getData succeeds.
        sellerRealTimeFragment = SellerRealTimeFragment(intent.getIntExtra("seller_id", -1))
        sellerDiscussFragment = SellerDiscussFragment()
        ctl_fuel_detail.minimumHeight = 0


        // Add order sets the page indexes: discussion is 0 and real-time is 1.
        fragments.run {
            add(sellerDiscussFragment)
            add(sellerRealTimeFragment)
        }

        view_pager.adapter = pagerAdapter

        tab_layout.setupWithViewPager(view_pager)

        loadService = LoadUtils.getDefault().register(coordinator_layout) {
            getData()
        }

        // Handles clicks on each row's btn_shop, which convert registers as a child click. The
        // index i selects the grade whose item_id is passed on to every screen opened below.
        oilAdapter.setOnItemChildClickListener { adapter, view, i ->
            val num1 = oilAdapter.data[i].sale_price?.toDoubleOrNull()
            val num2 = oilAdapter.data[i].top_reduce?.toDoubleOrNull()
            // Ordering needs both prices to parse and the sale price to stay above the top
            // reduction. For example, 7.50 minus 0.30 gives 7.20 and the flow continues, while a
            // null top_reduce or 0.30 minus 0.50 falls through to the toast.
            if (num1 != null && num2 != null && num1 - num2 > 0) {
                // The tip loading shown here is hidden in onFinally, after either the success or
                // the failure branch of the limit request.
                showTipLoading()
                launchWithLifecycle {
                    MainApi.instance.limitDoOrder(intent.getIntExtra("seller_type", -1)).request(
                            onSuccess = { response, _ ->
                                withContext(Dispatchers.Main) {
                                    // A null or empty reply means no limit applies, so order
                                    // creation opens directly.
                                    if (response.isNullOrEmpty()) {
                                        startActivity(FuelCreateOrderActivity::class.java) {
                                            it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                                            it.putExtra("oil_item_id", oilAdapter.data[i].item_id ?: -1)
                                        }
                                    } else {
                                        // A non-empty reply is parsed as JSON and its msg field
                                        // becomes the dialog text. The first button continues to
                                        // order creation and the second opens real-name
                                        // verification with type "add".
                                        val json = JSONObject(response)
                                        val dialog = com.flyco.dialog.widget.NormalDialog(this@FuelDetailActivity)
                                        dialog.content(json.getString("msg"))
                                        dialog.style(1)
                                        dialog.title("温馨提示")
                                        dialog.btnNum(2)
                                        dialog.btnTextColor(getResColor(this@FuelDetailActivity, R.color.colorAccent),
                                                getResColor(this@FuelDetailActivity, R.color.colorAccent))
                                        dialog.btnText("继续加油", "立即认证")
                                        dialog.titleTextSize(23.0f)
                                        dialog.showAnim(com.flyco.animation.BounceEnter.BounceTopEnter())
                                        dialog.dismissAnim(com.flyco.animation.SlideExit.SlideBottomExit())
                                        dialog.show()
                                        dialog.setOnBtnClickL(com.flyco.dialog.listener.OnBtnClickL {
                                            dialog.dismiss()
                                            startActivity(FuelCreateOrderActivity::class.java) {
                                                it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                                                it.putExtra("oil_item_id", oilAdapter.data[i].item_id ?: -1)
                                            }
                                        }, com.flyco.dialog.listener.OnBtnClickL {
                                            dialog.dismiss()
                                            startActivity(CarRealNameActivity::class.java) {
                                                it.putExtra("type", "add")
                                                it.putExtra("seller_type", intent.getIntExtra("seller_type", -1))
                                                it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                                                it.putExtra("oil_item_id", oilAdapter.data[i].item_id ?: -1)
                                            }
                                        })
                                    }
                                }
                            },
                            onFailure = { error ->
                                withContext(Dispatchers.Main) {
                                    // Error code 20057 opens the add-car screen and 20048 opens
                                    // the change-car screen. Every other code only shows an error
                                    // toast.
                                    when (error.code) {
                                        20057 -> {
                                            showToast(error.message)
                                            startActivity(AddCarActivity627::class.java) {
                                                it.putExtra("seller_type", intent.getIntExtra("seller_type", -1))
                                                it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                                                it.putExtra("oil_item_id", oilAdapter.data[i].item_id ?: -1)
                                            }
                                        }

                                        20048 -> {
                                            showToast(error.message)
                                            // A second request first fetches the default vehicle,
                                            // whose vehicle_id is passed under the key
                                            // "vehicel_id" as it is spelled here.
                                            this@FuelDetailActivity.launchWithLifecycle {
                                                MainApi.instance.getDefaultVehicle().request(
                                                        onSuccess = { car, _ ->
                                                            withContext(Dispatchers.Main) {
                                                                startActivity(ChangeCarActivity627::class.java) {
                                                                    it.putExtra("vehicel_id", car?.vehicle_id)
                                                                    it.putExtra("seller_type", intent.getIntExtra("seller_type", -1))
                                                                    it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                                                                    it.putExtra("oil_item_id", oilAdapter.data[i].item_id ?: -1)
                                                                }
                                                            }
                                                        },
                                                        onFailure = { carError ->
                                                            showErrorToast(carError.message)
                                                        }
                                                )
                                            }
                                        }

                                        else -> showErrorToast(error.message)
                                    }
                                }
                            },
                            onFinally = {
                                hideTipLoading()
                            }
                    )
                }
            } else {
                // Reached when either price is missing or the price left after the reduction is
                // zero or below.
                showToast("请选择其他加油站")
            }
        }
    }

    /**
     * Binds each fuel grade to a row with its name, price text and an order button. One shared
     * highlighted flag picks the button background for every row.
     */
    private class OilAdapter : BaseQuickAdapter<SellerDetailEntity.OilType, BaseViewHolder>(R.layout.item_fuel_detail_goods) {
        private var highlighted = false
        fun setMode(mode: String) {

        }

        /**
         * The flag is assigned after the new data is set. It affects every row bound from then on.
         */
        fun setOilItems(items: List<SellerDetailEntity.OilType>?, highlighted: Boolean) {
            setNewData(items)
            this.highlighted = highlighted
        }

        /**
         * Registers btn_shop as a child click target, which the handler set up in initData relies
         * on, then styles the button and builds the price text.
         */
        override fun convert(helper: BaseViewHolder, item: SellerDetailEntity.OilType?) {
            helper.setText(R.id.tv_goods_name, item?.item_name)
                    .addOnClickListener(R.id.btn_shop)

            if (highlighted) {
                helper.setBackgroundRes(R.id.btn_shop, R.drawable.button_fill_corners2_accent)
            } else {
                helper.setBackgroundRes(R.id.btn_shop, R.drawable.button_fill_corners2_gray)
            }

            var finalPrice = item?.sale_price?.toDoubleOrNull() ?: 0.0
            val topReduce = item?.top_reduce?.toDoubleOrNull() ?: 0.0

            // The price text is "¥ ", the sale price at 1.5 times size in the same fixed color,
            // two spaces, then the struck-through guoji price. For example, sale "7.20" and guoji
            // "7.50" read "¥ 7.20  ¥7.50", and missing values fall back to "0.0" and "0.00".
            helper.getView<TextView>(R.id.tv_price).setSpannedText(
                    styled("¥ ") {
                        this.color(Color.parseColor("#FF461B"))
                    }.apply {
                        append(styled(item?.sale_price ?: "0.0") {
                            this.color(Color.parseColor("#FF461B"))
                            this.relativeSize(1.5f)
                        })
                        append(styled("  ") {
                        })
                        append(styled("¥${item?.guoji_price
                                ?: "0.00"}") {
                            this.strikethrough()
                        })
                    }
            )

            // The top-reduction image is hidden on every row that is bound.
            helper.setGone(R.id.img_top_reduce, false)
        }
    }

    companion object
}

/**
 * Fills each banner page by loading the photo of a SellerDetailEntity.Img model into its
 * ImageView.
 */
private object BannerImageLoader : BGABanner.Adapter<ImageView, Any> {
    override fun fillBannerItem(banner: BGABanner?, itemView: ImageView?, model: Any?, position: Int) {
        // A null view, a null model or a model of any other type leaves the page as it is. A null
        // photo URL is passed on as an empty string.
        if (itemView != null && model != null && model is SellerDetailEntity.Img) {
            loadImageWithPlaceholder(itemView, model.photo_url_full ?: "")
        }
    }
}
