/*
 * Scans two-dimensional codes with the camera and turns each result into navigation. The scan
 * delegate set up in initData stops scanning on each non-empty result and passes it to
 * handleScanResult. That method matches the text against fixed strings and URL page names, starts
 * a restaurant or order screen with the URL's query values as extras, and closes this screen. An
 * unmatched result shows a dialog, and dismissing it resumes scanning. The flashlight button and
 * the brightness callback share flashlightOn, while onResume and onPause start and stop the
 * camera.
 */
package com.teldatro.inspection.modules.scan

import android.content.DialogInterface
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import zenmerix.integrate.annotation.SwipeBackEnabled
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToast
import cn.bingoogolapple.qrcode.core.BarcodeType
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.teldatro.inspection.R
import com.teldatro.inspection.modules.order.OrderDetailActivity
import com.teldatro.inspection.modules.restaurant.RestaurantBuyOrderActivity
import com.teldatro.inspection.modules.restaurant.RestaurantBuyOrderActivity1009
import com.teldatro.inspection.modules.restaurant.RestaurantDetailsActivity
import kotlinx.android.synthetic.main.activity_qrcode.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 二维码扫描页
 */
@SwipeBackEnabled(false)
@ContentLayout(R.layout.activity_qrcode)
class QrCodeActivity : zenmerix.integrate.base.BaseActivity() {
    /**
     * Returns null so the base class adds no title bar; the layout's own title_bar is used
     * instead.
     */
    override fun createTitleBar(): Nothing? = null

    override fun initData(savedInstanceState: Bundle?) {
        title_bar.setTitle("扫码下单")
        title_bar.setDefaultBackAction()
        zxing_view.setType(BarcodeType.TWO_DIMENSION, null)
        zxing_view.setDelegate(object : QRCodeView.Delegate {
            override fun onScanQRCodeSuccess(result: String?) {
                if (result.isNullOrEmpty()) {
                    return
                }
                // Scanning stops before handling so another decode cannot fire while this result
                // is being routed.
                zxing_view.stopSpot()
                handleScanResult(result)
            }

            // The button is shown whenever it is dark, but hidden only while the torch is off, so
            // a lit torch can still be switched off.
            override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
                if (isDark) {
                    // 显示闪光灯按钮
                    btn_flashlight.animate().alpha(1F)
                    btn_flashlight.isClickable = true
                } else {
                    // 隐藏闪光灯按钮
                    if (!flashlightOn) {
                        btn_flashlight.animate().alpha(0F)
                        btn_flashlight.isClickable = false
                    }
                }
            }

            override fun onScanQRCodeOpenCameraError() {
                showToast("初始化相机错误")
                finish()
            }
        })
        btn_flashlight.setOnClickListener {
            // The toggled flag sets the torch, icon and tint, and the brightness callback reads
            // it.
            flashlightOn = !flashlightOn
            if (flashlightOn) {
                zxing_view.openFlashlight()
                iv_flashlight.setImageResource(R.drawable.ic_flashlight_on)
                iv_flashlight.setColorFilter(
                        getResColor(this@QrCodeActivity, R.color.colorAccent)
                )
            } else {
                zxing_view.closeFlashlight()
                iv_flashlight.setImageResource(R.drawable.ic_flashlight_off)
                iv_flashlight.setColorFilter(Color.WHITE)
            }
        }
    }

    private fun handleScanResult(result: String) {
        // These two literals only show themselves as a toast and do not leave the screen.
        if (result == "模拟") {
            showInfoToast(result)
        } else if (result == "测试") {
            showInfoToast(result)
        } else if (result.contains("foodIndex.html")) {
            val uri = Uri.parse(result)
            val seller_id = uri.getQueryParameter("seller_id")
            val room_id = uri.getQueryParameter("room_id")
            val desk_id = uri.getQueryParameter("desk_id")
            this@QrCodeActivity.startActivity(RestaurantDetailsActivity::class.java) {
                // Extras are added only when seller_id is present; with seller_id=12&room_id=3,
                // seller_id is sent as 12, room_id as the string "3", and seller_type as 8. A
                // non-numeric seller_id becomes -1.
                if (seller_id != null) {
                    it.putExtra("seller_id", seller_id.toIntOrNull() ?: -1)
                    it.putExtra("room_id", room_id)
                    it.putExtra("desk_id", desk_id)
                    it.putExtra("seller_type", 8)
                }
            }
            finish()
        } else if (result.contains("foodOrderDetail.html")) {
            val uri = Uri.parse(result)
            val order_id = uri.getQueryParameter("order_id")
            val order_type = uri.getQueryParameter("order_type")
            this@QrCodeActivity.startActivity(OrderDetailActivity::class.java) {
                // An order_type of "1" gives bill_type 8; any other value, or none, gives 8001.
                it.putExtra("bill_type", if (order_type == "1") 8 else 8001)
                it.putExtra("order_id", order_id?.toIntOrNull() ?: -1)
            }
            finish()
        } else if (result.contains("bill.html")) {
            val uri = Uri.parse(result)
            val seller_id = uri.getQueryParameter("seller_id")

            this@QrCodeActivity.startActivity(RestaurantBuyOrderActivity1009::class.java) {
                it.putExtra("seller_id", seller_id?.toIntOrNull() ?: -1)
                it.putExtra("seller_type", 8)
            }
            finish()
        } else if (result.contains("buyOrder.html")) {
            val uri = Uri.parse(result)
            val seller_id = uri.getQueryParameter("seller_id")
            val billType = uri.getQueryParameter("bill_type")
            // A bill_type of 8 opens RestaurantBuyOrderActivity1009; any other number, or a
            // missing or non-numeric value that becomes -1, opens RestaurantBuyOrderActivity.
            val serviceType = billType?.toIntOrNull() ?: -1
            if(serviceType == 8){
                this@QrCodeActivity.startActivity(RestaurantBuyOrderActivity1009::class.java){
                    it.putExtra("seller_id", seller_id?.toIntOrNull() ?: -1)
                    it.putExtra("seller_type", billType?.toIntOrNull() ?: -1)
                }
            }
            else {
                this@QrCodeActivity.startActivity(RestaurantBuyOrderActivity::class.java) {
                    it.putExtra("seller_id", seller_id?.toIntOrNull() ?: -1)
                    it.putExtra("seller_type", billType?.toIntOrNull() ?: -1)
                }
            }
            finish()
        }else {
            // The dialog is built on the main dispatcher because it touches views and shows UI.
            GlobalScope.launch(Dispatchers.Main) {
                AlertDialog.Builder(this@QrCodeActivity).let {
                    it.setMessage("不是有效的二维码")
                    it.setPositiveButton("确定", DismissConfirmListener)
                    // Scanning restarts on any dismissal, whether by the button, back, or touching
                    // outside the dialog.
                    it.setOnDismissListener { dialog ->
                        dialog.dismiss()
                        zxing_view.startSpot()
                    }
                    it.show()
                }
            }
        }
    }

    override fun onDestroy() {
        // The camera is released here as well as in onPause.
        zxing_view.stopCamera()
        super.onDestroy()
    }

    override fun onPause() {
        // The camera is released whenever the screen leaves the foreground, and onResume starts
        // scanning again.
        zxing_view.stopCamera()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        zxing_view.startSpot()
    }

    /**
     * A single stateless object serves every dialog, because it only dismisses the dialog it is
     * given.
     */
    private object DismissConfirmListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog!!.dismiss()
        }
    }

    /**
     * 手电筒状态
     */
    private var flashlightOn = false
}
