/*
 * Builds and submits a vehicle inspection order for the seller passed in the launch intent.
 * onPostInit loads the user's default vehicle and derives its age in years. getCheckYear then
 * fetches the inspection year bands for the vehicle class and auto-selects the band that matches
 * that age. getCheckoData prices the selected band. pay() validates the collected fields, uploads
 * up to three photos with the order and opens PayConfirmActivity on success. Screens started for a
 * result report back through onActivityResult, keyed by request codes 0 (time), 1 (vehicle class)
 * and 10 to 12 (photos); the position fields tie the automatic year choice to the user's later
 * clicks.
 */
package com.teldatro.inspection.modules.checkCar

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.R.id as ViewIds
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.engine.GlideEngine
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.recyclerView.decoration.divider.DividerItemDecoration
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.startActivityForResult
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.DateUtils
import zenmerix.integrate.utils.EditTextScrollTouchListener
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.styled
import zenmerix.integrate.widget.SmoothCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.teldatro.inspection.R
import com.teldatro.inspection.api.CheckOrderApi
import com.teldatro.inspection.api.ConfigApi
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.CheckYearEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.entity.toRequestBody
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.modules.common.CheckCarSubscribeTimeActivity
import com.teldatro.inspection.modules.common.SelectCarClassActivity
import com.teldatro.inspection.modules.pay.PayConfirmActivity
import com.teldatro.inspection.utils.TimeUtils
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import kotlinx.android.synthetic.main.activity_check_car_create_order.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

@ContentLayout(R.layout.activity_check_car_create_order)
class CheckCarCreateOrderActivity : BaseActivity() {
    /**
     * Set from the launch intent in initData and replaced by request code 0 results; pay() sends
     * it formatted as yyyy-MM-dd next to subscribeTime.
     */
    private var subscribeTimeStamp: Long? = null
    private var subscribeTime: String? = null
    /**
     * Local file paths of the compressed photos; pay() attaches only the non-null ones as
     * multipart files.
     */
    private var frontDrivingPath: String? = null
    private var backDrivingPath: String? = null
    private var insurancePath: String? = null

    //从后台获取的
    private var carNumber: String? = null
    /**
     * Filled by getDefaultCarData or by a request code 1 result; pay() rejects the order while
     * carClassName or carWeight is null or empty.
     */
    private var carClassName: String? = null
    private var carWeight: String? = null

    /**
     * Computed from the vehicle's buy date in getDefaultCarData and compared against each band's
     * year when getCheckYear auto-selects a band.
     */
    private var carAgeYears: Int = 0 //车龄（年）
    private var buyYear: Int = 0    //购车年
    private var buyMonth: Int = 0   //购车月

    /**
     * Holds the year bands for the current class and the highlighted row; its data and
     * selectedPosition feed both the price query and the order request.
     */
    private val yearAdapter = CheckYearAdapter()
    /**
     * -1 means no class is known, and pay() refuses to continue in that case.
     */
    private var carClassId: Int = -1
    /**
     * Empty until a class-selection result supplies it; when it is empty pay() reopens the class
     * picker.
     */
    private var carElding: String = ""

    /**
     * Row currently in use, whether chosen automatically or clicked; getCheckYear reuses it on
     * reload when it is still in range.
     */
    private var yearPosition = -1
    /**
     * Written only by getCheckYear; while it is -1 the next band load runs the automatic age-based
     * choice, and the click handler compares clicks against it.
     */
    private var selectedPosition = -1     //表示已选择的位置

    /**
     * Assigned in initData: loadService wraps the whole page and yearLoadService wraps the year
     * list, and each retries its own load.
     */
    private lateinit var loadService: LoadService<*>
    private lateinit var yearLoadService: LoadService<*>

