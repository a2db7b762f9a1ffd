/*
 * Writes "zheng" into the intent's "type" extra, replacing any earlier value.
 */
package com.teldatro.inspection.modules.me

import android.content.Intent

/*
 * 设置 type 为正面
 */
private object ZhengTypeSetterFB : (Intent) -> Unit {
    override fun invoke(it: Intent) {
        it.putExtra("type", "zheng")
    }
}
