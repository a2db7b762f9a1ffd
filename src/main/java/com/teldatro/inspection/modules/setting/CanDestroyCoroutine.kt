/*
 * On the main thread, shows the account-cancellation button when the entity's can field is 1 and
 * hides it otherwise. Clicking the button opens a two-button confirmation dialog. The first button
 * only dismisses the dialog. The second dismisses it and opens a web page at the entity's url.
 */
package com.teldatro.inspection.modules.setting

import android.widget.FrameLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.CanDestroyEntity
import com.teldatro.inspection.modules.startWebActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AccountOrSafetyActivity.canDestroyCoroutine(entity: CanDestroyEntity?, index: Int) {
    withContext(Dispatchers.Main) {
        // A null entity makes this comparison false, so the button is hidden.
        if (entity?.can == 1) {
            findViewById<FrameLayout>(R.id.btn_can_destroy).makeVisible()
            // Each run with can equal to 1 sets a new listener on the button, replacing any
            // earlier one.
            findViewById<FrameLayout>(R.id.btn_can_destroy).setOnClickListener {
                val dialog = NormalDialog(this@canDestroyCoroutine)
                dialog.content("是否注销账号")
                dialog.style(1)
                dialog.btnNum(2)
                dialog.btnTextColor(*intArrayOf(getResColor(R.color.colorAccent)))
                dialog.btnText(*arrayOf("", ""))
                dialog.titleTextSize(23f)
                dialog.showAnim(BounceTopEnter())
                dialog.dismissAnim(SlideBottomExit())
                dialog.show()
                // Listeners are given in button order: the first only closes the dialog, the
                // second goes on to the web page.
                dialog.setOnBtnClickL(object : OnBtnClickL {
                    override fun onBtnClick() {
                        dialog.dismiss()
                    }
                }, object : OnBtnClickL {
                    override fun onBtnClick() {
                        dialog.dismiss()
                        // The qualified this is the activity, since a bare this here would be the
                        // listener object; a null entity or url gives an empty url.
                        this@canDestroyCoroutine.startWebActivity(
                            entity?.url.orEmpty(),
                            ""
                        )
                    }
                })
            }
        } else {
            findViewById<FrameLayout>(R.id.btn_can_destroy).makeGone()
        }
    }
}
