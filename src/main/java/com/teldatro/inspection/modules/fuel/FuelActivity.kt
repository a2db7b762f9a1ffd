/*
 * Shows a paged list of sellers of type 3 near a stored location, with a banner on the first page,
 * four sort tabs, pull-to-refresh and load-more. initData wires the list, the full-page load
 * states, the refresh and load-more listeners, the banner and the sort tabs; onResume then fetches
 * page 1 whenever the list is empty. Every fetch goes through loadSellers, which reads the shared
 * page, sortField, sortOrder, longitude and latitude fields, so callers set those first. Results
 * either replace or extend the adapter data. Failures show a full-page state when the list is
 * empty and a load-more state otherwise.
 */
package com.teldatro.inspection.modules.fuel

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.LocationManager
import android.os.Bundle
import android.view.View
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
import zenmerix.integrate.loadUtil.callback.BaseLoadState
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.manager.NetworkManager
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.NetworkType
import zenmerix.integrate.utils.NetworkUtils
import zenmerix.integrate.utils.dpToPx
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.gone
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.styled
import zenmerix.integrate.utils.visible
import zenmerix.integrate.widget.ExpandableLayout
import zenmerix.integrate.widget.TitleBar
import cn.bingoogolapple.bgabanner.BGABanner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * The annotation names the layout this activity shows, and every findViewById in this class looks
 * up views inside it.
 */
@ContentLayout(R.layout.activity_fuel)
class FuelActivity : BaseActivity(){


    /**
     * Shared by the RecyclerView, the load-more listener and loadSellers; whether its data list is
     * empty decides between full-page and inline loading and error handling.
     */
    private val sellerAdapter = Adapter()
    /**
     * Registered in initData around the refresh layout; being lateinit, it must exist before any
     * loadSellers call.
     */
    private lateinit var loadService: LoadService<*>
    /**
     * Updated on every network change with the current connectivity result.
     */
    private var offline = false
    /**
     * The stored location is read once here and reread on every reload. This lets a location saved
     * elsewhere take effect on the next page-1 request.
     */
    private var longitude: Double = LongitudePref.getValue()
    private var latitude: Double = LatitudePref.getValue()

    /**
     * The page last requested; load-more increments it, and a failed later page rolls it back so
     * the next load-more asks for the same page again.
     */
    private var page = 1

    /**
     * Kept so onDestroy can unregister the exact listener instance that applyOrientation added.
     */
    private var networkChangeListener: NetworkManager.NetworkChangeListener? = null

    /**
     * One of "distance", "price", "feeling" or "assess"; loadSellers sends it as the only key of
     * the sort map, with sortOrder ("asc" or "desc") as its value.
     */
    private var sortField = "distance" // 默认按距离排序
    private var sortOrder = "asc"       // 默认升序



