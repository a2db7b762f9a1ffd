/*
 * Builds intents that open the dialer with the number filled in; the call is not placed, and the
 * caller starts the intent.
 */
package zenmerix.integrate.utils

import android.content.Intent
import android.net.Uri

@JvmOverloads
fun dialNumber(phoneNumber: String, newTask: Boolean = false): Intent {
    return Intent("android.intent.action.DIAL", Uri.parse("tel:$phoneNumber")).addNewTaskFlag(newTask)
}

/** "tel".dialNumber(true) */
@JvmName("dialNumberOf")
fun String.dialNumber(newTask: Boolean): Intent = dialNumber(this, newTask)

/**
 * NEW_TASK is needed when the intent is started from a context that is not an activity.
 */
private fun Intent.addNewTaskFlag(newTask: Boolean): Intent {
    if (newTask) {
        return addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    return this
}
