/*
 * Shows a seller's reviews as a paged list, with a header of average ratings and, per review, a
 * grid of photo thumbnails that opens a full-screen preview. Data flows from setSellerId or
 * requestPage, which record a pending page and, once the view exists and the list is empty, call
 * loadPage(1). loadPage then launches LoadPageTask, which fetches a page from HomeApi and, on the
 * main thread, replaces or appends rows and drives the load-more, empty and error states. initView
 * must run before any load, because it creates loadService and the preview. updateHeader installs
 * the header rows and the click handler that maps a tapped thumbnail to its review's URLs.
 */
package com.teldatro.inspection.modules.common.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResDimenSize
import zenmerix.integrate.utils.gone
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.visible
import zenmerix.integrate.widget.SimpleRatingBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.SellerDiscussEntity
import com.teldatro.inspection.api.HomeApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import zenmerix.integrate.net.LoadResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.util.SparseArray
import com.teldatro.inspection.widget.imagewatcher.ImageLoader
import com.teldatro.inspection.widget.imagewatcher.ImageWatcher
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Sent to the API as the page size and compared with the returned count: a page with fewer than 10
 * items ends load-more.
 */
private const val PAGE_SIZE = 10

@ContentLayout(R.layout.fragment_seller_descuss)
class SellerDiscussFragment(private val title: String? = null) : BaseFragment() {

    /**
     * Each review row builds its own nested picture grid and reports thumbnail taps through
     * onImageClick, which updateHeader assigns.
     */
    private val adapter = object : BaseQuickAdapter<SellerDiscussEntity, BaseViewHolder>(R.layout.item_seller_discuss) {

        // Receives the tapped image's index among the row's images that have a full URL, the
        // thumbnail view, and the row's layout position, which includes header views.
        var onImageClick: ((image: Int, view: AppCompatImageView, groupIndex: Int) -> Unit)? = null

        override fun convert(helper: BaseViewHolder, data: SellerDiscussEntity?) {
            // Masks the reviewer name: empty, null or the literal text "null" gives "**",
            // otherwise only the first character is kept, so "Wang" becomes "W**".
            val name: String = if (data?.nick_name.isNullOrEmpty() || data?.nick_name.toString() == "null") {
                "**"
            } else {
                "${data?.nick_name?.substring(0, 1)}**"
            }
            helper.setText(R.id.tv_name, name)
                    .setText(R.id.tv_content, data?.bss_content)
                    .setText(R.id.tv_time, data?.bss_time)
            helper.getView<ImageView>(R.id.iv_portrait).loadImageWithPlaceholder(data?.user_photo ?: "", R.drawable.ic_portrait_light)
            // The row rating is the mean of the product and server stars, and both must be
            // non-null. The value is rounded to one decimal, half up, through its string form: 4.0
            // and 4.5 give 4.25, shown as 4.3.
            val star = (data?.product_star!!.toFloat() + data.server_star!!.toFloat()) / 2F
            val rate: Float = BigDecimal(star.toString())
                    .setScale(1, RoundingMode.HALF_UP)
                    .toFloat()
            helper.getView<SimpleRatingBar>(R.id.simpleRatingBar).setRatingNum(rate)

            val recyclerView = helper.getView<RecyclerView>(R.id.recycler_picture_view)
            // Rows are recycled, so the 5-column grid is attached only once per view. Vertical
            // scrolling is turned off so the outer list does all the scrolling.
            if (recyclerView.layoutManager == null) {
                val gridLayoutManager = object : GridLayoutManager(mContext, 5) {
                    override fun canScrollVertically(): Boolean = false
                }

                recyclerView.layoutManager = gridLayoutManager
            }
            // The adapter is cleared so that a recycled row without images cannot keep showing the
            // previous review's pictures.
            if (data.images.isNullOrEmpty()) {
                recyclerView.gone()
                recyclerView.adapter = null
            } else {
                recyclerView.visible()
                val pictureAdapter = PictureAdapter()
                pictureAdapter.bindToRecyclerView(recyclerView)
                pictureAdapter.setNewData(data.images)
                // Counts only the earlier images that have a full URL, matching the URL list in
                // updateHeader, which drops null URLs. For images [url, null, url], tapping
                // position 2 passes index 1.
                pictureAdapter.setOnItemClickListener { adapter, view, position ->
                    val imagePositionNext = (0 until position).sumBy { index ->
                        (adapter as PictureAdapter).data[index].photo_url_full?.let { 1 } ?: 0
                    }
                    this.onImageClick?.invoke(imagePositionNext, view.findViewById(R.id.iv_image), helper.layoutPosition)
                }
            }
        }
    }
    /**
     * The last page requested; a failed load-more sets it back by one.
     */
    private var page = 1
    private lateinit var loadService: LoadService<*>

