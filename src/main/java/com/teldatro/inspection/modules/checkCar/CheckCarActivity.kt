/*
 * Shows a paged list of nearby sellers and an optional banner carousel, fetched from SellerApi2
 * using a location and site id read from prefs. The first load, pull-to-refresh, the load-state
 * reload and the adapter's load-more all go through getDatas, which asks for 10 items of the given
 * page. The response is applied on the main thread. Page 1 replaces the list and the banner, later
 * pages append, and failures become either a full-screen load state or a load-more footer state.
 * The fields page, longitude and latitude are the state these paths share: refresh and reload
 * reset them, load-more advances page, and a failure rolls it back.
 */
package com.teldatro.inspection.modules.checkCar

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.BaseLoadState
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.dialNumber
import zenmerix.integrate.utils.formatAmount
import zenmerix.integrate.utils.getActivityLabel
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LongitudePref
import com.teldatro.inspection.entity.SiteIdPref
import com.teldatro.inspection.entity.SellerEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.utils.NavigationUtils
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import kotlinx.android.synthetic.main.activity_check_car.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import java.math.BigDecimal

@ContentLayout(R.layout.activity_check_car)
class CheckCarActivity : BaseActivity() {
    /**
     * getDatas calls showSuccess and showCallback on this, so it has to be registered in
     * initConfig before any response is handled.
     */
    private lateinit var loadService: LoadService<*>
    private val adapter: Adapter = Adapter()
    /**
     * The list is sorted around the stored location, read from the prefs.
     */
    private var longitude: Double = LongitudePref.getValue()

