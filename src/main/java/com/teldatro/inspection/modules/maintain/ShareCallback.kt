/*
 * Share result listener. A cancel shows a toast, and an error shows a toast and is also logged. A
 * completed share starts ShareCompleteCoroutine in the activity's lifecycle scope. This callback
 * is passed into that coroutine, so the chain can reach the activity through holder.
 */
package com.teldatro.inspection.modules.maintain

import android.util.Log
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showToast
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import java.util.HashMap

internal class ShareCallback(val holder: ShareMomentsClickListener) : PlatformActionListener {
    override fun onCancel(platform: Platform?, action: Int) {
        showToast("分享取消")
    }

    override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
        // The coroutine is tied to the activity's lifecycle, so the join-and-reload chain runs
        // within that lifecycle.
        holder.activity.launchWithLifecycle {
            ShareCompleteCoroutine(this@ShareCallback)(this)
        }
    }

    override fun onError(platform: Platform?, action: Int, error: Throwable?) {
        showToast("分享失败")
        Log.e("fenxiang", "shibai", error)
    }
}
