package zenmerix.integrate.utils

import android.graphics.Rect
import android.text.method.TransformationMethod
import android.view.View

/**
 * Shows an ID number with all but its first 3 and last 2 characters as '*' (the rule of
 * MaskUtils.maskText(text, 3, length - 2)); the text itself keeps what was typed.
 */
class MaskTransformation : TransformationMethod {

    override fun getTransformation(source: CharSequence, view: View): CharSequence = Masked(source)

    override fun onFocusChanged(view: View, sourceText: CharSequence, focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {}

    private class Masked(private val source: CharSequence) : CharSequence {
        override val length get() = source.length

        override fun get(index: Int): Char =
            if (source.length > KEEP_START + KEEP_END && index >= KEEP_START && index < source.length - KEEP_END) '*' else source[index]

        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence =
            (startIndex until endIndex).map { get(it) }.joinToString("")

        override fun toString() = subSequence(0, length).toString()
    }

    private companion object {
        const val KEEP_START = 3
        const val KEEP_END = 2
    }
}
