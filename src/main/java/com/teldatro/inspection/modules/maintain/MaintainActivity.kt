/*
 * Shows a paged list of sellers near the stored location, with a banner on the first page,
 * pull-to-refresh, load-more paging and per-item detail and navigation. All fetching goes through
 * getDatas: the load-state retry and pull-to-refresh call it for page 1, the load-more listener
 * for the next page, and onResume for page 1 while the list is empty. Each result reaches either
 * the request's success lambda, which fills the adapter, or its failure lambda, which shows a
 * full-screen state or a load-more status. The fields page, longitude and latitude are shared by
 * these paths. getDatas reads loadService, which initConfig registers, so initConfig has to run
 * before the first onResume.
 */
package com.teldatro.inspection.modules.maintain

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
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
import zenmerix.integrate.recyclerView.FlowLayoutManager
import zenmerix.integrate.recyclerView.decoration.divider.DividerItemDecoration
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.styled
import zenmerix.integrate.widget.TitleBar
import cn.bingoogolapple.bgabanner.BGABanner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LongitudePref
import com.teldatro.inspection.entity.SiteIdPref
import com.teldatro.inspection.entity.SellerEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.utils.NavigationUtils
import com.teldatro.inspection.utils.loadImage
import kotlinx.android.synthetic.main.activity_maintain.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.zhanghai.android.materialratingbar.MaterialRatingBar

@ContentLayout(R.layout.activity_maintain)
class MaintainActivity : BaseActivity() {

    /**
     * The emptiness of this adapter's data decides whether onResume fetches, whether the loading
     * screen is shown and whether failures show a full-screen state.
     */
    private val adapter = Adapter()

