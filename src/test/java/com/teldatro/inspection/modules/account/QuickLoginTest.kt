package com.teldatro.inspection.modules.account

import android.os.SystemClock
import android.view.MotionEvent
import com.github.ihsg.patternlocker.PatternLockerView
import com.flyco.dialog.widget.NormalDialog
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.PatternLoginPref
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.modules.setting.SetPatternActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 5: a gesture set while signed in logs the member in again; fingerprint login needs an enrolled finger. */
@RunWith(RobolectricTestRunner::class)
class QuickLoginTest {

    /** Draws the cells in order with one finger, as on the 3x3 grid. */
    private fun PatternLockerView.draw(vararg cells: Int) {
        val step = width / 3f
        fun at(cell: Int) = floatArrayOf(step * (cell % 3) + step / 2, step * (cell / 3) + step / 2)
        val time = SystemClock.uptimeMillis()
        cells.forEachIndexed { i, cell ->
            val (x, y) = at(cell).let { it[0] to it[1] }
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0))
        }
        val (x, y) = at(cells.last()).let { it[0] to it[1] }
        dispatchTouchEvent(MotionEvent.obtain(time, time + cells.size, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun gestureSetWhileSignedInLogsInAgain() {
        signedIn("13800000005")
        val set = Robolectric.buildActivity(SetPatternActivity::class.java).setup().get()
        val grid = set.findViewById<PatternLockerView>(R.id.patternLockerView)
        grid.draw(0, 1, 2, 5)
        grid.draw(0, 1, 2, 5)
        waitFor("the gesture to be saved") { set.isFinishing }

        TokenPref.setValue(null)
        PatternLoginPref.setValue("1")
        val login = Robolectric.buildActivity(PatternLoginActivity::class.java).setup().get()
        login.findViewById<PatternLockerView>(R.id.patternLockerView).draw(0, 1, 2, 5)
        waitFor("the gesture login") { login.isFinishing }
        assertEquals("token-13800000005", TokenPref.getValue())
    }

    @Test
    fun fingerprintLoginWithoutEnrolledFingerAsksToAddOne() {
        signedIn("13800000015")
        Robolectric.buildActivity(FingerprintLoginActivity::class.java).setup()
        assertTrue(ShadowDialog.getShownDialogs().any { it is NormalDialog && it.isShowing })
    }
}
