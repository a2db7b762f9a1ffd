/*
 * Collects a complaint about a seller and posts it as a multipart request: a complaint type, the
 * complaint text, up to three photos and an anonymity choice. initConfig wires the views, seeds
 * the photo grid with the "发布" add tile and loads the complaint types in the background, so the
 * type dialog only works once those types arrive. Photos go from the adapter's add callback to the
 * gallery picker, come back through onActivityResult into addPicture, and are deleted through
 * removePicture. Both of these edit the shared pictures list that the adapter shows. The title
 * bar's submit action validates the input and then uploads.
 */
package com.teldatro.inspection.modules.fuel

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.EditText
import android.widget.LinearLayout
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
import com.teldatro.inspection.api.ConfigApi
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.LodgeTypeEnity
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.UserNamePref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.entity.toRequestBody
import com.teldatro.inspection.modules.common.InputFilters
import com.teldatro.inspection.modules.common.adapter.CommentAdapter
import com.teldatro.inspection.modules.common.adapter.LocalPhotoItem
import com.teldatro.inspection.utils.BaseDialogFragment
import com.teldatro.inspection.utils.pickerDialog.ComplaintTypeDialog
import okhttp3.MultipartBody
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

@ContentLayout(R.layout.activity_complaint)
class ComplaintActivicty : BaseActivity() {
    private var currentPictureItem: LocalPhotoItem? = null
    private var commentAdapter: CommentAdapter? = null
    /**
     * Raw types from the server, kept so a chosen label can be mapped back to its status id; stays
     * null until the load succeeds.
     */
    private var lodgeTypes: List<LodgeTypeEnity>? = null

