/*
 * Limits typing with an input filter that builds the text an edit would produce and rejects the
 * edit unless that whole result matches DECIMAL.
 */
package zenmerix.integrate.widget

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** A money field: digits with at most one point and two decimals. */
class DecimalEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        filters = filters + InputFilter { source, start, end, dest, dstart, dend ->
            val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) +
                    dest.subSequence(dend, dest.length)
            // Returning "" drops the typed change and null keeps it as typed; "12.345" or "1.2.3"
            // is refused, while "" and ".5" pass.
            if (DECIMAL.matches(result)) null else ""
        }
    }

    private companion object {
        val DECIMAL = Regex("\\d*(\\.\\d{0,2})?")
    }
}
