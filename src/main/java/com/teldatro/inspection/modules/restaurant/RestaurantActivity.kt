/*
 * Shows a paged, sortable list of sellers fetched with SellerApi2.sellerList, plus an optional
 * banner taken from each first-page response. Pull-to-refresh, the callback registered with
 * LoadUtils, sort-column taps and onResume all request page 1 through getDatas, and the adapter's
 * load-more listener requests later pages. All of these paths share the page, sort, coordinate and
 * requestSeq fields. getDatas tags each request with a sequence number, so only the newest
 * response updates the banner, list, refresh indicator or load state. Adapter binds each
 * SellerItemEntity row, including a nested tag list, badges and a rounded score, while
 * BannerImageLoader and BannerClickHandler fill and handle the banner items.
 */
package com.teldatro.inspection.modules.restaurant

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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
import zenmerix.integrate.recyclerView.FlowLayoutManager
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.SpannableBuilder
import zenmerix.integrate.utils.dpToPx
import zenmerix.integrate.utils.getActivityLabel
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.getResDrawable
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.styled
import zenmerix.integrate.widget.TitleBar
import zenmerix.integrate.widget.autofit.AutofitTextView
import cn.bingoogolapple.bgabanner.BGABanner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LongitudePref
import com.teldatro.inspection.entity.SellerEntity
import com.teldatro.inspection.entity.SiteIdPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.utils.NavigationUtils
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import kotlinx.android.synthetic.main.activity_restaurant.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 餐厅商家列表页面
 */
@ContentLayout(R.layout.activity_restaurant)
class RestaurantActivity : BaseActivity() {
    /**
     * This single adapter instance is shared by the click handlers, the paging callbacks and
     * onResume's emptiness check. Whether its data list is empty decides if getDatas shows
     * full-screen load states or only load-more footers.
     */
    private val adapter = Adapter()
    /**
     * Coordinates are read from preferences at construction and read again by refresh, the
     * registered reload and sort taps. Load-more pages reuse the last values read, so one list
     * keeps one origin.
     */
    private var longitude = LongitudePref.getValue()
    private var latitude = LatitudePref.getValue()
    /**
     * Next page to request. Load-more increments it before requesting, and a failed load-more
     * rolls it back.
     */
    private var page = 1
    /**
     * Key of the single search parameter sent to the server. Only the sort column listeners change
     * it, setting it to "distance", "price", "feeling" or "assess".
     */
    private var sortField = "distance" // 当前排序字段
    /**
     * Sent as the value paired with sortField, e.g. {"price" to "asc"}.
     */
    private var sortOrder = "asc" // 当前排序方向（asc:正序, desc:逆序）
    /**
     * Every getDatas call increments this, and responses whose captured seq differs are dropped.
     * For example, tapping price and then sales quickly starts requests 2 and 3, and a late reply
     * to request 2 is ignored.
     */
    private var requestSeq = 0

    // 加载状态管理
    private lateinit var loadService: LoadService<*>

    /**
     * Wires the list, load states, refresh, paging, banner and sort controls. It starts no request
     * itself, so the first load comes from onResume finding the list empty.
     */
    override fun initConfig(savedInstanceState: Bundle?) {
        // 初始化RecyclerView
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter

        // The lambda passed to register performs the same page-1 reload as pull-to-refresh,
        // reading fresh coordinates first.
        loadService = LoadUtils.getDefault().register(refresh_layout) {
            page = 1
            longitude = LongitudePref.getValue()
            latitude = LatitudePref.getValue()
            getDatas(page)
        }

        refresh_layout.setOnRefreshListener {
            page = 1
            longitude = LongitudePref.getValue()
            latitude = LatitudePref.getValue()
            getDatas(page)
        }

        // Load-more fires when three items remain before the end of the list. The listener bumps
        // page and then requests it.
        adapter.setPreLoadNumber(3)
        adapter.setOnLoadMoreListener({
            page++
            getDatas(page)
        }, recycler_view)

        // 初始化轮播图
        banner_view.setAdapter(BannerImageLoader)
        // The delegate keeps a reference to this activity so it can launch coroutines and open web
        // pages.
        banner_view.setDelegate(BannerClickHandler(this))

        // 设置点击监听
        setupClickListeners()

        // 排序
        addTitleBar()
    }

