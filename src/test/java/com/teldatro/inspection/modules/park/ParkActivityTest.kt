/*
 * Builds ParkActivity with Robolectric, with no backend started first, and checks that its list
 * adapter holds exactly ten rows.
 */
package com.teldatro.inspection.modules.park

import androidx.recyclerview.widget.RecyclerView
import com.teldatro.inspection.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Parking: the parking screen opens with its list of ten rows. */
@RunWith(RobolectricTestRunner::class)
class ParkActivityTest {
    @Test
    fun theParkingScreenListsItsRows() {
        val park = Robolectric.buildActivity(ParkActivity::class.java).setup().get()
        assertEquals(10, park.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }
}
