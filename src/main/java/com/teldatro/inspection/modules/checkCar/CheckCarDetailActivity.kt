/*
 * An activity that shows one seller's detail page as a single RecyclerView: the adapter holds four
 * header views (seller info, time-slot booking, cost explanation, review ratings), then paged
 * review items, then a footer that shows the review list's load states. initData builds these
 * views, the tabs and both load services, so it has to run before onPostInit, which starts the
 * seller request and the first review page. Seller data fills the headers and drives loadService
 * over the whole list, while reviews go through discussLoadService and the adapter's load-more.
 * The tab bar and the scroll position follow each other through the shared scrollState: a tapped
 * tab scrolls by summed header heights, and scrolling selects the tab whose section sits under the
 * bar.
 */
package com.teldatro.inspection.modules.checkCar

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.net.LoadResult.LoadState
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.BaseLoadState
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.dpToPx
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.widget.TitleBar
import com.google.android.material.tabs.TabLayout
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.api.HomeApi
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LongitudePref
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.SellerDetailEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.common.adapter.SellerDiscussAdapter
import com.teldatro.inspection.modules.common.view.CheckCarSubscribeHeaderView
import com.teldatro.inspection.modules.common.view.CostExplainHeaderView
import com.teldatro.inspection.modules.common.view.SellerDetailHeaderView
import com.teldatro.inspection.modules.common.view.SellerDiscussHeaderView
import com.teldatro.inspection.utils.OffsetLinearLayoutManager
import com.teldatro.inspection.widget.imagewatcher.ImageLoader
import com.teldatro.inspection.widget.imagewatcher.ImageWatcher
import kotlinx.android.synthetic.main.activity_seller_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.abs

@ContentLayout(R.layout.activity_seller_detail)
class CheckCarDetailActivity : BaseActivity() {

    /**
     * Wraps the whole recycler_view, so while the seller request is loading or has failed, the
     * headers and reviews are hidden together; its reload runs getBaseData again.
     */
    private lateinit var loadService: LoadService<*>

    /**
     * Wraps only the footer, so review loading, empty and error states appear below the headers
     * without hiding them.
     */
    internal lateinit var discussLoadService: LoadService<*>

    /**
     * Holds the latest non-null seller response and stays null until one arrives.
     */
    internal var sellerDetailEntity: SellerDetailEntity? = null

    private lateinit var sellerHeaderView: SellerDetailHeaderView

    private lateinit var checkCarSubscribeView: CheckCarSubscribeHeaderView

    private lateinit var costExplainHeaderView: CostExplainHeaderView

    private lateinit var sellerDiscussHeaderView: SellerDiscussHeaderView

    /**
     * Last state reported by ScrollListener; onTabSelected scrolls only while this is idle, so a
     * tab that onScrolled selects during a drag or fling does not start a second scroll.
     */
    private var scrollState: Int = RecyclerView.SCROLL_STATE_IDLE

    /**
     * Null until the end of initData, so every use goes through a safe call.
     */
    private var imageWatcher: ImageWatcher? = null

    internal val adapter: SellerDiscussAdapter = SellerDiscussAdapter(null)

    /**
     * The review page last requested; load-more adds one to it, and a reload resets it to 1
     * through loadDiscussPage.
     */
    private var pageNum = 1

    /**
     * Tab positions 0 to 2 match the booking, cost and review headers, the same order that
     * onTabSelected and onScrolled use for their height sums.
     */
    private val tabTitles = arrayListOf("时段预约", "费用说明", "车主评价")

    /**
     * Back first closes an open image viewer and leaves the activity only when no viewer is
     * showing.
     */
    override fun onBackPressed() {
        if (imageWatcher?.isShowing() == true) {
            imageWatcher?.dismiss()
            return
        }
        super.onBackPressed()
    }

    private fun initParallaxBack() {
        // A booked time slot checks the user's car, then opens the order form.
        checkCarSubscribeView.setOnSubscribeClickListener(TimeChangeListener(this))
    }

