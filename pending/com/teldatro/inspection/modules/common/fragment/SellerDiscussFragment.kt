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
import zenmerix.integrate.load.LoadService
import zenmerix.integrate.load.LoadUtils
import zenmerix.integrate.load.callback.EmptyCallback
import zenmerix.integrate.load.callback.LoadingCallback
import zenmerix.integrate.utils.BindLayout
import zenmerix.integrate.utils.dimenPx
import zenmerix.integrate.utils.gone
import zenmerix.integrate.utils.launchRequest
import zenmerix.integrate.utils.visible
import zenmerix.integrate.widget.SimpleRatingBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.SellerDiscussEntity
import com.teldatro.inspection.utils.ImageLoader
import com.teldatro.inspection.widget.preview.ImagePreviewHelper
import com.teldatro.inspection.widget.preview.PreviewImageLoader
import java.math.BigDecimal
import java.math.RoundingMode

@BindLayout(R.layout.fragment_seller_descuss)
class SellerDiscussFragment(private val title: String? = null) : BaseFragment() {

    private val adapter = object : BaseQuickAdapter<SellerDiscussEntity, BaseViewHolder>(R.layout.item_seller_discuss) {

        var onImageClick: ((image: Int, view: AppCompatImageView, groupIndex: Int) -> Unit)? = null

        override fun convert(helper: BaseViewHolder, data: SellerDiscussEntity?) {
            // A nick_name that is the literal text "null" is masked the same as an empty one.
            // Otherwise only its first character is shown.
            val name: String = if (data?.nick_name.isNullOrEmpty() || data?.nick_name.toString() == "null") {
                "**"
            } else {
                "${data?.nick_name?.substring(0, 1)}**"
            }
            helper.setText(R.id.tv_name, name)
                    .setText(R.id.tv_content, data?.bss_content)
                    .setText(R.id.tv_time, data?.bss_time)
            ImageLoader.loadPortrait(helper.getView<ImageView>(R.id.iv_portrait), data?.user_photo ?: "", R.drawable.ic_portrait_light)
            // Throws if either star value is null. The average of 4.3 and 4.6 is 4.45.
            val star = (data?.product_star!!.toFloat() + data.server_star!!.toFloat()) / 2F
            // Rounding goes through the float's decimal string, so 4.45 becomes 4.5 with HALF_UP
            // rather than being affected by binary error.
            val rate: Float = BigDecimal(star.toString())
                    .setScale(1, RoundingMode.HALF_UP)
                    .toFloat()
            helper.getView<SimpleRatingBar>(R.id.simpleRatingBar).setRatingNum(rate)

            val recyclerView = helper.getView<RecyclerView>(R.id.recycler_picture_view)
            // Holders are recycled, so the five-column grid is attached only on the first bind.
            if (recyclerView.layoutManager == null) {
                val gridLayoutManager = object : GridLayoutManager(mContext, 5) {
                    override fun b(): Boolean = false
                }

                recyclerView.layoutManager = gridLayoutManager
            }
            if (data.images.isNullOrEmpty()) {
                recyclerView.gone()
                // Clearing the adapter stops a recycled row from showing the previous entry's
                // pictures.
                recyclerView.adapter = null
            } else {
                recyclerView.visible()
                val pictureAdapter = PictureAdapter()
                pictureAdapter.bindToRecyclerView(recyclerView)
                pictureAdapter.setNewData(data.images)
                pictureAdapter.setOnItemClickListener { adapter, view, position ->
                    val imagePositionNext = (0 until position).sumBy { index ->
                        (adapter as PictureAdapter).data[index].photo_url_full?.let { 1 } ?: 0
                    }
                    // layoutPosition counts the header views added by updateHeader.
                    this.onImageClick?.invoke(imagePositionNext, view.findViewById(R.id.iv_image), helper.layoutPosition)
                }
            }
        }
    }
    private var page = 1
    private lateinit var loadService: LoadService<*>

    private var loadingDialog: ImagePreviewHelper? = null

