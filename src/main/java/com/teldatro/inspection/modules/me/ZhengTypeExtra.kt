/*
 * Singleton Intent callback that stores the string extra "type" with value "zheng".
 */
package com.teldatro.inspection.modules.me

import android.content.Intent

internal object ZhengTypeExtra : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("type", "zheng")
    }
}
