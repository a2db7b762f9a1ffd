package com.teldatro.inspection.modules.daijia

import android.view.View
import com.teldatro.inspection.R
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import zenmerix.integrate.BaseApplication

/** Job 13, designated driver: the map screen opens with its map and location button. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class DaiJiaActivityTest {
    @Test
    fun theDriverMapOpens() {
        val screen = Robolectric.buildActivity(DaiJiaActivity::class.java).setup().get()
        assertNotNull(screen.findViewById<View>(R.id.map_view))
        screen.findViewById<View>(R.id.iv_location).performClick()
    }
}