    private fun setupClickListeners() {
        // RecyclerView项目点击事件 - 跳转到商家详情页
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(RestaurantDetailsActivity1009::class.java) {
                // seller_id is read at click time. When it is null, the details activity still
                // starts, only without the seller_id and seller_type extras.
                val sellerId = adapter.data[position]?.seller_id
                if (sellerId != null) {
                    it.putExtra("seller_id", sellerId)
                    // seller_type 8 is the same value passed as the first sellerList argument.
                    it.putExtra("seller_type", 8)
                }
            }
        }

        // RecyclerView子项点击
        adapter.setOnItemChildClickListener { _, _, position ->
            val longitude = adapter.data[position]?.longitude?.toDoubleOrNull()
            // Only iv_map is registered for child clicks in convert, so this runs for the map
            // icon. Coordinates arrive as strings, and any missing or unparsable value shows the
            // toast instead of the navigation dialog.
            val latitude = adapter.data[position]?.latitude?.toDoubleOrNull()
            if (longitude != null && latitude != null) {
                NavigationUtils.showNavigationDialog(this, longitude, latitude)
            } else {
                showErrorToast("商家位置不可用")
            }
        }
    }

    /**
     * If the base class returns no title bar, none of this setup runs. Otherwise it adds a back
     * action, the activity label as title and a search menu entry.
     */
    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.also { builder ->
            builder.setDefaultBackAction()
            builder.setDividerVisible(false)
            builder.setTitle(getActivityLabel())
            builder.setMenuText("搜索") {
                startActivity(RestaurantSearchActivity::class.java)
            }
        }
    }

    /**
     * 重置排序选项视图状态
     */
    private fun resetSortViews() {
        // Greys out all four columns before the tapped one is highlighted again.
        val textNormal = getResColor(R.color.textNormal)
        tv_sort_distance.setTextColor(textNormal)
        tv_sort_price.setTextColor(textNormal)
        tv_sort_sales.setTextColor(textNormal)
        tv_sort_evaluation.setTextColor(textNormal)
        iv_sort_distance.setColorFilter(textNormal)
        iv_sort_price.setColorFilter(textNormal)
        iv_sort_sales.setColorFilter(textNormal)
        iv_sort_evaluation.setColorFilter(textNormal)

        // 重置箭头图标旋转角度
        iv_sort_distance.animate().rotation(180f)
        iv_sort_price.animate().rotation(180f)
        iv_sort_sales.animate().rotation(0f)
        iv_sort_evaluation.animate().rotation(0f)
    }

    /**
     * Attaches a listener to each of the four sort columns. A tap highlights its column and either
     * toggles the order, if that column was already active, or applies the column's default order.
     * It then moves the indicator, clears the list and reloads page 1 with fresh coordinates.
     */
    private fun addTitleBar() {
        // 获取选中颜色
        val textColor = getResColor(R.color.textAccent)

        // 预先计算屏幕宽度相关值
        val metrics = AppManager.instance.application.resources.displayMetrics
        val screenWidth = metrics.widthPixels
        // The screen is split into four equal columns, and the indicator sits at a column center
        // minus dpToPx(12f). With a 1080 px width, sectionWidth is 270 and halfSection 135, so the
        // price column center is 270 + 135 = 405 before the offset.
        val sectionWidth = screenWidth / 4
        val halfSection = sectionWidth / 2

        // 设置距离排序
        view_sort_indicator.x = (0 * sectionWidth + halfSection - dpToPx(12f)).toFloat()
        ll_sort_distance.setOnClickListener {
            resetSortViews()
            tv_sort_distance.setTextColor(textColor)
            iv_sort_distance.setColorFilter(textColor)

            // Tapping the active column flips the order: asc becomes desc and the arrow turns to
            // 0°, desc becomes asc and it returns to 180°. resetSortViews has just reset the
            // arrow, so the flipped rotation must be applied again here.
            if (sortField == "distance") {
                // 同一字段，切换正逆序
                sortOrder = if (sortOrder == "desc") "asc" else "desc"
                // 旋转箭头
                if (sortOrder == "desc") {
                    iv_sort_distance.animate().rotation(0f)
                } else {
                    iv_sort_distance.animate().rotation(180f)
                }
            } else {
                // 新字段，使用默认正序
                sortField = "distance"
                sortOrder = "asc"
            }
            view_sort_indicator.x = (0 * sectionWidth + halfSection - dpToPx(12f)).toFloat()

            page = 1
            longitude = LongitudePref.getValue()
            latitude = LatitudePref.getValue()
            // Clearing the data first makes getDatas see an empty list, so it shows the
            // full-screen loading state.
            adapter.data.clear()
            getDatas(page)
        }

        // 设置价格排序
        ll_sort_price.setOnClickListener {
            resetSortViews()
            tv_sort_price.setTextColor(textColor)
            iv_sort_price.setColorFilter(textColor)

            // Same toggle as for distance; price also defaults to ascending.
            if (sortField == "price") {
                // 同一字段，切换正逆序
                sortOrder = if (sortOrder == "desc") "asc" else "desc"
                // 旋转箭头
                if (sortOrder == "desc") {
                    iv_sort_price.animate().rotation(0f)
                } else {
                    iv_sort_price.animate().rotation(180f)
                }
            } else {
                // 新字段，使用默认正序
                sortField = "price"
                sortOrder = "asc"
            }
            view_sort_indicator.x = (1 * sectionWidth + halfSection - dpToPx(12f)).toFloat()
            page = 1
            longitude = LongitudePref.getValue()
            latitude = LatitudePref.getValue()
            adapter.data.clear()
            getDatas(page)
        }

        // 设置销量排序
        ll_sort_sales.setOnClickListener {
            resetSortViews()
            tv_sort_sales.setTextColor(textColor)
            iv_sort_sales.setColorFilter(textColor)

            // Sales sorts by the "feeling" key and, unlike distance and price, defaults to
            // descending.
            if (sortField == "feeling") {
                // 同一字段，切换正逆序
                sortOrder = if (sortOrder == "desc") "asc" else "desc"
                // 旋转箭头
                if (sortOrder == "desc") {
                    iv_sort_sales.animate().rotation(0f)
                } else {
                    iv_sort_sales.animate().rotation(180f)
                }
            } else {
                // 新字段，使用默认逆序（销量高的在前）
                sortField = "feeling"
                sortOrder = "desc"
            }
            view_sort_indicator.x = (2 * sectionWidth + halfSection - dpToPx(12f)).toFloat()
            page = 1
            longitude = LongitudePref.getValue()
            latitude = LatitudePref.getValue()
            adapter.data.clear()
            getDatas(page)
        }

        // 设置评价排序
        ll_sort_evaluation.setOnClickListener {
            resetSortViews()
            tv_sort_evaluation.setTextColor(textColor)
            iv_sort_evaluation.setColorFilter(textColor)

            // Evaluation sorts by the "assess" key and also defaults to descending.
            if (sortField == "assess") {
                // 同一字段，切换正逆序
                sortOrder = if (sortOrder == "desc") "asc" else "desc"
                // 旋转箭头
                if (sortOrder == "desc") {
                    iv_sort_evaluation.animate().rotation(0f)
                } else {
                    iv_sort_evaluation.animate().rotation(180f)
                }
            } else {
                // 新字段，使用默认逆序（评分高的在前）
                sortField = "assess"
                sortOrder = "desc"
            }
            view_sort_indicator.x = (3 * sectionWidth + halfSection - dpToPx(12f)).toFloat()
            page = 1
            longitude = LongitudePref.getValue()
            latitude = LatitudePref.getValue()
            adapter.data.clear()
            getDatas(page)
        }
    }

    // Banner图片加载器
    private object BannerImageLoader : BGABanner.Adapter<View, Any?> {
        /**
         * Only SellerEntity.Banner items are filled. The banner view is cast to ImageView, and a
         * missing picture URL is passed on as an empty string.
         */
        override fun fillBannerItem(bannerConvenient: BGABanner?, view: View?, any: Any?, position: Int) {
            if (view != null && any != null && any is SellerEntity.Banner) {
                loadImageWithPlaceholder(view as ImageView, any.picture_url_text ?: "")
            }
        }
    }

    // Banner点击处理
    private class BannerClickHandler(private val activity: RestaurantActivity) : BGABanner.Delegate<View, Any?> {
        /**
         * Reports the click through addClickNum, then opens url_address in both the success and
         * the failure callbacks, so the page opens whether or not the report succeeds. Nothing
         * opens when the URL is null or empty.
         */
        override fun onBannerItemClick(banner: BGABanner?, view: View?, any: Any?, position: Int) {
            if (any != null && any is SellerEntity.Banner) {
                activity.launchWithLifecycle {
                    SellerApi2.instance.addClickNum(any.advert_id ?: "", "1").request(
                        { _, _ ->
                            withContext(Dispatchers.Main) {
                                if (!any.url_address.isNullOrEmpty()) {
                                    activity.startWebActivity(any.url_address)
                                }
                            }
                        },
                        {
                            // Switches to the main thread before starting the web activity.
                            withContext(Dispatchers.Main) {
                                if (!any.url_address.isNullOrEmpty()) {
                                    activity.startWebActivity(any.url_address)
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Requests page 1 only while the list is empty, so returning to a filled list keeps its rows
     * and loaded pages.
     */
    override fun onResume() {
        super.onResume()
        // 列表为空时重新加载数据
        if (adapter.data.isEmpty()) {
            getDatas(1)
        }
    }


    /**
     * Shows the full-screen loading state only when nothing is displayed yet, so refresh and
     * load-more keep existing rows visible. The request captures pageNum and seq, and both
     * callbacks apply results on the main thread only if seq is still the newest.
     */
    private fun getDatas(pageNum: Int) {
        // 列表为空时显示加载状态
        if (adapter.data.isEmpty()) {
            loadService.showCallback(LoadingLoadState::class.java)
        }

        val seq = ++requestSeq
        launchWithLifecycle {
            // Only the active sort is sent, keyed by field with the order as value, e.g. {"assess"
            // to "desc"}.
            val searchParams: HashMap<String, String?> = hashMapOf(sortField to sortOrder)
            // The 10 passed here matches the threshold below: a page with fewer than 10 items is
            // treated as the last one.
            SellerApi2.instance.sellerList(
                8,
                pageNum,
                10,
                longitude,
                latitude,
                null,
                null,
                searchParams,
                SiteIdPref.getValue()
            ).request(
                { entity, _ ->
                    withContext(Dispatchers.Main) {
                        if (seq != requestSeq) return@withContext
                        // Only first-page responses decide banner visibility; later pages leave
                        // the banner unchanged.
                        if (pageNum <= 1) {
                            // 显示或隐藏轮播图
                            if (entity?.banner != null) {
                                banner_view.makeVisible()
                                banner_view.setData(entity.banner, null)
                            } else {
                                banner_view.makeGone()
                            }
                        }
                    }

                    // 处理列表数据
                    if (entity != null && !entity.list.isNullOrEmpty()) {
                        withContext(Dispatchers.Main) {
                            if (seq != requestSeq) return@withContext
                            // A first page replaces the data, switches to the content view and
                            // stops the refresh animation. If it holds, say, 7 items, paging also
                            // ends at once.
                            if (pageNum <= 1) { // 首页
                                adapter.setNewData(entity.list)
                                loadService.showSuccess()
                                refresh_layout.finishRefresh()
                                if (entity.list.size < 10) {
                                    adapter.loadMoreEnd()
                                }
                            } else { // 上拉加载
                                // Appended pages end paging when they hold fewer than 10 items;
                                // otherwise the load-more footer is re-armed for the next page.
                                adapter.addData(entity.list)
                                // 检查是否还有更多数据可供加载
                                if (entity.list.size < 10) {
                                    adapter.loadMoreEnd()
                                } else {
                                    adapter.loadMoreComplete()
                                }
                            }
                        }
                    } else {
                        // 如果没有新数据，显示空状态
                        throw LoadResult(LoadResult.LoadState.EMPTY)
                    }
                },
                {
                    // With no rows shown, the failure state picks the empty, network-error or
                    // generic error view, the last one with its message. EMPTY is also the state
                    // raised above when a reply carries a null or empty list.
                    withContext(Dispatchers.Main) {
                        if (seq != requestSeq) return@withContext
                        refresh_layout.finishRefresh(false)
                        if (adapter.data.isEmpty()) {
                            when (it.state) {
                                LoadResult.LoadState.EMPTY -> {
                                    loadService.showCallback(EmptyLoadState::class.java)
                                }
                                LoadResult.LoadState.ERROR_NETWORK -> {
                                    loadService.showCallback(NetworkErrorLoadState::class.java)
                                }
                                else -> {
                                    loadService.showCallback(
                                        ErrorLoadState::class.java, it.message
                                    )
                                }
                            }
                        } else {
                            // With rows already shown, EMPTY means the next page had nothing, so
                            // paging ends. Any other failure shows the load-more failure footer.
                            if (it.state == LoadResult.LoadState.EMPTY) {
                                adapter.loadMoreEnd() // 没有更多数据
                            } else {
                                adapter.loadMoreFail() // 加载失败
                                // Rolls page back so a retry requests the same page: a failed page
                                // 3 sets page to 2, and the next load-more increments it back to
                                // 3.
                                if (pageNum > 1) page = pageNum - 1
                            }
                        }
                    }

                }
            )

        }
    }

    /**
     * 餐厅商家列表适配器
     */
    class Adapter :
        BaseQuickAdapter<SellerEntity.SellerItemEntity, BaseViewHolder>(R.layout.item_restaurant) {
        /**
         * Binds one recycled row. iv_map, iv_hot, ll_tao, ll_red and ll_mai are each set visible
         * or gone in both branches, so values from a previous item do not stay shown.
         */
        override fun convert(helper: BaseViewHolder, item: SellerEntity.SellerItemEntity?) {
            // 设置子项点击事件
            helper.addOnClickListener(R.id.iv_map)

            // 设置地址信息
            helper.setText(R.id.tv_address, item?.seller_addres ?: "未知地址")

            // 加载商家图片
            val imageView = helper.getView<ImageView>(R.id.iv_image)
            loadImageWithPlaceholder(imageView, item?.seller_logo ?: "")

            // 设置标题
            helper.getView<AutofitTextView>(R.id.tv_title).setSpannedText(
                SpannableBuilder(item?.seller_name ?: "未知商家").apply {
                    // tuijian is compared with the number 1, and is_renqi with the string "1".
                    // Each badge is a four-space spacer followed by four spaces carrying the
                    // drawable, bounded by dpToPx(32f) by dpToPx(16f). If the drawable cannot be
                    // loaded, only plain spaces are appended.
                    if (item?.tuijian == 1) {
                        append(SpannableBuilder("    "))
                        val spannedText = SpannableBuilder("    ")
                        mContext.getResDrawable(R.mipmap.ic_tip_tuijian)?.let { drawable ->
                            val width = dpToPx(32f)
                            val height = dpToPx(16f)
                            drawable.setBounds(Rect(0, 0, width, height))
                            spannedText.image(drawable)
                        }
                        append(spannedText)
                    }
                    if (item?.is_renqi == "1") {
                        append(SpannableBuilder("    "))
                        val spannedText = SpannableBuilder("    ")
                        mContext.getResDrawable(R.mipmap.ic_tip_renqi)?.let { drawable ->
                            val width = dpToPx(32f)
                            val height = dpToPx(16f)
                            drawable.setBounds(Rect(0, 0, width, height))
                            spannedText.image(drawable)
                        }
                        append(spannedText)
                    }
                })

            // 设置价格
            val priceTextView = helper.getView<TextView>(R.id.tv_price)

            // 构建价格文本
            val text = "¥ ".styled(RedBoldPriceStyle)
            // The price reads "¥ ", then the member price (or "未知" when absent), then "/人均". The
            // final empty segment takes DiscountStyle only when cy_zhekou parses to a value above
            // 0; otherwise, including for unparsable values, it takes NoDiscountStyle.
            text.append((item?.cy_mem_price ?: "未知").styled(RedPriceStyle))
            text.append("/人均    ".styled(PerPersonStyle))
            text.append(
                "".styled(
                    if ((item?.cy_zhekou?.toDoubleOrNull() ?: 0.0) <= 0) NoDiscountStyle else DiscountStyle
                )
            )
            priceTextView.setSpannedText(text)


            // 显示距离
            if (item?.distance != null) {
                // setGone shows the view when its flag is true, so the map icon appears only for
                // rows with a distance. A distance of 1.2, for example, renders as "1.2km".
                helper.setGone(R.id.iv_map, true).setText(R.id.tv_restaurant_distance, "${item.distance}km")
            } else {
                helper.setGone(R.id.iv_map, false)
            }

            // business values "2" and "3" show the hot icon with different drawables. Any other
            // value, including null, hides it.
            when (item?.business) {
                "2" -> {
                    helper.setGone(R.id.iv_hot, true)
                        .setImageResource(R.id.iv_hot, R.drawable.ic_seller_list_xieye)
                }
                "3" -> {
                    helper.setGone(R.id.iv_hot, true)
                        .setImageResource(R.id.iv_hot, R.drawable.ic_seller_list_zhenggai)
                }
                else -> {
                    helper.setGone(R.id.iv_hot, false)
                }
            }

            // 初始化RecyclerView
            val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view)
            // A recycled row keeps its layout manager, so one is created only once per view.
            // Vertical scrolling is disabled so the tag list does not scroll inside the row, and a
            // new TabAdapter is still attached on every bind.
            if (recyclerView.layoutManager == null) {
                val layoutManager = object : FlowLayoutManager() {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                recyclerView.layoutManager = layoutManager
            }
            // 创建适配器并设置数据
            val adapter = TabAdapter()
            recyclerView.adapter = adapter
            // 更新标签数据

            adapter.setNewData(item?.serve_tag_text)

            // 设置套餐文字
            if (item?.case_name_text?.isNotEmpty() == true) {
                // Square brackets are stripped from the string form, so a value printed as "[A,
                // B]" shows as "A, B".
                helper.setGone(R.id.ll_tao, true).setText(R.id.tv_tao, "${item?.case_name_text}".replace("[", "").replace("]", ""))
            } else {
                helper.setGone(R.id.ll_tao, false)
            }

            // 设置红包文字
            if (item?.bonus_name_text?.isNotEmpty() == true) {
                helper.setGone(R.id.ll_red, true).setText(R.id.tv_red, "${item?.bonus_name_text}".replace("[", "").replace("]", ""))
            } else {
                helper.setGone(R.id.ll_red, false)
            }

            // 设置买单信息
            if (!item?.h_ac.isNullOrEmpty()) {
                // h_ac is shown as-is whenever it is non-empty.
                helper.setGone(R.id.ll_mai, true).setText(R.id.tv_mai, "${item?.h_ac}")
            } else {
                helper.setGone(R.id.ll_mai, false)
            }

            // The score is rounded to one decimal, half up: "4.25" gives 4.3, and a missing or
            // unparsable value gives 5.0. The same value feeds both the label and the rating bar.
            val score = item?.all_score?.toBigDecimalOrNull()?.setScale(1, RoundingMode.HALF_UP) ?: BigDecimal(5).setScale(1, RoundingMode.HALF_UP)
            helper.getView<TextView>(R.id.tv_rating).text  = score.toString()
            helper.getView<MaterialRatingBar>(R.id.rating_bar).rating = score.toFloat()
        }

        /**
         * Binds each tag string to one item_list_tab view.
         */
        private class TabAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_list_tab) {

            override fun convert(helper: BaseViewHolder, item: String) {
                helper.setText(R.id.tv_text, item)
            }
        }
    }

}

/**
 * 价格符号样式
 */
private val RedBoldPriceStyle: SpannableBuilder.() -> Unit = {
    color(Color.parseColor("#FF461B"))
}

/**
 * 红色放大价格样式
 */
private val RedPriceStyle: SpannableBuilder.() -> Unit = {
    color(Color.parseColor("#FF461B"))
    relativeSize(1.5f)
}

/**
 * 人均关键词样式
 */
private val PerPersonStyle: SpannableBuilder.() -> Unit = {
}

/**
 * 无折扣显示样式
 */
private val NoDiscountStyle: SpannableBuilder.() -> Unit = {
}

/**
 * 折扣样式
 */
private val DiscountStyle: SpannableBuilder.() -> Unit = {
}
