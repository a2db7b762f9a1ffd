/*
 * Shows a paged list of sellers of type 6 near the stored coordinates, with an optional banner on
 * top, and opens detail, navigation, search or web pages from taps. initConfig wires the list, a
 * LoadService whose retry and the pull-to-refresh both reset page to 1 and reread the coordinates,
 * and a load-more listener that increments page; all three end in getDatas. getDatas asks for ten
 * items per page, then on the main thread sets the banner for page 1 and either replaces or
 * appends adapter data. Failures become whole-screen states while the list is empty, or load-more
 * end/fail otherwise. Views are found through findCachedView, which keeps each view it finds by
 * id.
 */
package com.teldatro.inspection.modules.wash

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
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
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.formatAmount
import zenmerix.integrate.utils.getActivityLabel
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeInvisible
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.styled
import zenmerix.integrate.widget.TitleBar
import cn.bingoogolapple.bgabanner.BGABanner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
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
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 洗车美容
 */
@ContentLayout(R.layout.activity_wash)
class WashActivity : BaseActivity() {

    /**
     * Created lazily on the first findCachedView call and filled one id at a time.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Assigned in initConfig; getDatas calls it, so it must be set before the first getDatas call,
     * including the one from onResume.
     */
    private lateinit var loadService: LoadService<*>

    private val sellerAdapter = Adapter()

    /**
     * Read when the activity is constructed and reread on every refresh or retry but not on
     * load-more, so later pages use the same position as page 1.
     */
    private var longitude: Double = LongitudePref.getValue()

    private var latitude: Double = LatitudePref.getValue()

    /**
     * 1-based page counter: load-more increments it, refresh and retry reset it to 1, and the
     * failure handler in getDatas steps it back.
     */
    private var page = 1

    private fun initParallaxBack() {
        sellerAdapter.setOnItemClickListener { _, _, position ->
            startActivity(WashDetailActivity::class.java) {
                // With a null seller_id no extras are put on the intent at all, not even the name
                // and address fallbacks.
                val sellerId = sellerAdapter.data[position]?.seller_id
                if (sellerId != null) {
                    it.putExtra("seller_id", sellerId)
                    val sellerName = sellerAdapter.data[position]?.seller_name ?: "未知商家"
                    it.putExtra("seller_name", sellerName)
                    // Matches the seller type 6 requested in getDatas.
                    it.putExtra("seller_type", 6)
                    val sellerAddress = sellerAdapter.data[position]?.seller_addres ?: "未知地址"
                    it.putExtra("seller_address", sellerAddress)
                }
            }
        }
        // Child clicks come only from btn_navigation, registered in Adapter.convert; the
        // coordinates are strings, so a blank or malformed value gives the toast instead of the
        // dialog.
        sellerAdapter.setOnItemChildClickListener { _, _, position ->
            val longitude = sellerAdapter.data[position]?.longitude?.toDoubleOrNull()
            val latitude = sellerAdapter.data[position]?.latitude?.toDoubleOrNull()
            if (longitude != null && latitude != null) {
                NavigationUtils.showNavigationDialog(this@WashActivity, longitude, latitude)
            } else {
                showErrorToast("商家位置不可用")
            }
        }
    }

