/*
 * Shows a maintenance seller's detail page as a single RecyclerView. Three header views (seller
 * info, service items, ratings) sit above a paged comment list, and a footer view holds the
 * comments' loading, empty and error states. Two loads run independently: the seller detail fills
 * the headers and title and drives loadService on the whole recycler, and the comments fill the
 * adapter page by page through discussLoadService. A floating two-tab bar follows the scroll
 * position, and tapping a tab scrolls to its section. Both loads depend on lateinit views and
 * services that initData creates.
 */
package com.teldatro.inspection.modules.maintain

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.LoadViewBinder
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.dpToPx
import zenmerix.integrate.utils.gone
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.widget.TitleBar
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.teldatro.inspection.R
import com.teldatro.inspection.api.HomeApi
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LongitudePref
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.SellerDetailEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.common.adapter.SellerDiscussAdapter
import com.teldatro.inspection.modules.common.view.MaintainServiceHeaderView
import com.teldatro.inspection.modules.common.view.SellerDetailHeaderView
import com.teldatro.inspection.modules.common.view.SellerDiscussHeaderView
import com.teldatro.inspection.widget.imagewatcher.ImageLoader
import com.teldatro.inspection.widget.imagewatcher.ImageWatcher
import kotlinx.android.synthetic.main.activity_seller_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.abs

/**
 * @description :保养商家详情
 */

@ContentLayout(R.layout.activity_seller_detail)
class MaintainDetailActivity : BaseActivity() {
    /**
     * Page-level state service registered on the recycler; its retry action reloads the seller
     * detail.
     */
    private lateinit var loadService: LoadService<*>
    /**
     * State service wrapped around the comment footer; its retry action reloads comment page 1.
     */
    private lateinit var discussLoadService: LoadService<*>
    /**
     * Set only after a successful detail load and sent as JSON to the service item screen, so a
     * tap before that load sends it unset.
     */
    private var sellerDetail: SellerDetailEntity? = null
    private lateinit var sellerHeaderView: SellerDetailHeaderView
    private lateinit var serviceHeaderView: MaintainServiceHeaderView
    private lateinit var sellerDiscussHeaderView: SellerDiscussHeaderView
    /**
     * Last scroll state reported by onScrollStateChanged; 0 means idle, and only then does a tab
     * selection trigger scrolling.
     */
    private var scrollState = 0
    private var imageWatcher: ImageWatcher? = null
    private val adapter = SellerDiscussAdapter(null)
    /**
     * Last requested comment page; load-more increments it before requesting the next page.
     */
    private var page = 1


    /**
     * Tab index 0 is the service section and index 1 is the reviews section, the order that
     * onTabSelected and ScrollListener rely on.
     */
    private val tabTitles = ArrayList<String>().apply {
        add("服务项目")
        add("车主评价")
    }

    /**
     * While the image viewer is open, back closes only the viewer.
     */
    override fun onBackPressed() {
        if (imageWatcher?.isShowing() == true) {
            imageWatcher?.dismiss()
        } else
            super.onBackPressed()
    }

