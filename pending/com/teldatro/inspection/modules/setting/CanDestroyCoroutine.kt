package com.teldatro.inspection.modules.setting

import android.widget.FrameLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import com.flyco.dialog.c.a
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.CanDestroyEntity
import com.teldatro.inspection.modules.startWebActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AccountOrSafetyActivity.canDestroyCoroutine(entity: CanDestroyEntity?, index: Int) {
    withContext(Dispatchers.Main) {
        if (entity?.can == 1) {
            findViewById<FrameLayout>(R.id.btn_can_destroy).makeVisible()
            findViewById<FrameLayout>(R.id.btn_can_destroy).setOnClickListener {
                val dialog = a(this@canDestroyCoroutine)
                dialog.a("是否注销账号")
                dialog.c(1)
                dialog.a(2)
                dialog.a(*intArrayOf(getResColor(R.color.colorAccent)))
                dialog.a(*arrayOf("", ""))
                dialog.c(23f)
                dialog.b(c.d.a.b.a())
                dialog.a(c.d.a.c.a())
                dialog.show()
                dialog.a(object : com.flyco.dialog.a.a {
                    override fun a() {
                        dialog.dismiss()
                    }
                }, object : com.flyco.dialog.a.a {
                    override fun a() {
                        dialog.dismiss()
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