    override fun createTitleBar(): TitleBar? = super.createTitleBar()?.apply {
        setDefaultBackAction()
        setDividerVisible(false)

        setTitle(getActivityLabel())

        setMenuText("搜索") {
            startActivity(WashSearchActivity::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only an empty adapter triggers a fetch, so returning to the screen keeps the loaded
        // pages and the current page number.
        if (sellerAdapter.data.isEmpty()) {
            getDatas(1)
        }
    }

    /**
     * The parameter shadows the page field; the failure handler compares both to tell whether a
     * refresh has reset the field meanwhile.
     */
    private fun getDatas(page: Int) {
        // The full-screen loading state appears only when nothing is listed, so a load-more keeps
        // the current rows on screen.
        if (sellerAdapter.data.isEmpty()) {
            loadService.showCallback(LoadingLoadState::class.java)
        }
        launchWithLifecycle {
            // Requests seller type 6, the given page, 10 items per page, the stored coordinates
            // and the stored site id.
            SellerApi2.instance.sellerList(
                6, page, 10, longitude,
                latitude, null, null, HashMap(), SiteIdPref.getValue()
            ).request({ it, _ ->
                withContext(Dispatchers.Main) {
                    // The banner is handled before the empty check, so on page 1 it is shown or
                    // hidden even when the list turns out empty.
                    if (page <= 1) {
                        if (it?.banner != null) {
                            findCachedView<BGABanner>(R.id.banner_view).makeVisible()
                            findCachedView<BGABanner>(R.id.banner_view).setData(it.banner, null)
                        } else {
                            findCachedView<BGABanner>(R.id.banner_view).makeGone()
                        }
                    }
                }
                // A null body and an empty list both raise an EMPTY LoadResult for the failure
                // handler, which shows the empty state on a blank screen or ends load-more
                // otherwise.
                it ?: throw LoadResult(LoadResult.LoadState.EMPTY)
                val list = it.list
                if (list.isNullOrEmpty()) {
                    throw LoadResult(LoadResult.LoadState.EMPTY)
                } else {
                    withContext(Dispatchers.Main) {
                        if (page <= 1) {
                            sellerAdapter.setNewData(it.list)
                            loadService.showSuccess()
                            findCachedView<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                            // A short page marks the end: 7 items on page 1 stop load-more at
                            // once, while exactly 10 on page 3 call loadMoreComplete and allow
                            // page 4, whose empty reply then ends loading.
                            if (it.list.size < 10) {
                                sellerAdapter.loadMoreEnd()
                            }
                        } else {
                            sellerAdapter.addData(it.list)
                            if (it.list.size < 10) {
                                sellerAdapter.loadMoreEnd()
                            } else {
                                sellerAdapter.loadMoreComplete()
                            }
                        }
                    }
                }
            }, { e ->
                withContext(Dispatchers.Main) {
                    // Called on load-more failures too, where no refresh is running. Example for
                    // the rollback: page 3 fails while the field is still 3, the field becomes 2,
                    // and the next load-more asks for 3 again.
                    findCachedView<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(false)
                    // The retry asks for the failed page again.
                    if (page > 1 && this@WashActivity.page == page) this@WashActivity.page = page - 1
                    // With rows already shown, the error only changes the load-more footer and the
                    // list stays.
                    if (sellerAdapter.data.isEmpty()) {
                        when (e.state) {
                            LoadResult.LoadState.EMPTY -> loadService.showCallback(EmptyLoadState::class.java)
                            LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(
                                NetworkErrorLoadState::class.java
                            )
                            else -> loadService.showCallback(ErrorLoadState::class.java, e.message)
                        }
                    } else {
                        when (e.state) {
                            LoadResult.LoadState.EMPTY -> sellerAdapter.loadMoreEnd()
                            else -> sellerAdapter.loadMoreFail()
                        }
                    }
                }
            })
        }
    }

    override fun initConfig(bundle: Bundle?) {
        findCachedView<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findCachedView<RecyclerView>(R.id.recycler_view).adapter = sellerAdapter
        // Retry callback of the load states; it starts over from page 1 with fresh coordinates,
        // like the pull-to-refresh below.
        loadService = LoadUtils.getDefault().register(findCachedView<CoordinatorLayout>(R.id.content_view)) {
            page = 1
            longitude = LongitudePref.getValue()
            latitude = LatitudePref.getValue()
            getDatas(page)
        }
        findCachedView<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            page = 1
            longitude = LongitudePref.getValue()
            latitude = LatitudePref.getValue()
            getDatas(page)
        }
        // Load-more fires once the list scrolls within 3 items of its end.
        sellerAdapter.setPreLoadNumber(3)
        // page is raised before the request, and the failure handler in getDatas lowers it again.
        sellerAdapter.setOnLoadMoreListener({ page++
            getDatas(page)
        }, findCachedView(R.id.recycler_view))

        // The banner models are SellerEntity.Banner objects, set by getDatas for page 1.
        findCachedView<BGABanner>(R.id.banner_view).setAdapter(BannerImageLoader)
        findCachedView<BGABanner>(R.id.banner_view).setDelegate(BannerClickDelegate(this@WashActivity))
        initParallaxBack()
    }

    /**
     * The cast is unchecked, so asking for the wrong type fails only at the caller. A null lookup
     * result is stored but looked up again on the next call.
     */
    fun <T : View> findCachedView(@IdRes id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        @Suppress("UNCHECKED_CAST")
        return view as T
    }

    /**
     * Binds one seller row, including its navigation button, price line, status tag and nested
     * service-tag list.
     */
    class Adapter : BaseQuickAdapter<SellerEntity.SellerItemEntity, BaseViewHolder>(R.layout.item_wash) {
        override fun convert(helper: BaseViewHolder, item: SellerEntity.SellerItemEntity?) {
            // One score string fills both the comment text and, through toFloat, the star rating;
            // a missing score shows five stars.
            val totalScore = item?.all_score ?: "5.0"
            // setGone shows the view when its flag is true and hides it otherwise, so the label
            // shows only for tuijian == 1. The sales text is filled but then made invisible,
            // keeping its space.
            helper.addOnClickListener(R.id.btn_navigation)
                .setGone(R.id.tv_member_price_label, item?.tuijian == 1) // 推荐
                .setText(R.id.tv_title, item?.seller_name ?: "未知商家")
                .setText(R.id.tv_address, item?.seller_addres ?: "未知地址")
                .setText(R.id.tv_sales, item?.order_num?.let { "销量${it}单" } ?: "销量未知")
                .setText(R.id.tv_comment_num, totalScore)

            (helper.getView<TextView>(R.id.tv_sales)).makeInvisible()

            val ratingBarView = helper.getView<MaterialRatingBar>(R.id.rating_bar)
            ratingBarView.rating = totalScore.toFloat()
            val shopPrice = item?.shop_price?.toDoubleOrNull()
            val memberPrice = item?.member_price?.toDoubleOrNull()
            val priceView = helper.getView<TextView>(R.id.tv_price)
            // Builds one spanned line: the member label, a red ¥, the member amount in red at
            // double size, then the struck-through store price.
            val priceText = styled("会员价：") {}
            priceText.append(styled("¥ ") {
                color(Color.parseColor("#FF461B"))
            })
            priceText.append(styled(memberPrice?.toBigDecimal().formatAmount()) {
                color(Color.parseColor("#FF461B"))
                relativeSize(2f)
            })
            priceText.append(styled("    门店价：") {})
            priceText.append(styled("¥${shopPrice?.toBigDecimal().formatAmount()}") {
                strikethrough()
            })
            priceView.setSpannedText(priceText)
            // The navigation button and distance text appear only when the item has a distance.
            if (item?.distance != null) {
                helper.setGone(R.id.btn_navigation, true)
                    .setText(R.id.tv_distance, "${item.distance}km")
            } else {
                helper.setGone(R.id.btn_navigation, false)
            }
            // Both views are hidden on every bind; rv_serve_tag is shown again at the end when the
            // item has tags.
            helper.setGone(R.id.image_recommend, false)
                .setGone(R.id.rv_serve_tag, false)

            // Business "2" and "3" each pick their own tag drawable; any other value, or null,
            // hides the tag.
            when (item?.business) {
                "2" -> helper.setGone(R.id.iv_tag, true)
                    .setImageResource(R.id.iv_tag, R.drawable.ic_seller_list_xieye)
                "3" -> helper.setGone(R.id.iv_tag, true)
                    .setImageResource(R.id.iv_tag, R.drawable.ic_seller_list_zhenggai)
                else -> helper.setGone(R.id.iv_tag, false)
            }
            val rvServeTag = helper.getView<RecyclerView>(R.id.rv_serve_tag)
            // Recycled rows keep their layout manager, so it is set once per view; vertical
            // scrolling is disabled so the nested list does not scroll inside the row.
            if (rvServeTag.layoutManager == null) {
                rvServeTag.layoutManager = object : LinearLayoutManager(mContext) {
                    override fun canScrollVertically(): Boolean {
                        //禁止滑动
                        return false
                    }
                }
            }
            // A fresh tag adapter is attached on every bind, so no tags carry over from a recycled
            // row.
            val serveTagAdapter = ServeTagAdapter()
            rvServeTag.adapter = serveTagAdapter
            if (item?.serve_tag_text.isNullOrEmpty()) {
                rvServeTag.makeGone()
            } else {
                serveTagAdapter.setNewData(item?.serve_tag_text)
                rvServeTag.makeVisible()
            }
        }

        /**
         * Shows each service tag string in its own item.
         */
        private class ServeTagAdapter :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_list_wash_tag) {
            override fun convert(helper: BaseViewHolder, item: String) {
                helper.setText(R.id.tv_name, item)
            }
        }
    }


