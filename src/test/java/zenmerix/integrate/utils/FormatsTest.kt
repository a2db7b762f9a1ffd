/*
 * 12.345 rounds half up to 12.35, the Double 3.0 gets two decimals as 3.00, and a null BigDecimal
 * formats as 0.00.
 */
package zenmerix.integrate.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import java.math.BigDecimal

class FormatsTest {
    @Test
    fun amountsShowTwoDecimalsRoundedHalfUp() {
        assertEquals("12.35", BigDecimal("12.345").formatAmount())
        assertEquals("3.00", 3.0.formatAmount())
        assertEquals("0.00", (null as BigDecimal?).formatAmount())
    }
}
