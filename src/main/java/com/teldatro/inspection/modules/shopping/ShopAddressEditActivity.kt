/*
 * Lets the user edit a shipping address, starting from a name and a detailed address passed in the
 * launching intent. Both text fields get input filters, and the name field is locked when the
 * real-name status equals 1. A bottom popup picker fills in the province label. On submit, the
 * name, province and address are checked in that order, and the name plus the province text joined
 * to the detailed address are sent to MallApi. A loading indicator shows while the request runs,
 * and the screen closes on success.
 */
package com.teldatro.inspection.modules.shopping

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToastAt

import com.teldatro.inspection.R
import com.teldatro.inspection.api.MallApi
import com.teldatro.inspection.entity.RealNameStatus
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.common.InputFilters
import com.teldatro.inspection.utils.addressPicker.AddressPickerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_shop_address_edit)
class ShopAddressEditActivity : BaseActivity() {

    override fun initData(bundle: Bundle?) {
        // The regex-based filter rejects characters outside InputFilters.allowedRegex and shows
        // its toast message, and LengthFilter caps the name at 11 characters.
        findViewById<AppCompatEditText>(R.id.et_name).filters = arrayOf(
            InputFilters.createInputFilter(this, "不支持输入表情或者特殊符号", InputFilters.allowedRegex),
            InputFilter.LengthFilter(11)
        )
        findViewById<EditText>(R.id.et_address).filters = arrayOf(
            InputFilters.createInputFilter(this, "不支持输入表情或者特殊符号", InputFilters.allowedRegex),
            InputFilter.LengthFilter(50)
        )

        // A missing extra becomes an empty string, so the field starts blank instead of failing.
        findViewById<AppCompatEditText>(R.id.et_name).setText(intent.getStringExtra("name") ?: "")
        findViewById<EditText>(R.id.et_address).setText(intent.getStringExtra("address") ?: "")
        // Name cannot be edited when this preference is set
        if (RealNameStatus.getValue() == 1){
            // TYPE_NULL stops text entry, while TYPE_CLASS_TEXT below brings back normal text
            // input.
            findViewById<AppCompatEditText>(R.id.et_name).inputType = InputType.TYPE_NULL
        }else{
            findViewById<AppCompatEditText>(R.id.et_name).inputType = InputType.TYPE_CLASS_TEXT
        }

        //选择省
        findViewById<LinearLayout>(R.id.btn_province).setOnClickListener {

            // Each tap builds a new picker and popup, so no picker state carries over between
            // openings.
            val addressPickerView = AddressPickerView(this)
            val display = AppManager.instance.application.resources.displayMetrics
            // The popup fills the screen width and is half the display height, so a display 2400
            // pixels tall gives a 1200-pixel popup.
            val popupWindow: PopupWindow = PopupWindow(addressPickerView, WindowManager.LayoutParams.MATCH_PARENT, display.heightPixels / 2)
            // Only the province value is used; city, area and city_code are ignored. An empty
            // province leaves the label as it was, but the popup still closes.
            addressPickerView.setOnAddressPickerSure { province, city, area, city_code ->
                if (province.isNullOrEmpty().not()){
                    findViewById<TextView>(R.id.tv_province).text = province
                    findViewById<TextView>(R.id.tv_province).setTextColor(getResColor(R.color.textVital))
                }
                popupWindow.dismiss()
            }
            // Being focusable and touchable outside, with a background drawable set, lets a tap
            // outside the popup dismiss it.
            popupWindow.isFocusable = true
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#FFFFFF")))
            popupWindow.isOutsideTouchable = true
            popupWindow.isTouchable = true
            popupWindow.animationStyle = R.style.mypopwindow_anim_style
            // The popup is anchored to the activity's content root and pinned to the bottom edge.
            popupWindow.showAtLocation(findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
        }

        findViewById<Button>(R.id.tv_tijiao).setOnClickListener {
            // Only the first failing check shows its toast, and the request is sent only when all
            // three pass.
            if (findViewById<AppCompatEditText>(R.id.et_name).text.isNullOrEmpty()){
                showToastAt("请填写收货人姓名")
            }else if (findViewById<TextView>(R.id.tv_province).text == "请选择省市区"){
                showToastAt("请选择省市区")
            }else if(findViewById<EditText>(R.id.et_address).text.isNullOrEmpty()){
                showToastAt("请填写您的详细地址")
            }else{
                showTipLoading()
                launchWithLifecycle {
                    // The province text and the detailed address are joined with no separator
                    // between them.
                    MallApi.instance.changeMallAddress(
                        findViewById<AppCompatEditText>(R.id.et_name).text.toString(),
                        findViewById<TextView>(R.id.tv_province).text.toString()+
                        findViewById<EditText>(R.id.et_address).text.toString(),
                    ).request({ _, _ ->
                        withContext(Dispatchers.Main) {
                            // The success callback switches to the main thread before showing the
                            // toast and finishing. Errors only show a toast, and the third
                            // callback hides the loading indicator.
                            showInfoToast("修改成功")
                            finish()
                        }
                    }, { err ->
                        showErrorToast(err.message)
                    },{ _ ->
                        hideTipLoading()
                    })
                }
            }
        }
    }
}