    /**
     * Requests seller details with the seller_id extra (-1 if absent), the constant 1, the stored
     * longitude and latitude, and the member id as text, or an empty string when the stored id is
     * -1. A null body is thrown as a LoadResult with the EMPTY state instead of being bound.
     */
    private fun getBaseData() {
        launchWithLifecycle {
            SellerApi2.instance.sellerDetail(
                    intent.getIntExtra("seller_id", -1),
                    1,
                    LongitudePref.getValue(),
                    LatitudePref.getValue(),
                    MemberIdPref.getValue().takeIf { it != -1 }?.toString() ?: ""
                ).request(onSuccess = { sellerInfo, _ ->

                    sellerInfo ?: throw LoadResult(LoadState.EMPTY)

                    sellerDetailEntity = sellerInfo

                    withContext(Dispatchers.Main) {
                        // The views are bound on the main thread; the booking header gets the same
                        // seller_id extra and the constant 15.
                        sellerHeaderView.bindData(sellerInfo, 1)
                        checkCarSubscribeView.bindData(this@CheckCarDetailActivity, intent.getIntExtra("seller_id", -1), 15)
                        costExplainHeaderView.loadContent(sellerInfo.base?.seller_intro_html)
                        sellerDiscussHeaderView.setRatings(
                            sellerInfo.base?.manner,
                            sellerInfo.base?.mass,
                            sellerInfo.base?.all_score
                        )
                        // Falls back to a fixed title when the seller has no name.
                        titleBar?.setTitle(sellerInfo.base?.seller_name ?: "未知商家")
                        // The success view is shown only after every header is bound, so the list
                        // never appears half filled.
                        loadService.showSuccess()
                    }

                }, onFailure = {
                    withContext(Dispatchers.Main) {
                        // EMPTY shows the empty view, a network error shows the network view, and
                        // any other state shows the general error view with the failure message.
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
     * Hides the title bar divider; if the base class returns no title bar, null passes through.
     */
    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.apply {
            setDividerVisible(false)
        }
    }

    /**
     * Loads one page of 10 reviews. The loading view appears only while the adapter has no items,
     * so later pages never cover reviews already shown.
     */
    private fun loadDiscussPage(page: Int) {
        pageNum = page
        if (adapter.data.isEmpty()) {
            discussLoadService.showCallback(LoadingLoadState::class.java)
        }
        launchWithLifecycle {
            HomeApi.instance.getSellerDiscuss(intent.getIntExtra("seller_id", -1), page, 10).request(
                onSuccess = { discussList, _ ->
                    withContext(Dispatchers.Main) {
                        // An empty first page shows the empty view, while an empty later page only
                        // ends load-more. For example, if page 3 comes back empty, the 20 reviews
                        // from pages 1 and 2 stay on screen.
                        if (discussList.isNullOrEmpty()) {
                            if (page == 1) {
                                discussLoadService.showCallback(EmptyLoadState::class.java)
                            } else {
                                adapter.loadMoreEnd()
                            }
                        } else {
                            // Page 1 replaces the data, so a reload cannot leave old items behind;
                            // later pages are appended.
                            if (page == 1) {
                                adapter.setNewData(discussList)
                            } else {
                                adapter.addData(discussList)
                            }
                            adapter.loadMoreComplete()
                            discussLoadService.showSuccess()
                        }
                    }
                }, onFailure = {
                    withContext(Dispatchers.Main) {
                        when (it.state) {
                            LoadState.EMPTY -> discussLoadService.showCallback(EmptyLoadState::class.java)
                            LoadState.ERROR_NETWORK -> discussLoadService.showCallback(NetworkErrorLoadState::class.java)
                            else -> discussLoadService.showCallback(ErrorLoadState::class.java, it.message)
                        }
                    }
                }
            )
        }
    }

    /**
     * The seller request and the first review page run at the same time on separate load services.
     */
    override fun onPostInit(savedInstanceState: Bundle?) {
        getBaseData()
        loadDiscussPage(1)
    }

    override fun initData(savedInstanceState: Bundle?) {

        recycler_view.layoutManager = OffsetLinearLayoutManager(this)
        recycler_view.adapter = adapter
        recycler_view.addOnScrollListener(ScrollListener())

        sellerHeaderView = SellerDetailHeaderView(this)
        checkCarSubscribeView = CheckCarSubscribeHeaderView(this)
        costExplainHeaderView = CostExplainHeaderView(this)
        sellerDiscussHeaderView = SellerDiscussHeaderView(this)
        // Headers are added in the same order the tab offsets sum their heights; reordering them
        // breaks tab scrolling and tab tracking.
        adapter.apply {
            addHeaderView(sellerHeaderView)
            addHeaderView(checkCarSubscribeView)
            addHeaderView(costExplainHeaderView)
            addHeaderView(sellerDiscussHeaderView)
        }
        // Full-width host view for discussLoadService, placed after the last review.
        val footerView = FrameLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setBackgroundResource(R.color.colorContent)
        }
        adapter.addFooterView(footerView)
        // Any retry from the footer restarts the reviews at page 1.
        discussLoadService = LoadUtils.getDefault().register(footerView, object : BaseLoadState.OnReloadListener {
            override fun onReload(callback: Class<out BaseLoadState>) {
                loadDiscussPage(1)
            }
        })
        // the empty state of the comment list offers no refresh button
        discussLoadService.setCallback(EmptyLoadState::class.java, EmptyCommentView)
        adapter.apply {
            setPreLoadNumber(3)
            // Increments pageNum before loading, so after page 2 the next load-more requests page
            // 3.
            setOnLoadMoreListener({
                pageNum += 1
                loadDiscussPage(pageNum)
            }, recycler_view)
            // Opens the image viewer from the tapped view, with a one-entry SparseArray keyed by
            // sid and the full photo URLs of every image in that review.
            setClickListener { sid, view, position ->
                val sArray = SparseArray<AppCompatImageView>().apply {
                    put(sid, view)
                }
                val list = ArrayList<String>().apply {
                    data[position].images?.forEach {
                        add(it?.photo_url_full.toString())
                    }
                }
                imageWatcher?.show(view, sArray, imageWatcher?.toUriList(list))
            }
        }

        // Tabs are added and tab 0 is selected before the listener is attached, so this first
        // selection does not scroll the list.
        tabTitles.forEach {
            tab_layout.newTab().apply {
                text = it
                tab_layout.addTab(this)
            }
        }
        tab_layout.getTabAt(0)?.select()

        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // Scrolls so that the chosen section's top lands just under the tab bar. For example,
            // with headerTop -200, a tab bar of 120 and a seller header of 500, tab 0 scrolls by
            // 180, which moves the booking header from 300 to 120.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val headerTop = adapter.headerLayout.top
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    when (tab?.position) {
                        0 -> {
                            recycler_view.scrollBy(
                                0,
                                headerTop - tab_layout.height
                                        + sellerHeaderView.height
                            )
                        }
                        1 -> {
                            recycler_view.scrollBy(
                                0,
                                headerTop - tab_layout.height
                                        + sellerHeaderView.height
                                        + checkCarSubscribeView.height
                            )
                        }
                        2 -> {
                            recycler_view.scrollBy(
                                0,
                                headerTop - tab_layout.height
                                        + sellerHeaderView.height
                                        + checkCarSubscribeView.height
                                        + costExplainHeaderView.height
                            )
                        }
                    }
                }
            }
        })

