/*
 * Shows a bottom-anchored dialog that runs fingerprint recognition, then either pays an order or
 * reports the result to a login caller, depending on the fragment tag the dialog was shown with.
 * onCreateDialog builds the window, binds the views and starts recognition. The library's
 * callbacks then repaint the icon and prompt on a mismatch or lockout. On success, payOrder either
 * calls the payment API ("pay") or invokes the listener. All order details come from the arguments
 * Bundle, which must hold every key read with !!.
 */
package com.teldatro.inspection.modules.pay

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.runIfDebuggable
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToast
import com.teldatro.inspection.R
import com.teldatro.inspection.api.PaymentApi
import com.teldatro.inspection.entity.FingerprintKeyPref
import com.teldatro.inspection.entity.FingerprintTimesPref
import com.teldatro.inspection.entity.PayBillTypePref
import com.teldatro.inspection.entity.PayOrderIdPref
import com.teldatro.inspection.entity.PaySellerIdPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.account.LoginManager
import com.teldatro.inspection.utils.vibrate
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FingerprintPayDialog : DialogFragment() {

    /**
     * This is built when the fragment object is constructed, so it binds to whatever activity
     * AppManager reports on top at that moment, not to the activity the dialog later attaches to.
     */
    private val fingerprintIdentify = FingerprintIdentify(AppManager.instance.activityTop)
    /**
     * This is read once per dialog instance. The login branch of onNotMatch writes the remaining
     * attempts back to the same preference, so a later dialog starts with that limit.
     */
    private val retryLimit: Int = FingerprintTimesPref.getValue()
    var fingerprintIcon:ImageView?=null
        private set
    var titleText:TextView?=null
        private set
    var lineView:ImageView?=null
        private set
    var otherText:TextView?=null
        private set
    /**
     * It receives (attempts, flag). onNotMatch in login mode passes the library's remaining count
     * and true. onFailed in login mode passes 10 and false. A match under any tag other than "pay"
     * passes 100 and true.
     */
    var listener:((Int, Boolean) -> Unit)?=null
        private set

    fun setOnFingerprintListener(listner: (Int, Boolean) -> Unit) {
        listener = listner
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(context!!, R.style.BottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_fingerprint_pay)
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window!!
        window.setWindowAnimations(R.style.AnimBottom)
        // A ColorDrawable with color 0 is fully transparent, so only the layout's own background
        // shows.
        window.setBackgroundDrawable(ColorDrawable(0))
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.CENTER
        window.attributes = layoutParams

        // init views
        bindViews(dialog)
        // start identify
        fingerprintIdentify.setSupportAndroidL(true)
        fingerprintIdentify.setExceptionListener(FingerprintFailureCallback)
        fingerprintIdentify.init()
        // bindViews has already run, so titleText exists when startIdentify writes the prompt, and
        // init on the previous line prepares the library before identification begins.
        startIdentify()
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        // Recognition is cancelled whenever the dialog pauses or is destroyed, so the sensor is
        // not left listening. Tapping the icon calls startIdentify again.
        fingerprintIdentify.cancelIdentify()
    }


    override fun onPause() {
        super.onPause()
       fingerprintIdentify.cancelIdentify()
    }


    /**
     * This resets only the prompt text and asks the library for up to retryLimit attempts. The
     * icon click can call it repeatedly, and each call passes a fresh listener object.
     */
    fun startIdentify() {
        titleText?.setText("请验证指纹")
        fingerprintIdentify.startIdentify(retryLimit, object : BaseFingerprint.IdentifyListener {

            override fun onSucceed() {
                payOrder()
            }

            override fun onNotMatch(availableTimes: Int) {
                vibrate(100L)
                // tag is the string given to show(). Only "pay" and "login" change the UI; any
                // other tag leaves the dialog as it is on a mismatch.
                when(tag){
                    "pay"->{
                        fingerprintIcon?.setImageResource(R.drawable.ic_dialog_fingerprint_pay_red)
                        titleText?.setText("请再次验证指纹")
                        titleText?.setTextColor(Color.parseColor("#FF461B"))
                        lineView?.makeVisible()
                        otherText?.makeVisible()
                    }
                    "login"->{
                        // The remaining attempts are persisted, clamped to at least 1. For
                        // example, availableTimes 3 stores 3, while 0 or -1 stores 1, so the next
                        // dialog never starts with a zero limit.
                        FingerprintTimesPref.setValue(if (availableTimes <= 0) 1 else availableTimes)
                        listener?.invoke(availableTimes,true)
                        fingerprintIcon?.setImageResource(R.drawable.ic_dialog_fingerprint_pay_red)
                        titleText?.setText("指纹验证失败，请再试一次")
                        lineView?.makeVisible()
                        otherText?.makeVisible()
                        otherText?.text="其他方式登录"
                    }
                }

            }

            override fun onFailed(isDeviceLocked: Boolean) {
                // When the failure is a device lockout, nothing in this callback runs. The lockout
                // screen comes from onStartFailedByDeviceLocked instead.
                if (!isDeviceLocked) {
                    vibrate(100L)
                    when(tag){
                        "pay"->{
                            fingerprintIcon?.setImageResource(R.drawable.ic_dialog_fingerprint_pay_red)
                            titleText?.setText("尝试次数过多，请使用密码支付")
                            titleText?.setTextColor(Color.parseColor("#FF461B"))
                            lineView?.makeVisible()
                            otherText?.makeVisible()
                        }
                        "login"->{
                            // Inside this branch isDeviceLocked is always false, so the caller
                            // receives (10, false).
                            listener?.invoke(10,isDeviceLocked)
                            fingerprintIcon?.setImageResource(R.drawable.ic_dialog_fingerprint_pay_red)
                            titleText?.setText("失败次数过多，请息屏重新开锁，或使用其他方式登录")
                            showToast("失败次数过多，请息屏重新开锁，或使用其他方式登录")
                            lineView?.makeVisible()
                            otherText?.makeVisible()
                            otherText?.text="其他方式登录"

                        }
                    }
                }
            }

            // This fires when recognition cannot start because the sensor is locked. Unlike
            // onFailed, it shows the lockout state without vibrating, and in login mode it does
            // not call the listener.
            override fun onStartFailedByDeviceLocked() {
                when(tag){
                    "pay"->{
                        fingerprintIcon?.setImageResource(R.drawable.ic_dialog_fingerprint_pay_red)
                        titleText?.setText("尝试次数过多，请使用密码支付")
                        titleText?.setTextColor(Color.parseColor("#FF461B"))
                        lineView?.makeVisible()
                        otherText?.makeVisible()
                    }
                    "login"->{
                        fingerprintIcon?.setImageResource(R.drawable.ic_dialog_fingerprint_pay_red)
                        titleText?.setText("失败次数过多，请息屏重新开锁，或使用其他方式登录")
                        lineView?.makeVisible()
                        otherText?.makeVisible()
                        otherText?.text="其他方式登录"
                        showToast("失败次数过多，请息屏重新开锁，或使用其他方式登录")
                    }
                }
            }
        })
    }

    /**
     * Library exceptions are only logged, and only when runIfDebuggable lets the block run.
     * Recognition results still arrive through the IdentifyListener.
     */
    private object FingerprintFailureCallback:BaseFingerprint.ExceptionListener{
        override fun onCatchException(e: Throwable?) {
            runIfDebuggable {
                Log.e("title_order_dialog", "setset", e)
            }
        }
    }

    private fun payOrder(){
        // Every tag other than "pay" reaches the else branch, so a match there only notifies the
        // listener.
        when(tag){
            "pay"->{
                launchWithLifecycle {
                    // bill_type "9" goes to eOrderPay, keyed by orderId. Every other bill type
                    // uses orderPay with the seller id, order number and stored coordinates. Both
                    // calls send FingerprintKeyPref.credential() and the literal "1", and each
                    // getString followed by !! throws if that argument is absent.
                    if(arguments!!.getString("bill_type")=="9"){
                        PaymentApi.instance.eOrderPay(arguments!!.getString("orderId")!!,arguments!!.getString("money")!!,arguments!!.getString("bill_type")!!,arguments!!.getString("pay_id")!!,arguments!!.getString("bonus_id")!!,FingerprintKeyPref.credential(),"1").request({ _, _ ->
                            withContext(Dispatchers.Main){
                                dismiss()
                                showToast("支付成功")
                                // The order id and bill type are saved to preferences before
                                // PayResultActivity opens. This path passes no intent extras.
                                PayOrderIdPref.setValue(arguments!!.getString("orderId")!!)
                                PayBillTypePref.setValue(arguments!!.getString("bill_type")!!)
                                context.startActivity(PayResultActivity::class.java)
                            }

                        },{
                            withContext(Dispatchers.Main){
                                // A failure only shows the message. The dialog stays open, and
                                // tapping the icon retries recognition.
                                showErrorToast(it.message)
                            }
                        })
                    }else{
                     PaymentApi.instance.orderPay(arguments!!.getString("seller_id")!!,arguments!!.getString("orderNo")!!,arguments!!.getString("bonus_id")!!,arguments!!.getString("bill_type")!!, arguments!!.getString("pay_id")!!,arguments!!.getString("money")!!,FingerprintKeyPref.credential(),arguments!!.getDouble("longitude"),arguments!!.getDouble("latitude"),"1").request({ result, _ ->
                         withContext(Dispatchers.Main){
                             dismiss()
                             showToast("支付成功")
                             PayOrderIdPref.setValue(arguments!!.getString("orderId")!!)
                             PayBillTypePref.setValue(arguments!!.getString("bill_type")!!)
                             // The orderPay path also stores the seller id, which the eOrderPay
                             // path does not.
                             PaySellerIdPref.setValue(arguments!!.getString("seller_id")!!)
                             // The extras carry the raw result, pay_id as payCode, and bill_type
                             // for the result screen.
                             context.startActivity(PayResultActivity::class.java){
                                 it.putExtra("payResult",result)
                                 it.putExtra("payCode",arguments!!.getString("pay_id")!!)
                                 it.putExtra("bill_type",arguments!!.getString("bill_type")!!)

                             }
                         }
                     },{
                         withContext(Dispatchers.Main){
                             showErrorToast(it.message)
                         }
                     })
                    }
                }
            }
            else->{
               listener?.invoke(100,true)
            }
        }
    }

    /**
     * Views are looked up by id in the dialog's content. The nullable fields stay null if an id is
     * missing, and the ?. calls elsewhere then do nothing.
     */
    private fun bindViews(dialog: Dialog) {
        fingerprintIcon = dialog.findViewById(R.id.iv_finger)
        titleText = dialog.findViewById(R.id.tv_fingerprint_pay)
        val cancelPay = dialog.findViewById<ImageView>(R.id.cancel_pay)
        lineView=dialog.findViewById(R.id.iv_line)
        otherText=dialog.findViewById(R.id.tv_pay_other)
        cancelPay.setOnClickListener {
            dismiss()
        }

        fingerprintIcon?.setOnClickListener {
            startIdentify()
        }
        // The fallback link dismisses this dialog first. In "pay" mode it hands the order to
        // PayFragmentDialog; in "login" mode it finishes the top activity and opens phone
        // verification login.
        otherText?.setOnClickListener {
            dismiss()
            when(tag){
                "pay"->{
                    // The new dialog gets a copy of the same order arguments. bill_type is copied
                    // without !!, so it may be null, while the other string keys must be present.
                    val dialog:PayFragmentDialog= PayFragmentDialog()
                    val bundle = Bundle()
                    bundle.putString("seller_id", arguments!!.getString("seller_id")!!)
                    bundle.putString("orderNo", arguments!!.getString("orderNo")!!)
                    bundle.putString("orderId", arguments!!.getString("orderId")!!)
                    bundle.putString("bill_type",arguments!!.getString("bill_type"))
                    bundle.putString("pay_id", arguments!!.getString("pay_id")!!)
                    bundle.putDouble("longitude", arguments!!.getDouble("longitude"))
                    bundle.putDouble("latitude", arguments!!.getDouble("latitude"))
                    if (arguments!!.getString("pay_id")!! == "1" || arguments!!.getString("pay_id")!! == "4") {
                        bundle.putString("money", arguments!!.getString("money")!!)
                        bundle.putString("bonus_id", arguments!!.getString("bonus_id")!!)
                    } else {
                        bundle.putString("money", arguments!!.getString("money")!!)
                        bundle.putString("bonus_id", arguments!!.getString("bonus_id")!!)
                    }
                    dialog.arguments= bundle
                    // The dialog is shown under the same "pay" tag through the top activity's
                    // fragment manager. The cast requires that activity to be a BaseActivity, and
                    // it throws otherwise.
                    dialog.show((AppManager.instance.activityTop as BaseActivity).supportFragmentManager,"pay")
                }
                "login"->{
                    // The top activity is finished before the phone verification login is shown,
                    // so the fingerprint login screen does not stay on the back stack.
                    AppManager.instance.activityTop.finish()
                    LoginManager.showPhoneVerificationLogin()
                }
            }

        }

    }

}
