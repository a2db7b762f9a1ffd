package zenmerix.integrate.utils

import android.text.InputFilter
import android.text.InputType
import android.widget.TextView

/**
 * Checks and input filters on texts: an empty package name or text is filtered out, and the
 * code fields (VIN, engine number) take at most 17 upper-case characters.
 */
object PackageFilter {

    private const val MAX_CODE_LENGTH = 17

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /** An empty package name is not asked about. */
    @JvmStatic
    fun isFiltered(packageName: String?): Boolean = isEmpty(packageName)

    @JvmStatic
    fun setMaxLength(view: TextView) {
        view.filters = view.filters + InputFilter.LengthFilter(MAX_CODE_LENGTH)
    }

    @JvmStatic
    fun setUpperCase(view: TextView) {
        view.filters = view.filters + InputFilter.AllCaps()
        view.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
    }
}
