package zenmerix.integrate.utils

import org.junit.Assert.assertEquals
import org.junit.Test

/** Double taps: a call within 400 ms of the last accepted one is dropped, and a dropped call does not move the timer. */
class ClickThrottleTest {
    @Test
    fun callsAt0And300And450RunAt0And450() {
        val ran = mutableListOf<Int>()
        Thread.sleep(450) // clear of any earlier caller
        ClickThrottle.throttle { ran += 0 }
        Thread.sleep(300)
        ClickThrottle.throttle { ran += 300 }
        Thread.sleep(150)
        ClickThrottle.throttle { ran += 450 }
        assertEquals(listOf(0, 450), ran)
    }
}