    /**
     * Wires the four sort tabs. The bar is treated as four equal columns of screen width / 4, and
     * the indicator's x is a column's centre minus 12dp in pixels; on a 1080px-wide screen
     * itemWidth is 270, so tab 2 sits at 2*270 + 135 = 675px minus that 12dp.
     */
    private fun initParallaxBack(){
        // 初始化点击事件
        val primaryColor = getResColor(R.color.textAccent)
        val application = AppManager.instance.application
        val screenWidth = application.resources.displayMetrics.widthPixels
        val itemWidth = screenWidth / 4

        // 初始化指示器位置（第一个tab）
        val tabIndex = 0
        val initialOffset = (tabIndex * itemWidth + itemWidth / 2).toFloat() - dpToPx(12f)
        findViewById<View>(R.id.view_sort_indicator).setX(initialOffset)

        // 点击距离
        findViewById<LinearLayout>(R.id.ll_sort_distance).setOnClickListener {
            // Resetting every tab before colouring this one leaves exactly one tab highlighted,
            // and the reset also sets each arrow to the rotation that matches its tab's default
            // order.
            setupImmersiveStatusBar();
            findViewById<TextView>(R.id.tv_sort_distance).setTextColor(primaryColor);
            findViewById<AppCompatImageView>(R.id.iv_sort_distance).setColorFilter(primaryColor);
            // 切换距离排序方向
            if (sortField == "distance") {
                if (sortOrder == "desc") {
                    sortOrder = "asc"
                    findViewById<AppCompatImageView>(R.id.iv_sort_distance).animate().rotation(180f);
                } else {
                    sortOrder = "desc"
                    findViewById<AppCompatImageView>(R.id.iv_sort_distance).animate().rotation(0f);
                }
            } else {
                sortField = "distance"
                sortOrder = "asc"
            }
            val tabIndex = 0
            val offset = (tabIndex * itemWidth + itemWidth / 2).toFloat() - dpToPx(12f)
            findViewById<View>(R.id.view_sort_indicator).setX(offset);
            // A sort change restarts from page 1 and rereads the location from preferences.
            // It also empties the list, so loadSellers shows the full-page loading state and any
            // failure uses the full-page error views.
            page = 1;
            longitude = LongitudePref.getValue()
            latitude = LatitudePref.getValue()
            sellerAdapter.data.clear()
            loadSellers(page);
        }

        // 点击价格
        findViewById<LinearLayout>(R.id.ll_sort_price).setOnClickListener {
            // Same flow as the distance tab: reset, highlight, toggle or select with asc, move the
            // indicator to column 1, then reload page 1 with an emptied list.
            setupImmersiveStatusBar()
            findViewById<TextView>(R.id.tv_sort_price).setTextColor(primaryColor);
            findViewById<AppCompatImageView>(R.id.iv_sort_price).setColorFilter(primaryColor);
            // 切换价格排序方向
            if (sortField == "price") {
                if (sortOrder == "desc") {
                    sortOrder = "asc"
                    findViewById<AppCompatImageView>(R.id.iv_sort_price).animate().rotation(180f);

                } else {
                    sortOrder = "desc"
                    findViewById<AppCompatImageView>(R.id.iv_sort_price).animate().rotation(0f);
                }
            } else {
                sortField = "price"
                sortOrder = "asc"
            }
            val tabIndex = 1;
            val offset = (tabIndex * itemWidth + itemWidth / 2).toFloat() - dpToPx(12f);
            findViewById<View>(R.id.view_sort_indicator).setX(offset);
            page = 1;
            longitude = LongitudePref.getValue()
            latitude = LatitudePref.getValue()
            sellerAdapter.data.clear()
            loadSellers(page)
        }

        // 点击销量
        findViewById<LinearLayout>(R.id.ll_sort_sales).setOnClickListener {
            setupImmersiveStatusBar();
            findViewById<TextView>(R.id.tv_sort_sales).setTextColor(primaryColor);
            findViewById<AppCompatImageView>(R.id.iv_sort_sales).setColorFilter(primaryColor);
            // 切换销量排序方向
            if (sortField == "feeling") {
                if (sortOrder == "desc") {
                    sortOrder = "asc"
                    findViewById<AppCompatImageView>(R.id.iv_sort_sales).animate().rotation(180f); ;
                } else {
                    sortOrder = "desc"
                    findViewById<AppCompatImageView>(R.id.iv_sort_sales).animate().rotation(0f);
                }
            } else {
                sortField = "feeling"
                sortOrder = "desc"
            }
            // Column 2 of 4, so the indicator sits at two and a half item widths minus 12dp.
            val tabIndex = 2
            val offset = (tabIndex * itemWidth + itemWidth / 2).toFloat() - dpToPx(12f);
            findViewById<View>(R.id.view_sort_indicator).setX(offset);
            page = 1;
            longitude = LongitudePref.getValue();
            latitude = LatitudePref.getValue();
            sellerAdapter.data.clear()
            loadSellers(page);
        }

        // 点击评价
        findViewById<LinearLayout>(R.id.ll_sort_evaluation).setOnClickListener {
            setupImmersiveStatusBar();
            findViewById<TextView>(R.id.tv_sort_evaluation).setTextColor(primaryColor);
            findViewById<AppCompatImageView>(R.id.iv_sort_evaluation).setColorFilter(primaryColor);
            // 切换评价排序方向
            if (sortField == "assess") {
                if (sortOrder == "desc") {
                    sortOrder = "asc";
                    findViewById<AppCompatImageView>(R.id.iv_sort_evaluation).animate().rotation(180f);
                } else {
                    sortOrder = "desc";
                    findViewById<AppCompatImageView>(R.id.iv_sort_evaluation).animate().rotation(0f);
                }
            } else {
                sortField = "assess";
                sortOrder = "desc";
            }
            val tabIndex = 3;
            val offset = (tabIndex * itemWidth + itemWidth / 2).toFloat() - dpToPx(12f);
            findViewById<View>(R.id.view_sort_indicator).setX(offset);
            page = 1;
            longitude = LongitudePref.getValue();
            latitude = LatitudePref.getValue();
            sellerAdapter.data.clear()
            loadSellers(page);
        }

    }