    override fun lazyLoad() {
        // Runs only if requestPage was called before the view existed and nothing has loaded yet.
        if (pendingPage != -1 && adapter.data.isEmpty()) {
            requestPage(pendingPage)
        }
    }

    // Closes the open preview and returns false; returns true when nothing was showing.
    fun tryDismissLoadingDialog(): Boolean {
        // loadingDialog is set in initView, so this must not be called before initView.
        return if (this.loadingDialog?.isShowing()!!) {
            this.loadingDialog?.dismiss()
            false
        } else {
            true
        }
    }

    private fun loadPage(page: Int) {
        this.page = page
        // The loading state covers only an empty list, so load-more keeps the existing rows
        // visible.
        if (adapter.data.isEmpty()) {
            loadService.showCallback(LoadingCallback::class.java)
        }
        this.launchRequest(
            block = LoadPageTask(this, page)
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        loadService = LoadUtils.getDefault()
            .register(requireView().findViewById<RecyclerView>(R.id.recycler_view)) {
                // Retrying from the load state always restarts at page 1.
                this.loadPage(1)
            }
        loadService.setCallBack(EmptyCallback::class.java) { _, view ->
            view.findViewById<View>(R.id.text_view).gone()
        }

        // Load-more fires when three items remain below the visible ones.
        adapter.preLoadNumber = 3
        adapter.setOnLoadMoreListener({
            loadPage(page + 1)
        }, requireView().findViewById<RecyclerView>(R.id.recycler_view))
        loadingDialog = ImagePreviewHelper.create(activity, PreviewImageLoader())
        loadingDialog?.setErrorImage(R.drawable.error_picture)
    }

    private var pendingPage: Int = -1
    fun requestPage(page: Int) {
        pendingPage = page
        if (isViewCreated()) {
            if (adapter.data.isEmpty()) {
                loadPage(1)
            }
        }
    }

    override fun tabTitle(): String? = if (title.isNullOrEmpty()) {
        "车主点评"
    } else {
        title
    }

    fun updateHeader(productStar: String?, serverStar: String?, feeStar: String?) {
        // Clears earlier headers so repeated calls don't stack them.
        adapter.removeAllHeaderView()

        val headerView = View.inflate(context, R.layout.header_seller_discuss, null)
        adapter.addHeaderView(headerView)
        headerView.findViewById<TextView>(R.id.tv_title).gone()
        headerView.findViewById<ImageView>(R.id.view_divider).gone()
        // A missing or unparsable value falls back to 5.0.
        headerView.findViewById<TextView>(R.id.tv_overall_star).text = feeStar ?: "5.0"
        headerView.findViewById<SimpleRatingBar>(R.id.rating_product_bar)
                .setRatingNum(productStar?.toFloatOrNull() ?: 5.0F)
        headerView.findViewById<SimpleRatingBar>(R.id.rating_server_bar)
                .setRatingNum(serverStar?.toFloatOrNull() ?: 5.0F)
        headerView.findViewById<TextView>(R.id.tv_product_star).text = if (title == "用户评论") {
            "产品质量"
        } else {
            "油品质量"
        }

        // This one-pixel-wide view serves only as vertical spacing below the summary header.
        adapter.addHeaderView(View(context).apply {
            layoutParams = LinearLayout.LayoutParams(1, dimenPx(R.dimen.dividerBig))
        })
        adapter.onImageClick = { image: Int, view: AppCompatImageView, groupIndex: Int ->
            loadingDialog?.show(view, image, groupIndex)
        }
    }

    private class PictureAdapter : BaseQuickAdapter<SellerDiscussEntity.Image, BaseViewHolder>(R.layout.item_seller_discuss_picture) {

        override fun convert(helper: BaseViewHolder, data: SellerDiscussEntity.Image?) {
            val imageView = helper.getView<AppCompatImageView>(R.id.iv_image)
            ImageLoader.loadPicture(imageView, data?.photo_url_full
                ?: "", R.color.colorBack)
        }
    }
}
