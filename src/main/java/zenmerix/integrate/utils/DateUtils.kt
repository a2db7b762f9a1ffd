package zenmerix.integrate.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates to text and back. Without a format the server's "yyyy-MM-dd HH:mm:ss" is used.
 */
object DateUtils {

    private fun defaultFormat() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    @JvmStatic
    @JvmOverloads
    fun format(time: Long, format: SimpleDateFormat = defaultFormat()): String = format.format(Date(time))

    @JvmStatic
    @JvmOverloads
    fun format(date: Date, format: SimpleDateFormat = defaultFormat()): String = format.format(date)

    /** The date in text, or null when text is empty or does not fit the format. */
    @JvmStatic
    @JvmOverloads
    fun parseDate(text: String?, format: SimpleDateFormat = defaultFormat()): Date? {
        if (text.isNullOrEmpty()) return null
        return try {
            format.parse(text)
        } catch (e: ParseException) {
            null
        }
    }

    /** The time in text in milliseconds, 0 when it cannot be read. */
    @JvmStatic
    @JvmOverloads
    fun parse(text: String?, format: SimpleDateFormat = defaultFormat()): Long = parseDate(text, format)?.time ?: 0L
}
