package com.teldatro.inspection.utils.security

/**
 * Holds a drawn gesture pattern. Setting a pattern records it twice (draw, then confirm);
 * logging in takes the pattern once. A pattern is the cell indices in drawing order.
 */
class PatternStore {

    private var first: List<Int>? = null
    private var current: List<Int> = emptyList()
    private var verified = false
    private var consistent = false

    /** The text to show after the last [record]. */
    var message: String = ""
        private set

    /**
     * Records one drawing while setting a pattern: the first valid drawing is kept, the second
     * must repeat it.
     */
    fun record(indexList: List<Int>) {
        current = indexList.toList()
        if (indexList.size < MIN_CELLS) {
            consistent = false
            verified = false
            message = "至少连接${MIN_CELLS}个点，请重新绘制"
            return
        }
        val kept = first
        if (kept == null) {
            first = current
            consistent = true
            verified = false
            message = "请再次绘制解锁图案"
        } else if (kept == current) {
            consistent = true
            verified = true
            message = "设置成功"
        } else {
            consistent = false
            verified = false
            message = "与上次绘制不一致，请重新绘制"
        }
    }

    /** Whether the last drawing was accepted. */
    fun isConsistent(): Boolean = consistent

    /** Whether the pattern has been drawn and confirmed. */
    fun isVerified(): Boolean = verified

    /** The pattern as text, one digit per cell. */
    fun pattern(): String = current.joinToString("")

    /** Takes the pattern drawn on the login screen. */
    fun setPattern(indexList: List<Int>) {
        current = indexList.toList()
    }

    fun getPattern(): String = pattern()

    /** Whether the drawn pattern is long enough to be a pattern at all. */
    fun isMatch(): Boolean = current.size >= MIN_CELLS

    private companion object {
        const val MIN_CELLS = 4
    }
}
