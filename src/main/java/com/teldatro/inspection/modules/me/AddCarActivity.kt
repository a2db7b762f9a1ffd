/*
 * Collects a vehicle's owner name, plate prefix and number, optional brand, model, class and
 * identification codes, then submits them to MainApi.vehicleModify and decides where to go next.
 * Input reaches the activity three ways: text watchers copy the name and plate fields into
 * properties, picker dialogs fed by ConfigApi fill the prefix and class, and onActivityResult
 * receives the model chosen in SelectCarModelActivity or an image taken through PictureSelector.
 * The properties hold the selections between those callbacks, and commit reads them when the user
 * submits. Network calls run in launchWithLifecycle coroutines, and their success handlers switch
 * to Dispatchers.Main before touching views.
 */
package com.teldatro.inspection.modules.me

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.startActivityForResult
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.KeyboardUtils.hideKeyboard
import zenmerix.integrate.utils.KeyboardUtils.showKeyboard
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.widget.DrawableTextView
import zenmerix.integrate.widget.ExpandableLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.teldatro.inspection.R
import com.teldatro.inspection.api.ConfigApi
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.CarBrandEntity
import com.teldatro.inspection.entity.CarClassEntity
import com.teldatro.inspection.entity.CarModelEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.common.SelectCarModelActivity
import com.teldatro.inspection.modules.fuel.FuelCreateOrderActivity
import com.teldatro.inspection.utils.BaseDialogFragment
import com.teldatro.inspection.utils.pickerDialog.CarClassPickerDialog
import com.teldatro.inspection.utils.pickerDialog.CarSimplePickerDialog
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.teldatro.inspection.entity.VehicleSnPref
import zenmerix.integrate.engine.GlideEngine
import zenmerix.integrate.utils.AllCapsTransformationMethod

/**
 * The screen's form state is spread across the nullable properties below and the text of several
 * views, such as tv_car_buytime, edit_vin and edit_engine_no, which commit reads directly.
 */
@ContentLayout(R.layout.activity_car_add)
class AddCarActivity : BaseActivity() {

    /**
     * Stays null until the first edit of edit_real_name, so commit rejects the form when the field
     * was never typed in.
     */
    private var realName: String? = null
    /**
     * Assigned in initData from the label's initial text, so commit always has a value even when
     * the prefix picker is never confirmed; the picker later overwrites it with region plus
     * letter.
     */
    lateinit var carSimple: String
    /**
     * Updated on every change to edit_car_num; commit checks it for emptiness and length before
     * sending.
     */
    private var carNum: String? = null
    /**
     * Set together with modelEntity from the SelectCarModelActivity result; either can be null
     * when that extra is missing.
     */
    private var brandEntity: CarBrandEntity? = null
    private var modelEntity: CarModelEntity? = null
    /**
     * Set only when the class picker is confirmed; while null, commit leaves class_id and
     * class_name out of the request.
     */
    private var classEntity: CarClassEntity? = null
    // 识别出的车辆类型
    var vehicleType: String? = ""
    /**
     * Sent unchanged as the address field in commit, like vehicleType above.
     */
    var address: String? = ""


    /**
     * 加载车辆简称窗口
     */
    @SuppressLint("SetTextI18n")
    private fun getCarSimple() {
        // Shows the loading tip before the request; the third callback passed to request hides it
        // again.
        showTipLoading()
        launchWithLifecycle {
            // A null payload is turned into an EMPTY LoadResult, so the dialog is built only when
            // region and letter data exist.
            ConfigApi.instance.getCarSimple().request(
                { t, _ ->
                    t ?: throw LoadResult(LoadResult.LoadState.EMPTY)

                    // Dialog creation and the view updates in its listener must run on the main
                    // thread, while the request callback may not.
                    withContext(Dispatchers.Main) {
                        CarSimplePickerDialog.companion.newInstance(object : BaseDialogFragment.ActionListener {
                            override fun onCancel(dialog: BaseDialogFragment) {
                                dialog.dismiss()
                            }

                            override fun onConfirm(dialog: BaseDialogFragment) {
                                val dialog2 = dialog as CarSimplePickerDialog
                                // The label and carSimple get the same concatenation, for example
                                // region "X" with letter "Y" gives "XY", which commit then puts in
                                // front of the typed plate number.
                                findViewById<TextView>(R.id.tv_car_simple).text = dialog2.getSelectedRegion()
                                    .getText().toString() + dialog2.getSelectedLetter().getText()
                                    .toString()
                                findViewById<TextView>(R.id.tv_car_simple).setTextColor(this@AddCarActivity.getResColor(R.color.textVital))
                                this@AddCarActivity.carSimple =
                                    dialog2.getSelectedRegion().getText().toString() + dialog2.getSelectedLetter()
                                        .getText().toString()
                                dialog.dismiss()
                            }
                        })?.apply {
                            // Feeds the two lists from the response into the dialog before show,
                            // so the picker opens already populated.
                            setData(t.s_region, t.s_letter)
                        }?.show(supportFragmentManager, "carSimpleDialog")
                    }
                }, { carSimpleSuspendAction(it) }, {
                    // The third callback passed to request hides the loading tip started above.
                    hideTipLoading()
                }
            )
        }
    }

