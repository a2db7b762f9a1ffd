/*
 * Shows a share-this-order dialog whose title and two-line subtitle are filled from the fragment's
 * arguments. onCreateDialog builds a plain Dialog with a custom style and layout, sets up its
 * window, and then calls setupContent. setupContent runs after setContentView, so its findViewById
 * lookups can find the layout's views. It reads is_cdz, money1, money2 and order_id from the
 * arguments. Each subtitle segment gets its look from one of the span objects in this package.
 */
package com.teldatro.inspection.modules.order

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.SpannableBuilder
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.styled
import com.teldatro.inspection.R
import com.teldatro.inspection.modules.startWebActivity

class OrderShareDialog : DialogFragment() {

    private fun setupContent(dialog: Dialog) {
        dialog.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener { dismiss() }

        // Only the close button is wired when arguments are null; the title, the subtitle and the
        // detail click then keep their layout defaults.
        arguments?.let {
            // 标题
            dialog.findViewById<TextView>(R.id.tv_title).text = "分享本订单给好友"

            // 副标题优惠文案
            val message = SpannableBuilder("好友注册可得").apply {
                // The lead segment is added only when is_cdz is exactly the string "0". A missing
                // key or any other value skips it.
                if (it.getString("is_cdz") == "0")
                    append(styled("本站", PlainLeadSpan))
                // A missing or empty money1 is left out entirely, so the fixed text on each side
                // is joined directly.
                it.getString("money1")?.let { m1 ->
                    if (m1.isNotEmpty())
                        append(styled(m1, RedFirstMoneySpan))
                }
                // The embedded newline splits the subtitle into two lines: the first about the
                // friend, the second about the user.
                append(styled("加油券\n", RedCouponSpan))
                append(styled("您可获得", PlainGetSpan))
                // money2 follows the same rule as money1: it is appended only when present and
                // non-empty.
                it.getString("money2")?.let { m1 ->
                    if (m1.isNotEmpty())
                        append(styled(m1, RedSecondMoneySpan))
                }
                append(styled("的免单加油", RedFreeOilSpan))
                append(styled("机会", PlainChanceSpan))
            }
            (dialog.findViewById<TextView>(R.id.tv_subtitle)).setSpannedText(message)

            // 只有传了order_id时才响应查看详情的点击
            if (!it.getString("order_id").isNullOrEmpty()){
                dialog.findViewById<View>(R.id.tv_see_detail).setOnClickListener{
                    // If the host is not a BaseActivity, the click does nothing and the dialog
                    // stays open.
                    if (activity is BaseActivity){
                        dismiss()
                        // Dismisses before starting the web page, and reads order_id again from
                        // the arguments at click time.
                        startWebActivity(activity as BaseActivity,"https://api.app.example/h5/active/orderShareDoing.html?order_id="+arguments!!.getString("order_id"))
                    }
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(context!!, R.style.BottomDialog).apply {

            // 无标题
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_order_share)

            window!!.apply {
                // 动画
                setWindowAnimations(R.style.AnimBottom)

                // 背景透明
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                // 宽撑满屏幕
                attributes.apply {
                    // The width fills the screen while the gravity centers the window vertically.
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    gravity = Gravity.CENTER
                }.also {
                    // Assigns the edited attributes back so the window applies the new width and
                    // gravity.
                    attributes = it
                }
            }

            setupContent(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
