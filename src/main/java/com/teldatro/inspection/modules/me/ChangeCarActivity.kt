/*
 * Lets the user edit a stored vehicle's owner, plate, brand and model, class, VIN and engine
 * number, then submits the changes and moves on according to the seller_type extra. Each normal
 * resume reloads the vehicle from MainApi by the vehicel_id extra and fills both the views and the
 * mirror fields. Text watchers keep those fields current as the user types. Submission reads the
 * fields, except for buy date, VIN and engine number, which it reads from the views. Child screens
 * report back through onActivityResult: request 2392 carries the chosen brand and model, 110 sends
 * a picked photo to license recognition through UploadLicenseCoroutine, and 120 uploads the photo
 * through vehicleUpdate. The skipReload flag is cleared in onActivityResult and restored in the
 * following onResume, so a returning child screen does not trigger a reload that would overwrite
 * unsaved edits.
 */
package com.teldatro.inspection.modules.me

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.AllCapsTransformationMethod
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.PackageFilter
import zenmerix.integrate.utils.dialNumber
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.KeyboardUtils
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.startActivityForResult
import zenmerix.integrate.widget.DrawableTextView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.teldatro.inspection.R
import com.teldatro.inspection.api.ConfigApi
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.CarBrandEntity
import com.teldatro.inspection.entity.CarClassEntity
import com.teldatro.inspection.entity.CarEntity
import com.teldatro.inspection.entity.CarModelEntity
import com.teldatro.inspection.entity.VehicleSnPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.checkCar.CheckCarCreateOrderActivity
import com.teldatro.inspection.modules.common.SelectCarModelActivity
import com.teldatro.inspection.modules.fuel.FuelCreateOrderActivity
import com.teldatro.inspection.utils.BaseDialogFragment
import com.teldatro.inspection.utils.ImageUploader
import com.teldatro.inspection.utils.pickerDialog.CarClassPickerDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.teldatro.inspection.entity.ServiceTelPref
import zenmerix.integrate.engine.GlideEngine
import zenmerix.integrate.utils.DateUtils
import zenmerix.integrate.utils.matchesText

/**
 * Most form values live in the fields below rather than being read back from views at submit time.
 * Watchers, the model and class pickers, and the server load all write to them.
 */
@ContentLayout(R.layout.activity_car_change)
class ChangeCarActivity : BaseActivity() {

    // region Companion
    companion object
    // endregion

    // region Properties
    var ownerName: String? = null
    /**
     * Two-character plate prefix. It starts as whatever tv_car_simple shows and is replaced by the
     * first two characters of a loaded vehicle_sn. It is joined with plateNumber for vehicle_sn
     * and for VehicleSnPref.
     */
    var plateProvince: String? = null
    /**
     * Plate remainder after the two-character prefix. At submit, its length picks is_xny: exactly
     * 5 characters gives "0", any other length gives "1".
     */
    private var plateNumber: String? = null
    /**
     * carBrand and carModel are assigned together, either from the 2392 picker result or from the
     * server load. Submission force-unwraps carBrand whenever carModel is set.
     */
    private var carBrand: CarBrandEntity? = null
    private var carModel: CarModelEntity? = null
    /**
     * Required at submit. It is set by the class picker dialog's confirm or by the server load
     * when class_name is present.
     */
    private var carClass: CarClassEntity? = null
    /**
     * Required at submit. In this class it is assigned only by parsing the loaded buy_date. The
     * value actually sent is the tv_buy_date label text, not this Date.
     */
    var buyDate: Date? = null
    /**
     * vin and engineNo are fed by the watchers and by the server load. When the server supplies a
     * value, the matching input is disabled.
     */
    private var vin: String? = null
    private var engineNo: String? = null
    /**
     * The last loaded record. Its is_handle decides what the two shenqing labels do on tap and
     * which buttons the recognition-failure dialog offers.
     */
    var carEntity: CarEntity? = null

    /**
     * Sent unchanged as vehicle_type and address in the modify request.
     */
    var vehicleType: String? = ""
    var address: String? = ""
    /**
     * True means the next onResume reloads the vehicle. onActivityResult sets it to false, so the
     * resume that follows a returning picker skips the reload once and flips it back to true.
     */
    private var skipReload = true
    // endregion