    /**
     * Requests the CAMERA permission through AndPermission and, once granted, opens
     * PictureSelector for a single image with a 1:1 circular crop; the result comes back in
     * onActivityResult under request code 110.
     */
    fun openCameraPicker() {
        // The grant and deny actions are registered first, and nothing happens until start is
        // called at the end of the method.
        val permission = AndPermission.with(this).runtime().permission(Manifest.permission.CAMERA)
        permission.onGranted(object : Action<List<String>> {
            override fun onAction(data: List<String>) {
                // The picker is configured for one compressed image; the compressPath of that
                // image is what onActivityResult passes on to uploadImage.
                PictureSelector.create(this@AddCarActivity)
                    .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .selectionMode(PictureConfig.SINGLE) // 单选 or 多选 PictureConfig.SINGLE PictureConfig.MULTIPLE
                    .loadImageEngine(GlideEngine.createEngine()) // 外部传入图片加载引擎，必传项
                    .previewImage(false) // 是否可预览图片 true or false
                    .isCamera(true) // 是否显示拍照按钮 true or false
                    .minimumCompressSize(200) // 小于多少kb的图片不压缩
                    .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
                    .withAspectRatio(1, 1) // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .circleDimmedLayer(true) // 是否圆形裁剪 true or false
                    .showCropFrame(false) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(false) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .isDragFrame(true) // 是否可拖动裁剪框(固定)
                    .compress(true) // 是否压缩
                    .rotateEnabled(true) // 裁剪是否可旋转图片
                    .scaleEnabled(true) // 裁剪是否可放大缩小图片
                    .forResult(110)
            }
        })

        // On denial an explanation dialog is shown instead of failing silently.
        permission.onDenied(object : Action<List<String>> {
            override fun onAction(data: List<String>) {
                val builder = AlertDialog.Builder(this@AddCarActivity)
                builder.setMessage("上传行驶证需要相机权限")
                builder.setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        // Confirming calls openCameraPicker again, which repeats the whole
                        // permission request, so the user can grant after reading the explanation.
                        openCameraPicker()
                        p0?.dismiss()
                    }
                })
                builder.setNegativeButton("取消") { p0, p1 ->
                    p0?.dismiss(); }
                val dialog = builder.create()
                dialog.show()
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(getResColor(R.color.textGray))
            }
        })
        // Starts the permission flow; exactly one of the two actions above runs with the outcome.
        permission.start()
    }

    /**
     * Routes results by request code: 2392 is the code passed to startActivityForResult for
     * SelectCarModelActivity, and 110 is the code passed to forResult in openCameraPicker.
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The model branch does not look at resultCode, only at whether an Intent came back.
        if (requestCode == 2392) {
            if (data != null) {
                // Missing extras leave the entities null, and the label then falls back to the
                // unknown-brand and unknown-model placeholders, for example "未知品牌  未知型号" when
                // nothing was passed.
                brandEntity = data.getSerializableExtra("brand_data") as CarBrandEntity?
                modelEntity = data.getSerializableExtra("model_data") as CarModelEntity?
                findViewById<TextView>(R.id.tv_car_model).text =
                    (brandEntity?.brand_name ?: "未知品牌") + " " + (modelEntity?.car_name
                        ?: "") + " " + (modelEntity?.model_name ?: "未知型号")
                findViewById<TextView>(R.id.tv_car_model).setTextColor(getResColor(R.color.textVital))
            }
        } else if (requestCode == 110) {
            // The image branch needs RESULT_OK, so a cancelled picker uploads nothing.
            if (resultCode == RESULT_OK && data != null) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                // Only the first selected item is used, which matches the single-selection mode
                // set in openCameraPicker.
                val mimeType = selectList[0].mimeType
                val compressPath = selectList[0].compressPath
                uploadImage(mimeType, compressPath)
            }
        }
    }

    /**
     * Validates the form, builds the request map, calls vehicleModify and, on success, stores the
     * full plate and leaves according to the seller_type extra.
     */
    private fun commit() {
        hideKeyboard(this)
        // Checks run in order (name, empty plate, plate shorter than 5), and only the first
        // failure is reported, with the keyboard opened on the field at fault.
        if (realName.isNullOrEmpty()) {
            showKeyboard(findViewById<AppCompatEditText>(R.id.edit_real_name))
            "请填写车主姓名".showErrorToast()
        } else if (carNum.isNullOrEmpty()) {
            showKeyboard(findViewById<AppCompatEditText>(R.id.edit_car_num))
            "请填写车牌号".showErrorToast()
        } else if (carNum!!.length < 5) {
            showKeyboard(findViewById<AppCompatEditText>(R.id.edit_car_num))
            "车牌号不正确".showErrorToast()
        } else {
            // Reached only when carNum is non-empty with length at least 5, which makes the later
            // carNum!! calls non-null.
            launchWithLifecycle {
                val params = HashMap<String, Any?>()
                params["user_name"] = realName
                // The plate sent is prefix plus typed number, for example "XY" and "12345" give
                // "XY12345"; the same string is stored in VehicleSnPref on success.
                params["vehicle_sn"] = carSimple + carNum

                // Brand and model fields are added only when a model came back from
                // SelectCarModelActivity, and brand fields can still be null if that extra was
                // missing.
                if (modelEntity != null) {
                    params["brand_id"] = brandEntity?.brand_id
                    params["brand_name"] = brandEntity?.brand_name
                    params["model_id"] = modelEntity?.model_id
                    params["model_name"] = "${modelEntity?.car_name} ${modelEntity?.model_name}"
                }
                //和车辆识别一同存入后台
                params["vehicleType"] = vehicleType
                // 车主地址
                params["address"] = address
                // buy_date is sent only when the label has text, so an empty purchase date is left
                // out instead of being sent as an empty string.
                if (findViewById<TextView>(R.id.tv_car_buytime).text.isNotEmpty()) {
                    params["buy_date"] = findViewById<TextView>(R.id.tv_car_buytime).text.toString()
                }

                params["vin_code"] = findViewById<AppCompatEditText>(R.id.edit_vin).text.toString()
                params["fdj_code"] = findViewById<AppCompatEditText>(
                    R.id.edit_engine_no
                ).text.toString()
                // The flag comes from the plate length alone: "12345" (5 characters) sends "0",
                // and "123456" (6 characters) sends "1"; validation has already ruled out anything
                // shorter than 5.
                if (carNum!!.length == 5) {
                    params["is_xny"] = "0"
                } else {
                    params["is_xny"] = "1"
                }

                if (classEntity != null) {
                    params["class_id"] = classEntity!!.class_id
                    params["class_name"] = classEntity!!.class_name
                }
                // Shown after the map is built, just before the network call; the last callback of
                // request hides it.
                showTipLoading("提交中")
                MainApi.instance.vehicleModify(params).request(
                    { _, _ ->
                        withContext(Dispatchers.Main) {
                            "添加成功".showInfoToast()
                            // Saves the submitted plate before any navigation, so it is stored
                            // whichever seller_type branch runs.
                            VehicleSnPref.setValue(carSimple + carNum)
                            // The seller_type extra picks the exit path: 2 and 6 just finish, 3
                            // opens FuelCreateOrderActivity first, and any other value, including
                            // the default -1, finishes with result code 1 and is_refresh set to
                            // true.
                            when (intent.getIntExtra("seller_type", -1)) {
                                2, 6 -> {
                                    // With no purchase date, the activity is not finished right
                                    // away; it ends when the notice is either dismissed with its
                                    // button or cancelled.
                                    if (findViewById<TextView>(R.id.tv_car_buytime).text.isEmpty()) {
                                        val builder = AlertDialog.Builder(this@AddCarActivity)
                                        builder.setTitle("温馨提示")
                                        builder.setMessage("再次使用服务必须扫描行驶本")
                                        builder.setOnCancelListener {
                                            finish()
                                        }
                                        builder.setPositiveButton("好的",
                                            { p0, p1 -> p0?.dismiss(); finish() })
                                        builder.show()
                                        // Leaves the success handler with the dialog open, so
                                        // finish runs only from the dialog callbacks.
                                        return@withContext
                                    } else {
                                        finish()
                                    }
                                }
                                3  -> {
                                    // The seller_id and oil_item_id extras of this screen's intent
                                    // are passed on, with -1 when either is absent.
                                    this@AddCarActivity.startActivity(FuelCreateOrderActivity::class.java) {
                                        it.putExtra(
                                            "seller_id", intent.getIntExtra("seller_id", -1)
                                        )
                                        it.putExtra(
                                            "oil_item_id", intent.getIntExtra(
                                                "oil_item_id", -1
                                            )
                                        )
                                    }
                                    if (findViewById<TextView>(R.id.tv_car_buytime).text.isEmpty()) {
                                        val builder = AlertDialog.Builder(this@AddCarActivity)
                                        builder.setTitle("温馨提示")
                                        builder.setMessage("再次使用服务必须扫描行驶本")
                                        builder.setOnCancelListener {
                                            finish()
                                        }
                                        builder.setPositiveButton("好的",
                                            { p0, p1 -> p0?.dismiss(); finish() })
                                        builder.show()
                                        return@withContext
                                    } else {
                                        finish()
                                    }
                                }
                                else -> {
                                    // Same notice as the other branches, but both dialog exits
                                    // also set the result, so the caller gets is_refresh either
                                    // way.
                                    if (findViewById<TextView>(R.id.tv_car_buytime).text.isEmpty()) {
                                        val builder = AlertDialog.Builder(this@AddCarActivity)
                                        builder.setTitle("温馨提示")
                                        builder.setMessage("再次使用服务必须扫描行驶本")
                                        builder.setOnCancelListener {
                                            setResult(1, Intent().apply {
                                                putExtra("is_refresh", true)
                                            })
                                            finish()
                                        }
                                        builder.setPositiveButton("好的", { p0, p1 ->
                                            p0?.dismiss();
                                            setResult(1, Intent().apply {
                                                putExtra("is_refresh", true)
                                            });
                                            finish();
                                        })
                                        builder.show()
                                        return@withContext
                                    } else {
                                        setResult(1, Intent().apply {
                                            putExtra("is_refresh", true)
                                        })
                                        finish()
                                    }
                                }
                            }
                        }
                    }, { CommitCarCoroutine()(it) },
                    { hideTipLoading() })
            }
        }
    }

    /**
     * Loads the class list, shows it in CarClassPickerDialog and stores the confirmed choice in
     * classEntity for commit; the loading tip is handled the same way as in getCarSimple.
     */
    private fun getCarClass() {
        showTipLoading()
        launchWithLifecycle {
            // A null list is turned into an EMPTY LoadResult before any dialog is created.
            ConfigApi.instance.getCarClasses().request({ t, _ ->
                    t ?: throw LoadResult(LoadResult.LoadState.EMPTY)

                    withContext(Dispatchers.Main) {
                        CarClassPickerDialog.companion.newInstance(object : BaseDialogFragment.ActionListener {
                            override fun onCancel(dialog: BaseDialogFragment) {
                                dialog.dismiss()
                            }

                            override fun onConfirm(dialog: BaseDialogFragment) {
                                val carTypeDialog = dialog as CarClassPickerDialog
                                // The class_name shown in tv_car_type comes from the same entity
                                // whose id and name commit sends.
                                classEntity = carTypeDialog.getSelectedCarClass()
                                findViewById<TextView>(R.id.tv_car_type).text = classEntity!!.class_name
                                findViewById<TextView>(R.id.tv_car_type).setTextColor(getResColor(R.color.textVital))
                                dialog.dismiss()
                            }
                        })?.apply { setEntities(t) }?.show(supportFragmentManager, "carClassDialog")

                    }
                }, { carClassSuspendAction(it) }, {
                    hideTipLoading()
                }
            )
        }

    }

    /**
     * Wires the form controls to their actions; initData calls it once, after the text watchers
     * are set.
     */
    private fun initClickListeners() {
        findViewById<DrawableTextView>(R.id.btn_scan).setOnClickListener {
            openCameraPicker()
        }
        findViewById<LinearLayout>(R.id.btn_car_model).setOnClickListener {
            // The request code 2392 must match the branch in onActivityResult that reads
            // brand_data and model_data.
            startActivityForResult(SelectCarModelActivity::class.java, 2392)
        }

        // Each tap on the prefix label fetches the prefix lists again before the picker opens.
        findViewById<TextView>(R.id.tv_car_simple).setOnClickListener { getCarSimple() }
        findViewById<Button>(R.id.btn_commit).setOnClickListener {
            commit()
        }

        findViewById<LinearLayout>(R.id.ll_manual).setOnClickListener {
            // The two collapsible sections work the same way: the expanded state decides whether
            // to collapse or expand, and the arrow icon turns to 180 degrees when open and back to
            // 0 when closed.
            if (findViewById<ExpandableLayout>(R.id.el_manual).isExpanded) {
                findViewById<ExpandableLayout>(R.id.el_manual).collapse(true)
                findViewById<ImageView>(R.id.iv_manual).animate().rotation(0f)
            } else {
                findViewById<ExpandableLayout>(R.id.el_manual).expand(true)
                findViewById<ImageView>(R.id.iv_manual).animate().rotation(180f)
            }
        }

        findViewById<LinearLayout>(R.id.ll_check_car).setOnClickListener {
            if (findViewById<ExpandableLayout>(R.id.el_check_car).isExpanded) {
                findViewById<ExpandableLayout>(R.id.el_check_car).collapse(true)
                findViewById<ImageView>(R.id.iv_check_car).animate().rotation(0f)
            } else {
                findViewById<ExpandableLayout>(R.id.el_check_car).expand(true)
                findViewById<ImageView>(R.id.iv_check_car).animate().rotation(180f)
            }
        }

        findViewById<LinearLayout>(R.id.btn_car_type).setOnClickListener { getCarClass() }

        findViewById<LinearLayout>(R.id.btn_car_buytime).setOnClickListener { }

        findViewById<AppCompatImageView>(R.id.iv_vin_doubt).setOnClickListener {
            // Both help icons show the same drawable, drawn to a bitmap sized by drawableToBitmap,
            // inside a cancelable dialog.
            val imageView = ImageView(this)
            val head = resources.getDrawable(R.drawable.xingshizheng)
            imageView.setImageBitmap(drawableToBitmap(head))
            android.app.AlertDialog.Builder(this).setView(imageView).setCancelable(true).show()
        }
        findViewById<AppCompatImageView>(R.id.iv_engine_no_doubt).setOnClickListener {
            val imageView = ImageView(this)
            val head = resources.getDrawable(R.drawable.xingshizheng)
            imageView.setImageBitmap(drawableToBitmap(head))
            android.app.AlertDialog.Builder(this).setView(imageView).setCancelable(true).show()
        }
    }

    /**
     * Sets up the field listeners and the prefix value first, then calls initClickListeners.
     */
    override fun initData(savedInstanceState: Bundle?) {
        /**事件监听**/
        findViewById<AppCompatEditText>(R.id.edit_real_name).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Copies the whole field text on each change, so realName always matches what the
            // field currently shows.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                realName = findViewById<AppCompatEditText>(R.id.edit_real_name).text.toString()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // Reads the prefix label's starting text so that carSimple is initialised before commit
        // can use it.
        carSimple = findViewById<TextView>(R.id.tv_car_simple).text.toString()
        // Changes only how the plate is displayed; carNum is filled from the field's text, which
        // keeps the characters as typed.
        findViewById<EditText>(R.id.edit_car_num).transformationMethod = AllCapsTransformationMethod()
        findViewById<AppCompatEditText>(R.id.edit_car_num).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                carNum = findViewById<AppCompatEditText>(R.id.edit_car_num).text.toString()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        initClickListeners()
    }

    /**
     * Inserts a dash after the fourth and sixth characters: "ABCDEFGH" becomes "ABCD-EF-GH", while
     * null returns an empty string.
     */
    fun formatCode(initContent: String?): String {
        if (initContent == null) return ""
        val content = initContent.toCharArray()
        val sb = StringBuilder()
        for (index in content.indices) {
            sb.append(content[index])
            // A four-character input such as "ABCD" ends with a dash, giving "ABCD-"; inputs of
            // three characters or fewer get no dash.
            if (index == 3 || index == 5) {
                sb.append("-")
            }
        }
        // Removes only leading and trailing characters at or below the space character, so an
        // added trailing dash stays.
        return sb.toString().trim { it <= ' ' }
    }


    /**
     * Draws the drawable into a bitmap 100 pixels narrower than the screen, with a height of seven
     * tenths of that width.
     */
    public fun drawableToBitmap(drawable: Drawable): Bitmap {
        val w = resources.displayMetrics.widthPixels
        // Integer division happens before the multiplication: a 1080-pixel screen gives a width of
        // 980 and a height of 980 / 10 * 7 = 686.
        val h = (w - 100) / 10 * 7
        // An opaque drawable gets the 16-bit RGB_565 config, and any other opacity gets ARGB_8888
        // to keep transparency.
        val bitmap = Bitmap.createBitmap(
            w - 100,
            h, if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, w - 100, h)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Called from onActivityResult with the chosen image's MIME type and compressed path.
     */
    fun uploadImage(
        type: String, savePic2Phone: String
    ) {
        showTipLoading("正在上传，请稍等")
        // The arguments are passed to getCarCoroutine in reverse order, path first and then type;
        // the loading tip is shown before the coroutine starts.
        launchWithLifecycle { getCarCoroutine(savePic2Phone, type) }
    }
}
