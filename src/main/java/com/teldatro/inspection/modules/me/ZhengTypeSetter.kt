/*
 * Singleton Intent callback storing string extra "type" = "zheng", same as ZhengTypeExtra.
 */
package com.teldatro.inspection.modules.me

import android.content.Intent

internal object ZhengTypeSetter : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("type", "zheng")
    }
}