    /**
     * Makes the close icon expand the top expandable layout and registers a network listener that
     * keeps the offline flag current.
     */
    private fun applyOrientation() {

        //点击展开提示栏
        findViewById<AppCompatImageView>(R.id.iv_message_close)
            .setOnClickListener {
                findViewById<ExpandableLayout>(R.id.expandable_top_layout).setExpanded(true)
            }

        // 网络状态监听
        NetworkUtils.isNetworkConnected()


        // The anonymous listener is stored through also so it can be removed in onDestroy.
        NetworkManager.addNetworkChangeListener(object :
            NetworkManager.NetworkChangeListener {
            override fun onNetworkChanged(networkType: NetworkType) {
                offline = !NetworkUtils.isNetworkConnected()
            }
        }.also { networkChangeListener = it })
    }

    /**
     * Unregistering stops NetworkManager from calling into this activity, or holding on to it,
     * after it is destroyed.
     */
    override fun onDestroy() {
        networkChangeListener?.let { NetworkManager.removeNetworkChangeListener(it) }
        networkChangeListener = null
        super.onDestroy()
    }


    /**
     * Sets the two list click handlers: a row tap opens the detail screen, and a tap on a row's
     * nearby view opens navigation.
     */
    private fun addTitleBar() {

        sellerAdapter.setOnItemClickListener { _, _, position: Int ->
            startActivity(
                FuelDetailActivity::class.java
            ) { intent: Intent ->
                sellerAdapter.getData()[position]?.seller_id?.let {
                    intent.putExtra("seller_id", it)
                    intent.putExtra("seller_name", sellerAdapter.getData()[position]?.seller_name ?: "未知商家")
                    // The type 3 passed on matches the seller type this screen asks sellerList
                    // for.
                    intent.putExtra("seller_type", 3)
                    intent.putExtra("seller_address", sellerAdapter.getData()[position]?.seller_addres ?: "未知地址")
                }
            }
        }

        // Child clicks arrive only for views registered through addOnClickListener in
        // Adapter.convert, here the nearby view.
        sellerAdapter.setOnItemChildClickListener { adapter, view, position ->
            val entity = sellerAdapter.getData()[position]
            val lon = entity?.longitude?.toDoubleOrNull()
            val lat = entity?.latitude?.toDoubleOrNull()
            // Both coordinates are strings on the entity; navigation needs both to parse as
            // doubles, and any missing or non-numeric value leads to the error toast.
            if (lon != null && lat != null) {
                NavigationUtils.showNavigationDialog(this, lon, lat)
            } else {
                showErrorToast("商家位置不可用")
            }
        }


    }

    /**
     * Puts all four tabs back to the normal colour and resets their arrows: distance and price at
     * 180, the asc orientation; sales and evaluation at 0, the desc orientation.
     */
    private fun setupImmersiveStatusBar() {
        // 设置初始状态为未点击状态（显示箭头向上）
        val normalColor = getResColor(R.color.textNormal)
        findViewById<TextView>(R.id.tv_sort_distance).setTextColor(normalColor);
        findViewById<TextView>(R.id.tv_sort_price).setTextColor(normalColor);
        findViewById<TextView>(R.id.tv_sort_sales).setTextColor(normalColor);
        findViewById<TextView>(R.id.tv_sort_evaluation).setTextColor(normalColor);
        findViewById<AppCompatImageView>(R.id.iv_sort_distance).setColorFilter(normalColor);
        findViewById<AppCompatImageView>(R.id.iv_sort_price).setColorFilter(normalColor);
        findViewById<AppCompatImageView>(R.id.iv_sort_sales).setColorFilter(normalColor);
        findViewById<AppCompatImageView>(R.id.iv_sort_evaluation).setColorFilter(normalColor);
        findViewById<AppCompatImageView>(R.id.iv_sort_distance).animate().rotation(180f); // 箭头向上
        findViewById<AppCompatImageView>(R.id.iv_sort_price).animate().rotation(180f);    // 箭头向上
        findViewById<AppCompatImageView>(R.id.iv_sort_sales).animate().rotation(0f);
        findViewById<AppCompatImageView>(R.id.iv_sort_evaluation).animate().rotation(0f);

    }


