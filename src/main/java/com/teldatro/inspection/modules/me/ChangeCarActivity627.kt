/*
 * Shows and edits one of the user's vehicles, picked by the "vehicel_id" intent extra, and submits
 * either changes or a certification request for it. On each normal resume, loadVehicleInfo fetches
 * the vehicle and stores it in carEntity. It then fills the form and sets which rows, buttons and
 * badges show, based on rz_status, is_handle and the "seller_type" extra. Text watchers and picker
 * callbacks copy user input into the mutable fields; the commit and certify handlers check those
 * fields before submitCar hands the activity to CommitCarSubmit. Photo flows chain through
 * onActivityResult: a scan screen opened with code 109 or 119 leads to the image picker with code
 * 110 or 120, and that result is uploaded by uploadLicense or uploadPhoto.
 */
package com.teldatro.inspection.modules.me

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.PackageFilter
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.KeyboardUtils
import zenmerix.integrate.utils.isDebuggable
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeInvisible
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.startActivityForResult
import zenmerix.integrate.widget.DrawableTextView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.teldatro.inspection.R
import com.teldatro.inspection.api.ConfigApi
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.CarBrandEntity
import com.teldatro.inspection.entity.CarClassEntity
import com.teldatro.inspection.entity.CarEntity
import com.teldatro.inspection.entity.CarModelEntity
import com.teldatro.inspection.entity.SingleUpLoad
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.common.SelectCarModelActivity
import com.teldatro.inspection.utils.BaseDialogFragment
import com.teldatro.inspection.utils.ImageUploader
import com.teldatro.inspection.utils.loadImage
import com.teldatro.inspection.utils.pickerDialog.CarClassPickerDialog
import com.teldatro.inspection.utils.pickerDialog.DatePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.teldatro.inspection.entity.VehicleSnPref
import zenmerix.integrate.engine.GlideEngine
import zenmerix.integrate.utils.AllCapsTransformationMethod
import zenmerix.integrate.utils.DateUtils

/**
 * The layout comes from the ContentLayout annotation and setup starts in initData. The public
 * fields below hold the form state: loadVehicleInfo, the pickers and the text watchers write it,
 * and the submit path reads it.
 */
@ContentLayout(R.layout.activity_change_car627)
class ChangeCarActivity627 : BaseActivity() {

    /**
     * The owner name, the plate prefix and the rest of the plate are kept in step with their views
     * by text watchers and by loadVehicleInfo, and both submit buttons check them.
     */
    var realName: String? = null
    var carSimple: String? = null
    var carNum: String? = null
    /**
     * Brand and model come either from SelectCarModelActivity (request 2392) or, on load, are
     * rebuilt from the names and ids in carEntity. A null carModel blocks submission when
     * seller_type is 1.
     */
    var carBrand: CarBrandEntity? = null
    var carModel: CarModelEntity? = null
    /**
     * Set by the class picker or rebuilt from carEntity; it is required only when seller_type is
     * 1.
     */
    var carClass: CarClassEntity? = null
    /**
     * Non-null once a date has been picked or parsed from buy_date. While it is non-null the date
     * row no longer opens the picker, and while it is null both submit buttons stop at the date
     * check.
     */
    var buyDate: Date? = null
    /**
     * The VIN and engine number as typed or loaded. A value that comes from the server also
     * disables its field.
     */
    private var vin: String? = null
    private var engineNo: String? = null

    /**
     * The last vehicle returned by getVehicleInfo. It is null until the first load succeeds, so
     * before that every status check on it in the click handlers matches nothing.
     */
    var carEntity: CarEntity? = null
    /**
     * Created at most once per activity instance because it is never set back to null, so later
     * reloads never show the must-scan dialog again.
     */
    var statusDialog: NormalDialog? = null

    private var frontImg: String? = null
    private var backImg: String? = null
    /**
     * The image reference sent with the vehicle. It starts empty, takes ccbz_img from the loaded
     * vehicle when that is present, and is replaced by the img of each uploadPhoto result, or by
     * an empty string when the upload returns null.
     */
    var ccbzImg: String? = ""

    /** 行驶证识别结果：品牌型号、使用性质、车辆类型、住址，随提交一起发送 */
    var ppxh: String? = null
    var syxz: String? = null
    var vehicleType: String? = ""
    var address: String? = ""

    /**
     * Reads the intent extra on every access. -1 means the extra was not passed, the same value
     * loadVehicleInfo rejects before calling the server.
     */
    val carId: Int
        get() = intent.getIntExtra("vehicel_id", -1)

    /** The id of the car when the server marks it as the default one, else -1. */
    val defaultCarId: Int
        get() = carEntity?.takeIf { it.is_default == 1 }?.vehicle_id ?: -1

    private var prefix: String? = ""
    private var pending: String? = ""
    /**
     * Mirrors carEntity.is_handle and falls back to 1 when that field is null. Any other value
     * locks the owner-name field after a load.
     */
    private var handleStatus: Int = 1
    /**
     * When true, the next onResume reloads from the server. onActivityResult clears it, so the
     * resume right after returning from another screen skips the reload once.
     */
    private var skipResume = true

    @SuppressLint("SetTextI18n", "MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cleared first so that the onResume after this result keeps the brand, model or photo
        // state just chosen. Otherwise loadVehicleInfo would run again and rebuild carBrand and
        // carModel from the server copy.
        skipResume = false
        // The result code is compared with 109 and 119, the same numbers used as request codes
        // when this screen opens CarRealNameModdleActivity. On a match the picker opens with the
        // incoming request code plus one, so a 109 request continues as 110 (licence upload) and a
        // 119 request as 120 (photo upload and resubmit).
        if (resultCode == 109 || resultCode == 119) {
            // Debuggable builds pick from the gallery with a camera option; other builds open the
            // camera directly. Both paths return one item, compressed, with a square crop ratio.
            if (isDebuggable()) {
                // 进入相册
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)        //单选或多选PictureConfig.SINGLE
                    .loadImageEngine(GlideEngine.createEngine())   //加载
                    .previewImage(false)
                    .isCamera(true)                     //相机
                    .minimumCompressSize(200)                   //压缩最小Kb
                    .isZoomAnim(true)
                    .compress(true)                             //压缩
                    .withAspectRatio(1, 1)                 //裁剪比例
                    .circleDimmedLayer(true)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .isDragFrame(true)
                    .rotateEnabled(true)
                    .scaleEnabled(true)
                    .forResult(requestCode + 1)
            } else {
                PictureSelector.create(this).openCamera(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)        //单选或多选PictureConfig.SINGLE
                    .previewImage(false)
                    .isCamera(true)                     //相机
                    .minimumCompressSize(200)                   //压缩最小Kb
                    .isZoomAnim(true)
                    .compress(true)                             //压缩
                    .withAspectRatio(1, 1)                 //裁剪比例
                    .circleDimmedLayer(true)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .isDragFrame(true)
                    .rotateEnabled(true)
                    .scaleEnabled(true)
                    .forResult(requestCode + 1)
            }
        }