    /**
     * Skips any item whose model is not a SellerEntity.Banner; a missing picture URL is passed on
     * as an empty string.
     */
    private object BannerImageLoader : BGABanner.Adapter<View, Any> {
        override fun fillBannerItem(
            banner: BGABanner?,
            view: View?,
            model: Any?,
            position: Int
        ) {
            if (view == null || model == null || model !is SellerEntity.Banner) {
                return
            }
            // The cast assumes each banner item view is an ImageView.
            loadImageWithPlaceholder(view as ImageView, model.picture_url_text ?: "")
        }
    }

    /**
     * Holds the activity so the click can launch work on its lifecycle and start the web page.
     */
    private class BannerClickDelegate(
        private val activity: WashActivity
    ) : BGABanner.Delegate<View, Any> {
        override fun onBannerItemClick(
            banner: BGABanner?,
            view: View?,
            model: Any?,
            position: Int
        ) {
            // Only SellerEntity.Banner models react to clicks.
            if (model == null || model !is SellerEntity.Banner) {
                return
            }
            activity.launchWithLifecycle {
                // Records the click under advert_id (empty when missing) with "1", then opens
                // url_address once the request finishes; nothing opens when the URL is empty.
                SellerApi2.instance.addClickNum(model.advert_id ?: "", "1").request({ _, _ ->
                    withContext(Dispatchers.Main) {
                        if (!model.url_address.isNullOrEmpty()) {
                            activity.startWebActivity(model.url_address)
                        }
                    }
                }, {
                    // the link is opened whether the advert request succeeds or not
                    withContext(Dispatchers.Main) {
                        if (!model.url_address.isNullOrEmpty()) {
                            activity.startWebActivity(model.url_address)
                        }
                    }
                })
            }
        }

    }
}
