/*
 * Collects an order review (comment text of up to 200 characters, product and service star
 * ratings, an anonymity flag and up to three photos) and submits it as a multipart request through
 * MainApi.discuss. Photos come from PictureSelector under request code 1 and are added to the
 * images list. The adapter shows this same list, which ends with a "发布" placeholder item while
 * fewer than maxImages photos are held. The title bar menu action validates the form, then sends
 * it with the seller, order and bill type ids read from the launching intent's extras.
 */
package com.teldatro.inspection.modules.common

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.engine.GlideEngine
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.widget.SmoothCheckBox
import zenmerix.integrate.widget.TitleBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.NickNamePref
import com.teldatro.inspection.entity.UserPhotoShortPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.entity.toRequestBody
import com.teldatro.inspection.modules.common.adapter.CommentAdapter
import com.teldatro.inspection.modules.common.adapter.LocalPhotoItem
import okhttp3.MultipartBody
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import okhttp3.RequestBody
import java.io.File

/**
 * 订单评价
 */
@ContentLayout(R.layout.activity_comment)
class CommentActivity : BaseActivity() {

    /**
     * Built in initData over the same images instance, so list edits appear once
     * notifyDataSetChanged runs or the adapter is reattached.
     */
    private var adapter: CommentAdapter? = null
    /**
     * Photos are kept in the order they were picked, then the placeholder, e.g. [a, b, 发布] after
     * two picks and [a, b, c] after three.
     */
    private val images = ArrayList<LocalPhotoItem>()
    private val maxImages = 3
    private var currentItem: LocalPhotoItem? = null
    /**
     * Starts at 1 so photo ids never equal the placeholder's -1.
     */
    private var nextImageId = 1
    /**
     * Both ratings start at 5, and the rating listeners in initData never let them drop below 1.
     */
    private var productRating = 5f
    private var serviceRating = 5f

