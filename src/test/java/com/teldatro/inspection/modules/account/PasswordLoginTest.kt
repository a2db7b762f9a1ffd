/*
 * Covers password login on PasswordLoginActivity. The first test resets the password:
 * FindPasswordActivity in "forget" mode checks the SMS code and starts SetPwsActivity in "setcode"
 * mode. There the new password is typed twice, and the screen finishing shows it was saved. A
 * password login then stores the token. The second test shows that an account with no password is
 * sent to FindPasswordActivity in "set" mode, and no token is stored.
 */
package com.teldatro.inspection.modules.account

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.modules.setting.SetPwsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Find (set) the password with an SMS code, then log in with it. */
@RunWith(RobolectricTestRunner::class)
class PasswordLoginTest {

    /**
     * Starts the login screen with the phone number as the "phone" extra, types the password, and
     * taps login. It returns without waiting, so callers poll the screen themselves.
     */
    private fun passwordLogin(phone: String, password: String): PasswordLoginActivity {
        val screen = Robolectric.buildActivity(PasswordLoginActivity::class.java, Intent().putExtra("phone", phone)).setup().get()
        screen.findViewById<EditText>(R.id.edit_password).setText(password)
        screen.findViewById<View>(R.id.btn_login).performClick()
        return screen
    }

    @Test
    fun passwordFoundBySmsCodeLogsIn() {
        freshStart()
        val find = Robolectric.buildActivity(FindPasswordActivity::class.java, Intent().putExtra("type", "forget")).setup().get()
        find.findViewById<EditText>(R.id.edit_phone).setText("13800000004")
        find.findViewById<EditText>(R.id.edit_code).setText("1234")
        find.findViewById<View>(R.id.btn_login).performClick()
        var next: Intent? = null
        // nextStartedActivity removes the intent from the shadow's queue, so it is kept in next
        // the first time it appears.
        waitFor("the code check") { shadowOf(find).nextStartedActivity?.also { next = it } != null }
        assertEquals(SetPwsActivity::class.java.name, next!!.component?.className)
        assertEquals("setcode", next!!.getStringExtra("type"))

        val set = Robolectric.buildActivity(SetPwsActivity::class.java, next).setup().get()
        set.findViewById<EditText>(R.id.et_pay_password).setText("abc12345")
        set.findViewById<EditText>(R.id.et_confirm_pay_password).setText("abc12345")
        set.findViewById<View>(R.id.tv_pay_password_queren).performClick()
        // The screen finishing is the only sign that the new password was accepted.
        waitFor("the new password") { set.isFinishing }

        val login = passwordLogin("13800000004", "abc12345")
        waitFor("the password login") { login.isFinishing }
        // A successful login stores the token as "token-" followed by the phone number.
        assertEquals("token-13800000004", TokenPref.getValue())
    }

    @Test
    fun accountWithoutPasswordIsSentToSetOne() {
        freshStart()
        // The test expects this phone number to have no password, so the login is refused and
        // redirects instead of finishing.
        val login = passwordLogin("13800000014", "abc12345")
        var next: Intent? = null
        waitFor("the refusal") { shadowOf(login).nextStartedActivity?.also { next = it } != null }
        assertEquals(FindPasswordActivity::class.java.name, next!!.component?.className)
        assertEquals("set", next!!.getStringExtra("type"))
        assertEquals(null, TokenPref.getValue())
    }
}
