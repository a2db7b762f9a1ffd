/*
 * Binds home-screen function tiles in a BaseQuickAdapter list. Each row gets a title, with a
 * fallback label when the function is null, and an icon. A reminder bubble is hidden when remind
 * is null or empty. Otherwise it shows the reminder text and, unless move is 0, starts a shake
 * that repeats without end.
 */
package com.teldatro.inspection.modules.main.fragment

import android.animation.ObjectAnimator
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.teldatro.inspection.R
import com.teldatro.inspection.R.id.tv_bubble
import com.teldatro.inspection.entity.HomeEntity
import com.teldatro.inspection.utils.ShakeAnimator
import com.teldatro.inspection.utils.loadImageWithPlaceholder

class FunctionAdapter(
    layoutResId: Int
) : BaseQuickAdapter<HomeEntity.Function, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, function: HomeEntity.Function?) {

        helper.setText(R.id.tv_title, function?.name ?: "未知模块")
        loadImageWithPlaceholder(helper.getView(R.id.iv_image), function?.icon ?: "")

        val remind = function?.remind
        if (remind.isNullOrEmpty()) {
            // setGone's boolean is visibility, so false hides the bubble and true shows it.
            helper.setGone(tv_bubble, false)
        } else {
            // A non-empty remind can only come from a non-null function, so the !! here cannot
            // throw.
            helper.setGone(tv_bubble, true).setText(tv_bubble, function!!.remind)
            val tvBubble = helper.getView<TextView>(tv_bubble)
            if (function.move == 0) {
                tvBubble.clearAnimation()
            } else {
                // Repeat the shake endlessly, pausing before each run
                ShakeAnimator.INSTANCE.createShake(tvBubble, 4f).apply {
                    repeatCount = ObjectAnimator.INFINITE
                    startDelay = 2000
                }.start()
            }
        }
    }
}
