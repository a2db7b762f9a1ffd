@file:JvmName("WebNoTokenLauncher")

package com.teldatro.inspection.modules

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.startActivity

/**
 * Opens WebNoTokenActivity. Only url and an optional title are sent. There is no share flag,
 * type or activity id.
 */
fun startWebNoTokenActivity(activity: BaseActivity, url: String, title: String? = null, requestCode: Int = 1) {
    activity.startActivity(WebNoTokenActivity::class.java, requestCode) {
        it.putExtra("url", url)
        if (title != null) {
            it.putExtra("title", title)
        }
    }
}