    private var latitude: Double = LatitudePref.getValue()
    /**
     * One-based page number of the most recent request. Load-more raises it, refresh and reload
     * set it back to 1, and a failed later page lowers it again.
     */
    private var page = 1
    /**
     * The safe call skips all setup when the base class returns no title bar; otherwise the menu
     * item opens CheckCarSearchActivity.
     */
    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.apply {
            setDefaultBackAction()
            setTitle(this@CheckCarActivity.getActivityLabel())
            setDividerVisible(false)
            setMenuText("搜索") {
                startActivity(CheckCarSearchActivity::class.java)
            }
        }
    }

    override fun initConfig(savedInstanceState: Bundle?) {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter

        // Wraps content_view so the empty, error and network-error states replace the list; the
        // listener gets the class of the state that triggered it but does not use it.
        loadService = LoadUtils.getDefault()
            .register(
                content_view,
                object : BaseLoadState.OnReloadListener {
                    override fun onReload(callback: Class<out BaseLoadState>) {
                        // Reload restarts from page 1 and re-reads the location, so a location
                        // saved in the prefs since the last load applies to the new request.
                        page = 1
                        longitude = LongitudePref.getValue()
                        latitude = LatitudePref.getValue()
                        getDatas(page)
                    }
                }
            )
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh resets page and location the same way as the reload
                // listener, so both paths issue the same first request.
                page = 1
                longitude = LongitudePref.getValue()
                latitude = LatitudePref.getValue()
                getDatas(page)
            }
        })

        // The load-more callback fires while three items are still left below the last visible
        // one, so the next page is requested before the user reaches the end.
        adapter.setPreLoadNumber(3)
        // page is raised before the request, and onFailure lowers it again, so a retried load-more
        // asks for the same page.
        adapter.setOnLoadMoreListener({
            page++
            getDatas(page)
        }, recycler_view)
        banner_view.setAdapter(BannerImageLoader)
        banner_view.setDelegate(BannerClickHandler(this))

        initParallaxBack()
    }

    /**
     * Wires the row click to the detail screen and the call and navigation buttons to their
     * actions.
     */
    private fun initParallaxBack() {
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(CheckCarDetailActivity::class.java) {
                // If the row or its seller_id is null, the detail screen still starts, but without
                // either extra.
                adapter.data[position]?.seller_id?.let { sellerId ->
                    it.putExtra("seller_id", sellerId)
                    it.putExtra("seller_type", 1)
                }

            }

        }
        adapter.setOnItemChildClickListener { _, view, position ->

            when (view.id) {
                R.id.iv_call -> {
                    // A null or empty phone shows a toast and stops, so the !! on the dial line
                    // cannot hit null.
                    if (adapter.data[position]?.serve_tel.isNullOrEmpty()) {
                        showToast("暂无客服电话")
                        return@setOnItemChildClickListener
                    }

                    startActivity(dialNumber(adapter.data[position]?.serve_tel!!, true))
                }

                R.id.btn_navigation -> {

                    // Coordinates come as strings and these locals shadow the activity fields; a
                    // missing or non-numeric value in either one aborts with an error toast.
                    val longitude = adapter.data[position]?.longitude?.toDoubleOrNull()
                    val latitude = adapter.data[position]?.latitude?.toDoubleOrNull()
                    if (longitude == null || latitude == null) {
                        showErrorToast("商家位置不可用")
                        return@setOnItemChildClickListener
                    }
                    NavigationUtils.showNavigationDialog(
                        context = this@CheckCarActivity,
                        longitude = longitude,
                        latitude = latitude
                    )

                }
            }
        }
    }

    override fun onPostInit(savedInstanceState: Bundle?) {
        getDatas(page)
    }

    /**
     * The parameter shadows the field and is the page this request asked for; the callbacks
     * compare the two when deciding whether to roll back.
     */
    private fun getDatas(page: Int) {
        launchWithLifecycle {
            SellerApi2.instance.sellerList(
                1,
                page,
                10,
                longitude,
                latitude,
                null,
                null,
                HashMap(),
                SiteIdPref.getValue()
            ).request(
                onSuccess = { data, _ ->
                    withContext(Dispatchers.Main) {
                        // Only the first page touches the banner: a null banner list hides it, and
                        // otherwise the carousel is shown with the new models.
                        if (page <= 1) {
                            data?.banner?.let {
                                banner_view.makeVisible()
                                banner_view.setData(it, null)
                            } ?: banner_view.makeGone()
                        }

                    }

                    val items = data?.list
                    if (items?.isNotEmpty() == true) {
                        withContext(Dispatchers.Main) {
                            if (page <= 1) {
                                // On page 1 the list is replaced, the load state is cleared and
                                // the refresh spinner stops.
                                adapter.setNewData(items)
                                loadService.showSuccess()
                                refresh_layout.finishRefresh()
                                // Fewer than the requested 10 items marks the last page, e.g. 7
                                // items end load-more. A final page of exactly 10 triggers one
                                // more request, which comes back empty and ends load-more through
                                // the EMPTY branch.
                                if (items.size < 10)
                                    adapter.loadMoreEnd()
                            } else {
                                adapter.addData(items)
                                if (items.size < 10)
                                    adapter.loadMoreEnd()
                                else
                                    adapter.loadMoreComplete()
                            }
                        }
                    } else {
                        throw LoadResult(LoadResult.LoadState.EMPTY)
                    }
                },
                onFailure = {
                    withContext(Dispatchers.Main) {
                        refresh_layout.finishRefresh(false)
                        // The retry asks for the failed page again.
                        if (page > 1 && this@CheckCarActivity.page == page) this@CheckCarActivity.page = page - 1
                        // With no rows shown, the failure fills the screen; with rows present,
                        // only the load-more footer changes, ending on EMPTY and offering a retry
                        // otherwise.
                        if (adapter.data.isEmpty()) {
                            when (it.state) {
                                LoadResult.LoadState.EMPTY -> loadService.showCallback(EmptyLoadState::class.java)
                                LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(NetworkErrorLoadState::class.java)
                                else -> loadService.showCallback(ErrorLoadState::class.java, it.message)
                            }
                        } else {
                            when (it.state) {
                                LoadResult.LoadState.EMPTY -> adapter.loadMoreEnd()
                                else -> adapter.loadMoreFail()
                            }
                        }

                    }
                }
            )
        }
    }

    /**
     * Binds one SellerItemEntity to an item_fuel row and registers the three child views whose
     * clicks reach the activity's child-click listener.
     */
    class Adapter :
        BaseQuickAdapter<SellerEntity.SellerItemEntity, BaseViewHolder>(R.layout.item_fuel) {
        override fun convert(helper: BaseViewHolder, item: SellerEntity.SellerItemEntity?) {
            // A missing score shows as "5.0"; the same string drives both the score text and the
            // rating bar.
            val score = item?.all_score ?: "5.0"
            // setGone takes a visible flag, so tv_comment is shown, and the title tinted, only
            // when tuijian is 1; a null tuijian counts as 0.
            helper.addOnClickListener(R.id.item_container).addOnClickListener(R.id.iv_call).addOnClickListener(R.id.btn_navigation)
                .setImageResource(R.id.iv_image, R.drawable.ic_site_check_car)
                .setGone(R.id.tv_comment, (item?.tuijian ?: 0) == 1)
                .setTextColor(
                    R.id.tv_title,
                    if ((item?.tuijian
                            ?: 0) == 1
                    ) Color.parseColor("#FF461B") else mContext.getResColor(R.color.textVital)
                )
                .setText(
                    R.id.tv_title,
                    item?.seller_name
                        ?: "未知商家"
                )
                .setText(R.id.tv_address, item?.seller_addres ?: "未知地址")
                .setText(R.id.tv_score, score)
                .setGone(R.id.flex_layout, true)
                .setGone(R.id.layout_maidian, false)

            val business = item?.business

            // A null or non-numeric check_price prints as plain "0.00" without the currency sign;
            // a valid value is formatted through BigDecimal of its string form.
            val nowPrice = item?.check_price?.toDoubleOrNull()

            helper.getView<MaterialRatingBar>(R.id.rating_bar).setRating(score.toFloat())
            // The price line is built from styled spans: the member price is red at double size,
            // and the store price is struck through.
            helper.getView<TextView>(R.id.tv_price).setSpannedText(
                "会员价：".styled {}.apply {
                    append("¥ ".styled {
                        color(Color.parseColor("#FF461B"))
                    })
                    append((item?.price_text ?: "0.00").styled {
                        color(Color.parseColor("#FF461B"))
                        relativeSize(2.0f)
                    })
                    append("    门店价：".styled {})
                    append((nowPrice?.let { "¥${BigDecimal(it.toString()).formatAmount()}" }
                        ?: "0.00").styled {
                        strikethrough()
                    })
                }
            )

            // A present distance shows item_container with the value plus "km"; a null distance
            // hides item_container.
            item?.distance?.let { distance ->
                helper.setGone(R.id.item_container, true)
                helper.setText(R.id.tv_distance, "${distance}km")
            } ?: run {
                helper.setGone(R.id.item_container, false)
            }
            // Only the business codes "3" and "2" show iv_icon, each with its own drawable; any
            // other value, null included, hides it.
            when (business) {
                "3" -> helper.setGone(R.id.iv_icon, true)
                    .setImageResource(R.id.iv_icon, R.drawable.ic_seller_list_zhenggai)

                "2" -> {
                    helper.setGone(R.id.iv_icon, true)
                        .setImageResource(R.id.iv_icon, R.drawable.ic_seller_list_xieye)
                }

                else -> helper.setGone(R.id.iv_icon, false)
            }
            // These two views are hidden on every bind.
            helper
                .setGone(R.id.reply_layout, false)
                .setGone(R.id.tag_label, false)
        }
    }


    /**
     * 轮播图imageloader
     */
    private object BannerImageLoader : BGABanner.Adapter<View, Any> {
        /**
         * Only SellerEntity.Banner models are drawn; the item view is cast to ImageView, and a
         * null picture URL is passed on as an empty string.
         */
        override fun fillBannerItem(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
            if (itemView != null && model is SellerEntity.Banner) {
                val imageView = itemView as ImageView
                loadImageWithPlaceholder(imageView, model.picture_url_text ?: "")
            }
        }
    }

    /**
     * 轮播图点击事件
     */
    private inner class BannerClickHandler(private val activity: CheckCarActivity) : BGABanner.Delegate<View, Any> {
        /**
         * For a Banner model, the click is first reported through addClickNum with the advert id
         * (empty if null). The URL then opens on both success and failure, so the report never
         * blocks navigation. A null or empty url_address opens nothing.
         */
        override fun onBannerItemClick(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
            if (model != null && model is SellerEntity.Banner) {
                activity.launchWithLifecycle {
                    SellerApi2.instance
                        .addClickNum(
                            model.advert_id ?: "",
                            "1"
                        ).request(
                            onSuccess = { _, _ ->
                                withContext(Dispatchers.Main) {
                                    if (model.url_address != null && model.url_address!!.isNotEmpty()) {
                                        activity.startWebActivity(model.url_address!!)
                                    }
                                }
                            },
                            onFailure = {
                                withContext(Dispatchers.Main) {
                                    if (model.url_address != null && model.url_address!!.isNotEmpty()) {
                                        activity.startWebActivity(model.url_address!!)
                                    }
                                }
                            }
                        )
                }
            }
        }
    }
}
