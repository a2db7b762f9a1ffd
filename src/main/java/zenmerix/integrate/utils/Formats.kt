package zenmerix.integrate.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A money amount as shown: two decimals, rounded half up; no amount shows "0.00".
 * BigDecimal("12.345") gives "12.35", 3.0 gives "3.00".
 */
fun BigDecimal?.formatAmount(): String = (this ?: BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP).toPlainString()

@JvmName("formatDoubleAmount")
fun Double?.formatAmount(): String = this?.toBigDecimal().formatAmount()
