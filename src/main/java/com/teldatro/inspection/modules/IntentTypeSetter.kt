/*
 * Function object that adds the string extra "type" set to "set" to an intent.
 */
package com.teldatro.inspection.modules

object IntentTypeSetter : ((android.content.Intent) -> Unit) {
    override fun invoke(it: android.content.Intent) {
        it.putExtra("type", "set")
    }
}