        // Registered after the tabs are set up; a reload fetches only the seller data, not the
        // reviews.
        loadService = LoadUtils.getDefault()
            .register(recycler_view, object : BaseLoadState.OnReloadListener {
                override fun onReload(callback: Class<out BaseLoadState>) {
                    getBaseData()
                }
            })

        initParallaxBack()

        // Created last; until then, image taps and the back key skip the viewer.
        imageWatcher = ImageWatcher.create(this, ImageLoader()).apply {
            setErrorImage(R.drawable.error_picture)
        }
    }

    /**
     * Keeps scrollState current and, on every scroll, shows or hides the tab bar and selects the
     * matching tab.
     */
    private inner class ScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            scrollState = newState
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // How far the header block has scrolled above the list top, which is 0 while the list
            // is at its start.
            val headerHeight = abs(adapter.headerLayout.top)
            val tabHeight = tab_layout.height
            // The tab bar is shown only when the header has scrolled somewhat and the first
            // visible position is at most 1; otherwise it becomes transparent and moves up by
            // 40dp.
            val b = !(headerHeight == 0
                    || (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 1)
            if (b) {
                tab_layout.alpha = 1.0F
                tab_layout.translationY = 0F
            } else {
                tab_layout.alpha = 0.0F
                tab_layout.translationY = -dpToPx(40.0F).toFloat()
            }
            fun selectTab(position: Int) {
                // Selects only on a change, so onTabSelected does not fire on every scroll frame.
                if (tab_layout.selectedTabPosition != position) {
                    tab_layout.getTabAt(position)?.select()
                }
            }
            // select the tab whose header section is currently scrolled under the tab bar
            when {
                // At the very bottom, the review tab is forced even if the review header has not
                // reached the bar.
                !recycler_view.canScrollVertically(1) -> selectTab(2)
                // Each range starts where the previous one ends. With a tab bar of 120, seller
                // 500, booking 400, cost 300 and reviews 100, offsets 1 to 779 select tab 0, 780
                // to 1079 select tab 1, 1080 to 1179 select tab 2, and larger offsets keep the
                // current tab.
                headerHeight in 1 until -tabHeight + sellerHeaderView.height + checkCarSubscribeView.height -> {
                    selectTab(0)
                }
                headerHeight in -tabHeight + sellerHeaderView.height + checkCarSubscribeView.height until -tabHeight + sellerHeaderView.height + checkCarSubscribeView.height + costExplainHeaderView.height -> {
                    selectTab(1)
                }
                headerHeight in -tabHeight + sellerHeaderView.height + checkCarSubscribeView.height + costExplainHeaderView.height until -tabHeight + sellerHeaderView.height + checkCarSubscribeView.height + costExplainHeaderView.height + sellerDiscussHeaderView.height -> {
                    selectTab(2)
                }
            }

        }
    }

    companion object

}
