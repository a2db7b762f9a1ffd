/*
 * Builds the home screen: one home-page request fills the top banner, a four-column service grid,
 * a middle banner, a horizontal hot-activity row and a recommended-seller list, and
 * pull-to-refresh repeats that request. initData wires views and listeners first, then onPostInit
 * loads the page, requests the start-up pop-ups and consumes any pending deep-link. Grid items and
 * deep-links share openService, which maps a numeric service type to its screen. Banner and
 * hot-activity taps send a request to the seller API before navigating. The hot-activity handlers
 * open the web page whether that request succeeds or fails, while the middle-banner handler
 * navigates only when the response carries goods.
 */
package com.teldatro.inspection.modules.main.fragment

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.startActivity
import cn.bingoogolapple.bgabanner.BGABanner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.teldatro.inspection.R
import com.teldatro.inspection.api.HomeApi
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.AgentTypePref
import com.teldatro.inspection.entity.HomeEntity
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LongitudePref
import com.teldatro.inspection.entity.MaintainGoodsEntity
import com.teldatro.inspection.entity.OpenAdvert
import com.teldatro.inspection.entity.RegionIdPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.checkCar.CheckCarActivity
import com.teldatro.inspection.modules.fuel.FuelActivity
import com.teldatro.inspection.modules.main.MainDaobiDialog
import com.teldatro.inspection.modules.main.MainAdvertDialog
import com.teldatro.inspection.modules.main.MainDialog
import com.teldatro.inspection.modules.main.MaintenanceDialog
import com.teldatro.inspection.modules.maintain.MaintainActivity
import com.teldatro.inspection.modules.message.MessageActivity
import com.teldatro.inspection.modules.restaurant.RestaurantActivity
import com.teldatro.inspection.modules.scan.QrCodeActivity
import com.teldatro.inspection.modules.shopping.ShopMallDetailsActivity
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.modules.wash.WashActivity
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.fragment_main_home.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 首页: top banner, service grid, middle banner, hot activities and recommended sellers, all from
 * HomeApi.getHomePage; the home pop-ups come from getIndexTanchuang and getHomeAdverts.
 */
@ContentLayout(R.layout.fragment_main_home)
class MainHomeFragment : BaseFragment() {

    /**
     * Public so the top-level click listeners can read its rows; the rows are read as
     * HomeEntity.HotActivity.
     */
    val hotActivityAdapter = HotActivityAdapter(R.layout.item_home_hot_activity)

    private val functionAdapter = FunctionAdapter(R.layout.item_main_home)

    private val recommendAdapter = RecommendAdapter(R.layout.item_home_recommend)

    /**
     * Deep-link path handed over by MainActivity; it names a service type and is opened once the
     * view is ready.
     */
    private var pendingEvent: String? = null

    /**
     * Stores the event and runs it at once only if the view is already initialized; otherwise
     * onPostInit runs it, so an event that arrives either before or after setup is handled.
     */
    fun setPendingEvent(event: String) {
        pendingEvent = event
        if (isInitializedState()) handlePendingEvent()
    }