        // 2392 is the request code used for SelectCarModelActivity. A null data intent, as after
        // pressing back, leaves the current brand and model as they were.
        if (requestCode == 2392) {
            if (data != null) {
                // Either extra may be missing, and the label then uses the fallbacks in its
                // template. For example, a null brand, a null car_name and model name "X" give the
                // brand placeholder, two spaces, then "X".
                carBrand = data.getSerializableExtra("brand_data") as CarBrandEntity?
                carModel = data.getSerializableExtra("model_data") as CarModelEntity?
                val tvCarModel = findViewById<TextView>(R.id.tv_car_model)
                tvCarModel.text = "${carBrand?.brand_name ?: "未知品牌"} ${carModel?.car_name ?: ""} ${carModel?.model_name ?: "未知型号"}"
                findViewById<TextView>(R.id.tv_car_model).setTextColor(getResColor(this, R.color.textVital))
            }
        } else if (requestCode == 110) {
            // Only a successful pick that returns data is uploaded; a cancelled picker ends the
            // flow here.
            if (resultCode == RESULT_OK && data != null) {
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                // Only the first selected item is read, which fits the single-selection mode the
                // picker was opened with.
                val pictureType = selectList[0].mimeType
                // Prefers the compressed file, then the cropped file, then androidQToPath, then
                // the raw path, so the most processed copy on hand is the one uploaded.
                val image_file = if (selectList[0].compressPath.isNullOrEmpty()) {
                    if (selectList[0].cutPath.isNullOrEmpty()) {
                        if (selectList[0].androidQToPath.isNullOrEmpty()) {
                            selectList[0].path
                        } else
                            selectList[0].androidQToPath
                    } else
                        selectList[0].cutPath
                } else
                    selectList[0].compressPath

                // Hands the chosen file and its mime type to uploadLicense, which starts
                // UploadLicenseCoroutine.
                uploadLicense(requestCode, pictureType, image_file)
            }
        } else if (requestCode == 120) {
            if (resultCode == RESULT_OK && data != null) {
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                val pictureType = selectList[0].mimeType
                // Uses the same path preference as the 110 branch.
                val image_file = if (selectList[0].compressPath.isNullOrEmpty()) {
                    if (selectList[0].cutPath.isNullOrEmpty()) {
                        if(selectList[0].androidQToPath.isNullOrEmpty()){
                            selectList[0].path
                        }else
                            selectList[0].androidQToPath
                    } else
                        selectList[0].cutPath
                } else
                    selectList[0].compressPath

                // Uploads the photo, then resubmits the vehicle with hasImageChanged set once the
                // upload callback runs.
                uploadPhoto(requestCode, pictureType, image_file)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The first resume after creation always loads because skipResume starts true. After an
        // activity result, this branch resets the flag and skips exactly one load.
        if (skipResume) {
            loadVehicleInfo()
        } else {
            skipResume = true
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Debuggable builds get a delete action in the title bar.
        if (isDebuggable()) {
            titleBar?.setMenuText("删除") { showDeleteDialog() }
        }
        //车牌号默认不可编辑
        findViewById<AppCompatEditText>(R.id.edit_car_num).apply {
            // Clearing the key listener and focus turns the plate field into display only. The
            // plate changes only through the request link bound in bindClicks, which restarts the
            // scan flow.
            isFocusableInTouchMode = false
            keyListener = null
            isClickable = false
            isFocusable = false
        }

        //申请修改车牌号显示
        findViewById<TextView>(R.id.tv_add_car_num_shenqing).makeVisible()

        //权责本编辑
        findViewById<ConstraintLayout>(R.id.btn_zhengben).setOnClickListener {
            //跳转实名认证编辑页面
            startActivity(CarRealNameActivity::class.java) { launchIntent ->
                launchIntent.putExtra("type", "edit")
                // Passes this screen's seller_type on unchanged, or -1 when the extra was absent.
                launchIntent.putExtra("seller_type", intent.getIntExtra("seller_type", -1))
            }
        }

        // 前脸照编辑
        findViewById<ConstraintLayout>(R.id.btn_qianlian).setOnClickListener {
            //跳转实名认证编辑页面
            startActivity(CarRealNameActivity::class.java) { launchIntent ->
                launchIntent.putExtra("type", "edit")
                launchIntent.putExtra("seller_type", intent.getIntExtra("seller_type", -1))
            }
        }

        // seller_type picks the form variant. 1 hides the VIN help row and sets its own hints. 20
        // shows the date icon and both help rows. Any other value, including a missing extra (-1),
        // hides the model and type icons and both help rows.
        when (intent.getIntExtra("seller_type", -1)) {
            1 -> {
                findViewById<LinearLayout>(R.id.ll_vin_doubt).makeGone()
                findViewById<TextView>(R.id.tv_car_buytime).hint = "正确填写，否则无法检车"
                findViewById<TextView>(R.id.tv_car_model).hint = "请选择型号"
                findViewById<TextView>(R.id.tv_car_type).hint = "请选择车辆类型"
                findViewById<AppCompatEditText>(R.id.edit_engine_no).hint = "请填写发动机号"
            }
            20 -> {
                findViewById<ImageView>(R.id.iv_car_buytime).makeVisible()
                findViewById<ImageView>(R.id.iv_car_model).makeInvisible()
                findViewById<ImageView>(R.id.iv_car_type).makeInvisible()
                findViewById<LinearLayout>(R.id.ll_vin_doubt).makeVisible()
                findViewById<LinearLayout>(R.id.ll_engine_no_doubt).makeVisible()
                findViewById<AppCompatEditText>(R.id.edit_vin).hint = "请正确填写"
                findViewById<AppCompatEditText>(R.id.edit_engine_no).hint = "请正确填写"
            }
            else -> {
                findViewById<ImageView>(R.id.iv_car_model).makeInvisible()
                findViewById<ImageView>(R.id.iv_car_type).makeInvisible()
                findViewById<TextView>(R.id.tv_car_buytime).hint = "正确填写，否则无法检车"
                findViewById<LinearLayout>(R.id.ll_vin_doubt).makeGone()
                findViewById<LinearLayout>(R.id.ll_engine_no_doubt).makeGone()
            }
        }

        findViewById<AppCompatEditText>(R.id.edit_real_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reads the whole field rather than s; the two hold the same text. setText calls
                // from loadVehicleInfo also pass through this watcher, so realName always matches
                // the field.
                realName = findViewById<AppCompatEditText>(R.id.edit_real_name).text.toString()
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Starts from the layout's text. loadVehicleInfo replaces it with the first two plate
        // characters when the stored plate is long enough.
        carSimple = findViewById<TextView>(R.id.tv_car_simple).text.toString()

        findViewById<AppCompatEditText>(R.id.edit_car_num).apply {
            // Letters are shown in upper case; the watcher below still stores the text as typed.
            transformationMethod = AllCapsTransformationMethod()
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    carNum = findViewById<AppCompatEditText>(R.id.edit_car_num).text.toString()
                }

                override fun afterTextChanged(s: Editable) {}
            })
        }

        findViewById<AppCompatEditText>(R.id.edit_vin).apply {
            PackageFilter.setMaxLength(this)
            PackageFilter.setUpperCase(this)
            transformationMethod = AllCapsTransformationMethod()
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    vin = findViewById<AppCompatEditText>(R.id.edit_vin).text.toString()
                }

                override fun afterTextChanged(s: Editable) {}
            })
        }

        findViewById<AppCompatEditText>(R.id.edit_engine_no).apply {
            // The engine number gets the same PackageFilter setup as the VIN but no all-caps
            // display transformation.
            PackageFilter.setMaxLength(this)
            PackageFilter.setUpperCase(this)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    engineNo = findViewById<AppCompatEditText>(R.id.edit_engine_no).text.toString()
                }

                override fun afterTextChanged(s: Editable) {}
            })
        }

        // Click handlers are bound last, after every field and watcher they read has been set up.
        bindClicks()

    }

    /**
     * 绑定点击事件
     */
    private fun bindClicks() {
        // Request code 109 with scan_type 1. When the scan screen returns result code 109,
        // onActivityResult opens the picker and the chosen image goes to uploadLicense.
        findViewById<DrawableTextView>(R.id.btn_scan).setOnClickListener {
            startActivityForResult(CarRealNameModdleActivity::class.java, 109) { launchIntent ->
                launchIntent.putExtra("scan_type", 1)
            }
        }

        findViewById<LinearLayout>(R.id.btn_car_model).setOnClickListener {
            startActivityForResult(SelectCarModelActivity::class.java, 2392)
        }

        // The class list is fetched again on every tap.
        findViewById<LinearLayout>(R.id.btn_car_type).setOnClickListener {
            loadCarClasses()
        }

        findViewById<LinearLayout>(R.id.btn_car_buytime).setOnClickListener {
            // The picker opens only while no date is known. Once buyDate is set, by the picker or
            // by a loaded buy_date, taps are ignored and a change goes through the date request
            // link.
            if (buyDate == null) {
                DatePickerDialog.companion.newInstance(object : BaseDialogFragment.ActionListener {
                    override fun onCancel(dialog: BaseDialogFragment) {
                        dialog.dismiss()
                    }

                    override fun onConfirm(dialog: BaseDialogFragment) {
                        val pickerDialog = dialog as DatePickerDialog
                        // Stores the picked Date and shows it as yyyy-MM-dd in the device locale,
                        // the same pattern loadVehicleInfo uses to parse buy_date.
                        buyDate = pickerDialog.selectedDate.time
                        val dateText = DateUtils.format(
                            pickerDialog.selectedDate.time,
                            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        )
                        findViewById<TextView>(R.id.tv_car_buytime).text = dateText
                        findViewById<TextView>(R.id.tv_car_buytime).setTextColor(getResColor(this@ChangeCarActivity627, R.color.textVital))
                        dialog.dismiss()
                    }
                })?.apply {
                    // The selectable range runs from thirty years before now up to today.
                    setStartDate(Calendar.getInstance().apply {
                        add(Calendar.YEAR, -30)
                    })
                }?.apply {
                    setEndDate(Calendar.getInstance())
                }?.show(supportFragmentManager, "datePickerDialog")
            }
        }

        /**
         * 点击提交按钮
         */
        findViewById<Button>(R.id.btn_commit).setOnClickListener {
            // Checks run in a fixed order and stop at the first failure, so each tap shows one
            // message. For example, a filled name with a four-character plate stops at the
            // plate-length check and opens the keyboard on the plate field.
            if (realName.isNullOrEmpty()) {
                KeyboardUtils.showKeyboard(findViewById<AppCompatEditText>(R.id.edit_real_name))
                showErrorToast("请填写车主姓名")
            } else if (carNum.isNullOrEmpty()) {
                KeyboardUtils.showKeyboard(findViewById<AppCompatEditText>(R.id.edit_car_num))
                showErrorToast("请填写车牌号")
            } else if (carNum!!.length < 5) {
                KeyboardUtils.showKeyboard(findViewById<AppCompatEditText>(R.id.edit_car_num))
                showErrorToast("车牌号不正确")
            } else if (buyDate == null) {
                showErrorToast("请选择购车日期")
            } else if (intent.getIntExtra("seller_type", -1) == 1) {
                if (findViewById<TextView>(R.id.tv_car_buytime).text.toString().isEmpty()) {
                    showErrorToast("请选择购车日期")
                } else if (carClass == null) {
                    showErrorToast("请选择车辆类型")
                } else if (carModel == null) {
                    showErrorToast("请选择型号")
                } else if (findViewById<AppCompatEditText>(R.id.edit_engine_no).text.toString().isEmpty()) {
                    showErrorToast("请填写发动机号")
                } else {
                    showTipLoading("提交中")
                    // Both flags false: a plain save of the edited fields with no new image and no
                    // certification request.
                    submitCar(false, false)
                }
            } else {
                showTipLoading("提交中")
                submitCar(false, false)
            }
        }

        findViewById<AppCompatImageView>(R.id.iv_vin_doubt).setOnClickListener {
            val imageView = ImageView(this)
            // The sample image is drawn at roughly screen width by drawableToBitmap and shown in a
            // dialog the user can cancel. Both help icons show the same drawable.
            imageView.setImageBitmap(drawableToBitmap(resources.getDrawable(R.drawable.xingshizheng)))
            AlertDialog.Builder(this).setView(imageView).setCancelable(true).show()
        }

        findViewById<AppCompatImageView>(R.id.iv_engine_no_doubt).setOnClickListener {
            val imageView = ImageView(this)
            imageView.setImageBitmap(drawableToBitmap(resources.getDrawable(R.drawable.xingshizheng)))
            AlertDialog.Builder(this).setView(imageView).setCancelable(true).show()
        }

        // Plate change request: is_handle 1 or 4 goes straight to the scan screen with code 119,
        // and 2 first asks whether to overwrite images already under review. Any other value,
        // including a null carEntity, does nothing.
        findViewById<TextView>(R.id.tv_add_car_num_shenqing).setOnClickListener {
            if (carEntity?.is_handle == 1 || carEntity?.is_handle == 4) {
                // Code 119 with scan_type 0. The returned result continues as request 120 and ends
                // in uploadPhoto followed by submitCar(true, false).
                startActivityForResult(CarRealNameModdleActivity::class.java, 119) { launchIntent ->
                    launchIntent.putExtra("scan_type", 0)
                }
            } else if (carEntity?.is_handle == 2) {
                val dialog = NormalDialog(this)
                dialog.apply {
                    content("您提交的图片正在审核中，是否覆盖之前图片重新审核")
                    style(1)
                    title("温馨提示")
                    btnNum(2)
                    btnTextColor(
                        *intArrayOf(
                            getResColor(this@ChangeCarActivity627, R.color.colorAccent),
                            getResColor(this@ChangeCarActivity627, R.color.colorAccent)
                        )
                    )
                    btnText(*arrayOf("确认", "取消"))
                    titleTextSize(23F)
                    showAnim(BounceTopEnter())
                    dismissAnim(SlideBottomExit())
                    show()
                }
                // The first listener handles the first button text given to btnText and the second
                // handles the other. Only confirming starts the scan.
                dialog.setOnBtnClickL(
                    *arrayOf(
                        OnBtnClickL {
                            startActivityForResult(CarRealNameModdleActivity::class.java, 119) { launchIntent ->
                                launchIntent.putExtra("scan_type", 0)
                            }
                            dialog.dismiss()
                        },
                        OnBtnClickL {
                            dialog.dismiss()
                        }
                    )
                )
            }
        }

        // The certify path runs the same checks as commit. For seller_type 3, an empty engine
        // number also asks the user to scan the licence. It submits with rzFlag true.
        findViewById<Button>(R.id.btn_renzheng).setOnClickListener {
            if (realName.isNullOrEmpty()) {
                KeyboardUtils.showKeyboard(findViewById<AppCompatEditText>(R.id.edit_real_name))
                showErrorToast("请填写车主姓名")
            } else if (carNum.isNullOrEmpty()) {
                KeyboardUtils.showKeyboard(findViewById<AppCompatEditText>(R.id.edit_car_num))
                showErrorToast("请填写车牌号")
            } else if (carNum!!.length < 5) {
                KeyboardUtils.showKeyboard(findViewById<AppCompatEditText>(R.id.edit_car_num))
                showErrorToast("车牌号不正确")
            } else if (buyDate == null) {
                showErrorToast("请选择购车日期")
            } else if (intent.getIntExtra("seller_type", -1) == 1) {
                if (findViewById<TextView>(R.id.tv_car_buytime).text.toString().isEmpty()) {
                    showErrorToast("请选择购车日期")
                } else if (carClass == null) {
                    showErrorToast("请选择车辆类型")
                } else if (carModel == null) {
                    showErrorToast("请选择型号")
                } else if (findViewById<AppCompatEditText>(R.id.edit_engine_no).text.toString().isEmpty()) {
                    showErrorToast("请填写发动机号")
                } else {
                    showTipLoading("提交中")
                    // rzFlag true marks this submission as the certification request.
                    submitCar(false, true)
                }
            } else if (findViewById<AppCompatEditText>(R.id.edit_engine_no).text.toString().isEmpty()
                && intent.getIntExtra("seller_type", -1) == 3
            ) {
                showErrorToast("请扫描行驶证，完善您的爱车信息")
            } else {
                showTipLoading("提交中")
                submitCar(false, true)
            }
        }

        // Handled the same way as the plate request link, here for the purchase-date row. That row
        // becomes visible once a buy_date has been loaded.
        findViewById<TextView>(R.id.tv_add_car_time_shenqing).setOnClickListener {
            if (carEntity?.is_handle == 1 || carEntity?.is_handle == 4) {
                startActivityForResult(CarRealNameModdleActivity::class.java, 119) { launchIntent ->
                    launchIntent.putExtra("scan_type", 0)
                }
            } else if (carEntity?.is_handle == 2) {
                val dialog = NormalDialog(this)
                dialog.apply {
                    content("您提交的图片正在审核中，是否覆盖之前图片重新审核")
                    style(1)
                    title("温馨提示")
                    btnNum(2)
                    btnTextColor(
                        *intArrayOf(
                            getResColor(this@ChangeCarActivity627, R.color.colorAccent),
                            getResColor(this@ChangeCarActivity627, R.color.colorAccent)
                        )
                    )
                    btnText(*arrayOf("确认", "取消"))
                    titleTextSize(23F)
                    showAnim(BounceTopEnter())
                    dismissAnim(SlideBottomExit())
                    show()
                }
                dialog.setOnBtnClickL(
                    *arrayOf(
                        OnBtnClickL {
                            startActivityForResult(CarRealNameModdleActivity::class.java, 119) { launchIntent ->
                                launchIntent.putExtra("scan_type", 0)
                            }
                            dialog.dismiss()
                        },
                        OnBtnClickL {
                            dialog.dismiss()
                        }
                    )
                )
            }
        }
    }

    private fun showDeleteDialog() {
        // The buttons have swapped roles: the positive button only dismisses and the negative
        // button deletes.
        AlertDialog.Builder(this)
            .setMessage("你确定要删除这辆车吗？")
            .setPositiveButton("再想想") { dialogInterface, _ -> dialogInterface.dismiss() }
            .setNegativeButton("删除") { dialogInface, _ ->
                dialogInface.dismiss()

                val v_id = intent.getIntExtra("vehicel_id", -1)
                showTipLoading("删除中")
                // Runs in the lifecycle-bound scope. Success shows a toast and closes the screen,
                // failure shows the error message, and the last callback hides the loader in both
                // cases.
                launchWithLifecycle {
                    val response =
                        MainApi.instance.vehicleDel(v_id)
                    response.request(
                        { _, _ ->
                            showInfoToast("删除成功")
                            finish()
                        },
                        {
                            showErrorToast(it.message)
                        },
                        {
                            hideTipLoading()
                        })
                }

            }
            .create()
            .run {
                // getButton returns the buttons only after show has built the dialog, so the
                // colours are set after show.
                show()
                getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(getResColor(this@ChangeCarActivity627, R.color.textGray))
                getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(getResColor(this@ChangeCarActivity627, R.color.textAccent))
            }
    }

    /**
     * 请求车辆类型列表
     */
    private fun loadCarClasses() {
        // Shows a loader, fetches the class list and opens CarClassPickerDialog filled with it.
        // The last callback hides the loader whatever the outcome.
        showTipLoading()
        launchWithLifecycle {
            val response = ConfigApi.instance.getCarClasses()
            response.request(
                { data, _ ->
                    if (data == null) {
                        throw LoadResult(LoadResult.LoadState.EMPTY)
                    }
                    // The dialog is created and shown on the main dispatcher.
                    withContext(Dispatchers.Main) {
                        CarClassPickerDialog.companion.newInstance(object :
                            BaseDialogFragment.ActionListener {
                            override fun onCancel(dialog: BaseDialogFragment) {
                                dialog.dismiss()
                            }

                            override fun onConfirm(dialog: BaseDialogFragment) {
                                // Stores the chosen class and writes its name to the type row, so
                                // carClass is non-null for the seller_type 1 check.
                                this@ChangeCarActivity627.carClass =
                                    (dialog as CarClassPickerDialog).selectedCarClass
                                findViewById<TextView>(R.id.tv_car_type).text =
                                    carClass!!.class_name
                                findViewById<TextView>(R.id.tv_car_type).setTextColor(getResColor(this@ChangeCarActivity627, R.color.textVital))
                                dialog.dismiss()
                            }
                        })?.apply {
                            setEntities(data)
                        }?.show(supportFragmentManager, "carClassDialog")
                    }
                },
                {
                    showErrorToast(it.message)
                },
                {
                    hideTipLoading()
                })
        }
    }

    @SuppressLint("SetTextI18n")
    private fun loadVehicleInfo(){
        // -1 means the screen was opened without a vehicle id. It then shows an error and goes
        // back instead of calling the server.
        val v_id = intent.getIntExtra("vehicel_id", -1)
        if (v_id == -1) {
            showErrorToast("车辆信息异常")
            onBackPressed()
        } else {
            showTipLoading("获取中")
            launchWithLifecycle {
                val response =
                    MainApi.instance.getVehicleInfo(v_id, intent.getIntExtra("seller_type", -1))
                response.request(
                    { data, _ ->
                        if (data == null) {
                            throw LoadResult(LoadResult.LoadState.EMPTY)
                        }
                        withContext(Dispatchers.Main) {
                            // Everything below touches views, so it runs on the main dispatcher.
                            // It first replaces carEntity so the click handlers read the fresh
                            // statuses.
                            carEntity = data

                            // The plate is saved to VehicleSnPref on every successful load.
                            VehicleSnPref.setValue(data.vehicle_sn) //保存车牌

                            // rz_status sets the badge and whether the two image rows open the
                            // edit screen. 1 locks both rows and shows the images. 2 shows the
                            // images with edit labels and unlocks the rows. 3 locks the rows
                            // behind overlays with a review message. 0 unlocks the rows and loads
                            // only ccbz_imgs when present. Other values change nothing here.
                            when (carEntity?.rz_status) {
                                1 -> {
                                    findViewById<TextView>(R.id.tv_zhengben_edit).makeGone()
                                    findViewById<TextView>(R.id.tv_qianlian_edit).makeGone()
                                    findViewById<View>(R.id.view_zhengben).makeGone()
                                    findViewById<View>(R.id.view_qianlian).makeGone()
                                    findViewById<ConstraintLayout>(R.id.btn_qianlian).isClickable =
                                        false
                                    findViewById<ConstraintLayout>(R.id.btn_zhengben).isClickable =
                                        false
                                    findViewById<AppCompatImageView>(R.id.iv_renzheng).setImageResource(
                                        R.drawable.ic_car_real_name_yirenzheng
                                    )
                                    findViewById<AppCompatImageView>(R.id.iv_zhengben).loadImage(
                                        carEntity?.ccbz_imgs ?: ""
                                    )
                                    findViewById<AppCompatImageView>(R.id.iv_qianlian).loadImage(
                                        carEntity?.front_pic_full ?: ""
                                    )
                                    findViewById<TextView>(R.id.tv_scan_tip_edit).text =
                                        "只能申请修改一次"
                                    findViewById<TextView>(R.id.tv_renzheng).text = "已认证"
                                    findViewById<TextView>(R.id.tv_renzheng).setTextColor(
                                        Color.parseColor("#0B82FF")
                                    )
                                }
                                2 -> {
                                    findViewById<AppCompatImageView>(R.id.iv_renzheng).setImageResource(
                                        R.drawable.ic_car_real_name_shibai
                                    )
                                    findViewById<AppCompatImageView>(R.id.iv_zhengben).loadImage(
                                        carEntity?.ccbz_imgs ?: ""
                                    )
                                    findViewById<AppCompatImageView>(R.id.iv_qianlian).loadImage(
                                        carEntity?.front_pic_full ?: ""
                                    )
                                    findViewById<TextView>(R.id.tv_zhengben_edit).makeVisible()
                                    findViewById<TextView>(R.id.tv_qianlian_edit).makeVisible()
                                    findViewById<View>(R.id.view_zhengben).makeGone()
                                    findViewById<View>(R.id.view_qianlian).makeGone()
                                    findViewById<ConstraintLayout>(R.id.btn_qianlian).isClickable =
                                        true
                                    findViewById<ConstraintLayout>(R.id.btn_zhengben).isClickable =
                                        true
                                    findViewById<TextView>(R.id.tv_scan_tip_edit).text =
                                        "只能申请修改一次"
                                    findViewById<TextView>(R.id.tv_renzheng).text = "未通过"
                                    findViewById<TextView>(R.id.tv_renzheng).setTextColor(
                                        Color.parseColor("#FF461B")
                                    )
                                }
                                3 -> {
                                    findViewById<TextView>(R.id.tv_zhengben_edit).makeGone()
                                    findViewById<TextView>(R.id.tv_qianlian_edit).makeGone()
                                    findViewById<View>(R.id.view_zhengben).makeVisible()
                                    findViewById<View>(R.id.view_qianlian).makeVisible()
                                    findViewById<ConstraintLayout>(R.id.btn_qianlian).isClickable =
                                        false
                                    findViewById<ConstraintLayout>(R.id.btn_zhengben).isClickable =
                                        false
                                    findViewById<AppCompatImageView>(R.id.iv_renzheng).setImageResource(
                                        R.drawable.ic_car_real_name_shenhe
                                    )
                                    findViewById<AppCompatImageView>(R.id.iv_zhengben).loadImage(
                                        carEntity?.ccbz_imgs ?: ""
                                    )
                                    findViewById<AppCompatImageView>(R.id.iv_qianlian).loadImage(
                                        carEntity?.front_pic_full ?: ""
                                    )
                                    findViewById<TextView>(R.id.tv_scan_tip_edit).text =
                                        "车辆信息审核中，请耐心等待！"
                                    findViewById<TextView>(R.id.tv_renzheng).text = "审核中"
                                    findViewById<TextView>(R.id.tv_renzheng).setTextColor(
                                        Color.parseColor("#FE7F09")
                                    )
                                }
                                0 -> {
                                    findViewById<TextView>(R.id.tv_zhengben_edit).makeGone()
                                    findViewById<TextView>(R.id.tv_qianlian_edit).makeGone()
                                    findViewById<View>(R.id.view_zhengben).makeGone()
                                    findViewById<View>(R.id.view_qianlian).makeGone()
                                    findViewById<ConstraintLayout>(R.id.btn_qianlian).isClickable =
                                        true
                                    findViewById<ConstraintLayout>(R.id.btn_zhengben).isClickable =
                                        true
                                    findViewById<AppCompatImageView>(R.id.iv_renzheng).setImageResource(
                                        R.mipmap.iv_car_real_name_tanhao
                                    )
                                    findViewById<TextView>(R.id.tv_renzheng).text = "未认证"
                                    findViewById<TextView>(R.id.tv_renzheng).setTextColor(
                                        getResColor(
                                            this@ChangeCarActivity627,
                                            R.color.color_orange
                                        )
                                    )
                                    findViewById<TextView>(R.id.tv_scan_tip_edit).text =
                                        "只能申请修改一次"
                                    if (!carEntity?.ccbz_imgs.isNullOrEmpty()) {
                                        findViewById<AppCompatImageView>(R.id.iv_zhengben).loadImage(
                                            carEntity?.ccbz_imgs ?: ""
                                        )
                                    }
                                }
                            }


                            // is_zuiyou is compared with the string "1", unlike the integer status
                            // fields.
                            if (carEntity?.is_zuiyou == "1")
                                findViewById<TextView>(R.id.tv_zuiyou).makeVisible()
                            else
                                findViewById<TextView>(R.id.tv_zuiyou).makeGone()

                            // The must-scan dialog cannot be dismissed by touching outside or
                            // pressing back. Its only exit is its button, which opens the scan
                            // screen with code 109.
                            if (carEntity?.must == 1 && statusDialog == null) {
                                statusDialog = NormalDialog(this@ChangeCarActivity627)
                                statusDialog!!.apply {
                                    content("请扫描或上传行驶证正面， 进行完善车辆信息")
                                    isTitleShow(false)
                                    btnNum(1)
                                    contentGravity(Gravity.CENTER)
                                    btnText(*arrayOf("扫描并上传"))
                                    titleTextSize(23F)
                                    showAnim(BounceTopEnter())
                                    btnTextColor(*intArrayOf(getResColor(this@ChangeCarActivity627, R.color.colorAccent)))
                                    dismissAnim(SlideBottomExit())
                                    show()
                                }
                                statusDialog!!.setCanceledOnTouchOutside(false)
                                statusDialog!!.setCancelable(false)
                                statusDialog!!.setOnBtnClickL(
                                    *arrayOf(
                                        OnBtnClickL {
                                            statusDialog!!.dismiss()

                                            startActivityForResult(
                                                CarRealNameModdleActivity::class.java,
                                                109
                                            ) { launchIntent ->
                                                launchIntent.putExtra("scan_type", 1)
                                            }
                                        }
                                    )
                                )
                            }


                            // A vehicle with rz_status 0, opened with a seller_type, hides the
                            // badge row and swaps the commit button for the certify button. Every
                            // other case shows the badge row and the commit button.
                            if (carEntity?.rz_status == 0 && intent.getIntExtra("seller_type", -1) != -1) {
                                findViewById<LinearLayout>(R.id.ll_renzheng).makeGone()
                                findViewById<Button>(R.id.btn_renzheng).makeVisible()
                                findViewById<Button>(R.id.btn_commit).makeGone()
                            } else {
                                findViewById<LinearLayout>(R.id.ll_renzheng).makeVisible()
                                findViewById<Button>(R.id.btn_renzheng).makeGone()
                                findViewById<Button>(R.id.btn_commit).makeVisible()
                            }

                            // Builds minimal brand and model entities from the ids and names in
                            // carEntity when either name is present. The model row then shows the
                            // saved value, and the seller_type 1 model check passes without
                            // reopening the selector.
                            if (!carEntity?.brand_name.isNullOrEmpty() || !carEntity?.model_name.isNullOrEmpty()) {
                                carBrand = with(carEntity!!) {
                                    CarBrandEntity(brand_id, null, null, brand_name, null)
                                }
                                carModel = with(carEntity!!) {
                                    CarModelEntity(
                                        brand_id,
                                        "",
                                        null,
                                        null,
                                        null,
                                        null,
                                        model_id,
                                        model_name,
                                        null,
                                        null,
                                        null
                                    )
                                }
                                findViewById<TextView>(R.id.tv_car_model).text =
                                    "${carBrand!!.brand_name ?: ""} ${carModel!!.model_name ?: ""}"
                                findViewById<TextView>(R.id.tv_car_model).setTextColor(
                                    getResColor(
                                        this@ChangeCarActivity627,
                                        R.color.textVital
                                    )
                                )
                            }

                            //车主姓名
                            if (!carEntity?.user_name.isNullOrEmpty()) {
                                // setText also fires the name watcher, which writes the same value
                                // back into realName.
                                realName = carEntity?.user_name
                                findViewById<AppCompatEditText>(R.id.edit_real_name)!!.setText(
                                    realName
                                )
                            }

                            //车牌号
                            if (!carEntity?.vehicle_sn.isNullOrEmpty() && carEntity?.vehicle_sn!!.length >= 7) {
                                // Plates of at least seven characters are split after the second
                                // character: "AB12345" gives carSimple "AB" and carNum "12345".
                                // Shorter plates leave both fields as they were.
                                carSimple = carEntity?.vehicle_sn!!.substring(0, 2)
                                carNum = carEntity?.vehicle_sn!!.substring(
                                    2,
                                    carEntity?.vehicle_sn!!.length
                                )
                                findViewById<TextView>(R.id.tv_car_simple)?.text = carSimple
                                findViewById<AppCompatEditText>(R.id.edit_car_num)!!.setText(
                                    carNum
                                )
                            }

                            if (!carEntity?.class_name.isNullOrEmpty()) {
                                // A null class_id becomes -1 so the entity can still be built.
                                // This branch only runs when class_name is non-empty.
                                carClass = with(carEntity!!) {
                                    CarClassEntity(
                                        null,
                                        null,
                                        null,
                                        null,
                                        if (class_id == null) -1 else class_id!!,
                                        class_name,
                                        null,
                                        null
                                    )
                                }
                                findViewById<TextView>(R.id.tv_car_type).text =
                                    carClass!!.class_name
                                findViewById<TextView>(R.id.tv_car_type).setTextColor(
                                    getResColor(
                                        this@ChangeCarActivity627,
                                        R.color.textVital
                                    )
                                )
                            }

                            // buy_date is parsed as yyyy-MM-dd. On success the row shows the
                            // server text, the arrow hides and the date request link appears. If
                            // parsing throws, the catch leaves the row and buyDate unchanged.
                            if (!carEntity?.buy_date.isNullOrEmpty())
                                try {
                                    buyDate = DateUtils.parseDate(
                                        carEntity?.buy_date,
                                        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                                    )
                                    findViewById<TextView>(R.id.tv_car_buytime).text =
                                        carEntity?.buy_date
                                    findViewById<TextView>(R.id.tv_car_buytime).setTextColor(
                                        getResColor(
                                            this@ChangeCarActivity627,
                                            R.color.textVital
                                        )
                                    )
                                    findViewById<AppCompatImageView>(R.id.iv_car_buytime_more).makeGone()
                                    findViewById<TextView>(R.id.tv_add_car_time_shenqing).makeVisible()
                                } catch (e: Exception) {
                                }

                            // A VIN or engine number the server already holds is filled in and its
                            // field disabled, so only missing values stay editable.
                            if (!carEntity?.vin_code.isNullOrEmpty()) {
                                vin = carEntity?.vin_code
                                findViewById<AppCompatEditText>(R.id.edit_vin).setText(vin)
                                findViewById<EditText>(R.id.edit_vin).isEnabled = false
                            }

                            if (!carEntity?.fdj_code.isNullOrEmpty()) {
                                engineNo = carEntity?.fdj_code
                                findViewById<AppCompatEditText>(R.id.edit_engine_no).setText(
                                    engineNo
                                )
                                findViewById<EditText>(R.id.edit_engine_no).isEnabled = false
                            }

                            if (!carEntity?.ccbz_img.isNullOrEmpty()) {
                                ccbzImg = carEntity?.ccbz_img
                            }

                            // Without a seller_type the scan area is hidden and the tip text shows
                            // instead.
                            if (intent.getIntExtra("seller_type", -1) == -1) {
                                findViewById<LinearLayout>(R.id.ll_add_car_saomiao).makeGone()
                                findViewById<TextView>(R.id.tv_scan_tip_edit).makeVisible()
                            }

                            // handleStatus falls back to 1 when is_handle is null, which keeps the
                            // owner name editable unless rz_status is 1.
                            setHandleStatus(carEntity?.is_handle ?: 1)
                            setRzStatus(carEntity?.rz_status ?: 0)
                            // is_handle 1 and 4 show the plate request link. 2 shows it with the
                            // in-review label on both links. Any other value hides both links and
                            // the scan area. A null is_handle also takes the else branch here,
                            // even though handleStatus above became 1.
                            when (carEntity?.is_handle) {
                                1 -> findViewById<TextView>(R.id.tv_add_car_num_shenqing).makeVisible()
                                2 -> {
                                    findViewById<TextView>(R.id.tv_add_car_num_shenqing).makeVisible()
                                    findViewById<TextView>(R.id.tv_add_car_num_shenqing).text = "审核中"
                                    findViewById<TextView>(R.id.tv_add_car_time_shenqing).text = "审核中"
                                }
                                4 -> findViewById<TextView>(R.id.tv_add_car_num_shenqing).makeVisible()
                                else -> {
                                    findViewById<TextView>(R.id.tv_add_car_num_shenqing).makeGone()
                                    findViewById<TextView>(R.id.tv_add_car_time_shenqing).makeGone()
                                    findViewById<LinearLayout>(R.id.ll_add_car_saomiao).makeGone()
                                    findViewById<TextView>(R.id.tv_scan_tip_edit).makeVisible()
                                }
                            }
                            // Runs after the block above, so rz_status 1 hides both request links
                            // whatever is_handle is.
                            if (carEntity?.rz_status == 1) {
                                findViewById<TextView>(R.id.tv_add_car_num_shenqing).makeGone()
                                findViewById<TextView>(R.id.tv_add_car_time_shenqing).makeGone()
                            }

                            // The owner name is locked when the stored handle status is not 1 or
                            // the vehicle is certified. No later load unlocks it again.
                            if (handleStatus != 1 || carEntity?.rz_status == 1) {
                                //车主姓名不可编辑
                                findViewById<AppCompatEditText>(R.id.edit_real_name).apply {
                                    isFocusableInTouchMode = false
                                    keyListener = null
                                    isClickable = false
                                    isFocusable = false
                                }
                            }
                        }
                        // Runs after the main-dispatcher block returns, so the loader stays up
                        // until the form is filled.
                        hideTipLoading()
                    },
                    {
                        // A failed load shows the error and then closes the screen, calling finish
                        // on the main dispatcher.
                        hideTipLoading()
                        showErrorToast(it.message)
                        withContext(Dispatchers.Main) {
                            finish()
                        }
                    })
            }
        }

    }

    fun uploadLicense(requestCode: Int, type: String, savePic2Phone: String) {
        // Shows a loader, then runs UploadLicenseCoroutine, invoked as a function, in the
        // lifecycle scope with the activity, the picked file path and its mime type.
        showTipLoading("正在上传，请稍后")
        launchWithLifecycle { UploadLicenseCoroutine(this@ChangeCarActivity627, savePic2Phone, type)() }
    }

    private fun uploadPhoto(requestCode: Int, type: String, path: String) {
        showTipLoading("提交中")
        // Uploads the file with its mime type. The callback stores the returned img, or an empty
        // string when the result is null, then resubmits with hasImageChanged true so the new
        // image is sent.
        ImageUploader().upload("6", path, type) { load: SingleUpLoad? ->
            ccbzImg = load?.img ?: ""
            submitCar(true, false)
        }
    }

    /**
     * Stores the handle status that the owner-name lock in loadVehicleInfo and getHandleStatus
     * read.
     */
    fun setHandleStatus(t:Int){
        handleStatus = t
    }

    /**
     * Returns the last value stored by setHandleStatus, which is 1 before any load.
     */
    fun getHandleStatus(): Int {
        return handleStatus
    }

    fun setRzStatus(i:Int){
    }

    /** After the licence-upload notice is confirmed the vehicle is loaded again to show its review state. */
    fun afterLicenseUploadConfirmed() {
        loadVehicleInfo()
    }

    // 按屏幕宽度把图片绘制成位图
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        // Width is the screen width minus 100 pixels. Height is that width integer-divided by 10,
        // then multiplied by 7. On a 1080-pixel-wide screen this gives 980 by 686 (980 / 10 = 98,
        // 98 * 7 = 686).
        val dm = resources.displayMetrics
        val screenWidth = dm.widthPixels
        val w = screenWidth -100
        val h = (screenWidth -100) /10 * 7
        // Opaque drawables use RGB_565, which has no alpha channel; all others use ARGB_8888 to
        // keep transparency.
        val bitmap =
            Bitmap.createBitmap(w, h, if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        // The drawable is stretched to the bitmap bounds, so its own aspect ratio is not kept.
        drawable.setBounds(0, 0, w, h)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * hasImageChanged is true only when called from uploadPhoto, and rzFlag only from the certify
     * button; the other callers pass false for both.
     */
    private fun submitCar(hasImageChanged: Boolean, rzFlag: Boolean) {
        // Hides the keyboard, then runs CommitCarSubmit in the lifecycle scope with the vehicle id
        // from the intent and both flags. The loader shown by the callers is not hidden in this
        // method.
        KeyboardUtils.hideKeyboard(this)
        val vehicle_id = intent.getIntExtra("vehicel_id", -1)
        launchWithLifecycle { CommitCarSubmit(this@ChangeCarActivity627, vehicle_id, hasImageChanged, rzFlag)() }
    }

    /**
     * Inserts a dash after the fourth and sixth characters, so "ABCDEFGH" becomes "ABCD-EF-GH". A
     * four-character input ends with the dash, "ABCD-", and null gives an empty string. The
     * parameter hides the vin field of the same name.
     */
    fun formatWithDashes(vin: String?): String {
        if (vin == null) {
            return ""
        }
        val buffer = StringBuilder()
        val array = vin.toCharArray()
        var i = 0
        val length = array.size
        while (i < length) {
            buffer.append(array[i])
            if (i == 3 || i == 5) {
                buffer.append("-")
            }
            i++
        }
        // trim removes only whitespace at the ends, so a trailing dash from a four- or
        // six-character input stays.
        return buffer.toString().trim()
    }

    companion object

}
