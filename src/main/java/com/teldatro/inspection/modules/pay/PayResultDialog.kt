/*
 * Shows the pay result popup as a DialogFragment. onCreateDialog builds a plain Dialog in the
 * bottom style, loads its layout and makes the window full width, centred and transparent.
 * bindViews then fills the amount and value texts from the "num" and "value" arguments. It also
 * hands the same Dialog to the three click listeners so each can dismiss it.
 */
package com.teldatro.inspection.modules.pay

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.teldatro.inspection.R

class PayResultDialog : DialogFragment() {

  @SuppressLint("SetTextI18n")
  private fun bindViews(dialog: Dialog) {
    val tvGram = dialog.findViewById<TextView>(R.id.tv_gram)
    val tvMoney = dialog.findViewById<TextView>(R.id.tv_money)
    val tvFeeRules = dialog.findViewById<TextView>(R.id.tv_fee_rules)
    val butPayResult = dialog.findViewById<Button>(R.id.but_pay_result)
    val ivPayResultClose = dialog.findViewById<ImageView>(R.id.iv_pay_result_close)
    // If an argument is missing, Kotlin's nullable plus gives the text "null" followed by the
    // unit.
    tvGram.text = arguments?.getString("num") + "克"
    tvMoney.text = "价值：" + arguments?.getString("value") + "元"
    ivPayResultClose.setOnClickListener(PayResultDismissListener(dialog))
    tvFeeRules.setOnClickListener(PayResultFeeRulesListener(dialog))
    butPayResult.setOnClickListener(PayResultGoldDetailListener(dialog))
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // The double bang throws if the fragment has no context when the dialog is built.
    val dialog = Dialog(context!!, R.style.BottomDialog)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(R.layout.dialog_pay_result)
    // Outside taps don't close the popup, so only the close icon or a link dismisses it.
    dialog.setCanceledOnTouchOutside(false)
    val window = dialog.window!!
    window.setWindowAnimations(R.style.AnimBottom)  //添加动画
    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    val lp = window.attributes
    lp.width = WindowManager.LayoutParams.MATCH_PARENT   //宽度
    lp.gravity = Gravity.CENTER
    window.attributes = lp
    // The views exist only after setContentView, so binding has to come last.
    bindViews(dialog)
    return dialog
  }
}