    /**
     * Only binds adapters and listeners; no data is loaded here, because onPostInit does that
     * after initialization.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        banner_view.setAdapter(BannerImageLoader.instance)
        banner_view.setDelegate(MainHomeFragmentTopBannerListener(this))
        banner_mid_view.setAdapter(MainHomeFragmentBannerImageLoader)
        // Each banner has its own adapter and click delegate, and the middle banner's delegate
        // reacts only to HomeEntity.Banner models.
        banner_mid_view.setDelegate(BannerClickListener(this))

        // Four service items per row.
        recycler_function_view.layoutManager = GridLayoutManager(context, 4)
        recycler_function_view.adapter = functionAdapter
        functionAdapter.setOnItemClickListener { _, _, position ->
            openFunction(functionAdapter.data[position])
        }

        recycler_hot_view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recycler_hot_view.adapter = hotActivityAdapter
        // Row taps and child-view taps on a hot activity go to separate listeners, and each of
        // them opens the activity's web page.
        hotActivityAdapter.setOnItemClickListener(HotActivityClickListener(this))
        hotActivityAdapter.setOnItemChildClickListener(ItemChildClickListener())

        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = recommendAdapter

        // Pull-to-refresh reuses the first-load request, so a refresh rebinds every section or
        // shows the maintenance notice again.
        refresh_layout.setOnRefreshListener { loadHome() }
        btn_scan.setOnClickListener { openScanner() }
        btn_message.setOnClickListener { startActivity(MessageActivity::class.java) }
    }

    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)
        loadHome()
        loadPopups()
        // Runs after initData, so an event stored by setPendingEvent before the view was ready is
        // opened here.
        handlePendingEvent()
    }

    private fun loadHome() {
        launchWithLifecycle {
            // Longitude, latitude and region are read from preferences at call time. The first
            // callback gets the page and a result code, the second an error message, and the third
            // ends the refresh.
            HomeApi.instance.getHomePage(LongitudePref.getValue(), LatitudePref.getValue(), RegionIdPref.getValue()).request({ home, code ->
                withContext(Dispatchers.Main) {
                    // Code 32 (maintenance) reaches here only while MainActivity is on top: the
                    // notice closes the app when dismissed.
                    if (code == 32) {
                        MaintenanceDialog(home?.img, home?.reason).show(childFragmentManager, "maintenance")
                    } else {
                        bindHome(home)
                    }
                }
            }, {
                withContext(Dispatchers.Main) { showMessage(it) }
            }, {
                // finishRefresh reports success only when the final callback's argument is null;
                // the safe call skips it if the view is already gone.
                withContext(Dispatchers.Main) { refresh_layout?.finishRefresh(it == null) }
            })
        }
    }

    /**
     * A null response clears every section: the banners get empty lists, and the adapters treat
     * null data as empty.
     */
    private fun bindHome(home: HomeEntity?) {
        banner_view.setData(home?.index_top_banner ?: mutableListOf<HomeEntity.TopBanner>(), null)
        functionAdapter.setNewData(home?.sys_function)
        banner_mid_view.setData(home?.home_mid_banner ?: mutableListOf<HomeEntity.Banner>(), null)
        hotActivityAdapter.setNewData(home?.hot_activity)
        recommendAdapter.setNewData(home?.indes_show_seller)
    }

    /**
     * The once-per-start pop-ups: the notice text of indextanchuang and the home adverts (an
     * advert with pay_num is a 检车金 gift; the others page through MainAdvertDialog).
     */
    private fun loadPopups() {
        launchWithLifecycle {
            HomeApi.instance.getIndexTanchuang().request({ notice, _ ->
                val text = notice?.test
                // The dialog is shown only for a non-empty notice text; failures of either pop-up
                // request are ignored.
                if (!text.isNullOrEmpty()) withContext(Dispatchers.Main) {
                    MainDaobiDialog().apply {
                        arguments = Bundle().apply { putString("text", text) }
                    }.show(childFragmentManager, "tanchuang")
                }
            }, { })
            HomeApi.instance.getHomeAdverts(AgentTypePref.getValue()).request({ adverts, _ ->
                if (adverts.isNullOrEmpty()) return@request
                // Example: adverts A (pay_num "5"), B (pay_num null) and C (pay_num "") split into
                // gifts [A] and pages [B, C]; the gift dialog gets 5.0 and the pages dialog gets B
                // and C as JSON.
                val (gifts, pages) = adverts.partition { !it.pay_num.isNullOrEmpty() }
                withContext(Dispatchers.Main) {
                    // Only the first gift advert is shown, and any later gifts are dropped.
                    gifts.firstOrNull()?.let { gift ->
                        MainDialog().apply {
                            arguments = Bundle().apply {
                                // A pay_num that does not parse as a number, such as "abc", is
                                // passed as 0.0.
                                putDouble("pay_num", gift.pay_num?.toDoubleOrNull() ?: 0.0)
                                putString("advert_id", gift.advert_id)
                            }
                        }.show(childFragmentManager, "gift")
                    }
                    if (pages.isNotEmpty()) {
                        MainAdvertDialog().apply {
                            arguments = Bundle().apply { putString("data", Gson().toJson(pages)) }
                        }.show(childFragmentManager, "adverts")
                    }
                }
            }, { })
        }
    }

