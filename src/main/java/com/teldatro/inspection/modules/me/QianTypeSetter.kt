/*
 * Singleton Intent callback that stores the string extra "type" with value "qian".
 */
package com.teldatro.inspection.modules.me

import android.content.Intent

internal object QianTypeSetter : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("type", "qian")
    }
}
