/*
 * Puts the string "zheng" under the "type" extra of the given intent.
 */
package com.teldatro.inspection.modules.me

import android.content.Intent

/*
 * 设置 type 为正面
 */
private object ZhengTypeSetterF : (Intent) -> Unit {
    override fun invoke(it: Intent) {
        it.putExtra("type", "zheng")
    }
}
