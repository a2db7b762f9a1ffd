/*
 * Intent initializer, reached through one shared instance, that adds the extra "type" with the
 * value "main".
 */
package com.teldatro.inspection.modules.main.fragment

import android.content.Intent

internal class MainTypeExtraSetter : (Intent) -> Unit {
    companion object {
        val instance = MainTypeExtraSetter()
    }

    override fun invoke(intent: Intent) {
        intent.putExtra("type", "main")
    }
}
