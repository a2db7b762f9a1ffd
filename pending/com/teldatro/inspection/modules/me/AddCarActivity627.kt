package com.teldatro.inspection.modules.me

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.showErrorToast
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.setting.AddCarDialog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody

/** 识别行驶证 */
internal class UploadCarCoroutine(
  private val activity: AddCarActivity627,
  private val imagePath: String,
  private val mediaType: String,
) {

  suspend operator fun invoke() {

    val map = hashMapOf<String, RequestBody>()
    val file = File(imagePath)
    val requestPaymentCodeBody = RequestBody.create(MediaType.parse(mediaType), file)
    // The quote and semicolon in the key end the part name and add a filename attribute, so the
    // image goes up as a file part named after the local file.
    map["image\"; filename=\"${file.name}"] = requestPaymentCodeBody
    MainApi.api.uploadDrivingLicense(map)
      .request({ data, _ ->
        withContext(Dispatchers.Main) {
          val addCarDialog = AddCarDialog()
          addCarDialog.vehicleLicense = data
          addCarDialog.onClickListener = View.OnClickListener {
            addCarDialog.dismiss()
            // The form is filled only once the user confirms the recognised data in the dialog.
            activity.realNameVerified = true
            activity.ppxh = data?.model
            activity.syxz = data?.use_character
            activity.findViewById<AppCompatEditText>(R.id.edit_real_name)
              .setText(data?.owner)
            data?.plate_num?.run {
              // Plates shorter than 7 characters leave both plate fields unchanged; an 8-character
              // plate splits into its first 2 characters and the remaining 6.
              if (length >= 7) {
                activity.carSimple = data?.plate_num?.substring(0, 2).toString()
                activity.findViewById<TextView>(R.id.tv_car_simple)
                  .text = activity.carSimple
                activity.findViewById<AppCompatEditText>(R.id.edit_car_num)
                  .setText(data?.plate_num?.substring(2, data.plate_num.length).toString())
              }
            }
            activity.vehicleType = data?.vehicle_type
            activity.address = data?.addr
            activity.findViewById<TextView>(R.id.tv_car_buytime)
              .text = activity.getFormattedCode(data?.register_date)
            activity.findViewById<AppCompatEditText>(R.id.edit_vin)
              .setText(data?.vin)
            activity.findViewById<AppCompatEditText>(R.id.edit_engine_no)
              .setText(data?.engine_num)
            // A missing image path is stored as an empty string, never null.
            activity.ccbzImg = data?.img_path ?: ""
          }
          addCarDialog.onClickListenerQuXiao = View.OnClickListener {
            activity.openRealNameScan()
            addCarDialog.dismiss()
          }
          addCarDialog.show(activity.supportFragmentManager, "show")
        }
      }, {
          // Only code "20052" offers a rescan; every other failure just toasts its message.
          when (it.code) {
            "20052" -> {
              withContext(Dispatchers.Main) {
                val dialog = com.flyco.dialog.c.a(activity)
                dialog.a("请调整角度和光线")
                dialog.c(1)
                dialog.b("行驶证信息识别失败！")
                dialog.a(2)
                dialog.a(activity.getResColor(R.color.colorAccent), activity.getResColor(R.color.colorAccent))
                dialog.a("再试一试", "手动填写")
                dialog.c(23f)
                dialog.b(c.d.a.b.a())
                dialog.a(c.d.a.c.a())
                dialog.show()
                dialog.a(com.flyco.dialog.a.a {
                  dialog.dismiss()
                  activity.openRealNameScan()
                }, com.flyco.dialog.a.a {
                  dialog.dismiss()
                })
              }
            }
            else -> it.message.showErrorToast()
          }
      }, {
        activity.hideTipLoading()
      })
  }
}
