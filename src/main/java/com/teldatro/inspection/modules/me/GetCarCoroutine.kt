/*
 * Uploads a photographed image of the document through MainApi.instance.xingshiben and turns the
 * outcome into UI on the AddCarActivity it extends. On success it shows an AddCarDialog with the
 * returned data. Only the click in that dialog expands the manual and check-car sections and fills
 * the form. Failure code 20052 offers a retry-or-manual dialog, any other failure shows a toast,
 * and the onFinally callback calls hideTipLoading. GetCarCoroutine separately hands a licence to
 * ShowAddCarDialogCoroutine on the main thread for a ChangeCarActivity.
 */
package com.teldatro.inspection.modules.me

import android.view.View
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.showErrorToast
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.XingshizhengEnity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.setting.AddCarDialog
import java.io.File
import kotlinx.android.synthetic.main.activity_car_add.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog

/**
 * 拍照识别行驶证
 */
internal suspend fun AddCarActivity.getCarCoroutine(imagePath: String, mimeType: String) {
    // Part map for the upload; it always holds exactly one entry, the image file.
    val imgMap = HashMap<String, RequestBody>()
    val paymentCodeFile = File(imagePath)
    // The body wraps the File itself, so the file at imagePath must still exist when the request
    // is written.
    val requestPaymentCodeBody = RequestBody.create(MediaType.parse(mimeType), paymentCodeFile)
    // The key closes the field name with a quote and adds a filename attribute, so for photo.jpg
    // it reads image\"; filename=\"photo.jpg and carries the file name wherever the key is quoted
    // as the part name.
    imgMap["image\"; filename=\"" + paymentCodeFile.name] = requestPaymentCodeBody

    val call = MainApi.instance.xingshiben(imgMap)
    call.request(
            onSuccess = { data, _ ->
                withContext(Dispatchers.Main) {
                    // Nothing below fills the form until the dialog's click listener fires, and
                    // that listener dismisses the dialog first.
                    val dialog = AddCarDialog()
                    dialog.setVehicleLicense(data)
                    dialog.setOnClickListener(View.OnClickListener {
                        dialog.dismiss()
                        el_manual.expand(true)
                        iv_manual.animate().rotation(180f)
                        el_check_car.expand(true)
                        iv_check_car.animate().rotation(180f)
                        edit_real_name.setText(data?.owner)
                        val plateNumber = data?.plate_num

                        // Plates that are null or shorter than 7 characters leave both plate
                        // fields as they were; for AB12345, carSimple gets AB and the text field
                        // gets 12345.
                        if (plateNumber != null && plateNumber.length >= 7) {
                            var car = plateNumber.substring(0, 2)
                            carSimple = car
                            car = plateNumber.substring(2)
                            edit_car_num.setText(car)
                        }
                        // The qualified this reaches the activity, since the receiver inside
                        // withContext is the CoroutineScope.
                        this@getCarCoroutine.vehicleType = data?.vehicle_type
                        this@getCarCoroutine.address = data?.addr
                        tv_car_buytime.text = formatCode(data?.register_date)
                        edit_vin.setText(data?.vin)
                        edit_engine_no.setText(data?.engine_num)
                    })
                    dialog.show(supportFragmentManager, "show")
                }
            },
            onFailure = { loadResult ->
                when (loadResult.code) {
                    // Only code 20052 gets the two-button dialog; every other failure code falls
                    // through to a toast.
                    20052 -> withContext(Dispatchers.Main) {
                        // The activity is passed as the Context, because this here would be the
                        // CoroutineScope.
                        NormalDialog(this@getCarCoroutine).apply {
                            this@apply.content("请调整角度和光线")
                            style(1)
                            title("行驶证信息识别失败！")
                            btnNum(2)
                            btnTextColor(getResColor(this@getCarCoroutine, R.color.colorAccent), getResColor(this@getCarCoroutine, R.color.colorAccent))
                            btnText("再试一试", "手动填写")
                            titleTextSize(23f)
                            showAnim(BounceTopEnter())
                            dismissAnim(SlideBottomExit())
                            show()
                            // The listeners follow the button order: the first retakes the photo
                            // through openCameraPicker, the second opens the manual sections.
                            setOnBtnClickL(object : OnBtnClickL {
                                override fun onBtnClick() {
                                    dismiss()
                                    this@getCarCoroutine.openCameraPicker()
                                }
                            },
                                    object : OnBtnClickL {
                                        override fun onBtnClick() {
                                            dismiss()
                                            // Same expansion as the success path, but no fields
                                            // are filled, so the user enters everything by hand.
                                            el_manual.expand(true)
                                            iv_manual.animate().rotation(180f)
                                            el_check_car.expand(true)
                                            iv_check_car.animate().rotation(180f)
                                        }
                                    })
                        }
                    }
                    else -> loadResult.message.showErrorToast()
                }
            },
            onFinally = {
                hideTipLoading()
            }
    )
}

/**
 * Callable object: invoking it with a licence runs ShowAddCarDialogCoroutine for the held
 * activity.
 */
class GetCarCoroutine(private val activity: ChangeCarActivity) {
    /**
     * p is never read, and a null licence is passed on unchanged.
     */
    suspend operator fun invoke(licence: XingshizhengEnity?, p: Int) {
        withContext(Dispatchers.Main) {
            ShowAddCarDialogCoroutine(activity, licence)()
        }
    }
}
