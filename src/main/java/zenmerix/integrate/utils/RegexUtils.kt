/*
 * Matches text against a regular expression as a whole.
 */
package zenmerix.integrate.utils

import java.util.regex.Pattern

fun CharSequence?.matchesText(regex: String): Boolean {
    return regex.matchesRegex(this)
}

@JvmName("matchesTextOf")
fun matchesText(text: CharSequence?, regex: String): Boolean = text.matchesText(regex)

fun String.matchesRegex(input: CharSequence?): Boolean {
    // Null or empty input never matches, even for a pattern that accepts empty text.
    return input != null && input.length > 0 && Pattern.matches(this, input)
}