    /**
     * The full-screen image preview, created in initView.
     */
    private var loadingDialog: ImageWatcher? = null

    /** The seller whose reviews are listed; -1 until [setSellerId]. */
    private var sellerId = -1

    /**
     * Sets the seller and asks for the first page of its reviews (loaded once the view exists).
     */
    fun setSellerId(id: Int) {
        sellerId = id
        requestPage(1)
    }

    override fun lazyLoad() {
        // Replays a page requested before the view existed. It runs only while the list is empty,
        // so showing the fragment again does not reload it.
        if (pendingPage != -1 && adapter.data.isEmpty()) {
            requestPage(pendingPage)
        }
    }

    // Closes the open preview and returns false; returns true when nothing was showing.
    fun tryDismissLoadingDialog(): Boolean {
        return if (this.loadingDialog?.isShowing()!!) {
            this.loadingDialog?.dismiss()
            false
        } else {
            true
        }
    }

    private fun loadPage(page: Int) {
        // Stored before the request, so load-more can ask for page + 1 and a failure can roll
        // back.
        this.page = page
        // The full-screen loading state is shown only for an empty list, so load-more never covers
        // rows that are already shown.
        if (adapter.data.isEmpty()) {
            loadService.showCallback(LoadingLoadState::class.java)
        }
        launchWithLifecycle { LoadPageTask(this@SellerDiscussFragment, page)() }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // The load state's retry reloads from page 1.
        loadService = LoadUtils.getDefault()
            .register(requireView().findViewById<RecyclerView>(R.id.recycler_view)) {
                this.loadPage(1)
            }
        // In the empty state the no-data text view is hidden.
        loadService.setCallback(EmptyLoadState::class.java) { _, view ->
            view.findViewById<View>(R.id.tv_nodata).gone()
        }

        // Load-more fires when 3 items remain before the end of the list.
        adapter.preLoadNumber = 3
        adapter.setOnLoadMoreListener({
            loadPage(page + 1)
        }, requireView().findViewById<RecyclerView>(R.id.recycler_view))
        loadingDialog = ImageWatcher.create(activity, ImageLoader())
        loadingDialog?.setErrorImage(R.drawable.error_picture)
    }

    private var pendingPage: Int = -1
    fun requestPage(page: Int) {
        // Only a marker for lazyLoad: loading always restarts at page 1, and only when the view
        // exists and no rows are loaded.
        pendingPage = page
        if (view != null) {
            if (adapter.data.isEmpty()) {
                loadPage(1)
            }
        }
    }

    /**
     * Falls back to a default title when none was passed in.
     */
    override fun getTitle2(): CharSequence = if (title.isNullOrEmpty()) {
        "车主点评"
    } else {
        title
    }