    @SuppressLint("")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without an Intent there is nothing to read, so the result is ignored; resultCode is not
        // checked.
        if (data != null) {
            when (requestCode) {
                // 预约时间
                0 -> {
                    // Request code 0: the time picker returns a timestamp and a time-slot string,
                    // and both replace the current values.
                    subscribeTimeStamp = data.getLongExtra("check_car_subscribe_time_stamp", 0)
                    subscribeTime = data.getStringExtra("check_car_subscribe_time")
                    if (subscribeTimeStamp != null) {
                        val subscribeTimeStampTmp = subscribeTimeStamp ?: 0L
                        val calendar = Calendar.getInstance()
                        calendar.timeInMillis = subscribeTimeStampTmp

                        // Calendar.MONTH is zero-based, hence the +1; the label joins month, day,
                        // weekday text and the slot string.
                        val subscribeTimeTmp = "" + (calendar.get(Calendar.MONTH) + 1) +
                                "" + calendar.get(Calendar.DAY_OF_MONTH) +
                                "" + getWeekDayText(calendar.get(Calendar.DAY_OF_WEEK)) +
                                "" + subscribeTime

                        tv_subscribe_time.text = "$subscribeTimeTmp"
                    }
                }

                // 车辆类型
                1 -> {
                    // Request code 1: the class picker's values replace the current ones, and the
                    // id keeps its old value if the extra is missing.
                    carClassId = data.getIntExtra("select_car_class_id", carClassId)
                    carElding = data.getStringExtra("select_car_elding_int") ?: ""
                    carWeight = data.getStringExtra("select_car_weight")
                    carClassName = data.getStringExtra("select_car_class_name")
                    tv_car_class.text = "" + carClassName + "-" + carElding + "-" + carWeight
                    // A new class has its own year bands, so they are fetched again, and that also
                    // refreshes the price.
                    getCheckYear(carClassId)
                }
                // 行驶证正面
                10 -> {
                    // Request codes 10, 11 and 12 are single-image picks, so only element 0 is
                    // read.
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Only the compressed path is kept for upload; if it is null, pay() sends no
                    // file for this slot.
                    frontDrivingPath = selectList[0].compressPath
                    // The preview uses the first non-empty of compressPath, cutPath and
                    // androidQToPath, and falls back to path.
                    iv_driving_front.setImageURI(Uri.parse(
                        when {
                            !selectList[0].compressPath.isNullOrEmpty() -> selectList[0].compressPath
                            !selectList[0].cutPath.isNullOrEmpty() -> selectList[0].cutPath
                            !selectList[0].androidQToPath.isNullOrEmpty() -> selectList[0].androidQToPath
                            else -> selectList[0].path
                        }
                    ))
                }
                // 行驶证反面
                11 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    backDrivingPath = selectList[0].compressPath
                    iv_driving_back.setImageURI(Uri.parse(
                        when {
                            !selectList[0].compressPath.isNullOrEmpty() -> selectList[0].compressPath
                            !selectList[0].cutPath.isNullOrEmpty() -> selectList[0].cutPath
                            !selectList[0].androidQToPath.isNullOrEmpty() -> selectList[0].androidQToPath
                            else -> selectList[0].path
                        }
                    ))
                }
                // 保险单
                12 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    insurancePath = selectList[0].compressPath
                    iv_insurance.setImageURI(Uri.parse(
                        when {
                            !selectList[0].compressPath.isNullOrEmpty() -> selectList[0].compressPath
                            !selectList[0].cutPath.isNullOrEmpty() -> selectList[0].cutPath
                            !selectList[0].androidQToPath.isNullOrEmpty() -> selectList[0].androidQToPath
                            else -> selectList[0].path
                        }
                    ))
                }
            }
        }
    }

    /**
     * Returns without a request when no bands are loaded or none is selected; otherwise it sends
     * seller_id, the band's year_id, the class id and the band's check_price, and shows the
     * returned amount.
     */
    private fun getCheckoData() {
        if (yearAdapter.data.isEmpty()) return
        if (yearAdapter.selectedPosition == -1) return
        launchWithLifecycle {
            ConfigApi.instance.getCheckoData(
                    intent.getIntExtra("seller_id", -1),
                    yearAdapter.data[yearAdapter.selectedPosition]?.year_id,
                    carClassId,
                    yearAdapter.data[yearAdapter.selectedPosition]?.check_price
            ).request({ checkoData, _ ->
                withContext(Dispatchers.Main) {
                    val realMoney = styled("") { }
                    // The amount is rounded half-up to two places: "12.345" becomes "12.35", and a
                    // null or non-numeric amount shows "0.00".
                    val realMoneyTmp = checkoData?.amount?.toBigDecimalOrNull()?.setScale(2, RoundingMode.HALF_UP)?.toString()
                            ?: "0.00"
                    realMoney.append(styled(realMoneyTmp) { })
                    tv_real_money.setSpannedText(realMoney)
                }
            }, { })
        }
    }

    /**
     * Checks run in a fixed order and each failure shows a toast and stops: class id, class name,
     * plate number, elding, weight, time slot, timestamp, then year bands. Only after all of them
     * pass are the request body and the upload built.
     */
    private fun pay() {
        if (carClassId == -1) {
            showErrorToast("")
            return
        }
        if (carClassName.isNullOrEmpty()) {
            showErrorToast("")
            return
        }
        if (carNumber.isNullOrEmpty()) {
            showErrorToast("")
            return
        }
        // A missing elding or weight reopens the class picker with request code 1, so its result
        // comes back through onActivityResult and reloads the bands.
        if (carElding.isEmpty()) {
            showErrorToast("")
            startActivityForResult(SelectCarClassActivity::class.java, 1) {
                it.putExtra("select_car_class_id", carClassId)
                it.putExtra("select_car_elding_int", carElding)
                it.putExtra("select_car_weight", carWeight)
            }
            return
        }
        if (carWeight.isNullOrEmpty()) {
            showErrorToast("")
            startActivityForResult(SelectCarClassActivity::class.java, 1) {
                it.putExtra("select_car_class_id", carClassId)
                it.putExtra("select_car_elding_int", carElding)
                it.putExtra("select_car_weight", carWeight)
            }
            return
        }

        // Both subscribeTime and subscribeTimeStamp must be present, because the request sends the
        // date and the slot as separate fields.
        if (subscribeTime.isNullOrEmpty()) {
            showErrorToast("\u8bf7\u9009\u62e9\u9884\u7ea6\u65f6\u95f4")
            return
        }
        if (subscribeTimeStamp == null) {
            showErrorToast("\u8bf7\u9009\u62e9\u9884\u7ea6\u65f6\u95f4")
            return
        }
        // Only emptiness is checked here; the indexing below relies on getCheckYear having set a
        // selection whenever bands exist.
        if (yearAdapter.data.isEmpty()) {
            showErrorToast("\u8be5\u8f66\u8f86\u7c7b\u578b\u6ca1\u6709\u68c0\u8f66\u9879\u76ee")
            return
        }
        // Each price string goes through Double and back to a string before becoming a BigDecimal,
        // then is sent with two decimals: "88.5" becomes "88.50", and a missing or invalid value
        // becomes "0.00".
        val checkPrice = BigDecimal((yearAdapter.data[yearAdapter.selectedPosition]?.check_price?.toDoubleOrNull() ?: "0".toDouble()).toString())
        val reduceAmount = BigDecimal((yearAdapter.data[yearAdapter.selectedPosition]?.reduce?.toDoubleOrNull()
                ?: "0".toDouble()).toString())
        val fileMap = HashMap<String, RequestBody>()
        frontDrivingPath?.let {
            val file = File(it)
            // The map key carries a closing quote and a filename parameter, so that once it is
            // written inside a form-data name="..." value the part also carries the file's name.
            fileMap["xsz_zm\"; filename=\"" + file.name] = RequestBody.create(MultipartBody.FORM, file)
        }
        backDrivingPath?.let {
            val file = File(it)
            fileMap["xsz_fm\"; filename=\"" + file.name] = RequestBody.create(MultipartBody.FORM, file)
        }
        insurancePath?.let {
            val file = File(it)
            fileMap["jqx_fb\"; filename=\"" + file.name] = RequestBody.create(MultipartBody.FORM, file)
        }
        // The loading tip is hidden by the last lambda of request below.
        showTipLoading("")
        launchWithLifecycle {

            // The arguments are positional: seller, plate, class id, class name, elding, weight,
            // name, VIN, phone, date, slot, price, reduction, year_id (or -1), an empty string and
            // the photo map. The !! operands were checked non-empty above.
            CheckOrderApi.instance
                    .ruleCheckOrder(
                            intent.getIntExtra("seller_id", -1).toString().toRequestBody(),
                            carNumber!!.toRequestBody(),
                            carClassId.toString().toRequestBody(),
                            carClassName!!.toRequestBody(),
                            carElding.toRequestBody(),
                            carWeight!!.toRequestBody(),
                            edit_real_name.text.toString().toRequestBody(),
                            edit_vin.text.toString().toRequestBody(),
                            edit_phone.text.toString().toRequestBody(),
                            DateUtils.format(subscribeTimeStamp!!, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())).toRequestBody(),
                            subscribeTime!!.toRequestBody(),
                            checkPrice.setScale(2, RoundingMode.HALF_UP).toString().toRequestBody(),
                            reduceAmount.setScale(2, RoundingMode.HALF_UP).toString().toRequestBody(),
                            (yearAdapter.data[yearAdapter.selectedPosition]?.year_id
                                    ?: -1).toString().toRequestBody(),
                            "".toRequestBody(),
                            fileMap
                    ).request({ oil, _ ->
                        withContext(Dispatchers.Main) {
                            // On success the returned order id and seller id are passed to the
                            // payment screen with bill_type 1 and type "pay".
                            startActivity(PayConfirmActivity::class.java) {
                                it.putExtra("bill_type", 1)
                                it.putExtra("order_id", oil?.order_id?.toInt())
                                it.putExtra("seller_id", oil?.seller_id?.toInt())
                                it.putExtra("type", "pay")
                            }
                        }
                    }, {
                        showErrorToast(it.message)
                    }, {
                        // Runs after the success and failure lambdas to hide the loading tip shown
                        // before the call.
                        hideTipLoading()
                    })
        }
    }

    @SuppressLint("")
    fun initParallaxBack() {
        // A click moves the highlight, records yearPosition and reprices the order, but leaves
        // selectedPosition at the automatically chosen row.
        yearAdapter.setOnItemClickListener { _, _, position ->
            yearAdapter.selectedPosition = position
            yearPosition = position
            getCheckoData()
            // The dialog appears only when the clicked row differs from the automatically chosen
            // one. Its text shows the buy year, the one-based buy month and the name of the
            // automatically chosen band.
            if (position != selectedPosition) {
                val dialog = com.flyco.dialog.widget.NormalDialog(this)
                dialog.content("\u60a8\u7684\u7231\u8f66\u8d2d\u8f66\u65e5\u671f\u4e3a\uff1a" + buyYear + '\u5e74' + (buyMonth + 1) + "" + (yearAdapter.data[selectedPosition]?.year_name)
                        + "")
                dialog.style(1)
                dialog.title("")
                dialog.btnNum(2)
                dialog.btnTextColor(*intArrayOf(getResColor(R.color.colorAccent), getResColor(R.color.colorAccent)))
                dialog.btnText(*arrayOf("", ""))
                dialog.titleTextSize(23F)
                dialog.showAnim(com.flyco.animation.BounceEnter.BounceTopEnter())
                dialog.dismissAnim(com.flyco.animation.SlideExit.SlideBottomExit())
                dialog.show()
                // The first button only closes the dialog; the second closes it and goes straight
                // into pay() with the clicked band.
                dialog.setOnBtnClickL(*arrayOf(com.flyco.dialog.listener.OnBtnClickL {
                    dialog.dismiss()
                }, com.flyco.dialog.listener.OnBtnClickL {
                    dialog.dismiss()
                    pay()
                }))
            }
        }
        btn_subscribe_time.setOnClickListener {
            // Passes on the seller extras and the time extras of the original launch intent, not
            // the values changed later by onActivityResult.
            startActivityForResult(CheckCarSubscribeTimeActivity::class.java, 0) {
                it.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                it.putExtra("seller_name", intent.getStringExtra("seller_name"))
                it.putExtra("seller_address", intent.getStringExtra("seller_address"))
                it.putExtra("seller_distance", intent.getStringExtra("seller_distance"))
                it.putExtra("check_car_subscribe_time", intent.getStringExtra("check_car_subscribe_time"))
                it.putExtra("check_car_subscribe_time_stamp", intent.getLongExtra("check_car_subscribe_time_stamp", 0))
            }
        }
        btn_car_class.setOnClickListener {
            startActivityForResult(SelectCarClassActivity::class.java, 1) {
                it.putExtra("select_car_class_id", carClassId)
                it.putExtra("select_car_elding_int", carElding)
                it.putExtra("select_car_weight", carWeight)
            }
        }
        btn_pay.setOnClickListener {
            pay()
        }

        iv_driving_front.setOnClickListener {
            // Opens a single-image gallery with a camera option, compression and a 79:50 crop
            // frame; the result comes back as request code 10 for the front photo.
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .loadImageEngine(GlideEngine.createEngine())
                    .previewImage(false)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .minimumCompressSize(200)
                    .compress(true)
                    .cropCompressQuality(50)
                    .withAspectRatio(79, 50)
                    .isDragFrame(true)
                    .rotateEnabled(true)
                    .scaleEnabled(true)
                    .forResult(10)
        }
        // Same picker setup as the front photo, with result code 11 for the back photo.
        iv_driving_back.setOnClickListener {
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .loadImageEngine(GlideEngine.createEngine())
                    .previewImage(false)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .minimumCompressSize(200)
                    .compress(true)
                    .cropCompressQuality(50)
                    .withAspectRatio(79, 50)
                    .isDragFrame(true)
                    .rotateEnabled(true)
                    .scaleEnabled(true)
                    .forResult(11)
        }
        // Same picker setup, with result code 12 for the insurance photo.
        iv_insurance.setOnClickListener {
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .loadImageEngine(GlideEngine.createEngine())
                    .previewImage(false)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .minimumCompressSize(200)
                    .compress(true)
                    .cropCompressQuality(50)
                    .withAspectRatio(79, 50)
                    .isDragFrame(true)
                    .rotateEnabled(true)
                    .scaleEnabled(true)
                    .forResult(12)
        }

    }

    @SuppressLint("")
    fun getDefaultCarData() {
        // Fills the vehicle fields and the form from the default-vehicle response, works out
        // carAgeYears, then loads the year bands. The age has to be set before getCheckYear runs,
        // because the automatic choice compares bands against it.
        launchWithLifecycle {
            MainApi.instance.getDefaultVehicle().request({ car, _ ->
                if (car == null) {
                    // A null vehicle becomes a LoadResult with state EMPTY, the state the failure
                    // lambda below maps to the empty page.
                    throw LoadResult(LoadResult.LoadState.EMPTY)
                }
                withContext(Dispatchers.Main) {
                    carNumber = car.vehicle_sn
                    carClassId = car.class_id ?: -1
                    carClassName = car.class_name

                    //计算车龄
                    val buyCalendar = Calendar.getInstance()
                    // buy_date is parsed as yyyy-MM-dd into a Calendar, and the current time comes
                    // from TimeUtils; both give zero-based months.
                    buyCalendar.time = Date(DateUtils.parse(car.buy_date ?: "", SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())))
                    val nowCalendar = Calendar.getInstance()
                    nowCalendar.time = Date(TimeUtils.getCurrentTime())

                    val buyYearTmp = buyCalendar.get(Calendar.YEAR)
                    val buyMonthTmp = buyCalendar.get(Calendar.MONTH)
                    val buyDayTmp = buyCalendar.get(Calendar.DAY_OF_MONTH)

                    buyYear = buyYearTmp
                    buyMonth = buyMonthTmp

                    val nowYearTmp = nowCalendar.get(Calendar.YEAR)
                    val nowMonthTmp = nowCalendar.get(Calendar.MONTH)
                    val nowDayTmp = nowCalendar.get(Calendar.DAY_OF_MONTH)

                    // deltaMonth adds 3 to the raw month difference, so it ranges from -8 to 14.
                    // Example: with deltaYear 5, buy MONTH 10 day 20 and now MONTH 1 day 10,
                    // deltaMonth is -6 and deltaDay is -10, so carAgeYears is 4.
                    val deltaYear = nowYearTmp - buyYearTmp
                    val deltaMonth = nowMonthTmp - buyMonthTmp + 3
                    val deltaDay = nowDayTmp - buyDayTmp
                    // 12 uses the day to choose between deltaYear+1 and deltaYear; 13 and 14 give
                    // deltaYear+1; values of 0 or below give deltaYear, or deltaYear-1 when
                    // deltaDay is negative; 1 to 11 give deltaYear.
                    if (deltaMonth == 12) {
                        if (deltaDay >= 0) {
                            carAgeYears = deltaYear + 1
                        } else {
                            carAgeYears = deltaYear
                        }
                    }
                    else if (1 > deltaMonth || 11 < deltaMonth) {
                        if (deltaMonth == 13 || deltaMonth == 14) {
                            carAgeYears = deltaYear + 1
                        } else if (deltaMonth < 1 && deltaDay >= 0) {
                            carAgeYears = deltaYear
                        } else if (deltaMonth < 1 && deltaDay < 0) {
                            carAgeYears = deltaYear - 1
                        }
                    }
                    else {
                        carAgeYears = deltaYear
                    }
                    //品牌图片
                    iv_brand.loadImageWithPlaceholder(car.brand_img ?: "", android.R.color.transparent)
                    tv_car_num.text = carNumber ?: ""
                    tv_brand.text = "" + (car.brand_name ?: "") + " " + (car.model_name ?: "")
                    edit_real_name.setText(car.user_name)
                    edit_phone.setText(car.ur_phone)

                    // Only the last six characters of the VIN are pre-filled, for example
                    // positions 11 to 17 of a 17-character code; shorter or null codes leave the
                    // field empty.
                    edit_vin.setText(if ((car.vin_code?.length ?: 0) >= 6) car.vin_code?.let { it1 ->
                        it1.substring(
                                it1.length - 6,
                                it1.length
                        )
                    } else null)

                    tv_car_class.text = "" + (carClassName ?: "")
                    // The page is shown as loaded before the year bands arrive; the list has its
                    // own loading state in yearLoadService.
                    loadService.showSuccess()
                    //获取年限列表
                    getCheckYear(carClassId)
                }
            }, {
                withContext(Dispatchers.Main) {
                    when (it.state) {
                        LoadResult.LoadState.EMPTY -> {
                            loadService.showCallback(EmptyLoadState::class.java)
                        }
                        LoadResult.LoadState.ERROR_NETWORK -> {
                            loadService.showCallback(NetworkErrorLoadState::class.java)
                        }
                        else -> {
                            loadService.showCallback(ErrorLoadState::class.java, it.message)
                        }
                    }

                }
            })
        }
    }

    @SuppressLint("")
    private fun getCheckYear(carClassId: Int) {
        launchWithLifecycle {
            ConfigApi.instance.getCheckYears(
                    intent.getIntExtra("seller_id", -1),
                    carClassId
            ).request({ years, _ ->
                if (!years.isNullOrEmpty()) {
                    withContext(Dispatchers.Main) {
                        // setNewData resets the adapter's selection to -1, so a row index from the
                        // previous list never carries over.
                        yearAdapter.setNewData(years)

                        // The first load picks band i when years[i].year <= carAgeYears <
                        // years[i+1].year. With years 0, 3 and 6 and an age of 4, row 1 is picked.
                        if (selectedPosition == -1) {
                            years.forEachIndexed { index, _ ->
                                if (index < years.size - 1) {
                                    if ((years[index]?.year ?: 0) <= carAgeYears && (years[index + 1]?.year
                                                    ?: 0) > carAgeYears) {
                                        yearPosition = index
                                        yearAdapter.selectedPosition = yearPosition
                                        selectedPosition = index
                                    }
                                } else {
                                    // The last row is checked only if no earlier pair matched: it
                                    // is picked if its year is at most the age, otherwise row 0.
                                    // With years 0, 3 and 6 and an age of 7, row 2 is picked.
                                    if (yearAdapter.selectedPosition == -1) {
                                        if ((years[index]?.year ?: 0) <= carAgeYears) {
                                            yearAdapter.selectedPosition = index
                                            yearPosition = index
                                            selectedPosition = index
                                        } else {
                                            yearAdapter.selectedPosition = 0
                                            yearPosition = 0
                                            selectedPosition = 0
                                        }
                                    }
                                }
                            }
                            // The toast names the band chosen automatically, read from
                            // yearPosition.
                            showToastAt("\u5df2\u4e3a\u60a8\u4f18\u5148\u9009\u62e9\uff1a" + yearAdapter.data[yearPosition]?.year_name)
                        } else {
                            // On later loads the last used row is kept if the new list is long
                            // enough; otherwise row 0 is chosen and announced.
                            if (years.size > yearPosition) {
                                yearAdapter.selectedPosition = yearPosition
                            } else {
                                yearAdapter.selectedPosition = 0
                                yearPosition = 0
                                selectedPosition = 0
                                showToastAt("\u5df2\u4e3a\u60a8\u4f18\u5148\u9009\u62e9\uff1a" + yearAdapter.data[yearPosition]?.year_name)
                            }
                        }
                        // Every path above leaves a valid selection, so the price query passes its
                        // guard.
                        getCheckoData()

                        yearLoadService.showSuccess()
                    }
                } else {
                    // An empty band list leaves no price to show, so the amounts are cleared;
                    // pay() then stops at its empty-bands check.
                    withContext(Dispatchers.Main) {
                        tv_real_money.text = null
                        tv_sale_money.text = null
                        yearAdapter.data.clear()
                        yearAdapter.notifyDataSetChanged()
                    }
                }
            }, {
                // On failure the money labels are cleared and the list shows the empty, network or
                // generic error state; only the EMPTY state also clears the data.
                withContext(Dispatchers.Main) {
                    tv_real_money.text = null
                    tv_sale_money.text = null
                    when (it.state) {
                        LoadResult.LoadState.EMPTY -> {
                            yearLoadService.showCallback(EmptyLoadState::class.java, "")
                            yearAdapter.data.clear()
                        }
                        LoadResult.LoadState.ERROR_NETWORK -> {
                            yearLoadService.showCallback(NetworkErrorLoadState::class.java)
                        }
                        else -> {
                            yearLoadService.showCallback(ErrorLoadState::class.java)
                        }
                    }
                }
            })
        }
    }

    /**
     * Shows one row per year band with a single check box; only the row at selectedPosition is
     * checked.
     */
    private class CheckYearAdapter : BaseQuickAdapter<CheckYearEntity, BaseViewHolder>(R.layout.item_check_car_create_order) {

        var selectedPosition = -1
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * Resets the selection before the new list is bound, so no stale index is checked.
         */
        override fun setNewData(data: List<CheckYearEntity>?) {
            selectedPosition = -1
            super.setNewData(data)
        }

        override fun convert(helper: BaseViewHolder, item: CheckYearEntity?) {
            // The header count is subtracted from layoutPosition so the comparison uses data
            // indices, the same ones the click listener and getCheckYear use.
            helper.setText(ViewIds.tv_name, item?.year_name ?: "")
                    .setText(R.id.tv_pice, item?.tips ?: "")
                    .getView<SmoothCheckBox>(R.id.cb_select_one)
                    .setChecked(helper.layoutPosition - headerLayoutCount == selectedPosition, true)
        }
    }

    /**
     * Sets up views and static labels from the intent, registers both load services with their
     * retry actions, and wires click handlers. loadService must be assigned here before onPostInit
     * calls getDefaultCarData.
     */
    override fun initData(savedInstanceState: Bundle?) {
        edit_real_name.setOnTouchListener(EditTextScrollTouchListener(edit_real_name))
        edit_phone.setOnTouchListener(EditTextScrollTouchListener(edit_phone))
        edit_vin.setOnTouchListener(EditTextScrollTouchListener(edit_vin))

        // Vertical scrolling is turned off, so the list does not scroll on its own.
        recycler_view.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recycler_view.adapter = yearAdapter
        recycler_view.addItemDecoration(DividerItemDecoration(this)
                .size(R.dimen.dividerSmall)
                .drawable(R.drawable.bg_list_divider)
                .build())

        val agreementText = styled("\u70b9\u51fb\u7acb\u5373\u4e0b\u5355\u5373\u8868\u793a\u9605\u8bfb\u5e76\u540c\u610f") { }
        agreementText.append(styled("") {
            color(getResColor(R.color.textAccent))
        })
        tv_agreement.setSpannedText(agreementText)
        tv_agreement.setOnClickListener {
            startWebActivity("", "")
        }

        // Seller name, address and distance are shown exactly as passed in by the caller.
        tv_name.text = intent.getStringExtra("seller_name")
        tv_address.text = intent.getStringExtra("seller_address")
        tv_distance.text = "" + intent.getStringExtra("seller_distance") + ""
        // The initial time comes from the launch intent and is formatted the same way as a request
        // code 0 result.
        subscribeTimeStamp = intent.getLongExtra("check_car_subscribe_time_stamp", 0)
        subscribeTime = intent.getStringExtra("check_car_subscribe_time")
        if (subscribeTimeStamp != null) {
            val subscribeTimeStampTmp = subscribeTimeStamp ?: 0L
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = subscribeTimeStampTmp
            val subscribeTimeTmp = "" + (calendar.get(Calendar.MONTH) + 1) +
                    "" + calendar.get(Calendar.DAY_OF_MONTH) +
                    "" + getWeekDayText(calendar.get(Calendar.DAY_OF_WEEK)) +
                    "" + subscribeTime
            tv_subscribe_time.text = "$subscribeTimeTmp"
        }

        // A retry on the page reloads the default vehicle; a retry on the list reloads the bands
        // for the current carClassId.
        loadService = LoadUtils.getDefault().register(root_view) {
            getDefaultCarData()
        }
        yearLoadService = LoadUtils.getDefault().register(recycler_view) {
            getCheckYear(carClassId)
        }
        initParallaxBack()
    }

    /**
     * Starts the data chain: default vehicle, then year bands, then price.
     */
    override fun onPostInit(savedInstanceState: Bundle?) {
        getDefaultCarData()
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values 1 through 7 (Sunday is 1) to weekday labels; any other
     * value falls to the else branch.
     */
    private fun getWeekDayText(index: Int): String {
        val res = when (index) {
            1 -> ""
            2 -> ""
            3 -> ""
            4 -> ""
            5 -> ""
            6 -> ""
            7 -> ""
            else -> ""
        }
        return res
    }
}