    /**
     * A list that is still empty on resume, first display included, triggers a page-1 load with
     * the current page, sort and location fields left as they are.
     */
    override fun onResume() {
        super.onResume()

        if(  sellerAdapter.data.isEmpty()){
            loadSellers(1);
        }


        // 查询 GPS 是否开启，结果未使用
        val locationManager = (getSystemService(Context.LOCATION_SERVICE) as LocationManager);
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Fetches one page of 10 sellers for type 3 using the current location, sort and site id. The
     * first page replaces the list and updates the banner, while later pages append; a page
     * shorter than 10 ends load-more. For example, with 23 sellers, page 1 and page 2 each bring
     * 10, and page 3 brings 3 and ends paging.
     */
    private fun loadSellers(pageNo: Int) {
        // loading 页面
        if (sellerAdapter.data.isEmpty()) {
            // The full-page loading state appears only with an empty list, so refreshes and
            // load-more keep the rows visible.
            loadService.showCallback(LoadingLoadState::class.java)
        }
        launchWithLifecycle {
            val api = SellerApi2.instance
                .sellerList(
                    3,
                    pageNo,
                    10,
                    longitude,
                    latitude,
                    null,
                    null,
                    hashMapOf(sortField to sortOrder),
                    SiteIdPref.getValue(),
                )

            // Each UI step switches to the main thread with withContext, because these callbacks
            // are suspend lambdas that may run off it.
            api.request({ response, _ ->
                withContext(Dispatchers.Main) {
                    val banners = response?.banner
                    val bannerView = findViewById<BGABanner>(R.id.banner_view)
                    // The banner follows page 1 only: it is shown with the response banners when
                    // they are present and hidden when they are null; later pages leave it
                    // untouched.
                    if (pageNo <= 1) {
                        if (banners != null) {
                            bannerView.visible()
                            bannerView.setData(banners, null)
                        } else {
                            bannerView.gone()
                        }
                    }
                }
                val list = response?.list
                // A null response or an empty list is reported as EMPTY by throwing a LoadResult,
                // and the failure handler below has a branch for that state.
                if (response != null && !list.isNullOrEmpty()) {
                    withContext(Dispatchers.Main) {
                        if (pageNo <= 1) {
                            sellerAdapter.setNewData(list)
                            loadService.showSuccess()
                            // 结束刷新
                            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                            // A first page shorter than 10 means no second page, so load-more is
                            // ended at once.
                            if (list.size < 10) {
                                sellerAdapter.loadMoreEnd()
                            }
                        } else {
                            // Appended pages end paging when shorter than 10 and otherwise mark
                            // this load finished so the next can fire.
                            sellerAdapter.addData(list)
                            if (list.size < 10) {
                                sellerAdapter.loadMoreEnd()
                            } else {
                                sellerAdapter.loadMoreComplete()
                            }
                        }
                    }
                } else {
                    throw LoadResult(LoadResult.LoadState.EMPTY)
                }
            }, { result ->
                withContext(Dispatchers.Main) {
                    // Stops any pull-to-refresh animation as failed, whatever kind of load this
                    // was.
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(false)
                    // With nothing listed yet, the failure replaces the page with the empty,
                    // network-error or generic error view, and the generic one carries the result
                    // message.
                    if (sellerAdapter.data.isEmpty()) {
                        when (result.state) {
                            LoadResult.LoadState.EMPTY -> {
                                loadService.showCallback(EmptyLoadState::class.java)
                            }

                            LoadResult.LoadState.ERROR_NETWORK -> {
                                loadService.showCallback(NetworkErrorLoadState::class.java)
                            }

                            else -> {
                                loadService.showCallback(
                                    ErrorLoadState::class.java,
                                    result.message
                                )
                            }
                        }
                    } else {
                        when (result.state) {
                            LoadResult.LoadState.EMPTY -> {
                                // An empty later page means the previous page was the last, for
                                // example page 3 when exactly 20 sellers exist, so paging ends
                                // rather than failing.
                                sellerAdapter.loadMoreEnd()
                            }

                            else -> {
                                // Rolling page back makes the next load-more retry the failed
                                // page; a failed page-1 refresh over existing rows leaves page at
                                // 1 and only marks load-more as failed.
                                if (pageNo > 1) {
                                    page = pageNo - 1
                                }
                                sellerAdapter.loadMoreFail()
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Hides the title bar divider and adds a search menu item that opens the fuel search screen; a
     * null title bar is returned unchanged.
     */
    override fun createTitleBar(): TitleBar? {
        val titleBar: TitleBar? = super.createTitleBar()
        if (titleBar != null) {
            titleBar.setDividerVisible(false)
        }

        titleBar?.setMenuText("搜索") {
            startActivity(FuelSearchActivity::class.java)
        }
        return titleBar
    }

    /**
     * Order matters: the adapter is attached, loadService is registered, and the refresh,
     * load-more, banner and tab handlers are all set before onResume can call loadSellers.
     */
    override fun initData(bundle: Bundle?) {
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = sellerAdapter

        // Registering with the refresh layout lets loadService swap that area between loading,
        // empty, error and content views.
        loadService = LoadUtils.getDefault().register(
            findViewById<SmartRefreshLayout>(
                R.id.refresh_layout
            ), object : BaseLoadState.OnReloadListener {
                // Retry from an error or empty page behaves like a refresh: it restarts at page 1
                // with the location reread.
                override fun onReload(cls: Class<out BaseLoadState>) {
                    page = 1
                    longitude = LongitudePref.getValue()
                    latitude = LatitudePref.getValue()
                    loadSellers(page )
                }
            }
        )
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // 刷新
                page = 1
                longitude = LongitudePref.getValue()
                latitude = LatitudePref.getValue()
                loadSellers(page)
            }
        })
        // Sets the adapter's preload threshold to 3 items, so the next page is asked for before
        // the user reaches the last row.
        sellerAdapter.setPreLoadNumber(3)
        // Load-more advances the shared page counter first, so loadSellers and the failure
        // rollback both see the new value.
        sellerAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // 加载更多
            page += 1
            loadSellers(page)
        }, findViewById<RecyclerView>(R.id.recycler_view))

        // The banner gets a shared stateless loader object and a click delegate that holds this
        // activity.
        findViewById<BGABanner>(R.id.banner_view).setAdapter(BannerImageLoader)
        findViewById<BGABanner>(R.id.banner_view).setDelegate(BannerClickDelegate(this))

        addTitleBar()
        applyOrientation()

        initParallaxBack()

    }


    /**
     * Binds one seller row: title, address, sales count, score and rating bar, a styled price
     * line, distance, badges and a nested list of service tags.
     */
    class Adapter : BaseQuickAdapter<SellerEntity.SellerItemEntity, BaseViewHolder>(R.layout.item_fuel) {
        override fun convert(
            helper: BaseViewHolder,
            item: SellerEntity.SellerItemEntity?
        ) {
            // 评分
            val allScore = item?.all_score ?: "5.0"
            // Registers the nearby view for child clicks, which the activity turns into a
            // navigation request.
            helper.addOnClickListener(R.id.nearby)

            // A tuijian value of 1 shows red_bag and turns the title red; a missing value counts
            // as 0.
            val showMachineHouse = (item?.tuijian ?: 0) == 1
            helper.setGone(R.id.red_bag, showMachineHouse)
                .setTextColor(R.id.tv_title,
                if ((item?.tuijian ?: 0) == 1) {
                    Color.parseColor("#FF461B");
                } else {
                    mContext.getResColor(R.color.textVital);
                })
                .setText(R.id.tv_title, item?.seller_name ?: "未知商家")
                .setText(R.id.adr_id, item?.seller_addres ?: "未知地址")
                .setText(R.id.sellCount, item?.order_num?.let { "销量${it}单" } ?: "销量未知")
                .setText(R.id.tv_score, allScore)
                .setGone(R.id.sellCount, item?.show_md == "1")
                .setGone(R.id.flex_layout, true)



            // The price line reads as "¥ 7.35    国标价：¥7.80" for a sale price of 7.35 and a
            // reference price of 7.80: the sale price is red at twice the size and the reference
            // price is struck through. Missing prices show as 0.00.
            val price = item?.sale_price  ?: "0.00"
            val guojiText = item?.guoji_price ?: "0.00";
            val onePrice = item?.sale_price?.toDoubleOrNull();
            val topReduce = item?.top_reduce?.toDoubleOrNull();

            val rating = helper.getView<MaterialRatingBar>(R.id.seller_rating);
            rating.setRating(allScore.toFloat());

            val tvPrototypePrice = helper.getView<TextView>(R.id.tv_price);

            val priceText = styled("¥ ") {
                color(Color.parseColor("#FF461B"))
            }
            priceText.append(styled(price) {
                color(Color.parseColor("#FF461B"))
                relativeSize(2f)
            })
            priceText.append(styled("    国标价：") {
            })
            priceText.append(styled("¥$guojiText") {
                strikethrough()
            })
            tvPrototypePrice.setSpannedText(priceText)


            helper.setGone(R.id.bl_piece, false)

            // The nearby view is shown only when a distance exists, with "km" appended to its
            // value, so sellers without a distance offer no navigation tap.
            val distance = item?.distance
            if(distance != null){
                helper.setGone(R.id.nearby, true).setText(R.id.tv_distance, distance.toString() + "km")
            }else{
                helper.setGone(R.id.nearby, false)
            }



            val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView);
            // Rows are recycled, so the nested layout manager is created once per view; it refuses
            // vertical scrolling so the tag list never scrolls inside the row.
            if (recyclerView.layoutManager == null) { // 仅在未设置时创建并设置布局管理器
                recyclerView.layoutManager = object : LinearLayoutManager(mContext) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
            }

            // Both branches hide tv_resumption, red_bag and promise; the other branch also sets
            // promise's image, which stays hidden.
            if (item?.business == "1") {
                helper
                    .setGone(R.id.tv_resumption, false)
                    .setGone(R.id.red_bag, false)
                    .setGone(R.id.promise, false)

            } else {
                helper
                    .setGone(R.id.promise, false)
                    .setImageResource(R.id.promise, R.drawable.iv_resumption)
                    .setGone(R.id.tv_resumption, false)
                    .setGone(R.id.red_bag, false)
            }

            // A new tag adapter is created on each bind and replaces whatever adapter the recycled
            // view had.
            val serveTagLiandAdapter = ServeTagAdapter();
            recyclerView.adapter = serveTagLiandAdapter;

             val serveTagText = item?.serve_tag_text
             // A null or empty tag list hides both the activity label and the nested list;
             // otherwise the tags are bound and both are shown.
             if (serveTagText == null || serveTagText.isEmpty()) {
                helper.setGone(R.id.tv_activity, false)
                    recyclerView.gone()
             }else {
                serveTagLiandAdapter.setNewData(item?.serve_tag_text);
                helper.setGone(R.id.tv_activity, true)
                    recyclerView.visible()
              }



        }

    }

    /**
     * Fills each banner item only when the model is a SellerEntity.Banner, treating the item view
     * as an ImageView; a missing picture URL is passed as an empty string.
     */
    private object  BannerImageLoader : BGABanner.Adapter<View, Any> {
        override fun fillBannerItem(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
            if (itemView != null && model != null && model is SellerEntity.Banner) {
                loadImageWithPlaceholder(itemView as ImageView, model.picture_url_text ?: "");
            }
        }
    }

    /**
     * Handles banner taps for Banner models: it first reports the click, then opens the banner's
     * URL in a web screen.
     */
    private class BannerClickDelegate( private val mActivity: FuelActivity ) : BGABanner.Delegate<View, Any> {
        override fun onBannerItemClick(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
            if (model != null && model is SellerEntity.Banner) {
               // Runs in the activity's lifecycle scope, so the click report and the follow-up
               // navigation both use the activity's launchWithLifecycle.
               mActivity.launchWithLifecycle {
                   val api =
                       SellerApi2.instance.addClickNum(model.advert_id ?: "", "1")
                    // The URL opens in both the success and the failure callbacks, so a failed
                    // click report never blocks navigation; a null or empty URL opens nothing.
                    api.request({ _, _ ->
                        withContext(Dispatchers.Main) {
                            val url = model.url_address
                            if ( !url.isNullOrEmpty()){
                                mActivity.startWebActivity(url)
                            }
                        }
                    }, {
                        // 请求失败时同样打开链接
                        withContext(Dispatchers.Main) {
                            val url = model.url_address
                            if ( !url.isNullOrEmpty()){
                                mActivity.startWebActivity(url)
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Binds each service tag string to one text view, showing a fallback label when the tag is
     * null.
     */
    private class ServeTagAdapter : BaseQuickAdapter<String?, BaseViewHolder>(R.layout.item_fuel_activity) {
        override fun convert(
            helper: BaseViewHolder,
            item: String?
        ) {
            helper.setText(zenmerix.integrate.R.id.tv_name, item ?: "未知活动")
        }

    }

    companion object

}