    // region Handling
    override fun initData(bundle: Bundle?) {
        // Each editable field gets a watcher that copies the view's full current text into its
        // mirror field on every change. setText calls made during the server load fire these
        // watchers as well, which writes the same value again.
        findViewById<AppCompatEditText>(R.id.edit_real_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                ownerName = findViewById<AppCompatEditText>(R.id.edit_real_name).text.toString()
            }
        })
        // Captured once from the layout's initial text. Within this class, only the server load
        // replaces it afterwards.
        plateProvince = findViewById<TextView>(R.id.tv_car_simple).text.toString()
        findViewById<AppCompatTextView>(R.id.edit_car_num).transformationMethod = AllCapsTransformationMethod()
        findViewById<AppCompatTextView>(R.id.edit_car_num).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                plateNumber = findViewById<AppCompatTextView>(R.id.edit_car_num).text.toString()
            }
        })
        // The VIN and engine inputs get the same PackageFilter length and case setup. The VIN is
        // still uppercased explicitly at validation and at submit, so those steps work on
        // uppercase whatever the filters leave in the text.
        findViewById<AppCompatEditText>(R.id.edit_vin).apply {
            PackageFilter.setMaxLength(this)
            PackageFilter.setUpperCase(this)
            transformationMethod = AllCapsTransformationMethod()
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {}
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    vin = findViewById<AppCompatEditText>(R.id.edit_vin).text.toString()
                }
            })
        }
        findViewById<AppCompatEditText>(R.id.edit_engine_no).apply {
            PackageFilter.setMaxLength(this)
            PackageFilter.setUpperCase(this)
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {}
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    engineNo = findViewById<AppCompatEditText>(R.id.edit_engine_no).text.toString()
                }
            })
        }
        applyOrientation()
    }

    /**
     * Reloads the vehicle on a normal resume. Trace: a picker returns, onActivityResult sets
     * skipReload to false, and this resume only restores it to true. The next resume, or the
     * manual onResume from the upload dialog's dismiss, then reloads.
     */
    override fun onResume() {
        super.onResume()
        if (skipReload) {
            setupImmersiveStatusBar()
        } else {
            skipReload = true
        }
    }

    /**
     * Dispatches by request code. The 2392 branch ignores resultCode and acts whenever data is
     * present. The 110 and 120 branches need RESULT_OK and use only the first selected item's
     * mimeType and compressed path, which matches the single-selection pickers that start them.
     */
    @SuppressLint("SetTextI18n", "MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Set before any branch, so the onResume that follows this result does not reload and wipe
        // the picked values or typed text.
        skipReload = false
        if (requestCode == 2392) {
            intent?.let {
                // Brand and model arrive as serializable extras. Missing names fall back to
                // placeholder text in the label, but the fields themselves may stay null.
                carBrand = it.getSerializableExtra("brand_data") as CarBrandEntity?
                carModel = it.getSerializableExtra("model_data") as CarModelEntity?
                findViewById<TextView>(R.id.tv_car_model).text = "${carBrand?.brand_name?:"未知品牌"} ${carModel?.car_name?:""} ${carModel?.model_name?:"未知型号"}"
                findViewById<TextView>(R.id.tv_car_model).setTextColor(getResColor(R.color.textVital))
            }
        } else if (requestCode == 110 && resultCode == Activity.RESULT_OK && intent != null) {
            val selectLists = PictureSelector.obtainMultipleResult(intent)
            uploadImage(
                selectLists[0].mimeType,
                selectLists[0].compressPath
            )
        } else if (requestCode == 120 && resultCode == Activity.RESULT_OK && intent != null) {
            val selectLists = PictureSelector.obtainMultipleResult(intent)
            vehicleUpdate(selectLists[0].mimeType,selectLists[0].compressPath)
        }
    }
    // endregion

    // region Helper
    @SuppressLint("SetTextI18n")
    private fun setupImmersiveStatusBar() {
        // Loads the vehicle named by the vehicel_id extra and fills fields and views. A missing id
        // (-1) shows an error toast and leaves the screen before any request.
        val id = intent.getIntExtra("vehicel_id",-1)
        if (id == -1) {
            showErrorToast("车辆信息异常");onBackPressed();return
        }
        showTipLoading("获取中")
        launchWithLifecycle {
            val result = MainApi.instance.getVehicleInfo(id, -1)
            // A null record is thrown as an EMPTY LoadResult instead of filling the form.
            result.request({ ent, _ ->
                if (ent == null) {
                    throw LoadResult(LoadResult.LoadState.EMPTY)
                }
                // View writes run on the main dispatcher because Android views must be touched on
                // the main thread.
                withContext(Dispatchers.Main) {
                    carEntity = ent
                    // Setup car model info
                    if (!ent.brand_name.isNullOrEmpty() || !ent.model_name.isNullOrEmpty()) {
                        // Rebuilt from ids and names only, with every other entity field null or
                        // empty. The label shows brand and model name without the car_name that
                        // the picker path includes.
                        carBrand = CarBrandEntity(ent.brand_id, null, null, ent.brand_name, null)
                        carModel = CarModelEntity(ent.brand_id, "", null, null, null, null, ent.model_id, ent.model_name, null, null, null)
                        findViewById<TextView>(R.id.tv_car_model).text = "${carBrand!!.brand_name?:""} ${carModel!!.model_name?:""}"
                        findViewById<TextView>(R.id.tv_car_model).setTextColor(getResColor(R.color.textVital)) // Change text color
                    }
                    // Setup car license
                    if (!ent.user_name.isNullOrEmpty()) {
                        ownerName = ent.user_name
                        findViewById<AppCompatEditText>(R.id.edit_real_name).setText(ownerName)
                    }
                    // Plate split example: "AB12345" (7 characters) gives plateProvince "AB" and
                    // plateNumber "12345". A vehicle_sn shorter than 7 characters leaves the
                    // form's plate untouched.
                    if (!ent.vehicle_sn.isNullOrEmpty() && ent.vehicle_sn.length >= 7) { // Valid format
                        plateProvince = ent.vehicle_sn.substring(0, 2)
                        plateNumber = ent.vehicle_sn.substring(2, ent.vehicle_sn.length) // Setup plate
                        findViewById<TextView>(R.id.tv_car_simple).text = plateProvince
                        findViewById<AppCompatTextView>(R.id.edit_car_num).text = plateNumber
                    }
                    if (!ent.class_name.isNullOrEmpty()) {
                        // A missing class_id becomes -1 in the rebuilt class.
                        carClass = CarClassEntity(null, null, null, null, ent.class_id?:-1, ent.class_name, null, null)
                        findViewById<TextView>(R.id.tv_car_class).text = carClass!!.class_name
                        findViewById<TextView>(R.id.tv_car_class).setTextColor(getResColor(R.color.textVital))
                    }
                    if (!ent.buy_date.isNullOrEmpty()) {
                        // If parsing throws, the exception is ignored and neither buyDate nor the
                        // label changes. With buyDate left null, submission stops at the buy date
                        // check.
                        try {
                            buyDate = DateUtils.parseDate(ent.buy_date, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
                            findViewById<TextView>(R.id.tv_buy_date).text = ent.buy_date
                            findViewById<TextView>(R.id.tv_buy_date).setTextColor(getResColor(R.color.textVital))
                        } catch (ignored: Exception) {}
                    }
                    // Server-supplied VIN and engine number lock their inputs, so the user can
                    // type these only when the server had none.
                    if (!ent.vin_code.isNullOrEmpty()) {
                        vin = ent.vin_code
                        findViewById<AppCompatEditText>(R.id.edit_vin).setText(vin)
                        findViewById<AppCompatEditText>(R.id.edit_vin).isEnabled = false
                    }
                    if (!ent.fdj_code.isNullOrEmpty()) {
                        engineNo = ent.fdj_code
                        findViewById<AppCompatEditText>(R.id.edit_engine_no).setText(engineNo)
                        findViewById<AppCompatEditText>(R.id.edit_engine_no).isEnabled = false
                    }
                    // is_handle sets the two shenqing labels. With 1 they are shown as laid out.
                    // With 2 they are shown with 审核中 text. Any other value hides them, together
                    // with the scan row and the commit button, which leaves no way to submit.
                    if (ent.is_handle == 1) {
                        findViewById<TextView>(R.id.tv_add_car_num_shenqing).makeVisible()
                        findViewById<TextView>(R.id.tv_add_car_time_shenqing).makeVisible()
                    }else {
                        if (ent.is_handle == 2) {
                            findViewById<TextView>(R.id.tv_add_car_num_shenqing).makeVisible()
                            findViewById<TextView>(R.id.tv_add_car_time_shenqing).makeVisible()
                            findViewById<TextView>(R.id.tv_add_car_num_shenqing).text = "审核中"
                            findViewById<TextView>(R.id.tv_add_car_time_shenqing).text = "审核中"
                        }else{
                            findViewById<TextView>(R.id.tv_add_car_num_shenqing).makeGone()
                            findViewById<TextView>(R.id.tv_add_car_time_shenqing).makeGone()
                            findViewById<LinearLayout>(R.id.ll_add_car_saomiao).makeGone()
                            findViewById<Button>(R.id.btn_commit).makeGone()
                        }
                    }
                }
                // Runs after the views are filled, whichever is_handle branch was taken.
                hideTipLoading()
            }, {
                // On any load failure the message is toasted and the activity finishes.
                hideTipLoading()
                showErrorToast(it.message)
                withContext(Dispatchers.Main) {
                    finish()
                }
            })
        }
    }

    /**
     * Registers every click handler. btn_scan opens a single-image picker whose result (110) goes
     * to license recognition. The two shenqing labels open the same picker with 120, which uploads
     * straight through vehicleUpdate.
     */
    private fun applyOrientation() {
        // Register view click
        findViewById<DrawableTextView>(R.id.btn_scan).setOnClickListener {
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .loadImageEngine(GlideEngine.createEngine())
                .previewImage(false)//是否可预览图片
                .isCamera(true)//是否显示拍照按钮
                .minimumCompressSize(200)
                .isZoomAnim(true)//图片列表点击缩放效果
                .compress(true)//是否压缩
                .withAspectRatio(1, 1)
                .circleDimmedLayer(true)//是否圆形裁剪
                .showCropFrame(false)//是否显示裁剪矩形边框
                .showCropGrid(false)//是否显示裁剪矩阵网格
                .isDragFrame(true)//是否可移动裁剪框
                .rotateEnabled(true)//裁剪是否可旋转图片
                .scaleEnabled(true)//裁剪是否可放大缩小图片
                .forResult(110)
        }
        findViewById<LinearLayout>(R.id.btn_car_model).setOnClickListener {
            // The choice comes back as request 2392 and is read in onActivityResult.
            startActivityForResult(SelectCarModelActivity::class.java, 2392)
        }
        findViewById<LinearLayout>(R.id.btn_car_class).setOnClickListener {
            // The class list is fetched again on every tap before the picker appears.
            loadCarClasses()
        }
        findViewById<LinearLayout>(R.id.btn_buy_date).setOnClickListener {
        }
        // initParallaxBack validates the form and only then sends it.
        findViewById<Button>(R.id.btn_commit).setOnClickListener {
            // Validate and submit
            initParallaxBack()
        }
        // Both doubt icons show the same drawable in a cancelable dialog, scaled by toBitmap to a
        // size derived from the screen.
        findViewById<AppCompatImageView>(R.id.iv_vin_doubt).setOnClickListener {
            val imageView = ImageView(this@ChangeCarActivity)
            imageView.setImageBitmap(toBitmap(resources.getDrawable(R.drawable.xingshizheng)))
            AlertDialog.Builder(this@ChangeCarActivity).setView(imageView).setCancelable(true).show()
        }
        findViewById<AppCompatImageView>(R.id.iv_engine_no_doubt).setOnClickListener {
            val imageView = ImageView(this@ChangeCarActivity)
            imageView.setImageBitmap(toBitmap(resources.getDrawable(R.drawable.xingshizheng)))
            AlertDialog.Builder(this@ChangeCarActivity).setView(imageView).setCancelable(true).show()
        }
        findViewById<TextView>(R.id.tv_add_car_num_shenqing).setOnClickListener {
            // With is_handle 1 the picker opens directly. With 2, a dialog first asks whether to
            // replace the pending images, and only the first button opens the picker. With any
            // other value, or with no loaded record, the tap does nothing.
            if (carEntity?.is_handle == 1){
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .loadImageEngine(GlideEngine.createEngine())
                    .previewImage(false)//是否可预览图片
                    .isCamera(true)//是否显示拍照按钮
                    .minimumCompressSize(200)
                    .isZoomAnim(true)//图片列表点击缩放效果
                    .withAspectRatio(1, 1)
                    .circleDimmedLayer(true)//是否圆形裁剪
                    .showCropFrame(false)//是否显示裁剪矩形边框
                    .showCropGrid(false)//是否显示裁剪矩阵网格
                    .compress(true)//是否压缩
                    .isDragFrame(true)//是否可移动裁剪框
                    .rotateEnabled(true)//裁剪是否可旋转图片
                    .scaleEnabled(true)//裁剪是否可放大缩小图片
                    .forResult(120)
            }else{
                if (carEntity?.is_handle == 2){
                    val dialog = NormalDialog(this)
                    dialog.content("您提交的图片正在审核中，是否覆盖之前图片重新审核")
                        .style(1).title("温馨提示")
                        .btnNum(2).btnTextColor(
                            getResColor(R.color.colorAccent),
                            getResColor(R.color.colorAccent)
                        ).btnText("确认", "取消").titleTextSize(23f)
                        .showAnim(BounceTopEnter()).dismissAnim(SlideBottomExit())
                    dialog.show()
                    // The two listeners pair in order with the btnText labels, so the first
                    // listener belongs to the first label. The second one only dismisses.
                    dialog.setOnBtnClickL(object : OnBtnClickL {
                            override fun onBtnClick() {
                                PictureSelector.create(this@ChangeCarActivity).openGallery(PictureMimeType.ofImage())
                                    .selectionMode(PictureConfig.SINGLE)
                                    .loadImageEngine(GlideEngine.createEngine())
                                    .previewImage(false)//是否可预览图片
                                    .isCamera(true)//是否显示拍照按钮
                                    .minimumCompressSize(200)
                                    .isZoomAnim(true)//图片列表点击缩放效果
                                    .withAspectRatio(1, 1)
                                    .circleDimmedLayer(true)//是否圆形裁剪
                                    .showCropFrame(false)//是否显示裁剪矩形边框
                                    .showCropGrid(false)//是否显示裁剪矩阵网格
                                    .compress(true)
                                    .isDragFrame(true)//是否可移动裁剪框
                                    .rotateEnabled(true)//裁剪是否可旋转图片
                                    .scaleEnabled(true)//裁剪是否可放大缩小图片
                                    .forResult(120)
                                dialog.dismiss()
                            }
                        }, object : OnBtnClickL {
                            override fun onBtnClick() {
                                dialog.dismiss()
                            }
                        })
                }
            }
        }
        // Same behaviour as tv_add_car_num_shenqing, also ending in request 120.
        findViewById<TextView>(R.id.tv_add_car_time_shenqing).setOnClickListener {
            if (carEntity?.is_handle == 1){
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .loadImageEngine(GlideEngine.createEngine())
                    .previewImage(false)//是否可预览图片
                    .isCamera(true)//是否显示拍照按钮
                    .minimumCompressSize(200)
                    .isZoomAnim(true)//图片列表点击缩放效果
                    .withAspectRatio(1, 1)
                    .circleDimmedLayer(true)//是否圆形裁剪
                    .showCropFrame(false)//是否显示裁剪矩形边框
                    .showCropGrid(false)//是否显示裁剪矩阵网格
                    .compress(true)
                    .isDragFrame(true)//是否可移动裁剪框
                    .rotateEnabled(true)//裁剪是否可旋转图片
                    .scaleEnabled(true)//裁剪是否可放大缩小图片
                    .forResult(120)
            }else{
                if (carEntity?.is_handle == 2){
                    val dialog = NormalDialog(this)
                    dialog.content("您提交的图片正在审核中，是否覆盖之前图片重新审核")
                        .style(1).title("温馨提示")
                        .btnNum(2).btnTextColor(
                            getResColor(R.color.colorAccent),
                            getResColor(R.color.colorAccent)
                        ).btnText("确认", "取消").titleTextSize(23f)
                        .showAnim(BounceTopEnter()).dismissAnim(SlideBottomExit())
                    dialog.show()
                    dialog.setOnBtnClickL(object : OnBtnClickL {
                            override fun onBtnClick() {
                                PictureSelector.create(this@ChangeCarActivity).openGallery(PictureMimeType.ofImage())
                                    .selectionMode(PictureConfig.SINGLE)
                                    .loadImageEngine(GlideEngine.createEngine())
                                    .previewImage(false)//是否可预览图片
                                    .isCamera(true)//是否显示拍照按钮
                                    .minimumCompressSize(200)
                                    .isZoomAnim(true)//图片列表点击缩放效果
                                    .withAspectRatio(1, 1)
                                    .circleDimmedLayer(true)//是否圆形裁剪
                                    .showCropFrame(false)//是否显示裁剪矩形边框
                                    .showCropGrid(false)//是否显示裁剪矩阵网格
                                    .compress(true)
                                    .isDragFrame(true)//是否可移动裁剪框
                                    .rotateEnabled(true)//裁剪是否可旋转图片
                                    .scaleEnabled(true)//裁剪是否可放大缩小图片
                                    .forResult(120)
                                dialog.dismiss()
                            }
                        }, object : OnBtnClickL {
                            override fun onBtnClick() {
                                dialog.dismiss()
                            }
                        })
                }
            }
        }
    }

    /**
     * Checks run in a fixed order: owner name, plate number, class, buy date, then VIN format.
     * They stop at the first failure with a toast, and the owner and plate checks also reopen the
     * keyboard on their input.
     */
    private fun initParallaxBack() { // Validate
        // Re-read from the extras. If the extra was missing, -1 is sent as vehicle_id.
        val modeiid = intent.getIntExtra("vehicel_id",-1)
        KeyboardUtils.hideKeyboard(this)
        if (ownerName.isNullOrEmpty()) {
            KeyboardUtils.showKeyboard(findViewById<AppCompatEditText>(R.id.edit_real_name))
            return showErrorToast("请填写车主姓名")
        }
        if (plateNumber.isNullOrEmpty()) {
            KeyboardUtils.showKeyboard(findViewById<AppCompatTextView>(R.id.edit_car_num))
            return showErrorToast("请填写车牌号")
        }
        if (carClass == null) {
            return showErrorToast("请选择车辆类型")
        }
        if (buyDate == null) {
            return showErrorToast("请上传行驶证识别购车日期")
        }
        // An empty VIN passes. A filled one must be exactly 17 letters or digits after
        // uppercasing, so 16 characters, or any string containing '-', is rejected.
        if (!vin.isNullOrEmpty() && !vin!!.uppercase(Locale.getDefault()).matchesText("^[A-Z0-9]{17}\$")) {
            return showErrorToast("请填写正确的发动机识别代码(VIN)")
        }
        launchWithLifecycle {
            val body = HashMap<String, Any?>()
            body["vehicle_type"] = vehicleType
            body["address"] = address
            // Example: plateNumber "12345" gives "0", while "123456" or "1234" gives "1".
            body["is_xny"] = if (plateNumber!!.length==5)"0" else "1"
            body["vehicle_id"] = modeiid
            body["user_name"] = ownerName
            // Joins the stored prefix and remainder. The same string is saved to VehicleSnPref on
            // success.
            body["vehicle_sn"] = plateProvince + plateNumber
            // Brand and model fields are sent only when a model is set. carBrand must be non-null
            // whenever carModel is, because it is force-unwrapped here. brand_name is added only
            // when non-empty.
            carModel?.let {
                body["model_id"] = it.model_id
                body["model_name"] = it.car_name + " " + it.model_name
                body["brand_id"] = carBrand!!.brand_id
                if (!carBrand?.brand_name.isNullOrEmpty()) {
                    body["brand_name"] = carBrand!!.brand_name
                }
            }
            body["class_id"] = carClass!!.class_id
            body["class_name"] = carClass!!.class_name
            // buy_date is the label text as shown, not a reformatted buyDate.
            body["buy_date"] = findViewById<TextView>(R.id.tv_buy_date).text.toString()
            // VIN and engine number are read from the inputs, not the mirror fields. Each is sent
            // only when non-empty, and only the VIN is uppercased.
            if (!findViewById<AppCompatEditText>(R.id.edit_vin).text.isNullOrEmpty()){
                body["vin_code"] = findViewById<AppCompatEditText>(R.id.edit_vin).text.toString().uppercase(Locale.getDefault())
            }
            if (!findViewById<AppCompatEditText>(R.id.edit_engine_no).text.isNullOrEmpty()){
                body["fdj_code"] = findViewById<AppCompatEditText>(R.id.edit_engine_no).text.toString()
            }
            // Call api
            showTipLoading("提交中")
            val result = MainApi.instance.vehicleModify(body)
            result.request({ _, _ ->
                withContext(Dispatchers.Main) {
                    showToast("提交成功")
                    VehicleSnPref.setValue(plateProvince + plateNumber)
                    // seller_type decides where to go after success. 0 and unlisted values return
                    // result code 1 with is_refresh. 1 opens CheckCarCreateOrderActivity with the
                    // seller and appointment extras forwarded. 3 opens FuelCreateOrderActivity
                    // with seller and oil item. 2 and 6 just close.
                    when(intent.getIntExtra("seller_type",-1)){
                        0 -> {
                            setResult(1,Intent().apply { putExtra("is_refresh",true) })
                            finish()
                        }
                        1 -> {
                            startActivity(CheckCarCreateOrderActivity::class.java) {
                                it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                                it.putExtra("seller_name", intent.getStringExtra("seller_name"))
                                it.putExtra("seller_address", intent.getStringExtra("seller_address"))
                                it.putExtra("seller_distance", intent.getStringExtra("seller_distance"))
                                it.putExtra("check_car_subscribe_time", intent.getStringExtra("check_car_subscribe_time"))
                                it.putExtra("check_car_subscribe_time_stamp", intent.getLongExtra("check_car_subscribe_time_stamp",0L))
                            }
                        finish()}
                        2 -> finish()
                        3 -> {
                            startActivity(FuelCreateOrderActivity::class.java) {
                                it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                                it.putExtra("oil_item_id", intent.getIntExtra("oil_item_id", -1))
                            }
                            finish()
                        }
                        6 -> finish()
                        else -> {
                            setResult(1,Intent().apply { putExtra("is_refresh",true) })
                            finish()
                        }
                    }
                }
            }, { CommitCarCoroutine()(it) }, { hideTipLoading() })
        }
    }

    /**
     * Fetches classes, then shows CarClassPickerDialog on the main thread. Errors are toasted by
     * ShowCarClassErrorHandler, and the final lambda hides the loading view.
     */
    private fun loadCarClasses() {
        showTipLoading()
        launchWithLifecycle {
            val result = ConfigApi.instance.getCarClasses()
            result.request({ classes, _ ->
                if (classes == null) {
                    throw LoadResult(LoadResult.LoadState.EMPTY)
                }
                withContext(Dispatchers.Main){
                    // newInstance's result is used through safe calls, so a null dialog means
                    // nothing is shown.
                    val dialog = CarClassPickerDialog.companion.newInstance(object : BaseDialogFragment.ActionListener {
                        override fun onCancel(dialog: BaseDialogFragment) {
                            dialog.dismiss()
                        }

                        override fun onConfirm(dialog: BaseDialogFragment) {
                            // The cast holds because this listener is only handed to a
                            // CarClassPickerDialog. The selection replaces carClass and recolours
                            // its label.
                            carClass = (dialog as CarClassPickerDialog).getSelectedCarClass()
                            findViewById<TextView>(R.id.tv_car_class).text = carClass!!.class_name
                            findViewById<TextView>(R.id.tv_car_class).setTextColor(getResColor(R.color.textVital))
                            dialog.dismiss() // Close dialog
                        }
                    })
                    dialog?.setEntities(classes)
                    dialog?.show(supportFragmentManager, "carClassDialog")
                }
            }, { ShowCarClassErrorHandler()(it) }, { hideTipLoading() })
        }
    }

    fun formatSerial(origin: String?): String { // Inserts dashes after the 4th and 6th characters
        // Null or empty input returns "" without building anything.
        if (origin.isNullOrEmpty()) return ""
        val originArray = origin.toCharArray()
        val formatBuilder = StringBuilder()
        for (i in originArray.indices) {
            formatBuilder.append(originArray[i])
            // Example: "ABCDEFGH" becomes "ABCD-EF-GH". A 4-character input "ABCD" keeps the
            // trailing dash as "ABCD-", because '-' is above code 32 and survives the trim below.
            if (i == 3 || i == 5) formatBuilder.append("-")
        }
        val serial = formatBuilder.toString()
        // Trims characters with code 32 or below from both ends, as String.trim does. The loop
        // first advances st past leading ones, then moves end back past trailing ones. Example: "
        // ABCD" becomes " ABC-D" (the dash follows index 3, the 'C') and is trimmed to "ABC-D". An
        // all-blank input such as "   " ends with st past end and returns "".
        var st = 0
        var end = serial.length - 1
        var startSearch = false
        while (st <= end) {
            val currentChar = serial[if (!startSearch) st else end].toInt() <= 32
            if (!startSearch) {
                if (!currentChar) {
                    startSearch = true
                } else st++
            } else {
                if (currentChar) {
                    end--
                } else break
            }
        }
        return serial.subSequence(st, end + 1).toString()
    }
    // endregion

    fun uploadImage(type: String, savePic2Phone: String) {
        // Shows loading, then runs license recognition in a lifecycle-bound coroutine.
        // UploadLicenseCoroutine hides the loading when its request finishes.
        showTipLoading("正在上传，请稍后")
        launchWithLifecycle { UploadLicenseCoroutine(savePic2Phone, type)() }
    }

    private fun vehicleUpdate(type: String, img: String){
        // Uploads the image through ImageUploader, then registers the returned img path against
        // vehicel_id. A null uploader result sends an empty path.
        showTipLoading("提交中")
        ImageUploader().upload("6",img,type) {
            launchWithLifecycle {
                val result = MainApi.instance.vehicleUpdate(intent.getIntExtra("vehicel_id",-1).toString(),
                    it?.img?:"")
                result.request({ _, _ ->
                    withContext(Dispatchers.Main) {
                        val dialog2 = NormalDialog(this@ChangeCarActivity)
                        dialog2.content("请联系客服，进行人工处理")
                            .style(1)
                            .title("行驶证上传成功！")
                            .btnNum(1).btnTextColor(
                                *intArrayOf(
                                    getResColor(R.color.colorAccent)
                                )
                            )
                            .btnText(*arrayOf("联系客服")).titleTextSize(23f)
                            .showAnim(BounceTopEnter()).dismissAnim(SlideBottomExit())
                        dialog2.show()
                        dialog2.setOnBtnClickL(object : OnBtnClickL {
                            override fun onBtnClick() {
                                dialog2.dismiss()
                                // Opens the dialer with the number stored in ServiceTelPref.
                                startActivity(dialNumber(ServiceTelPref.getValue().toString(), true))
                            }
                        })
                        // Dismissing calls onResume directly. By then skipReload is true again,
                        // because the real resume after the picker reset it. This call therefore
                        // reloads the vehicle and refreshes is_handle and the shenqing labels.
                        dialog2.setOnDismissListener {
                            onResume()
                        }
                    }
                }, { ShowVehicleUpdateErrorHandler()(it) }, { hideTipLoading() })
            }
        }
    }

    /**
     * Renders the drawable at screen width minus 100, with a height of 7/10 of that using integer
     * division. A 1080-pixel-wide screen gives 980 by 686 (980/10 = 98, times 7). The drawable is
     * stretched to these bounds. Opaque drawables use RGB_565, and all others use ARGB_8888 to
     * keep alpha.
     */
    fun toBitmap(drawable: Drawable):Bitmap{
        val widthPixels = resources.displayMetrics.widthPixels-100
        val heightPixels = ((resources.displayMetrics.widthPixels-100)/10)*7
        val config =
            if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        val bitmap = Bitmap.createBitmap(widthPixels, heightPixels, config)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, widthPixels, heightPixels)
        drawable.draw(canvas)
        return bitmap
    }


    /**
     * Toasts the failure message of a class-list request.
     */
    private inner class ShowCarClassErrorHandler {

        suspend operator fun invoke(result: LoadResult) {
            showErrorToast(result.message)
        }

    }

    /**
     * Toasts the failure message of a vehicleUpdate request.
     */
    private inner class ShowVehicleUpdateErrorHandler {

        suspend operator fun invoke(result: LoadResult) {
            showErrorToast(result.message)
        }

    }

    /**
     * 上传行驶证
     */
    private inner class UploadLicenseCoroutine(
        private val path: String,
        private val mediaType: String,
    ) {

        /**
         * Sends the picked file as a request body to xingshiben. On success, the recognized
         * license and response code (0 when null) go to GetCarCoroutine. Error 20052 opens a retry
         * dialog, any other error is toasted, and the final lambda hides loading.
         */
        suspend operator fun invoke() {

            val requestBodyMap: MutableMap<String, RequestBody> = HashMap()
            val originalFile = File(path)
            val requestPaymentCodeBody: RequestBody = RequestBody.create(MediaType.parse(mediaType), originalFile)
            // The key splices a filename after the part name, so a multipart Content-Disposition
            // built from it also carries the file's name.
            requestBodyMap["image\"; filename=\"" + originalFile.name] = requestPaymentCodeBody
            MainApi.instance.xingshiben(requestBodyMap).request(
                { license, code ->
                    GetCarCoroutine(this@ChangeCarActivity)(license, code ?: 0)
                },
                { e ->
                    when (e.code) {
                        // 行驶证识别失败：提示重新选择图片
                        20052 -> withContext(Dispatchers.Main) {
                            // With is_handle 1 or 2 the user can retry recognition (110) or skip
                            // it and upload directly (120). For any other value, or with no loaded
                            // record, only the retry is offered.
                            val dialog = NormalDialog(this@ChangeCarActivity)
                            // is_handle 为 1 或 2 时允许直接上传
                            if (carEntity?.is_handle == 1 || carEntity?.is_handle == 2) {
                                dialog.content("请调整角度和光线")
                                dialog.style(1)
                                dialog.title("行驶证信息识别失败！")
                                dialog.btnNum(2)
                                dialog.btnTextColor(
                                    *intArrayOf(
                                        getResColor(R.color.colorAccent),
                                        getResColor(R.color.colorAccent)
                                    )
                                )
                                dialog.btnText(*arrayOf("再试一试", "直接上传"))
                                dialog.titleTextSize(23f)
                                dialog.showAnim(BounceTopEnter())
                                dialog.dismissAnim(SlideBottomExit())
                                dialog.show()
                                dialog.setOnBtnClickL(
                                    OnBtnClickL {
                                        dialog.dismiss()
                                        PictureSelector.create(this@ChangeCarActivity)
                                            .openGallery(PictureMimeType.ofImage())
                                            .selectionMode(1)
                                            .loadImageEngine(GlideEngine.createEngine())
                                            .previewImage(false)
                                            .isCamera(true)
                                            .minimumCompressSize(200)
                                            .isZoomAnim(true)
                                            .withAspectRatio(1, 1)
                                            .circleDimmedLayer(true)
                                            .showCropFrame(false)
                                            .showCropGrid(false)
                                            .compress(true)
                                            .isDragFrame(true)
                                            .rotateEnabled(true)
                                            .scaleEnabled(true)
                                            .forResult(110)
                                    },
                                    OnBtnClickL {
                                        dialog.dismiss()
                                        PictureSelector.create(this@ChangeCarActivity)
                                            .openGallery(PictureMimeType.ofImage())
                                            .selectionMode(1)
                                            .loadImageEngine(GlideEngine.createEngine())
                                            .previewImage(false)
                                            .isCamera(true)
                                            .minimumCompressSize(200)
                                            .isZoomAnim(true)
                                            .withAspectRatio(1, 1)
                                            .circleDimmedLayer(true)
                                            .showCropFrame(false)
                                            .showCropGrid(false)
                                            .compress(true)
                                            .isDragFrame(true)
                                            .rotateEnabled(true)
                                            .scaleEnabled(true)
                                            .forResult(120)
                                    }
                                )
                            } else {
                                dialog.content("请调整角度和光线")
                                dialog.style(1)
                                dialog.title("行驶证信息识别失败！")
                                dialog.btnNum(1)
                                dialog.btnTextColor(*intArrayOf(getResColor(R.color.colorAccent)))
                                dialog.btnText(*arrayOf("再试一试"))
                                dialog.titleTextSize(23f)
                                dialog.showAnim(BounceTopEnter())
                                dialog.dismissAnim(SlideBottomExit())
                                dialog.show()
                                dialog.setOnBtnClickL(
                                    OnBtnClickL {
                                        dialog.dismiss()
                                        PictureSelector.create(this@ChangeCarActivity)
                                            .openGallery(PictureMimeType.ofImage())
                                            .selectionMode(1)
                                            .loadImageEngine(GlideEngine.createEngine())
                                            .previewImage(false)
                                            .isCamera(true)
                                            .minimumCompressSize(200)
                                            .isZoomAnim(true)
                                            .withAspectRatio(1, 1)
                                            .circleDimmedLayer(true)
                                            .showCropFrame(false)
                                            .showCropGrid(false)
                                            .compress(true)
                                            .isDragFrame(true)
                                            .rotateEnabled(true)
                                            .scaleEnabled(true)
                                            .forResult(110)
                                    }
                                )
                            }
                        }
                        else -> showErrorToast(e.message)
                    }
                },
                {
                    hideTipLoading()
                }
            )

        }

    }
}