    /**
     * Requests the detail with the intent's seller id (-1 if absent) and type 2, plus stored
     * coordinates, passing an empty member id when the stored value is -1.
     */
    private fun getBaseData() {

        launchWithLifecycle {
            SellerApi2.instance.sellerDetail(
                intent.getIntExtra("seller_id", -1), 2, LongitudePref.getValue(),
                LatitudePref.getValue(), MemberIdPref.getValue().takeIf { it != -1 }?.toString() ?: ""
            ).request(
                onSuccess = { detail, _ ->
                        if (detail == null) {
                            // A null detail is turned into an EMPTY failure, so onFailure shows
                            // the empty state instead of partly bound headers.
                            throw LoadResult(LoadResult.LoadState.EMPTY)
                        }

                        sellerDetail = detail
                        withContext(Dispatchers.Main) {
                            sellerHeaderView.bindData(detail, 2)
                            serviceHeaderView.setData(detail.oil_type, "服务项目")
                            sellerDiscussHeaderView.setRatings(
                                detail.base?.manner,
                                detail.base?.mass,
                                detail.base?.all_score
                            )
                            // Falls back to a fixed title when the detail has no seller name.
                            titleBar?.setTitle(detail.base?.seller_name ?: "未知商家")
                            loadService.showSuccess()
                        }

                }, onFailure = {

                    withContext(Dispatchers.Main) {
                        // EMPTY and network failures get their own state views; any other failure
                        // shows the error view with the failure's message.
                        when (it.state) {
                            LoadResult.LoadState.EMPTY -> loadService.showCallback(EmptyLoadState::class.java)
                            LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(NetworkErrorLoadState::class.java)
                            else -> loadService.showCallback(ErrorLoadState::class.java, it.message)
                        }
                    }
                }
            )
        }
    }

    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.also {
            it.setDividerVisible(false)
        }
    }


    /**
     * Loads one page of 10 comments. The loading view is shown only while the adapter is empty, so
     * a load-more request doesn't cover comments already on screen.
     */
    private fun getDisscussDatas(i: Int) {
        page = i
        if (adapter.data.isEmpty()) discussLoadService.showCallback(LoadingLoadState::class.java)
        launchWithLifecycle {
            HomeApi.instance.getSellerDiscuss(
                intent.getIntExtra("seller_id", -1),
                i, 10
            ).request(onSuccess = { list, _ ->
                if (list.isNullOrEmpty()) {
                    // An empty page is raised as an EMPTY failure. For page 1 this shows the empty
                    // state; for later pages onFailure ends load-more.
                    throw LoadResult(LoadResult.LoadState.EMPTY)
                }
                withContext(Dispatchers.Main) {
                    // Page 1 replaces the list. Fewer than 10 results means it is the last page,
                    // for example 7 comments end load-more at once.
                    if (i <= 1) {
                        adapter.setNewData(list)
                        discussLoadService.showSuccess()
                        if (list.size < 10) {
                            adapter.loadMoreEnd()
                        }

                    } else {

                        // Later pages are appended. A full page of exactly 10 re-enables
                        // load-more, and a shorter one ends it.
                        adapter.addData(list)
                        if (list.size < 10) {
                            adapter.loadMoreEnd()
                        } else {
                            adapter.loadMoreComplete()
                        }
                    }
                }

            }, onFailure = {

                withContext(Dispatchers.Main) {
                    // On pages after the first, any failure (including an empty page) just ends
                    // load-more and keeps the list visible, instead of swapping in a state view.
                    if (i > 1) {
                        adapter.loadMoreEnd()
                    } else {

                        when (it.state) {
                            LoadResult.LoadState.EMPTY -> discussLoadService.showCallback(
                                EmptyLoadState::class.java, "暂无评论"
                            )
                            LoadResult.LoadState.ERROR_NETWORK -> discussLoadService.showCallback(
                                NetworkErrorLoadState::class.java
                            )
                            else -> discussLoadService.showCallback(
                                ErrorLoadState::class.java, it.message
                            )
                        }
                    }
                }
            })

        }

    }

    /**
     * Both requests start together and update separate parts of the screen.
     */
    override fun onPostInit(bundle: Bundle?) {
        getBaseData()
        getDisscussDatas(1)
    }

    override fun initData(bundle: Bundle?) {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        recycler_view.addOnScrollListener(ScrollListener())
        sellerHeaderView = SellerDetailHeaderView(this)
        serviceHeaderView = MaintainServiceHeaderView(this)
        sellerDiscussHeaderView = SellerDiscussHeaderView(this)
        // The order in which headers are added sets the section offsets that the tab scrolling and
        // scroll listener compute from their heights.
        adapter.run {
            addHeaderView(sellerHeaderView)
            addHeaderView(serviceHeaderView)
            addHeaderView(sellerDiscussHeaderView)
            // The footer holds the comment state views, so loading, empty or error states appear
            // below the headers without hiding them.
            val footerView = FrameLayout(this@MaintainDetailActivity)
            footerView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            footerView.setBackgroundResource(R.color.colorContent)
            addFooterView(footerView)

            discussLoadService = LoadUtils.getDefault().register(footerView) { getDisscussDatas(1) }
            // The empty state of the comments shows the comment icon.
            discussLoadService.setCallback(EmptyLoadState::class.java, EmptyCommentLoadCallback)
            // Load-more fires when 3 items remain before the end.
            setPreLoadNumber(3)
            setOnLoadMoreListener({ getDisscussDatas(++page) }, recycler_view)
            // Opens the image viewer on the tapped view, with the full photo URLs of the images in
            // the item at picPosition.
            setClickListener { position, view, picPosition ->
                val imgs = SparseArray<AppCompatImageView>()
                imgs.put(position, view)

                val itemInfo = arrayListOf<String>().apply {
                    this@run.data[picPosition].images?.forEach { add(it?.photo_url_full.toString()) }
                }
                imageWatcher?.show(view, imgs, imageWatcher?.toUriList(itemInfo))
            }
        }

        tab_layout.run {
            tabTitles.forEach {
                val tab = newTab()
                tab.text = it
                addTab(tab)
            }
            // The first tab is selected before the listener is attached, so this selection causes
            // no scroll.
            getTabAt(0)?.select()
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // headerLayout.top becomes negative as the headers scroll away. The scroll
                    // distance puts a section's top just below the tab bar: with top -100, a 600px
                    // seller header and a 40px tab bar, tab 0 scrolls by 460, leaving the service
                    // header 40px from the top.
                    val headViewBottom: Int = adapter.headerLayout.top
                    if (scrollState == 0) {
                        when (tab?.position) {
                            0 -> {
                                recycler_view.smoothScrollBy(
                                    0,
                                    headViewBottom - tlOffset + sellerHeaderView.height
                                )
                            }
                            1 -> {
                                recycler_view.smoothScrollBy(
                                    0,
                                    headViewBottom - tlOffset + sellerHeaderView.height + serviceHeaderView.height
                                )
                            }
                        }
                    }
                }
            })
        }
        // Registered after the adapter and headers are attached; retry reloads only the seller
        // detail.
        loadService = LoadUtils.getDefault().register(recycler_view) { getBaseData() }


        // Opens the service item screen with the seller id, item id and name, seller type 2 and
        // the loaded detail as JSON.
        serviceHeaderView.setOnItemClickListener { id, itemName ->
            startActivity(
                MaintainGoodsDetailActivity::class.java
            ) {
                it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                it.putExtra("item_id", id)
                it.putExtra("item_name", itemName)
                it.putExtra("seller_type", 2)
                it.putExtra("seller", Gson().toJson(sellerDetail))
            }
        }

        // Image viewer shared by all comment image clicks, with an error picture for failed loads.
        imageWatcher = ImageWatcher.create(this, ImageLoader()).apply {
            setErrorImage(R.drawable.error_picture)
        }
    }

    /**
     * Keeps the tab bar's visibility and selected tab in step with which header section is at the
     * top.
     */
    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val headViewBottom: Int = adapter.headerLayout.top
            // offset is how far the header block has scrolled above the recycler's top edge.
            val offset = abs(headViewBottom)
            tab_layout.apply {
                // The tab bar shows only once the headers have started scrolling and the first
                // visible position is at most 1. Otherwise it is hidden and moved up by 40dp.
                if (offset != 0 && (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() <= 1) {
                    alpha = 1f
                    translationY = 0f
                } else {
                    alpha = 0f
                    translationY = -dpToPx(40f).toFloat()
                }
            }
            // At the very bottom, the reviews tab is forced on, since a short last section might
            // never reach its own offset range.
            if (!recyclerView.canScrollVertically(1)) {
                if (tab_layout.selectedTabPosition != 1)
                    tab_layout.getTabAt(1)?.select()
            } else if (1 <= offset && -tlOffset + sellerHeaderView.height + serviceHeaderView.height > offset) {
                if (tab_layout.selectedTabPosition != 0)
                    tab_layout.getTabAt(0)?.select()
            } else if (-tlOffset + sellerHeaderView.height + serviceHeaderView.height <= offset && -tlOffset + sellerHeaderView.height + serviceHeaderView.height + sellerDiscussHeaderView.height > offset) {
                if (tab_layout.selectedTabPosition != 1)
                    tab_layout.getTabAt(1)?.select()
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            scrollState = newState
        }
    }

    /**
     * Tab bar height, subtracted so that sections line up below the floating tab bar rather than
     * under it.
     */
    private val tlOffset: Int
        get() = tab_layout.height

    /**
     * Empty state for comments: shows the comment icon and hides the refresh button.
     */
    private object EmptyCommentLoadCallback : LoadViewBinder {
        override fun bind(context: Context, view: View) {
            view.findViewById<ImageView>(R.id.iv_image).setImageResource(R.drawable.ic_state_empty_comment)
            view.findViewById<TextView>(R.id.btn_refresh).gone()
        }
    }

    companion object
}
