package zenmerix.integrate.utils

import android.util.Log

/**
 * Reports what went wrong (or what an outside SDK answered): the parts joined with spaces, shown
 * as an error tip and written to the log.
 */
object ErrorToast {

    @JvmStatic
    fun show(vararg parts: Any?) {
        log(*parts)
        showErrorToast(parts.joinToString(" "))
    }

    @JvmStatic
    fun log(vararg parts: Any?) {
        Log.e("ErrorToast", parts.joinToString(" "))
    }
}
