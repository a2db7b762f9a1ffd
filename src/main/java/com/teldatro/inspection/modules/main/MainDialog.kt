/*
 * Shows a bottom-styled dialog that reports today's pay amount and offers one action button and a
 * close icon. onCreateDialog builds and configures the window, then initView fills the styled
 * amount text and wires both controls. The action button records a click through SellerApi2, then
 * opens WebActivity with a detail page and dismisses the dialog. The private style objects only
 * set the colour and size of each text span.
 */
package com.teldatro.inspection.modules.main

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.SpannableBuilder
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.styled
import zenmerix.integrate.utils.ClickThrottle
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.WebActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached when the dialog is built.
        val dialog = Dialog(context!!, R.style.BottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setContentView(R.layout.main_dialog)
        // 设置其他属性，如是否可取消、窗口动画等
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window
        val params = window!!.attributes

        window.setWindowAnimations(R.style.AnimBottom)
        // A transparent window background lets the layout's own background show.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params.apply {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.CENTER
        }
        // Reassigning the attributes makes the window use the edited width and gravity.
        window.attributes = params
        // 初始化视图
        initView(dialog)

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initView(dialog: Dialog) {
        val numTv = dialog.findViewById<TextView>(R.id.tv_qrcode_name)
        // The text is built from four spans in order: label, amount, unit, fee label. getDouble
        // returns 0.0 when "pay_num" is missing, so a bundle without it shows 0.0.
        numTv.setSpannedText(
            styled("今日", TodayLabelBuilder::configure)
                .append(
                    styled(
                        arguments?.getDouble("pay_num").toString(),
                        PayNumStyle::configure
                    )
                )
                .append(styled("克", WeightStyle::configure))
                .append(styled("检车金", FeeLabelStyle::configure))
        )
        val nameTv = dialog.findViewById<Button>(R.id.but_mian_dialog)
        nameTv.setOnClickListener {
            setOnClickListener(dialog)
        }
        val closeIv = dialog.findViewById<ImageView>(R.id.iv_main_dialog_close)
        closeIv.setOnClickListener(CloseClickListener(dialog))
    }

    private fun setOnClickListener(dialog: Dialog) {
        // Clicks do nothing unless the top activity tracked by AppManager is a BaseActivity.
        if (AppManager.instance.activityTop !is BaseActivity) {
            return
        }
        // Taps go through ClickThrottle before any request is sent.
        ClickThrottle.throttle {
            launchWithLifecycle {
                // The "advert_id" argument and the literal "1" are sent with the click report.
                SellerApi2.instance
                    .addClickNum(arguments?.getString("advert_id"), "1")
                    .request({ _, _ ->
                        withContext(Dispatchers.Main) {
                            val intent = Intent(this@MainDialog.context, WebActivity::class.java)
                            intent.apply {
                                // WebActivity reads the page address, a share flag set to false,
                                // and the title from these extras.
                                putExtra("url", "https://api.app.example//h5/checkGoldDetail.html")
                                putExtra("is_share", false)
                                putExtra("title", "检车金详情")
                            }
                            startActivity(intent)
                            dialog.dismiss()
                        }
                    }, {
                        // This callback repeats the same steps as the first one, so the detail
                        // page opens whichever callback request invokes.
                        withContext(Dispatchers.Main) {
                            val intent = Intent(this@MainDialog.context, WebActivity::class.java)
                            intent.apply {
                                putExtra("url", "https://api.app.example//h5/checkGoldDetail.html")
                                putExtra("is_share", false)
                                putExtra("title", "检车金详情")
                            }
                            startActivity(intent)
                            dialog.dismiss()
                        }
                    })
            }
        }
    }

    /**
     * Holds the dialog so a click on the close icon dismisses it.
     */
    private class CloseClickListener(
        private val dialog: Dialog,
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    private object TodayLabelBuilder {
        /**
         * Leaves the label span without extra styling.
         */
        fun configure(builder: SpannableBuilder) {}
    }

    /**
     * Colours the amount and gives it the largest size, 24.
     */
    private object PayNumStyle {
        fun configure(builder: SpannableBuilder) {
            builder.color(Color.parseColor("#FF0B82FF"))
            builder.absoluteSize(24, true)
        }
    }

    /**
     * Uses the amount's colour at the smaller size 18, so the unit reads as part of the number.
     */
    private object WeightStyle {
        fun configure(builder: SpannableBuilder) {
            builder.color(Color.parseColor("#FF0B82FF"))
            builder.absoluteSize(18, true)
        }
    }

    private object FeeLabelStyle {
        fun configure(builder: SpannableBuilder) {}
    }
}