    /**
     * Registered in initConfig; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var loadService: LoadService<*>

    /**
     * Adds a menu entry that opens MaintainSearchActivity and hides the divider; when super
     * returns null, null is returned and no menu is added.
     */
    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.let {
            it.apply {
                setDividerVisible(false)
                setMenuText("搜索") {
                    this@MaintainActivity.startActivity(MaintainSearchActivity::class.java)
                }
            }
            it
        }
    }

    /**
     * Fetching only while the list is empty keeps rows intact when coming back from the detail
     * screen, while a screen that failed to load retries page 1 on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (adapter.data.isEmpty()) {
            getDatas(1)
        }
    }

    /**
     * Read once at construction; only refresh and retry read the prefs again, so onResume reuses
     * the old coordinates.
     */
    private var longitude: Double = LongitudePref.getValue()
    private var latitude: Double = LatitudePref.getValue()
    /**
     * The page last requested: load-more raises it before fetching and the failure path lowers it
     * back.
     */
    private var page = 1

    /**
     * The loading screen covers only an empty list, so paging and refreshing do not hide rows
     * already shown.
     */
    private fun getDatas(pageNumber: Int) {
        if (adapter.data.isEmpty()) {
            loadService.showCallback(LoadingLoadState::class.java)
        }
        launchWithLifecycle {
            // The page size of 10 passed here is what the list.size < 10 checks below compare
            // against.
            SellerApi2.instance.sellerList(2, pageNumber, 10, longitude, latitude, null, null, HashMap(),
                SiteIdPref.getValue()).request({ data, _ ->
                withContext(Dispatchers.Main) {
                    // The banner follows page 1 only; a null banner hides it, and later pages
                    // leave it as it is.
                    if (pageNumber <= 1) {
                        if (data?.banner != null) {
                            banner_view.makeVisible()
                            banner_view.setData(data.banner, null)
                        } else {
                            banner_view.makeGone()
                        }
                    }
                }
                // A missing or empty list is thrown as EMPTY, so control goes to the failure
                // lambda: with no rows it shows the empty screen, and with rows it ends load-more.
                // For example, page 3 returning nothing ends paging and sets page back to 2.
                val list = data?.list
                if (list == null || list.isEmpty()) {
                    throw LoadResult(LoadResult.LoadState.EMPTY)
                }
                withContext(Dispatchers.Main) {
                    if (pageNumber <= 1) {
                        // Page 1 replaces all rows; with 7 rows, fewer than the page size, no
                        // further page is requested.
                        adapter.setNewData(list)
                        loadService.showSuccess()
                        refresh_layout.finishRefresh()
                        if (list.size < 10) {
                            adapter.loadMoreEnd()
                        }
                    } else {
                        // Later pages append: a full 10 rows keeps load-more open for the next
                        // page, while 4 rows ends it.
                        adapter.addData(list)
                        if (list.size < 10) {
                            adapter.loadMoreEnd()
                        } else {
                            adapter.loadMoreComplete()
                        }
                    }
                }
            }, {
                withContext(Dispatchers.Main) {
                    // Marks the refresh as failed; it is called on every failure, including
                    // load-more ones.
                    refresh_layout.finishRefresh(false)
                    // The retry asks for the failed page again.
                    if (pageNumber > 1 && page == pageNumber) page = pageNumber - 1
                    // With no rows, the state picks a full-screen view; only the generic error
                    // view carries the message.
                    if (adapter.data.isEmpty()) {
                        when (it.state) {
                            LoadResult.LoadState.EMPTY -> loadService.showCallback(EmptyLoadState::class.java)
                            LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(NetworkErrorLoadState::class.java)
                            else -> loadService.showCallback(ErrorLoadState::class.java, it.message)
                        }
                    } else {
                        // With rows shown, EMPTY means no more pages, and any other failure lets
                        // the user trigger load-more again, which raises the rolled-back page to
                        // the failed number.
                        when (it.state) {
                            LoadResult.LoadState.EMPTY -> adapter.loadMoreEnd()
                            else -> adapter.loadMoreFail()
                        }
                    }
                }
            })
        }
    }

    /**
     * The retry callback and pull-to-refresh do the same reset: back to page 1 with freshly read
     * coordinates.
     */
    override fun initConfig(bundle: Bundle?) {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        loadService = LoadUtils.getDefault().register(content_view) {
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
        // Load-more fires while 3 rows are still left below, before the user reaches the end.
        adapter.setPreLoadNumber(3)
        adapter.setOnLoadMoreListener({
            // Raised before the call, so getDatas gets the new number; its failure path undoes
            // this.
            page++
            getDatas(page)
        }, recycler_view)
        // Fills the banner pages and handles their clicks.
        banner_view.setAdapter(BannerImageLoader)
        banner_view.setDelegate(BannerClickListener(this))
        onItemClickSetup()
    }

    /**
     * A row tap opens the detail screen with the seller's id, name and address, using fallback
     * texts when these are null; the type passed is 2, the same value sent to sellerList.
     */
    private fun onItemClickSetup() {
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(MaintainDetailActivity::class.java) {
                it.putExtra("seller_id", adapter.data[position]?.seller_id)
                it.putExtra("seller_name", adapter.data[position]?.seller_name ?: "未知商家")
                it.putExtra("seller_type", 2)
                it.putExtra("seller_address", adapter.data[position]?.seller_addres ?: "未知地址")
            }
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.im_navigation -> {
                    // Coordinates arrive as strings; a missing or non-numeric value becomes null
                    // and leads to the error toast instead of the navigation dialog.
                    val longitude = this@MaintainActivity.adapter.data[position]?.longitude?.toDoubleOrNull()
                    val latitude = this@MaintainActivity.adapter.data[position]?.latitude?.toDoubleOrNull()
                    if (longitude != null && latitude != null) {
                        NavigationUtils.showNavigationDialog(this, longitude, latitude)
                    } else {
                        showErrorToast("商家位置不可用")
                    }
                }
            }
        }
    }

    /**
     * Models that are not SellerEntity.Banner are skipped; the item view is cast to ImageView, so
     * banner item views have to be ImageViews or the cast throws.
     */
    private object BannerImageLoader : BGABanner.Adapter<View, Any> {
        override fun fillBannerItem(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
            if (itemView == null || model == null || model !is SellerEntity.Banner) {
                return
            }
            val imageView = itemView as ImageView
            // A missing picture URL is passed on as an empty string.
            loadImage(imageView, model.picture_url_text ?: "")
        }
    }

    /**
     * Holds the activity so the click coroutine can use its lifecycle and start the web screen.
     */
    private class BannerClickListener(private val activity: MaintainActivity) : BGABanner.Delegate<View, Any> {
        override fun onBannerItemClick(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
            if (model == null || model !is SellerEntity.Banner) {
                return
            }
            // The click is recorded with addClickNum first, and the URL opens in both the success
            // and the failure lambda, so a failed count never blocks navigation; a missing advert
            // id is sent as an empty string.
            activity.launchWithLifecycle {
                SellerApi2.instance.addClickNum(model.advert_id ?: "", "1").request({ _, _ ->
                    withContext(Dispatchers.Main) {
                        if (!model.url_address.isNullOrEmpty()) {
                            activity.startWebActivity(model.url_address)
                        }
                    }
                }, {
                    withContext(Dispatchers.Main) {
                        if (!model.url_address.isNullOrEmpty()) {
                            activity.startWebActivity(model.url_address)
                        }
                    }
                })
            }
        }

    }

    /**
     * Binds one seller row, including a nested list of repair items that collapses to two rows
     * with a toggle.
     */
    class Adapter : BaseQuickAdapter<SellerEntity.SellerItemEntity, BaseViewHolder>(R.layout.item_maintain) {

        /**
         * One pool for every row's nested repair list, attached in onCreateViewHolder.
         */
        private val recycledPool = RecyclerView.RecycledViewPool()

        /**
         * Views are recycled, so each branch sets visibility, listeners and data for both cases to
         * avoid leftovers from a previous item.
         */
        @SuppressLint("ClickableViewAccessibility")
        override fun convert(helper: BaseViewHolder, item: SellerEntity.SellerItemEntity?) {
            // A missing score shows as 5.0; the same string feeds the rating bar, where toFloat
            // throws NumberFormatException on non-numeric text.
            val allScore = item?.all_score ?: "5.0"
            helper.addOnClickListener(R.id.im_navigation)
                    .setGone(R.id.im_good_icon, item?.tuijian == 1)
                    .setText(R.id.tv_title, item?.seller_name ?: "未知商家")
                    .setText(R.id.tv_address, item?.seller_addres ?: "未知地址")
                    .setText(R.id.tv_rating, allScore)
            // In BaseViewHolder, setGone with true makes the view visible, so the navigation icon
            // and the distance text appear only when a distance is known.
            if (item?.distance != null) {
                helper.setGone(R.id.im_navigation, true)
                        .setText(R.id.tv_distance, item.distance + "km")
            } else {
                helper.setGone(R.id.im_navigation, false)
            }

            val brandRecyclerView = helper.getView<RecyclerView>(R.id.recycler_tag_view)
            val labelRecyclerView = helper.getView<RecyclerView>(R.id.recycler_label_view)
            val recyclerView = helper.getView<RecyclerView>(R.id.recycler_repair_view)
            // Nested lists pass their touches on to the item so the item click still fires
            brandRecyclerView.setOnTouchListener { v, event -> helper.itemView.onTouchEvent(event) }
            labelRecyclerView.setOnTouchListener { v, event -> helper.itemView.onTouchEvent(event) }
            recyclerView.setOnTouchListener { v, event -> helper.itemView.onTouchEvent(event) }
            val ratingBar = helper.getView<MaterialRatingBar>(R.id.rating_bar)
            ratingBar.rating = allScore.toFloat()
            // Layout managers are set only once per recycled holder; vertical scrolling is turned
            // off so the nested lists take their full height inside the row.
            if (brandRecyclerView.layoutManager == null) {
                brandRecyclerView.layoutManager = object : FlowLayoutManager() {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
            }
            if (labelRecyclerView.layoutManager == null) {
                labelRecyclerView.layoutManager = object : FlowLayoutManager() {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
            }
            if (recyclerView.layoutManager == null) {
                recyclerView.layoutManager = object : LinearLayoutManager(mContext) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                // The divider is added only inside this first-time branch, so rebinding does not
                // stack extra decorations.
                val itemDecoration = DividerItemDecoration(mContext)
                itemDecoration.size(R.dimen.dividerSmall)
                itemDecoration.setColor(R.color.colorDividerLight)
                recyclerView.addItemDecoration(itemDecoration.build())
            }

            // Business code 3 or 2 selects one of two badges, and any other value, null included,
            // hides the badge.
            when(item?.business) {
                "3" -> {
                    helper.setGone(R.id.im_business, true)
                            .setImageResource(R.id.im_business, R.drawable.ic_seller_list_zhenggai)
                }
                "2" -> {
                    helper.setGone(R.id.im_business, true)
                            .setImageResource(R.id.im_business, R.drawable.ic_seller_list_xieye)
                }
                else -> {
                    helper.setGone(R.id.im_business, false)
                }
            }

            // Brand and label lists are always hidden in this binding.
            brandRecyclerView.makeGone()
            labelRecyclerView.makeGone()

            // repair
            val adapter = RepairAdapter()
            // A fresh RepairAdapter is attached on every bind, so the nested list never keeps
            // another item's data.
            recyclerView.adapter = adapter
            // With no repairs, the list, divider and more button all go away.
            if (item?.repair == null || item.repair?.isEmpty() == true) {
                recyclerView.makeGone()
                helper.getView<View>(R.id.view_divider).makeGone()
                helper.getView<View>(R.id.btn_more).makeGone()
            } else {
                recyclerView.makeVisible()
                val btnMore = helper.getView<LinearLayout>(R.id.btn_more)
                val ivMore = helper.getView<ImageView>(R.id.iv_arrow)
                // With more than two repairs, the collapsed hint counts the hidden ones: 5 repairs
                // show 2 rows and a count of 3.
                if (item.repair!!.size > 2) {
                    helper.setText(R.id.tv_arrow_hint, "查看其他${item.repair!!.size - 2}个服务项目")
                    helper.getView<View>(R.id.view_divider).makeVisible()
                    btnMore.makeVisible()
                    // The expanded flag lives on the item itself, so a row rebound after scrolling
                    // keeps its state.
                    if (item.repairIsShowAll) {
                        ivMore.rotation = 180f
                        adapter.setNewData(item.repair!!.toMutableList())
                    } else {
                        ivMore.rotation = 0f
                        val subList = mutableListOf<SellerEntity.SellerItemEntity.RepairItem>()
                        subList.add(item.repair!![0])
                        subList.add(item.repair!![1])
                        adapter.setNewData(subList)
                    }
                    // Expanding inserts items 2 and on at index 2; collapsing removes from the
                    // last index down to 2, so each removal leaves the remaining indexes valid.
                    btnMore.setOnClickListener {
                        item.repairIsShowAll = !item.repairIsShowAll
                        if (item.repairIsShowAll) {
                            val subList = mutableListOf<SellerEntity.SellerItemEntity.RepairItem>()
                            for (i in 2 until item.repair!!.size) {
                                subList.add(item.repair!![i])
                            }
                            adapter.addData(2, subList)
                            helper.setText(R.id.tv_arrow_hint, "折叠服务项目")
                            ivMore.animate().rotation(180f)
                        } else {
                            for (i in adapter.data.size - 1 downTo 2) {
                                adapter.remove(i)
                            }
                            ivMore.animate().rotation(0f)
                            helper.setText(R.id.tv_arrow_hint, "查看其他${item.repair!!.size - 2}个服务项目")
                            // Scrolls the adapter's outer RecyclerView, not the nested one, back
                            // to this row; headers are subtracted because the layout position
                            // counts them.
                            this@Adapter.recyclerView.smoothScrollToPosition(helper.layoutPosition - headerLayoutCount)
                        }
                    }
                } else {
                    // One or two repairs are all shown, and the listener is cleared so a recycled
                    // holder does not keep a toggle from an earlier item.
                    helper.getView<View>(R.id.view_divider).makeGone()
                    btnMore.makeGone()
                    helper.getView<View>(R.id.btn_more).makeGone()
                    adapter.setNewData(item.repair)
                    btnMore.setOnClickListener(null)
                }
            }
        }

        // All nested repair lists share one view pool
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            // Attaches the shared pool to each new holder's nested repair list.
            return super.onCreateViewHolder(parent, viewType).also {
                it.getView<RecyclerView>(R.id.recycler_repair_view)?.setRecycledViewPool(recycledPool)
            }
        }

        /**
         * Shows one repair item's name and a styled price line.
         */
        private class RepairAdapter : BaseQuickAdapter<SellerEntity.SellerItemEntity.RepairItem, BaseViewHolder>(R.layout.item_seller_maintain_repair) {
            override fun convert(helper: BaseViewHolder, item: SellerEntity.SellerItemEntity.RepairItem?) {
                helper.setText(R.id.tv_name, item?.pack_name ?: "未知服务项目")

                val tvPrice = helper.getView<TextView>(R.id.tv_price)
                // Builds the price line from spans: the currency sign and the member price in one
                // colour with the price enlarged, then a label and the sales price struck through,
                // using fallback text when either price is null.
                val priceText = "¥".styled {
                    color(Color.parseColor("#FF461B"))
                }
                priceText.append((item?.member_price ?: "未知").styled {
                    color(Color.parseColor("#FF461B"))
                    relativeSize(1.8f)
                })
                priceText.append("    门店价：".styled { })
                priceText.append((item?.sales_price ?: "未知").styled {
                    strikethrough()
                })
                tvPrice.setSpannedText(priceText)
            }
        }
    }
}
