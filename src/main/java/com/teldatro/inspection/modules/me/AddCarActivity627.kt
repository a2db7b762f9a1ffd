/*
 * Builds a vehicle-registration form: the owner name, plate, purchase date, model, class, VIN and
 * engine number are collected into activity fields and sent to MainApi.vehicleModify. The form can
 * be filled by hand through picker dialogs, or from a scan: openRealNameScan starts a screen, and
 * its result drives onActivityResult to pick or shoot a photo. UploadCarCoroutine sends that photo
 * to MainApi.xingshiben and writes the recognised values back into this activity's views and
 * public fields before commit() reads them. The seller_type intent extra decides which hints show
 * and which fields the commit button and commit() require. A successful save stores the full
 * plate, opens CarRealNameActivity and finishes this screen.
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
import android.widget.ImageView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.startActivityForResult
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.ErrorToast
import zenmerix.integrate.utils.KeyboardUtils
import zenmerix.integrate.utils.dialNumber
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.isDebuggable
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeInvisible
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.showErrorToast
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
import com.teldatro.inspection.utils.BaseDialogFragment
import com.teldatro.inspection.utils.ImageUploader
import com.teldatro.inspection.utils.pickerDialog.CarClassPickerDialog
import com.teldatro.inspection.utils.pickerDialog.CarSimplePickerDialog
import com.teldatro.inspection.utils.pickerDialog.DatePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.activity_add_car627.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.teldatro.inspection.modules.setting.AddCarDialog
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.teldatro.inspection.entity.ServiceTelPref
import com.teldatro.inspection.entity.VehicleSnPref
import zenmerix.integrate.engine.GlideEngine
import zenmerix.integrate.utils.AllCapsTransformationMethod
import zenmerix.integrate.utils.DateUtils

@ContentLayout(R.layout.activity_add_car627)
class AddCarActivity627 : BaseActivity() {

    /**
     * Kept in step with edit_real_name by a TextWatcher, so it also changes when
     * UploadCarCoroutine calls setText on that field.
     */
    private var userName: String? = null
    /**
     * Plate prefix. It starts as tv_car_simple's layout text in initData and is replaced by the
     * prefix picker or the scan. It must be set before commit() builds vehicle_sn from it.
     */
    lateinit var carSimple: String
    /**
     * Plate part after the prefix, mirrored from edit_car_num by a TextWatcher; it stays null
     * until that field first changes.
     */
    private var carNum: String? = null
    /**
     * carBrand and carModel are set together from the result of SelectCarModelActivity (request
     * 2392). carClass comes from CarClassPickerDialog.
     */
    private var carBrand: CarBrandEntity? = null
    private var carModel: CarModelEntity? = null
    private var carClass: CarClassEntity? = null
    /**
     * syxz and ppxh are filled only by a confirmed scan; commit() sends each one only when it is
     * non-empty.
     */
    var syxz: String? = null
    var ppxh: String? = null
    /**
     * Set to true when the scan dialog is confirmed; every branch in commit()'s success callback
     * still ends in startRealNameActivity.
     */
    var realNameVerified = false
    /**
     * vehicleType and address come only from the scan; they start as "" and are sent on every
     * commit, even when blank.
     */
    var vehicleType: String? = ""
    var address: String? = ""
    /**
     * Image path from the scan or from uploadImage; an empty value keeps ccbz_img out of the
     * request.
     */
    var ccbzImg = ""

    /**
     * The watchers are added before any scan result can call setText, so scanned values reach
     * userName and carNum. The seller_type extra defaults to -1, which takes the else branch.
     */
    override fun initData(savedInstanceState: Bundle?) {
        tv_scan_tip.text = "若无法识别，可手动填写"
        edit_real_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                userName = edit_real_name.text.toString()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // Copies whatever prefix the layout shows, so commit() has a value even if the prefix
        // picker is never opened.
        carSimple = tv_car_simple.text.toString()
        // Only the display is upper-cased; carNum keeps the text exactly as typed.
        edit_car_num.setTransformationMethod(AllCapsTransformationMethod())
        edit_car_num.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                carNum = edit_car_num.text.toString()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // With seller_type 1 the inputs stay visible and get stricter hints that match the extra
        // checks in the commit handler. With 20 the doubt help rows are shown, and VIN and engine
        // number become required inside commit().
        when (intent.getIntExtra("seller_type", -1)) {
            1 -> {
                ll_vin_doubt.makeGone()
                tv_car_buytime.hint = "正确填写，否则无法检车"
                tv_car_model.hint = "请选择型号"
                tv_car_type.hint = "请选择车辆类型"
                edit_engine_no.hint = "请填写发动机号"
            }

            // In this branch the VIN and engine-number checks happen inside commit() after the
            // loading tip is already showing, which is why commit() hides it again before it
            // returns early.
            20 -> {
                iv_car_buytime.makeInvisible()
                iv_car_model.makeInvisible()
                iv_car_type.makeInvisible()
                iv_car_buytime.makeInvisible()
                ll_vin_doubt.makeVisible()
                ll_engine_no_doubt.makeVisible()
                edit_vin.hint = "请正确填写"
                edit_engine_no.hint = "请正确填写"
            }

            else -> {
                // Any other seller type, including a missing extra, hides the arrow icons and both
                // help rows and sets no hints.
                iv_car_buytime.makeInvisible()
                iv_car_model.makeInvisible()
                iv_car_type.makeInvisible()
                ll_vin_doubt.makeGone()
                ll_engine_no_doubt.makeGone()
            }
        }
        // Listeners are attached only after the seller-type branch has configured the views.
        setupListeners()
    }

    private fun setupListeners() {
        btn_scan.setOnClickListener {
            openRealNameScan()
        }
        btn_car_model.setOnClickListener {
            // The result comes back to onActivityResult under 2392, which fills carBrand, carModel
            // and tv_car_model.
            startActivityForResult(SelectCarModelActivity::class.java, 2392)
        }
        tv_car_simple.setOnClickListener { loadCarSimple() }
        // Checks run in order and stop at the first failure: owner name, then plate present, then
        // plate length. For example, carNum "A12" fails the length check, and the keyboard is
        // reopened on the plate field.
        btn_commit.setOnClickListener {
            KeyboardUtils.hideKeyboard(this)
            when {
                userName.isNullOrEmpty() -> {
                    KeyboardUtils.showKeyboard(edit_real_name)
                    "请填写车主姓名".showErrorToast()
                }

                carNum.isNullOrEmpty() -> {
                    KeyboardUtils.showKeyboard(edit_car_num)
                    "请填写车牌号".showErrorToast()
                }

                // The !! is reached only after isNullOrEmpty has ruled out null in the branch
                // above.
                carNum!!.length < 5 -> {
                    KeyboardUtils.showKeyboard(edit_car_num)
                    "车牌号不正确".showErrorToast()
                }

                else -> {
                    // Only seller_type 1 also needs a purchase date, class, model and engine
                    // number before the request is sent; the tip shown here is later hidden by
                    // commit()'s last callback.
                    if (intent.getIntExtra("seller_type", -1) == 1) {
                        when {
                            tv_car_buytime.text.toString().isEmpty() -> {
                                "请选择购车日期".showErrorToast()
                            }

                            carClass == null -> {
                                "请选择车辆类型".showErrorToast()
                            }

                            carModel == null -> {
                                "请选择型号".showErrorToast()
                            }

                            edit_engine_no.text.toString().isEmpty() -> {
                                "请填写发动机号".showErrorToast()
                            }

                            else -> {
                                showTipLoading("提交中")
                                commit()
                            }
                        }
                    } else {
                        // Every seller type other than 1 skips the extra checks here. For type 20,
                        // commit() checks VIN and engine number itself.
                        showTipLoading("提交中")
                        commit()
                    }
                }
            }
        }
        btn_car_type.setOnClickListener { loadCarClasses() }
        btn_car_buytime.setOnClickListener {
            // The selected date is written as yyyy-MM-dd, for example 2019-04-07, into
            // tv_car_buytime, and commit() later reads it from there as buy_date.
            DatePickerDialog.companion.newInstance(object : BaseDialogFragment.ActionListener {
                override fun onCancel(dialog: BaseDialogFragment) {
                    dialog.dismiss()
                }

                override fun onConfirm(dialog: BaseDialogFragment) {
                    val dateStr = DateUtils.format((dialog as DatePickerDialog).selectedDate.time,
                        SimpleDateFormat(
                            "yyyy-MM-dd",
                            Locale.getDefault()
                        )
                    )
                    tv_car_buytime.text = dateStr
                    tv_car_buytime.setTextColor(getResColor(R.color.textVital))
                    dialog.dismiss()
                }
            }).apply {
                // The picker range runs from 30 years before today up to today.
                this?.setStartDate(Calendar.getInstance().apply {
                    add(Calendar.YEAR, -30)
                })
                this?.setEndDate(Calendar.getInstance())
                this?.show(supportFragmentManager, "datePickerDialog")
            }
        }
        // Both help icons show the same drawable, scaled by drawableToBitmap to fit the screen
        // width.
        iv_vin_doubt.setOnClickListener {
            val view = ImageView(this)
            val drawable = resources.getDrawable(R.drawable.xingshizheng)
            view.setImageBitmap(drawableToBitmap(drawable))
            AlertDialog.Builder(this).setView(view).setCancelable(true).show()
        }
        iv_engine_no_doubt.setOnClickListener {
            val view = ImageView(this)
            val drawable = resources.getDrawable(R.drawable.xingshizheng)
            view.setImageBitmap(drawableToBitmap(drawable))
            AlertDialog.Builder(this).setView(view).setCancelable(true).show()
        }
        // Tips load as soon as the listeners are set, with no loading indicator.
        loadCarTips()
    }

    /**
     * Shows the loading tip, fetches the class list and opens a single-choice picker; confirming
     * it sets carClass and shows its class_name in tv_car_type.
     */
    private fun loadCarClasses() {
        showTipLoading()
        launchWithLifecycle {
            ConfigApi.instance.getCarClasses().request({ data, _ ->
                if (data == null) throw LoadResult(LoadResult.LoadState.EMPTY)
                // A null payload throws before this point, so no picker opens. The dialog has to
                // be built on the main thread because request runs this callback inside the
                // coroutine.
                withContext(Dispatchers.Main) {
                    CarClassPickerDialog.companion.newInstance(object : BaseDialogFragment.ActionListener {
                        override fun onCancel(dialog: BaseDialogFragment) {
                            dialog.dismiss()
                        }

                        override fun onConfirm(dialog: BaseDialogFragment) {
                            carClass = (dialog as CarClassPickerDialog).selectedCarClass
                            tv_car_type.text = carClass!!.class_name
                            tv_car_type.setTextColor(getResColor(R.color.textVital))
                            dialog.dismiss()
                        }
                    })?.also { it.setEntities(data) }
                        ?.show(supportFragmentManager, "carClassDialog")
                }
            }, { e ->
                e.message.showErrorToast()
            }, {
                // This last callback hides the tip that loadCarClasses showed before the request.
                hideTipLoading()
            })
        }
    }

    /**
     * Fetches the lists of regions and letters and lets the user combine one of each into the
     * plate prefix.
     */
    @SuppressLint("SetTextI18n")
    private fun loadCarSimple() {
        showTipLoading()
        launchWithLifecycle {
            ConfigApi.instance.getCarSimple().request({ data, _ ->
                if (data == null) throw LoadResult(LoadResult.LoadState.EMPTY)
                withContext(Dispatchers.Main) {
                    CarSimplePickerDialog.companion.newInstance(object : BaseDialogFragment.ActionListener {
                        override fun onCancel(dialog: BaseDialogFragment) {
                            dialog.dismiss()
                        }

                        override fun onConfirm(dialog: BaseDialogFragment) {
                            val r = (dialog as CarSimplePickerDialog).selectedRegion.text
                            val l = dialog.selectedLetter.text
                            // The prefix is the region text followed by the letter text, for
                            // example "X" and "A" give "XA". It is written both to the view and to
                            // carSimple, because commit() reads the field and not the view.
                            val ans = "$r$l"
                            tv_car_simple.text = ans
                            tv_car_simple.setTextColor(getResColor(R.color.textVital))
                            carSimple = ans
                            dialog.dismiss()
                        }
                    })?.also { it.setData(data.s_region, data.s_letter) }
                        ?.show(supportFragmentManager, "carSimpleDialog")
                }
            }, { e ->
                e.message.showErrorToast()
            }, {
                hideTipLoading()
            })
        }
    }

    /**
     * Joins each tip onto its own line, for example ["a","b"] becomes "a\nb\n". A null list leaves
     * the view empty.
     */
    private fun loadCarTips() {
        launchWithLifecycle {
            ConfigApi.instance.getCarTips().request({ data, _ ->
                withContext(Dispatchers.Main) {
                    var tips = ""
                    data?.forEach {
                        tips += "$it\n"
                    }
                    tv_cartips.text = tips
                }
            }, { e ->
                e.message.showErrorToast()
            })
        }
    }

    /**
     * Builds the form map from the activity fields and views and sends it. It is reached from the
     * commit button and also straight from uploadImage's callback. The !! on carNum needs a
     * non-null plate number.
     */
    private fun commit() {
        launchWithLifecycle {
            // Only seller type 20 is validated here, and each early return hides the loading tip
            // that the caller showed.
            when (intent.getIntExtra("seller_type", -1)) {
                20 -> {
                    if (edit_vin.text.isNullOrEmpty()) {
                        "车辆识别代码不能为空".showErrorToast()
                        KeyboardUtils.showKeyboard(edit_vin)
                        hideTipLoading()
                        return@launchWithLifecycle
                    }
                    if (edit_engine_no.text.isNullOrEmpty()) {
                        "发动机号不能为空".showErrorToast()
                        KeyboardUtils.showKeyboard(edit_engine_no)
                        hideTipLoading()
                        return@launchWithLifecycle
                    }
                }
            }
            val params = HashMap<String, Any?>()
            params["user_name"] = userName
            // The full plate is the prefix followed by the number, for example "AB" and "12345"
            // give "AB12345". The same string is stored in VehicleSnPref after a successful save.
            params["vehicle_sn"] = "$carSimple$carNum"
            // Brand and model are sent only when a model was chosen; the brand values can still be
            // null if the selection result had no brand_data.
            if (carModel != null) {
                params["brand_id"] = carBrand?.brand_id
                params["brand_name"] = carBrand?.brand_name
                params["model_id"] = carModel?.model_id
                params["model_name"] = "${carModel?.car_name} ${carModel?.model_name}"
            }
            params["vehicle_type"] = vehicleType
            params["address"] = address
            if (tv_car_buytime.text.toString().isNotEmpty())
                params["buy_date"] = tv_car_buytime.text.toString()
            params["vin_code"] = edit_vin.text.toString()
            params["fdj_code"] = edit_engine_no.text.toString()
            // Only the plate number's length decides this flag: "A1234" (5 chars) sends "0", and
            // "A12345" (6 chars) sends "1".
            params["is_xny"] = if (carNum!!.length == 5) "0" else "1"
            if (carClass != null) {
                params["class_id"] = carClass!!.class_id
                params["class_name"] = carClass!!.class_name
            }
            // Optional values go in only when present, so the request leaves those keys out rather
            // than sending blanks.
            if (ccbzImg.isNotEmpty()) params["ccbz_img"] = ccbzImg
            if (syxz.isNullOrEmpty().not()) params["syxz"] = syxz
            if (ppxh.isNullOrEmpty().not()) params["ppxh"] = ppxh
            // On success, the full plate is stored and the flow moves on to CarRealNameActivity.
            MainApi.instance.vehicleModify(params).request({ _, _ ->
                withContext(Dispatchers.Main) {
                    // 存储记录
                    VehicleSnPref.setValue("$carSimple$carNum")
                    // All three branches call the same method, so a successful save always opens
                    // the real-name screen and finishes this one.
                    if (!realNameVerified) {
                        if (intent.getIntExtra("seller_type", -1) == -1) {
                            startRealNameActivity()
                        } else {
                            startRealNameActivity()
                        }
                    } else {
                        startRealNameActivity()
                    }
                }
            }, { e ->
                when (e.code) {
                    // Error code 23 gets a dialog whose button dials the stored service number;
                    // every other error shows a toast with its message.
                    23 -> withContext(Dispatchers.Main) {
                        val builder = androidx.appcompat.app.AlertDialog.Builder(this@AddCarActivity627)
                        builder.setMessage("车牌号已重复，请联系客服进行修改")
                        builder.setPositiveButton("联系客服") { dialog, _ ->
                            val customStr = ServiceTelPref.getValue()
                            // An empty or missing stored number shows an error toast instead of
                            // dialing.
                            if (!customStr.isNullOrEmpty())
                                startActivity(dialNumber(customStr, true))
                            else
                                ErrorToast.show("客服电话错误")

                            dialog.dismiss()
                        }
                        builder.show()
                    }
                    else -> e.message.showErrorToast()
                }
            }, {
                // Hides the loading tip that the commit button or uploadImage showed.
                hideTipLoading()
            })
        }
    }

    /**
     * This runs in two stages. A result code of 109 or 119 from any request opens the picture
     * selector with the request code plus one, so a scan started as 109 comes back here as 110.
     * Then requestCode picks the handler: 2392 for the model selection, 110 for the photo upload,
     * 120 for the image upload.
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 选择或拍摄一张图片
        if (resultCode == 109 || resultCode == 119) {
            // Debuggable builds open the gallery and allow the camera inside it; other builds go
            // straight to the camera. Both compress, so compressPath is usually the first path
            // used below.
            if (isDebuggable()) {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .loadImageEngine(GlideEngine.createEngine())
                    .previewImage(false)
                    .isCamera(true)
                    .minimumCompressSize(200)
                    .isZoomAnim(true)
                    .compress(true)
                    .withAspectRatio(1, 1)
                    .circleDimmedLayer(true)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .isDragFrame(true)
                    .rotateEnabled(true)
                    .scaleEnabled(true)
                    .forResult(requestCode + 1)
            } else {
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .previewImage(false)
                    .isCamera(true)
                    .minimumCompressSize(200)
                    .isZoomAnim(true)
                    .compress(true)
                    .withAspectRatio(1, 1)
                    .circleDimmedLayer(true)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .isDragFrame(true)
                    .rotateEnabled(true)
                    .scaleEnabled(true)
                    .forResult(requestCode + 1)
            }
        }
        // This switch runs even after a picker was just launched, because the same requestCode may
        // also match a case below.
        when (requestCode) {
            2392 -> {
                data?.run {
                    // A missing extra gives null; the label then falls back to placeholder text
                    // for the brand and the model.
                    carBrand = getSerializableExtra("brand_data") as CarBrandEntity?
                    carModel = getSerializableExtra("model_data") as CarModelEntity?
                    tv_car_model.text =
                        "${carBrand?.brand_name ?: "未知品牌"} ${carModel?.car_name ?: ""} ${carModel?.model_name ?: "未知型号"}"
                    tv_car_model.setTextColor(getResColor(R.color.textVital))
                }
            }

            // Only a RESULT_OK with data goes on. selectList[0] expects the selector to return at
            // least one item.
            110 -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.apply {
                        val selectList = PictureSelector.obtainMultipleResult(this)
                        val type = selectList[0].mimeType
                        // Path order is compressed, then cropped, then the Android Q copy, then
                        // the original, taking the first one that is non-empty.
                        val realPath = if (!selectList[0].compressPath.isNullOrEmpty()) {
                            selectList[0].compressPath
                        } else {
                            if (!selectList[0].cutPath.isNullOrEmpty()) {
                                selectList[0].cutPath
                            } else {
                                if (!selectList[0].androidQToPath.isNullOrEmpty()) {
                                    selectList[0].androidQToPath
                                } else {
                                    selectList[0].path
                                }
                            }
                        }
                        // Sends the photo to recognition through UploadCarCoroutine instead of
                        // filling fields directly.
                        uploadPhoto(requestCode, type, realPath)
                    }
                }
            }

            // Same path choice as in the 110 case, but the file goes to ImageUploader, and after
            // that the form is committed.
            120 -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.apply {
                        val selectList = PictureSelector.obtainMultipleResult(this)
                        val type = selectList[0].mimeType
                        val realPath = if (!selectList[0].compressPath.isNullOrEmpty()) {
                            selectList[0].compressPath
                        } else {
                            if (!selectList[0].cutPath.isNullOrEmpty()) {
                                selectList[0].cutPath
                            } else {
                                if (!selectList[0].androidQToPath.isNullOrEmpty()) {
                                    selectList[0].androidQToPath
                                } else {
                                    selectList[0].path
                                }
                            }
                        }
                        // uploadImage shows its own loading tip and then calls commit() without
                        // the commit button's checks.
                        uploadImage(requestCode, type, realPath)
                    }
                }
            }
        }
    }

    /**
     * The request code 109 is what makes onActivityResult open the picture selector when the scan
     * screen returns 109 or 119.
     */
    fun openRealNameScan() {
        startActivityForResult(CarRealNameModdleActivity::class.java, 109) { }
    }

    // 启动车辆实名认证Activity
    private fun startRealNameActivity() {
        // Passes seller_type through, and passes seller_id and oil_item_id only for seller_type 3
        // when seller_id is present.
        this.startActivity(CarRealNameActivity::class.java) {
            it.putExtra("type", "add")
            it.putExtra("seller_type", intent.getIntExtra("seller_type", -1))
            if (intent.getIntExtra("seller_type", -1) == 3 && intent.getIntExtra(
                    "seller_id",
                    -1
                ) != -1
            ) {
                it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                it.putExtra("oil_item_id", intent.getIntExtra("oil_item_id", -1))
            }
        }
        // Finishing here keeps the Back button from returning to this form after a save.
        finish()
    }

    /**
     * Uploads the file with the type "6"; when the callback gets no result, ccbzImg becomes "" and
     * ccbz_img is left out of the commit that follows.
     */
    private fun uploadImage(requestCode: Int, type: String, filePath: String) {
        showTipLoading("提交中")
        ImageUploader().upload("6", filePath, type) { img ->
            ccbzImg = img?.img ?: ""
            commit()
        }
    }

    /**
     * The tip shown here is hidden by UploadCarCoroutine's final callback, not by this method.
     */
    fun uploadPhoto(requestCode: Int, type: String, savePic2Phone: String) {
        showTipLoading("正在上传，请稍后")
        launchWithLifecycle {
            // The coroutine runs under this activity's lifecycle scope and gets the activity so it
            // can write results into its views and fields.
            UploadCarCoroutine(this@AddCarActivity627, savePic2Phone, type)()
        }
    }

    /**
     * Adds a dash after the characters at index 3 and index 5. For example, "20180305" becomes
     * "2018-03-05". A four-character input such as "2018" ends with "2018-", and null gives "".
     */
    fun formatCode(s: String?): String {
        val sb = StringBuilder()
        if (s == null) return ""
        s.toCharArray().forEachIndexed { index, c ->
            sb.append(c)
            if (index == 3 || index == 5) {
                sb.append("-")
            }
        }
        // trim removes only control characters and spaces at either end; the dashes stay.
        return sb.toString().trim { it <= ' ' }
    }

    /**
     * Draws the drawable into a bitmap 100 px narrower than the screen, with a height of seven
     * tenths of that width. Bitmap.createBitmap needs both sizes to be positive, so the screen
     * must be wider than 100 px.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        val width = resources.displayMetrics.widthPixels - 100
        // The division happens before the multiplication in integers. For example, a width of 985
        // gives 98 * 7 = 686, not 689.
        val height = (resources.displayMetrics.widthPixels - 100) / 10 * 7
        // Drawables that are not opaque get an alpha channel; opaque ones use the smaller RGB_565
        // format.
        val config =
            if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        val bitmap = Bitmap.createBitmap(width, height, config)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }
}

/** 识别行驶证 */
internal class UploadCarCoroutine(
  private val activity: AddCarActivity627,
  private val imagePath: String,
  private val mediaType: String,
) {

  /**
   * Sends the photo as a single multipart entry. On success it shows AddCarDialog with the parsed
   * result, and confirming that dialog copies the values into the activity's fields and inputs. On
   * failure it offers a rescan or shows a toast, and the last callback always hides the loading
   * tip that uploadPhoto started.
   */
  suspend operator fun invoke() {

    val map = hashMapOf<String, RequestBody>()
    val file = File(imagePath)
    // mediaType is the MIME type reported by the picture selector, so the body carries the same
    // content type as the chosen file.
    val requestPaymentCodeBody = RequestBody.create(MediaType.parse(mediaType), file)
    // The map key puts the field name image and the file name together, separated by quote
    // characters, as one string.
    map["image\"; filename=\"${file.name}"] = requestPaymentCodeBody
    MainApi.instance.xingshiben(map)
      .request({ data, _ ->
        withContext(Dispatchers.Main) {
          // The dialog is only filled and shown here; nothing is written to the form until the
          // user confirms.
          val addCarDialog = AddCarDialog()
          addCarDialog.setVehicleLicense(data)
          addCarDialog.setOnClickListener(View.OnClickListener {
            addCarDialog.dismiss()
            // Writes to the activity's public fields, which commit() reads later.
            activity.realNameVerified = true
            activity.ppxh = data?.model
            activity.syxz = data?.use_character
            // setText on the name and plate fields fires the activity's TextWatchers, which keeps
            // userName and carNum in step.
            activity.findViewById<AppCompatEditText>(R.id.edit_real_name)
              .setText(data?.owner)
            // Plates of 7 or more characters are split after the second character. For example,
            // "AB12345" gives the prefix "AB" and the number "12345". Shorter plates leave both
            // fields as they were.
            data?.plate_num?.run {
              if (length >= 7) {
                activity.carSimple = data?.plate_num?.substring(0, 2).toString()
                activity.findViewById<TextView>(R.id.tv_car_simple)
                  .text = activity.carSimple
                activity.findViewById<AppCompatEditText>(R.id.edit_car_num)
                  .setText(data?.plate_num?.substring(2, data.plate_num.length).toString())
              }
            }
            // These values have no view, so they reach the request only through these fields.
            activity.vehicleType = data?.vehicle_type
            activity.address = data?.addr
            // register_date goes through formatCode, so an 8-digit date is shown with dashes and
            // later sent as buy_date.
            activity.findViewById<TextView>(R.id.tv_car_buytime)
              .text = activity.formatCode(data?.register_date)
            activity.findViewById<AppCompatEditText>(R.id.edit_vin)
              .setText(data?.vin)
            activity.findViewById<AppCompatEditText>(R.id.edit_engine_no)
              .setText(data?.engine_num)
            // A missing img_path clears ccbzImg, so commit() then leaves out ccbz_img.
            activity.ccbzImg = data?.img_path ?: ""
          })
          // The dialog's second button dismisses it and opens the scan screen again.
          addCarDialog.setOnClickListenerQuXiao(View.OnClickListener {
            activity.openRealNameScan()
            addCarDialog.dismiss()
          })
          addCarDialog.show(activity.supportFragmentManager, "show")
        }
      }, {
          // Only code 20052 offers a rescan; every other failure just toasts its message.
          when (it.code) {
            // The dialog is built on the main thread because this error callback runs inside the
            // coroutine.
            20052 -> {
              withContext(Dispatchers.Main) {
                val dialog = NormalDialog(activity)
                dialog.content("请调整角度和光线")
                dialog.style(1)
                dialog.title("行驶证信息识别失败！")
                dialog.btnNum(2)
                dialog.btnTextColor(activity.getResColor(R.color.colorAccent), activity.getResColor(R.color.colorAccent))
                dialog.btnText("再试一试", "手动填写")
                dialog.titleTextSize(23f)
                dialog.showAnim(BounceTopEnter())
                dialog.dismissAnim(SlideBottomExit())
                dialog.show()
                // The first button dismisses and reopens the scan; the second only dismisses,
                // which leaves the form to be filled by hand.
                dialog.setOnBtnClickL(OnBtnClickL {
                  dialog.dismiss()
                  activity.openRealNameScan()
                }, OnBtnClickL {
                  dialog.dismiss()
                })
              }
            }
            else -> it.message.showErrorToast()
          }
      }, {
        // Hides the loading tip that uploadPhoto showed before launching this coroutine.
        activity.hideTipLoading()
      })
  }
}