    /**
     * Shared with CommentAdapter as its data: photo items come first, and while there are fewer
     * than maxPictureCount photos the "发布" add tile sits last.
     */
    private val pictures = arrayListOf<LocalPhotoItem>()
    private val maxPictureCount =3
    /**
     * Number given to each new LocalPhotoItem; it only grows, so deleting a photo never causes a
     * number to be reused.
     */
    private var pictureSequence = 1
    private val typeItems = mutableListOf<ComplaintTypeDialog.ComplaintTypeItem>()
    /**
     * Status id of the chosen type, sent on submit; it stays empty until the dialog confirms a
     * label that matches a loaded type.
     */
    private var typeId = ""

    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.apply {
            // The submit menu item runs comment(), which does all of its validation before any
            // network call.
            setMenuText("提交") {
                comment()
            }
        }
    }

    // 选择图片
     fun initParallaxBack() {
        // Single-image picker with camera, compression and a 1:1 crop; the result comes back to
        // onActivityResult under request code 1.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
            .selectionMode(PictureConfig.SINGLE)
            .loadImageEngine(GlideEngine.createEngine())
            .previewImage(false)
            .isCamera(true)
            .minimumCompressSize(200)
            .isZoomAnim(true) // 图片列表点击缩放效果
            .withAspectRatio(1, 1)
            .circleDimmedLayer(true)
            .showCropFrame(false)
            .showCropGrid(false)
            .isDragFrame(true)
            .compress(true)
            .rotateEnabled(true)
            .scaleEnabled(true)
            .forResult(1)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 from initParallaxBack is handled, so a cancelled pick or missing
        // data adds nothing.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Single selection mode means the first entry is the picked image.
            val localMedia = selectList[0]
            // 依次优先取压缩后路径、裁剪后路径、Android Q 路径，都为空时取原图路径
            val path: String = when {
                localMedia.compressPath.isNullOrEmpty().not() -> {
                    localMedia.compressPath
                }
                localMedia.cutPath.isNullOrEmpty().not() -> {
                    localMedia.cutPath
                }
                localMedia.androidQToPath.isNullOrEmpty().not() -> {
                    localMedia.androidQToPath
                }
                else -> {
                    localMedia.path
                }
            }
            addPicture(path)
        }
    }

    private fun removePicture(path: String) {
        // Removes only the first item whose path matches, then breaks so the loop does not keep
        // iterating over a list it just changed.
        for (picture in pictures) {
            if (picture.localUrl == path) {
                 pictures.remove(picture)
                break
            }
        }
        // Deleting from a full grid leaves no add tile, so one is appended again: [A, B, C] minus
        // B gives [A, C] and then [A, C, 发布]. If the tile is already last, nothing is added.
        if("发布" != pictures[pictures.size-1].localUrl){
            applyOrientation()
        }
        commentAdapter?.notifyDataSetChanged()
    }

    private fun addPicture(path: String) {
        // The last entry is taken to be the add tile and is dropped so that the new photo goes
        // before it.
        if (pictures.size >= 1) {
            pictures.remove(pictures[pictures.size -1])
        }

        if (path.isNotEmpty()) {
            currentPictureItem = LocalPhotoItem(path, pictureSequence)
            pictures.add(currentPictureItem!!)
            pictureSequence++
        }
        // Trace from [A, 发布]: dropping the tile gives [A], adding B gives [A, B], and since size 2
        // < 3 the tile returns as [A, B, 发布]. A third photo leaves [A, B, C] with no tile, which
        // caps the grid at three photos.
        if (pictures.size < maxPictureCount) {
            applyOrientation()
        }
        // Reassigning the adapter makes the RecyclerView rebind from the changed list.
        findViewById<RecyclerView>(R.id.rv_picture).adapter = commentAdapter

    }

    // 在末尾添加"发布"占位项
    private fun applyOrientation() {
            // A localUrl of "发布" with sequence -1 marks the add tile; removePicture and comment()
            // both check for this string.
            pictures.add(
                LocalPhotoItem(
                    "发布",
                    -1
            ))
    }


    // 提交投诉
    private fun comment(){
        // The checks run in the order type, content, name, and the first one that fails shows its
        // toast and stops; the type label is only set by the dialog's confirm handler.
        if(findViewById<TextView>(R.id.tv_type).text.toString().isEmpty()){
            showToast("请选择您的投诉类型")
            return
        }
        val editComment = findViewById<AppCompatEditText>(R.id.edit_comment)
        if(editComment.text.toString() == ""){
            showToast("请填写投诉内容")
            return
        }
        // The stored user name is sent as a required field, so submission stops without it.
        if(UserNamePref.getValue().isNullOrEmpty()){
            showToast("请先完善您的姓名")
            return
        }


        val mBodyMap = HashMap<String, RequestBody>()
        // Index i follows the list position, and because the add tile is last, the uploaded photos
        // get image[0], image[1] and so on with no gaps.
        for (i in 0 until pictures.size) {
            if ("发布" == pictures[i].localUrl) continue
            val file = File(pictures[i].localUrl)
            val requestFrontBody: RequestBody =
                RequestBody.create(MultipartBody.FORM, file)
            // The key puts a quoted filename fragment after the index; for example, photo a.jpg at
            // position 0 gives image[0]"; filename="a.jpg.
            mBodyMap["image[$i]\"; filename=\"" + file.name] =requestFrontBody
        }
        // An anonymous complaint carries no name or phone.
        val anonymous = findViewById<SmoothCheckBox>(R.id.radio_anonymity).isChecked()
        // Paired with hideTipLoading in the last callback passed to request.
        showTipLoading("提交中")
        launchWithLifecycle{
                MainApi.instance.sellerLodge(
                intent.getIntExtra("seller_id",-1).toString().toRequestBody(),
                (intent.getStringExtra("seller_name") ?: "").toRequestBody(),
                MemberIdPref.getValue().toString().toRequestBody(),
                (if (anonymous) "" else UserNamePref.getValue().toString()).toRequestBody(),
                (if (anonymous) "" else PhonePref.getValue().toString()).toRequestBody(),
                typeId.toRequestBody(),
                editComment.text.toString().toRequestBody(), mBodyMap).request({
                    _, _ ->
                showToast("投诉成功")
                // finish() runs on the main dispatcher.
                withContext(Dispatchers.Main){
                    finish()
                }
            }, { error -> showErrorToast(error.message) },
                    {hideTipLoading()}
            )
        }


    }


    /**
     * 判断文本框内容是不是大于EditText的可见高度
     * @param editText
     * @return
     */
    private fun isTextScrollable(editText: EditText): Boolean {
        val viewScrollY = editText.getScrollY()
        val layout = editText.layout
        // Hidden text height is the layout height minus the visible text area. Example: layout
        // 800, view 300 and paddings 20 and 20 give 800 − 260 = 540, and with scrollY 0 the test 0
        // < 539 is true. Text that fits, say layout 200, gives −60, and with scrollY 0 the test 0
        // < −61 is false, so the text counts as not scrollable.
        val availableScrollY = layout.height - (editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom)
        return if (availableScrollY != 0 && (viewScrollY > 0 || viewScrollY < availableScrollY - 1)) {// 有滑动，或者可以滑动
            true
        } else {
            false
        }
    }

    override fun initConfig(savedInstanceState: Bundle?) {
        findViewById<LinearLayout>(R.id.ll_type).setOnClickListener {
            // typeItems only fills after getLodgeTypes succeeds, so until then a tap shows a
            // waiting toast instead of an empty dialog.
            if(typeItems.isNotEmpty()){
                ComplaintTypeDialog.companion.newInstance(object :BaseDialogFragment.ActionListener{
                    override fun onCancel(dialog: BaseDialogFragment) {
                        dialog.dismiss()
                    }

                    override fun onConfirm(dialog: BaseDialogFragment) {
                        val typeDialog = dialog as ComplaintTypeDialog
                        findViewById<TextView>(R.id.tv_type).text = typeDialog.selectedItem.text
                        // Maps the chosen label back to its status id by comparing text. If
                        // several types share a label the last one wins, and with no match typeId
                        // keeps its previous value.
                        lodgeTypes!!.forEach {
                            if(it.status_text == typeDialog.selectedItem.text ){
                                typeId = it.status.toString()
                            }
                        }
                        dialog.dismiss()
                    }
                })?.apply {
                    setItems(typeItems)
                    show(supportFragmentManager, "complaint")
                }
            }else{
                showToast("正在获取投诉类型")
            }
        }
        findViewById<SmoothCheckBox>(R.id.radio_anonymity).setOnClickListener {
            // Each click flips the checked state with the animation flag set; comment() reads this
            // state at submit time.
            findViewById<SmoothCheckBox>(R.id.radio_anonymity).setChecked(!findViewById<SmoothCheckBox>(R.id.radio_anonymity  ).isChecked(), true)
        }

        findViewById<AppCompatEditText>(R.id.edit_comment).addTextChangedListener(object :TextWatcher{
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter shows the current length out of 500, matching the LengthFilter
                // below.
                findViewById<TextView>(R.id.tv_number_words).text = "${findViewById<AppCompatEditText>(R.id.edit_comment).length()}/500"
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })
        findViewById<RecyclerView>(R.id.rv_picture).layoutManager = GridLayoutManager(this, 3)
        // The add tile is seeded before the adapter is built, so the grid starts with only the
        // tile.
        applyOrientation()
        commentAdapter = CommentAdapter(
            pictures,
            object : CommentAdapter.PhotoActionListener {
                override fun onDeletePhoto(path: String) {
                    removePicture(path)
                }

                override fun onAddPhoto() {
                    initParallaxBack()
                }
            }
        )

        findViewById<RecyclerView>(R.id.rv_picture).adapter = commentAdapter

        // While the text can scroll, the parent is told not to intercept the touch, so the
        // EditText scrolls its own content; lifting the finger hands interception back. Returning
        // false keeps normal EditText handling such as cursor placement.
        findViewById<AppCompatEditText>(R.id.edit_comment).setOnTouchListener { v, event ->
            if (v.id == R.id.edit_comment) {
                val editText = findViewById<AppCompatEditText>(R.id.edit_comment)
                val scrollable = isTextScrollable(editText)
                if (scrollable) {
                    v.parent.requestDisallowInterceptTouchEvent(true) // 将触摸事件交给EditText处理，父布局不拦截
                    if (event.action == MotionEvent.ACTION_UP) {
                        v.parent.requestDisallowInterceptTouchEvent(false) // 手指抬起，父布局恢复拦截
                    }
                }
            }
            false
        }
        // Assigning filters replaces any earlier ones, so the length limit is listed here next to
        // the character filter.
        findViewById<EditText>(R.id.edit_comment).filters = arrayOf(
            InputFilters.createInputFilter(this, "不支持输入表情", InputFilters.allowedRegex),
            InputFilter.LengthFilter(500)
        )

        launchWithLifecycle{
            // lodgeTypes is stored before typeItems are filled on the main thread, so by the time
            // the dialog can open, the id lookup in onConfirm has data to search.
            ConfigApi.instance.getLodgeTypes().request({
                data, _ ->
                lodgeTypes = data
                withContext(Dispatchers.Main){
                    data?.forEach {
                        typeItems.add(ComplaintTypeDialog.ComplaintTypeItem(it.status_text))
                    }
                }
            }, { error -> showErrorToast(error.message) }
            )
        }

    }



}
