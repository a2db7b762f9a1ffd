package zenmerix.integrate.utils

import android.text.method.ReplacementTransformationMethod

/**
 * Shows typed letters in upper case (plate numbers, VIN, tax numbers); the text itself keeps what
 * was typed.
 */
class AllCapsTransformationMethod : ReplacementTransformationMethod() {
    override fun getOriginal() = LOWER

    override fun getReplacement() = UPPER

    private companion object {
        val LOWER = CharArray(26) { 'a' + it }
        val UPPER = CharArray(26) { 'A' + it }
    }
}
