/*
 * Sets the "type" extra of the passed intent to the string "zheng".
 */
package com.teldatro.inspection.modules.me

import android.content.Intent

/*
 * 设置 type 为正面
 */
private object ZhengTypeSetterM : (Intent) -> Unit {
    override fun invoke(it: Intent) {
        it.putExtra("type", "zheng")
    }
}