    /**
     * Adds a menu entry to the base title bar; tapping it runs validation and submission.
     */
    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.apply {
            this.setMenuText("提交") {
                addTitleBar()
            }
        }
    }

     /**
      * Opens the gallery in single-select mode with a camera entry and compression on, and returns
      * the result to onActivityResult under request code 1.
      */
     fun initParallaxBack() {
        PictureSelector.create(this@CommentActivity)
            .openGallery(PictureMimeType.ofImage())
            .selectionMode(PictureConfig.SINGLE)
            .loadImageEngine(GlideEngine.createEngine())
            .previewImage(false)
            .isCamera(true)
            .minimumCompressSize(200)//小于200kb的图片不压缩
            .compress(true)
            .isZoomAnim(true)            // 图片列表点击 缩放效果
            .withAspectRatio(1, 1)//裁剪比例
            .circleDimmedLayer(true)//是否在裁剪时开启圆形效果
            .showCropFrame(false)// 是否显示裁剪边框
            .showCropGrid(false)// 是否显示裁剪网格
            .isDragFrame(true)//是否支持拖动裁剪框
            .rotateEnabled(true)
            .scaleEnabled(true)
            .forResult(1)
    }

    // 处理返回
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                if (resultCode == RESULT_OK && data != null) {
                    // Only the first selected item is used, which matches the single-select mode
                    // above.
                    val localMedia = PictureSelector.obtainMultipleResult(data)[0]
                    // Takes the first non-empty path in this order: compressed, cropped, Android Q
                    // copy, then the original path.
                    val imagePath = when {
                        !localMedia.compressPath.isNullOrEmpty() -> localMedia.compressPath
                        !localMedia.cutPath.isNullOrEmpty() -> localMedia.cutPath
                        !localMedia.androidQToPath.isNullOrEmpty() -> localMedia.androidQToPath
                        else -> localMedia.path
                    }
                    addImage(imagePath)
                }
            }
        }
    }

    // 追加“发布”占位项
    private fun applyOrientation() {
        // The id -1 and the text "发布" mark this entry as the add-photo tile rather than a real
        // file.
        images.add(LocalPhotoItem("发布", -1))
    }

    /**
     * Checks run in order (text, product rating, service rating), and the first failure shows a
     * toast and stops before any upload.
     */
    private fun addTitleBar() {
        val text = findViewById<AppCompatEditText>(R.id.edit_comment).text.toString()
        if (text.isEmpty()) {
            showToast("请填写评价内容")
            return
        }
        if (productRating == 0f) {
            showToast("请选择产品质量")
            return
        }
        if (serviceRating == 0f) {
            showToast("请选择服务态度")
            return
        }
        // Builds one file part for each real photo; the placeholder is skipped by its "发布" text.
        val fileMap = HashMap<String, RequestBody>()
        for (i in 0 until images.size) {
            if (images[i].localUrl != "发布") {
                val file = File(images[i].localUrl)
                val requestFrontBody = RequestBody.create(MultipartBody.FORM, file)
                // The key closes the quoted part name and appends a filename attribute, so index 0
                // with a.jpg gives image[0]"; filename="a.jpg.
                fileMap["image[${i}]\"; filename=\"${file.name}"] = requestFrontBody
            }
        }
        // An anonymous review carries no nickname or photo.
        val anonymous = findViewById<SmoothCheckBox>(R.id.radio_anonymity).isChecked
        showTipLoading("提交中")
        launchWithLifecycle {
            // Missing intent extras fall back to -1 and are sent as the text "-1".
            MainApi.instance.discuss(
                    intent.getIntExtra("seller_id", -1).toString().toRequestBody(),
                    MemberIdPref.getValue().toString().toRequestBody(),
                    (if (anonymous) "" else NickNamePref.getValue("").toString()).toRequestBody(),
                    (if (anonymous) "" else UserPhotoShortPref.getValue("").toString()).toRequestBody(),
                    productRating.toString().toRequestBody(),
                    serviceRating.toString().toRequestBody(),
                    findViewById<AppCompatEditText>(R.id.edit_comment).text.toString().toRequestBody(),
                    intent.getIntExtra("order_id", -1).toString().toRequestBody(),
                    intent.getIntExtra("bill_type", -1).toString().toRequestBody(),
                    fileMap
                ).request(
                { _, _ ->
                    showToast("评论成功")
                    // The screen closes only after a successful response; on error it stays open
                    // so the user can retry.
                    finish()
                },
                {
                    showErrorToast(it.message)
                }, {
                    // Hides the loading dialog that showTipLoading opened before the request.
                    hideTipLoading()
                })
        }
    }

    //判断是否可以滚动文本
    private fun canScrollText(text: EditText): Boolean {
        // The range is the text layout height minus the visible inner height; e.g. a 500 px layout
        // in a 300 px view with 20 px top and bottom padding gives 240.
        val offset = text.scrollY
        //总高度-一页显示的高度
        val range = text.layout.height - (text.height - text.compoundPaddingTop - text.compoundPaddingBottom)
        return if (range == 0) {
            false
        } else (offset > 0 || offset < range - 1)
    }

    /**
     * 删除照片
     */
    private fun removeImage(path: String) {
        // Removes only the first entry whose path matches, then stops so the list is not changed
        // while it is being iterated.
        for (image in images) {
            if (image.localUrl == path) {
                images.remove(image)
                break
            }
        }
        // Removing one of three photos leaves no placeholder at the end, so it is appended again.
        if (images[images.size - 1].localUrl != "发布") {
            applyOrientation()
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * 添加照片
     */
    private fun addImage(path: String) {
        // Drops the last entry, which is expected to be the placeholder, before appending the new
        // photo.
        if (images.size >= 1) {
            images.remove(images[images.size - 1])
        }
        // An empty path adds no photo, but the placeholder is still restored by the check below.
        if (path.isNotEmpty()) {
            val item = LocalPhotoItem(path, nextImageId)
            currentItem = item
            images.add(item)
            nextImageId++
        }
        // At three photos no placeholder is added, so the add tile disappears.
        if (images.size < maxImages) {
            applyOrientation()
        }
        // Reattaching the adapter makes the RecyclerView redraw the changed list.
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A rating below 1 snaps the bar back to 1, and the stored value is clamped the same way.
        findViewById<MaterialRatingBar>(R.id.rating_product_bar).setOnRatingChangeListener { ratingBar, rating ->
            if (rating < 1) {
                findViewById<RatingBar>(R.id.rating_product_bar).rating = 1f
            }
            productRating = rating.coerceAtLeast(1f)
        }

        findViewById<MaterialRatingBar>(R.id.rating_server_bar).setOnRatingChangeListener { ratingBar, rating ->
            if (rating < 1) {
                findViewById<RatingBar>(R.id.rating_server_bar).rating = 1f
            }
            serviceRating = rating.coerceAtLeast(1f)
        }

        // The box and its surrounding row toggle the same state, with animation.
        findViewById<SmoothCheckBox>(R.id.radio_anonymity).setOnClickListener {
            findViewById<SmoothCheckBox>(R.id.radio_anonymity).setChecked(!findViewById<SmoothCheckBox>(R.id.radio_anonymity).isChecked, true)
        }

        findViewById<LinearLayout>(R.id.ll_radio_anonymity).setOnClickListener {
            findViewById<SmoothCheckBox>(R.id.radio_anonymity).setChecked(!findViewById<SmoothCheckBox>(R.id.radio_anonymity).isChecked, true)
        }

        findViewById<AppCompatEditText>(R.id.edit_comment).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Updates the counter, e.g. "37/200", matching the 200-character length filter set
                // below.
                findViewById<TextView>(R.id.tv_number_words).text = "${findViewById<AppCompatEditText>(R.id.edit_comment).length()}/200"
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })

        // Three columns fit maxImages, so three photos or two photos plus the add tile fill one
        // row.
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(this, 3)
        // The placeholder must exist before the first photo is added, because addImage removes the
        // last entry.
        applyOrientation()
        adapter = CommentAdapter(images, object : CommentAdapter.PhotoActionListener {
            override fun onDeletePhoto(path: String) {
                removeImage(path)
            }

            override fun onAddPhoto() {
                initParallaxBack()
            }
        })
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // While the text can scroll, the parent is asked not to intercept touches so the EditText
        // scrolls internally; this is released on ACTION_UP.
        findViewById<AppCompatEditText>(R.id.edit_comment).setOnTouchListener { view: View, motionEvent: MotionEvent ->
            when (view.id) {
                R.id.edit_comment -> {
                    if (canScrollText(findViewById(R.id.edit_comment))) {
                        view.parent.requestDisallowInterceptTouchEvent(true)
                        when (motionEvent.action) {
                            MotionEvent.ACTION_UP -> view.parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
            // Returning false lets the EditText handle the event itself, keeping cursor placement
            // and typing working.
            false
        }
        // The InputFilters check uses allowedRegex and shows the given toast text, and
        // LengthFilter caps input at 200 characters.
        findViewById<AppCompatEditText>(R.id.edit_comment).filters = arrayOf(InputFilters.createInputFilter(this, "不支持输入表情或者特殊符号", InputFilters.allowedRegex), InputFilter.LengthFilter(200))
    }

}
