/*
 * Covers gesture and fingerprint login. draw turns cell indexes on the 3x3 PatternLockerView grid
 * into one touch stroke. In the gesture test, the test goes Me tab → settings → account security
 * and verifies the SMS code. It draws the gesture twice on SetPatternActivity and waits for the
 * pattern flag to become "1". Then the Me tab header must open PatternLoginActivity, where the
 * same gesture stores the token. The fingerprint test only checks that a NormalDialog shows once
 * FingerprintLoginActivity is set up.
 */
package com.teldatro.inspection.modules.account

import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.view.MotionEvent
import com.github.ihsg.patternlocker.PatternLockerView
import com.flyco.dialog.widget.NormalDialog
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.PatternLoginPref
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.modules.setting.AccountOrSafetyActivity
import com.teldatro.inspection.modules.setting.SetPatternActivity
import com.teldatro.inspection.modules.setting.SettingActivity
import com.teldatro.inspection.modules.setting.SettingPatternCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A gesture set in account security logs the member in again; fingerprint login needs an enrolled finger. */
@RunWith(RobolectricTestRunner::class)
class QuickLoginTest {

    /** Draws the cells in order with one finger, as on the 3x3 grid. */
    private fun PatternLockerView.draw(vararg cells: Int) {
        // Each cell is a third of the view's width, and points land at cell centres. For width
        // 300, step is 100, and cell 5 (column 5 % 3 = 2, row 5 / 3 = 1) maps to x 250, y 150.
        val step = width / 3f
        fun at(cell: Int) = floatArrayOf(step * (cell % 3) + step / 2, step * (cell / 3) + step / 2)
        // All events share one down time; each event time adds its index so the stroke stays in
        // order.
        val time = SystemClock.uptimeMillis()
        cells.forEachIndexed { i, cell ->
            val (x, y) = at(cell).let { it[0] to it[1] }
            // The first cell starts the stroke and every later cell extends it.
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0))
        }
        // Lifting the finger at the last cell ends the stroke, one time step after the final move.
        val (x, y) = at(cells.last()).let { it[0] to it[1] }
        dispatchTouchEvent(MotionEvent.obtain(time, time + cells.size, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun gestureSetThroughAccountSecurityLogsInAgain() {
        signedIn("13800000005")
        // Me → 设置 → 账户与安全 → the gesture switch, verified by SMS code
        val settings = Robolectric.buildActivity(SettingActivity::class.java, meTab().open(R.id.btn_setting)).setup().get()
        // Each tap that starts a screen comes within 400 ms of the previous one, so the guard is
        // reset before each.
        allowNextLaunch()
        settings.findViewById<View>(R.id.btn_account_safety).performClick()
        val safety = Robolectric.buildActivity(AccountOrSafetyActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        allowNextLaunch()
        safety.findViewById<View>(R.id.btn_pattern).performClick()
        val code = Robolectric.buildActivity(SettingPatternCodeActivity::class.java, shadowOf(safety).nextStartedActivity).setup().get()
        code.findViewById<EditText>(R.id.et_pataern_code).setText("1234")
        allowNextLaunch()
        code.findViewById<View>(R.id.tv_pattern_code).performClick()
        var next: Intent? = null
        // The SMS code check answers on a background thread, so the next screen is polled for.
        waitFor("the verification") { next = shadowOf(code).nextStartedActivity; next != null }
        assertEquals(SetPatternActivity::class.java.name, next!!.component?.className)

        val set = Robolectric.buildActivity(SetPatternActivity::class.java, next).setup().get()
        val grid = set.findViewById<PatternLockerView>(R.id.patternLockerView)
        // The same four cells are drawn twice before the test waits for the screen to finish.
        grid.draw(0, 1, 2, 5)
        grid.draw(0, 1, 2, 5)
        waitFor("the gesture to be saved") { set.isFinishing }

        // the Me tab learns the gesture is on; when the login expires its header offers the gesture
        val me = meTab()
        // The flag is written once the save answers, so it is polled rather than read at once.
        waitFor("the gesture flag") { PatternLoginPref.getValue() == "1" }
        SettingActivity.refresh()
        val opened = me.open(R.id.layout_user)
        // With the gesture flag on, the header tap must open PatternLoginActivity, not the
        // SMS-code login.
        assertEquals(PatternLoginActivity::class.java.name, opened.component?.className)
        val login = Robolectric.buildActivity(PatternLoginActivity::class.java, opened).setup().get()
        // Drawing the saved gesture must log in and store "token-13800000005".
        login.findViewById<PatternLockerView>(R.id.patternLockerView).draw(0, 1, 2, 5)
        waitFor("the gesture login") { login.isFinishing }
        assertEquals("token-13800000005", TokenPref.getValue())
    }

    @Test
    fun fingerprintLoginWithoutEnrolledFingerAsksToAddOne() {
        signedIn("13800000015")
        // Setting up the screen alone must leave a NormalDialog showing; nothing is tapped first.
        Robolectric.buildActivity(FingerprintLoginActivity::class.java).setup()
        assertTrue(ShadowDialog.getShownDialogs().any { it is NormalDialog && it.isShowing })
    }
}
