@file:JvmName("WebLauncher")

package com.teldatro.inspection.modules

import android.content.Intent
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.base.BaseFragment
import zenmerix.integrate.utils.startActivity

/**
 * Launches WebActivity from an activity. The title extra is added only when a title is given.
 * [requestCode] is handed to ActivityLauncher's startActivity as its animation style (1, the default, is the
 * swipe-back open animation).
 */
fun BaseActivity.startWebActivity(
    url: String,
    title: String? = null,
    isShare: Boolean = false,
    requestCode: Int = 1,
    type: Int? = null
) {
    startActivity(WebActivity::class.java, requestCode) {
        putWebExtras(it, url, title, isShare, type)
    }
}

/** The same as [BaseActivity.startWebActivity], for callers that pass the activity first. */
@JvmName("startWebActivityFrom")
fun startWebActivity(
    activity: BaseActivity,
    url: String,
    title: String? = null,
    isShare: Boolean = false,
    requestCode: Int = 1,
    type: Int? = null
) = activity.startWebActivity(url, title, isShare, requestCode, type)

/**
 * Launches WebActivity from a fragment. Only the fragment variant sends activity_id.
 */
fun BaseFragment.startWebActivity(
    url: String,
    title: String? = null,
    isShare: Boolean = false,
    requestCode: Int = 1,
    type: Int? = null,
    activityId: Int? = null
) {
    startActivity(WebActivity::class.java, requestCode) {
        putWebExtras(it, url, title, isShare, type)
        // It goes through the Serializable overload like type, so null is allowed.
        it.putExtra("activity_id", activityId)
    }
}

/** The same as [BaseFragment.startWebActivity], for callers that pass the fragment first. */
@JvmName("startWebActivityFrom")
fun startWebActivity(
    fragment: BaseFragment,
    url: String,
    title: String? = null,
    isShare: Boolean = false,
    requestCode: Int = 1,
    type: Int? = null,
    activityId: Int? = null
) = fragment.startWebActivity(url, title, isShare, requestCode, type, activityId)

// Fills the extras of the intent that opens the web page.
private fun putWebExtras(it: Intent, url: String, title: String?, isShare: Boolean, type: Int?) {
    it.putExtra("url", url)
    it.putExtra("is_share", isShare)
    // An Int? argument selects the Serializable overload of putExtra, so a null type is stored
    // as null instead of being unboxed.
    it.putExtra("type", type)
    if (title != null) {
        it.putExtra("title", title)
    }
}
