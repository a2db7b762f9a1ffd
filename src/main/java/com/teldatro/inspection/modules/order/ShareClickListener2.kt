/*
 * On click, shows a loading tip, then starts ShareFetchCoroutineAlt bound to the activity's
 * lifecycle; the activity is reached through the binder's fetch chain.
 */
package com.teldatro.inspection.modules.order

import android.view.View
import zenmerix.integrate.utils.launchWithLifecycle

class ShareClickListener2(val binder: OrderDetailBinder):View.OnClickListener{
    override fun onClick(p0: View?) {
        binder.fetch.getData.activity.showTipLoading("获取分享数据中")
        binder.fetch.getData.activity.launchWithLifecycle(block = ShareFetchCoroutineAlt(this))
    }
}