    /**
     * A web item opens its url; a native item opens its service's list screen, as the web
     * bridge's sellerList route does for the same ids. Disabled items (on == 0) do nothing.
     */
    private fun openFunction(function: HomeEntity.Function) {
        // Checked before the web flag, so a disabled item never opens anything.
        if (function.on == 0) return
        if (function.web == 1) {
            // A web item without a url does nothing and does not fall back to a native screen.
            if (!function.url.isNullOrEmpty()) startWebActivity(function.url, function.name)
        } else {
            openService(function.type)
        }
    }

    private fun openService(type: Int) {
        // Only types 1, 2, 3, 6 and 8 have screens; any other type is ignored without feedback.
        when (type) {
            1 -> startActivity(CheckCarActivity::class.java)
            2 -> startActivity(MaintainActivity::class.java)
            3 -> startActivity(FuelActivity::class.java)
            6 -> startActivity(WashActivity::class.java)
            8 -> startActivity(RestaurantActivity::class.java)
        }
    }

    /**
     * The event is cleared before it is acted on, so it opens at most once even when both
     * setPendingEvent and onPostInit call this. Example: "3" opens FuelActivity, while "abc" is
     * dropped with no effect.
     */
    private fun handlePendingEvent() {
        val event = pendingEvent ?: return
        pendingEvent = null
        event.toIntOrNull()?.let { openService(it) }
    }

    private fun openScanner() {
        // The scanner opens only after camera permission is granted; a denial is handed to the
        // shared denied callback.
        AndPermission.with(this).runtime()
            .permission(Manifest.permission.CAMERA)
            .onGranted { startActivity(QrCodeActivity::class.java) }
            .onDenied(CameraPermissionDeniedCallback.instance)
            .start()
    }

    /**
     * 热门活动点击监听
     */
    private inner class ItemChildClickListener : BaseQuickAdapter.OnItemChildClickListener {
        /**
         * Records a click for the activity and then opens its page as a shareable web view. The
         * page opens on both the success and the failure callback, so a failed count does not
         * block navigation.
         */
        override fun onItemChildClick(
            adapter: BaseQuickAdapter<Any, BaseViewHolder>,
            view: View,
            pos: Int
        ) {
            (hotActivityAdapter.data[pos] as HomeEntity.HotActivity).url_address?.apply {
                // An activity with a null or empty url ignores the tap, and no click is recorded.
                if (isNotEmpty()) {
                    launchWithLifecycle {
                        // The activity id is sent with "2", the same value the hot-activity
                        // handlers below pass to getHomeProductDetail.
                        SellerApi2.instance.addClickNum(
                            (hotActivityAdapter.data[pos] as HomeEntity.HotActivity).activity_id.toString(),
                            "2"
                        ).request(promoGoodsCoroutine(pos), {
                            withContext(Dispatchers.Main){
                                startWebActivity(
                                    this@MainHomeFragment,
                                    (hotActivityAdapter.data[pos] as HomeEntity.HotActivity).url_address!!,
                                    title = (hotActivityAdapter.data[pos] as HomeEntity.HotActivity).activity_title,
                                    isShare = true
                                )
                            }
                        })
                    }
                }
            }
        }

        /**
         * The success side opens the same page as the failure side.
         */
        private fun promoGoodsCoroutine(pos: Int): suspend CoroutineScope.(MaintainGoodsEntity?, Int?) -> Unit = { _, _ ->
            withContext(Dispatchers.Main) {
                // The row at pos is read again when the callback runs, not captured at tap time.
                startWebActivity(
                    this@MainHomeFragment,
                    (hotActivityAdapter.data[pos] as HomeEntity.HotActivity).url_address!!,
                    title = (hotActivityAdapter.data[pos] as HomeEntity.HotActivity).activity_title,
                    isShare = true
                )
            }
        }
    }
}

