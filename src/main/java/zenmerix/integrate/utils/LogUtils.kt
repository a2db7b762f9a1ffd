package zenmerix.integrate.utils

import android.util.Log
import java.io.File

/**
 * What LogConfig prints with: separators and the names of the log levels, VERBOSE (2) first.
 */
object LogUtils {
    @JvmStatic
    fun getFileSeparator(): String = File.separator

    @JvmStatic
    fun getLineSeparator(): String = System.getProperty("line.separator") ?: "\n"

    @JvmStatic
    fun getLevelNames(): Array<String> = arrayOf("V", "D", "I", "W", "E", "A")
}

/** Writes message to the log, in debuggable builds only. */
fun printLog(message: Any?) {
    runIfDebuggable { Log.d("printLog", message.toString()) }
}
