/*
 * A SharedPrefDelegate must return its default until written, return what was written, and return
 * the default again once null is written, which removes the key.
 */
package zenmerix.integrate.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import zenmerix.integrate.BaseApplication

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SharedPrefDelegateTest {

    object CountPref : SharedPrefDelegate<Int?>("test_count", 3)
    object PricePref : SharedPrefDelegate<Double>("test_price", 0.5)

    @Test
    fun readsTheDefaultThenWhatWasWrittenAndNullRemovesTheKey() {
        assertEquals(3, CountPref.getValue())
        CountPref.setValue(7)
        assertEquals(7, CountPref.getValue())
        CountPref.setValue(null)
        assertEquals(3, CountPref.getValue())

        // doubles are kept as text
        PricePref.setValue(12.25)
        /**
         * With a delta of 0.0 the Double must come back exact, which 12.25 does.
         */
        assertEquals(12.25, PricePref.getValue(), 0.0)
    }
}
