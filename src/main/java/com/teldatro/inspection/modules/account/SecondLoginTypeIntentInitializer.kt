/*
 * Initializes an intent by adding a "type" extra set to "login".
 */
package com.teldatro.inspection.modules.account

import android.content.Intent

/** 标记跳转类型为登录 */

object SecondLoginTypeIntentInitializer : (Intent) -> Unit
{
    override fun invoke(intent: Intent) {
        intent.putExtra("type", "login")
    }
}