/**
 * Handles middle-banner taps: it looks up the advert's product and opens that product's goods
 * detail screen.
 */
class BannerClickListener(private val fragment: MainHomeFragment) : BGABanner.Delegate<View, Any?> {

    override fun onBannerItemClick(
        banner: BGABanner?,
        itemView: View?,
        model: Any?,
        position: Int
    ) {
        // Null models and models of any other type are ignored.
        if (model != null && model is HomeEntity.Banner) {
            fragment.launchWithLifecycle {
                // The advert id is sent with "1", where the hot-activity handlers send "2" to the
                // same call.
                SellerApi2.instance
                    .getHomeProductDetail(model.advert_id.toString(), "1")
                    .request(
                        onSuccess = { goods, _ ->
                            //广告产品
                            val goods1 = goods?.goods
                            if (goods1 != null) {
                                // Navigation happens only when the response has goods; a missing
                                // goods entry or a failed request leaves the user on the home
                                // screen.
                                withContext(Dispatchers.Main) {
                                    fragment.startActivity(ShopMallDetailsActivity::class.java) {
                                        it.putExtra("good_id", goods1.goods_id)
                                    }
                                }
                            }
                        },
                        onFailure = { }
                    )
            }
        }
    }

}

/**
 * Handles taps on a whole hot-activity row by sending a detail request before opening the page.
 */
class HotActivityClickListener(private val fragment: MainHomeFragment) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // Rows without a url send no request.
        if (fragment.hotActivityAdapter.data[position].url_address.isNullOrEmpty()) {
            return
        }
        fragment.launchWithLifecycle {
            SellerApi2.instance
                .getHomeProductDetail(fragment.hotActivityAdapter.data[position].activity_id.toString(), "2")
                .request(
                    onSuccess = { _, _ ->
                        withContext(Dispatchers.Main) {
                            // The success and failure sides make the same call, so the page opens
                            // with the activity id whether or not the request succeeds.
                            fragment.startWebActivity(
                                fragment.hotActivityAdapter.data[position].url_address!!,
                                fragment.hotActivityAdapter.data[position].activity_title,
                                true,
                                activityId = fragment.hotActivityAdapter.data[position].activity_id
                            )
                        }
                    },
                    onFailure = {
                        withContext(Dispatchers.Main) {
                            fragment.startWebActivity(
                                fragment.hotActivityAdapter.data[position].url_address!!,
                                fragment.hotActivityAdapter.data[position].activity_title,
                                true,
                                activityId = fragment.hotActivityAdapter.data[position].activity_id
                            )
                        }
                    }
                )
        }
    }

}

/**
 * Child-view variant of the hot-activity handler; unlike HotActivityClickListener, it opens the
 * page only on success.
 */
class HotActivityChildClickListener(private val fragment: MainHomeFragment) : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        if (fragment.hotActivityAdapter.data[position].url_address.isNullOrEmpty()) {
            return
        }
        fragment.launchWithLifecycle {
            SellerApi2.instance
                .getHomeProductDetail(fragment.hotActivityAdapter.data[position].activity_id.toString(), "2")
                .request(
                    onSuccess = { _, _ ->
                        // Opens the page without passing the activity id
                        withContext(Dispatchers.Main) {
                            fragment.startWebActivity(
                                fragment.hotActivityAdapter.data[position].url_address!!,
                                fragment.hotActivityAdapter.data[position].activity_title,
                                true
                            )
                        }
                    },
                    onFailure = { }
                )
        }
    }

}
