/*
 * Shows a password-entry dialog and, once the password is fully typed, sends it to one of several
 * server calls chosen by the fragment tag. The caller must supply arguments and a tag when showing
 * it: "pay", "walletRefund" and "withdraw" read string extras from arguments, and any other tag
 * verifies the password and reports back through inputListener. Each request runs in a
 * lifecycle-bound coroutine, and its callbacks switch to the main thread before touching views. On
 * success the dialog closes and the flow moves on. On failure an error toast shows and, except
 * when the refund call fails, the password view is cleared for another try.
 */
package com.teldatro.inspection.modules.pay

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import com.teldatro.inspection.R
import com.teldatro.inspection.api.AgentApi
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.api.PaymentApi
import com.teldatro.inspection.entity.PayBillTypePref
import com.teldatro.inspection.entity.PayOrderIdPref
import com.teldatro.inspection.entity.PaySellerIdPref
import com.teldatro.inspection.entity.PayTypePref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.setting.SettingPayPasswrodActivity
import com.teldatro.inspection.widget.PayPwdView
import com.teldatro.inspection.widget.PwdInputMethodView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PayFragmentDialog : DialogFragment() {
	private var payPwdView: PayPwdView? = null
	/**
	 * Callback for the default tag branch only; it receives 1 after the password is verified and
	 * is never invoked by the other tags.
	 */
	var inputListener: ((Int) -> Unit)? = null
		private set

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		// The dialog is built here, while the fragment is attached, so the context is expected to
		// be non-null.
		val dialog = Dialog(context!!, R.style.BottomDialog)
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
		dialog.setContentView(R.layout.fragment_pay_dialog)
		// Outside taps do not close the dialog, so it is left only by the back icon or a
		// successful request.
		dialog.setCanceledOnTouchOutside(false)
		val window = dialog.window
		window!!.setWindowAnimations(R.style.AnimBottom)
		// A transparent window background lets the layout's own background show.
		window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		val lp = window.attributes
		lp.width = WindowManager.LayoutParams.MATCH_PARENT
		// The width fills the screen and the window is pinned to the top edge.
		lp.gravity = Gravity.TOP
		window.attributes = lp
		initView(dialog)
		return dialog
	}

	fun setInputListener(listner: (Int) -> Unit) {
		inputListener = listner
	}

	private fun initView(dialog: Dialog) {
		payPwdView = dialog.findViewById(R.id.payPwdView) as PayPwdView
		val inputMethodView = dialog.findViewById(R.id.inputMethodView) as PwdInputMethodView

		dialog.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
			dismiss()
		}
		dialog.findViewById<TextView>(R.id.btnReset).setOnClickListener {
			// Opens the password screen with type "edit" so the user can reset the payment
			// password without closing this dialog.
			context.startActivity(SettingPayPasswrodActivity::class.java) {
				it.putExtra("type", "edit")
			}
		}

		// Links the keypad to the password view, so keypresses fill it and onInputFinish later
		// fires with the complete string.
		payPwdView?.setInputMethodView(inputMethodView)
		payPwdView?.setInputCallBack(object : PayPwdView.InputCallBack {
			override fun onInputFinish(result: String, payPwdView: PayPwdView) {
				// tag is the tag passed when the fragment was shown, and it picks which request
				// the password is sent with.
				when (tag) {
					"pay" ->
						launchWithLifecycle {
							// A bill_type of "9" uses eOrderPay with orderId, while every other
							// bill_type uses orderPay with seller_id, orderNo and the longitude
							// and latitude doubles.
							if (arguments!!.getString("bill_type") == "9") {
								PaymentApi.instance
									.eOrderPay(
										arguments!!.getString("orderId")!!,
										arguments!!.getString("money")!!,
										arguments!!.getString("bill_type")!!,
										arguments!!.getString("pay_id")!!,
										arguments!!.getString("bonus_id")!!,
										result,
										"")
									.request({ _, _ ->
										withContext(Dispatchers.Main) {
											dialog.dismiss()
											showInfoToast("支付成功")
											// The order id and bill type are saved to preferences
											// before PayResultActivity starts, so that screen can
											// read them.
											PayOrderIdPref.setValue(arguments!!.getString("orderId")!!)
											PayBillTypePref.setValue(arguments!!.getString("bill_type")!!)
											context.startActivity(PayResultActivity::class.java)
										}
									}, {
										withContext(Dispatchers.Main) {
											showErrorToast(it.message)
											// Clearing the field lets the user type the password
											// again after a failed payment.
											this@PayFragmentDialog.payPwdView?.clear()
										}
									})
							} else {
								PaymentApi.instance
									.orderPay(
										arguments!!.getString("seller_id")!!,
										arguments!!.getString("orderNo")!!,
										arguments!!.getString("bonus_id")!!,
										arguments!!.getString("bill_type")!!,
										arguments!!.getString("pay_id")!!,
										arguments!!.getString("money")!!,
										result,
										arguments!!.getDouble("longitude"),
										arguments!!.getDouble("latitude"),
										""
									)
									.request({ data, _ ->
										withContext(Dispatchers.Main) {
											dialog.dismiss()
											showInfoToast("支付成功")
											// This branch saves orderId even though the request
											// used orderNo, so the caller must supply both keys or
											// the !! throws.
											PayOrderIdPref.setValue(arguments!!.getString("orderId")!!)
											PayBillTypePref.setValue(arguments!!.getString("bill_type")!!)
											PaySellerIdPref.setValue(arguments!!.getString("seller_id")!!)
											context.startActivity(PayResultActivity::class.java) {
												// The payResult extra carries the server response
												// data together with the pay code and bill type.
												it.putExtra("payResult", data)
												it.putExtra("payCode", arguments!!.getString("pay_id")!!)
												it.putExtra("bill_type", arguments!!.getString("bill_type")!!)
											}
										}
									}, {
										withContext(Dispatchers.Main) {
											showErrorToast(it.message)
											this@PayFragmentDialog.payPwdView?.clear()
										}
									})
							}
						}
					"walletRefund" ->
						launchWithLifecycle {
							// The refund is sent only after checkPass accepts the password,
							// because the refund request is nested in checkPass's success
							// callback.
							PaymentApi.instance.checkPass(result)
								.request({ _, _ ->
									PaymentApi.instance.refund(arguments!!.getString("reson")!!, arguments!!.getString("yue")!!)
										.request({ _, _ ->
											withContext(Dispatchers.Main) {
												dialog.dismiss()
												showInfoToast("申请成功")
												// Finishes whichever activity is on top, which
												// closes the screen that opened this dialog.
												AppManager.instance.activityTop.finish()
											}
										}, {
											withContext(Dispatchers.Main) {
												showErrorToast(it.message)
											}
										})

								}, {
									withContext(Dispatchers.Main) {
										showErrorToast(it.message)
										this@PayFragmentDialog.payPwdView?.clear()
									}
								})
						}

					"withdraw" ->
						launchWithLifecycle {
							AgentApi.instance
								.submitCash(
									arguments!!.getString("cash_type")!!,
									arguments!!.getString("amount")!!,
									result
								)
								.request({ _, _ ->
									withContext(Dispatchers.Main) {
										dialog.dismiss()
										showInfoToast("申请成功")
										// Stores a pay type before going back, so the previous
										// screen can read it from preferences.
										PayTypePref.setValue(4)
										AppManager.instance.activityTop.onBackPressed()
									}
								}, {
									withContext(Dispatchers.Main) {
										showErrorToast(it.message)
										this@PayFragmentDialog.payPwdView?.clear()
									}
								})
						}

					else ->
						launchWithLifecycle {
							// Used for every tag not matched above, including a null tag; it
							// verifies the password and then notifies inputListener.
							MainApi.instance.zfPassVerify(result)
								.request({ _, _ ->
									withContext(Dispatchers.Main) {
										dialog.dismiss()
										showInfoToast("设置成功")
										inputListener?.invoke(1)
									}
								}, {
									withContext(Dispatchers.Main) {
										showErrorToast(it.message)
										this@PayFragmentDialog.payPwdView?.clear()
									}
								})
						}
				}
			}
		})
	}
}