    fun updateHeader(productStar: String?, serverStar: String?, feeStar: String?) {
        // Existing headers are removed first, so repeated calls do not stack them.
        adapter.removeAllHeaderView()

        val headerView = View.inflate(context, R.layout.header_seller_discuss, null)
        adapter.addHeaderView(headerView)
        headerView.findViewById<TextView>(R.id.tv_title).gone()
        headerView.findViewById<ImageView>(R.id.view_divider).gone()
        // A missing overall score, or a missing or unparsable star value, is shown as 5.0.
        headerView.findViewById<TextView>(R.id.tv_overall_star).text = feeStar ?: "5.0"
        headerView.findViewById<SimpleRatingBar>(R.id.rating_product_bar)
                .setRatingNum(productStar?.toFloatOrNull() ?: 5.0F)
        headerView.findViewById<SimpleRatingBar>(R.id.rating_server_bar)
                .setRatingNum(serverStar?.toFloatOrNull() ?: 5.0F)
        // The product rating label depends on the title passed in.
        headerView.findViewById<TextView>(R.id.tv_product_star).text = if (title == "用户评论") {
            "产品质量"
        } else {
            "油品质量"
        }

        // A spacer one pixel wide with the large divider height is added as the second header, so
        // headerLayoutCount is 2 when images are tapped.
        adapter.addHeaderView(View(context).apply {
            layoutParams = LinearLayout.LayoutParams(1, requireContext().getResDimenSize(R.dimen.dividerBig))
        })
        // Builds the preview from the row's non-null full URLs and registers only the tapped
        // thumbnail, keyed by its index in that list.
        adapter.onImageClick = { image: Int, view: AppCompatImageView, groupIndex: Int ->
            // groupIndex is the row's layout position, which counts the two header views.
            val urls = adapter.data.getOrNull(groupIndex - adapter.headerLayoutCount)?.images
                ?.mapNotNull { it?.photo_url_full } ?: emptyList()
            val thumbnails = SparseArray<AppCompatImageView>().apply { put(image, view) }
            loadingDialog?.show(view, thumbnails, loadingDialog?.toUriList(urls))
        }
    }

    /**
     * Loads one page of the seller's reviews (10 a page): page 1 replaces the list and shows the
     * empty or error state when there is nothing to show; later pages append, and a short or
     * failed page ends or fails the load-more.
     */
    private class LoadPageTask(private val fragment: SellerDiscussFragment, private val page: Int) {
        suspend operator fun invoke() {
            // An empty first page is raised as a LoadResult with the EMPTY state, which the
            // failure branch maps to the empty view.
            HomeApi.instance.getSellerDiscuss(fragment.sellerId, page, PAGE_SIZE).request({ data, _ ->
                if (page <= 1 && data.isNullOrEmpty()) throw LoadResult(LoadResult.LoadState.EMPTY)
                // Adapter and load-state changes are made on the main thread.
                withContext(Dispatchers.Main) {
                    val list = data ?: emptyList()
                    if (page <= 1) {
                        fragment.adapter.setNewData(list.toMutableList())
                        fragment.loadService.showSuccess()
                    } else {
                        fragment.adapter.addData(list)
                    }
                    // For example, 7 returned items end load-more, while 10 mark it complete so
                    // the next page can be requested.
                    if (list.size < PAGE_SIZE) fragment.adapter.loadMoreEnd() else fragment.adapter.loadMoreComplete()
                }
            }, { error ->
                withContext(Dispatchers.Main) {
                    if (page <= 1) {
                        if (error.state == LoadResult.LoadState.EMPTY) {
                            fragment.loadService.showCallback(EmptyLoadState::class.java)
                        } else {
                            fragment.loadService.showCallback(ErrorLoadState::class.java)
                        }
                    } else {
                        // Rolling the page back makes the next load-more retry the same page.
                        fragment.page = page - 1
                        fragment.adapter.loadMoreFail()
                    }
                }
            })
        }
    }

    /**
     * Draws one review thumbnail from its full URL, using a colour placeholder when the URL is
     * missing.
     */
    private class PictureAdapter : BaseQuickAdapter<SellerDiscussEntity.Image, BaseViewHolder>(R.layout.item_seller_discuss_picture) {

        override fun convert(helper: BaseViewHolder, data: SellerDiscussEntity.Image?) {
            val imageView = helper.getView<AppCompatImageView>(R.id.iv_image)
            imageView.loadImageWithPlaceholder(data?.photo_url_full
                ?: "", R.color.colorBack)
        }
    }
}
