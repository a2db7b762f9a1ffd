/*
 * Opens the licence or car-front photo guide with a given type extra, presses its button, and
 * checks the text shown and the result code the screen finishes with.
 */
package com.teldatro.inspection.modules.me

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.teldatro.inspection.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The photo guide before a licence or car-front picture: its button answers which picture to take. */
@RunWith(RobolectricTestRunner::class)
class CarRealNameModdleActivityTest {

    /**
     * Builds the guide with type as its extra, which may be null, and presses the button, so
     * callers get a finished screen to inspect.
     */
    private fun guide(type: String?): CarRealNameModdleActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CarRealNameModdleActivity::class.java)
            .putExtra("type", type)
        val screen = Robolectric.buildActivity(CarRealNameModdleActivity::class.java, intent).setup().get()
        screen.findViewById<Button>(R.id.btn).performClick()
        return screen
    }

    @Test
    fun licenceGuideAnswers109AndCarFrontGuideAnswers119() {
        val licence = guide("zheng")
        assertEquals("请上传行驶证【正本】", licence.findViewById<TextView>(R.id.tv_title1).text.toString())
        // The type zheng makes the button finish with result code 109.
        assertEquals(109, shadowOf(licence).resultCode)
        assertTrue(licence.isFinishing)

        // A null type gives the car-front text and result code 119 instead.
        val front = guide(null)
        assertTrue(front.findViewById<TextView>(R.id.tv_message).text.contains("车辆前脸"))
        assertEquals(119, shadowOf(front).resultCode)
        assertTrue(front.isFinishing)
    }
}
