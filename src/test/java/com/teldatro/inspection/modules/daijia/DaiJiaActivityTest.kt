/*
 * Smoke-tests the designated-driver screens. The map screen must come up with its map view and
 * survive a tap on its location button. The position picker, opened for the end point, must title
 * itself and hint its search field for the destination.
 */
package com.teldatro.inspection.modules.daijia

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.teldatro.inspection.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Designated driver: the map screen opens; the position picker names the end it picks. */
@RunWith(RobolectricTestRunner::class)
class DaiJiaActivityTest {
    @Test
    fun theDriverMapOpens() {
        val screen = Robolectric.buildActivity(DaiJiaActivity::class.java).setup().get()
        assertNotNull(screen.findViewById<View>(R.id.map_view))
        // No assertion follows; the test only requires that this tap throws nothing.
        screen.findViewById<View>(R.id.iv_location).performClick()
    }

    @Test
    fun thePositionPickerAsksForTheDestination() {
        // Passing SELECT_END as SELECT_TYPE selects the end-point texts checked below.
        val intent = Intent(RuntimeEnvironment.getApplication(), SelectDaiJiaPositionActivity::class.java)
            .putExtra(SelectDaiJiaPositionActivity.SELECT_TYPE, SelectDaiJiaPositionActivity.SELECT_END)
        val picker = Robolectric.buildActivity(SelectDaiJiaPositionActivity::class.java, intent).setup().get()
        assertEquals("终点位置", picker.titleBar!!.getTitle().toString())
        assertEquals("终点所在位置", picker.findViewById<EditText>(R.id.edit_search).hint.toString())
    }
}
