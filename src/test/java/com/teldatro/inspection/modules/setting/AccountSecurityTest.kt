/*
 * Sets a pay password for a signed-in member through the settings screen's "set" mode, then checks
 * that account security shows the member's phone and opens the same screen in "edit" mode. The
 * stored IsPaypwsPref value links the two steps: 1 after the password is saved.
 */
package com.teldatro.inspection.modules.setting

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.IsPaypwsPref
import com.teldatro.inspection.modules.account.signedIn
import com.teldatro.inspection.modules.account.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Account security shows the member's state; a pay password set there turns "set" into "edit". */
@RunWith(RobolectricTestRunner::class)
class AccountSecurityTest {

    @Test
    fun payPasswordOnceSetIsEditedNextTime() {
        signedIn("13800000023")
        // The type extra selects setting a new password, as opposed to the edit mode checked
        // below.
        val pay = Robolectric.buildActivity(SettingPayPasswrodActivity::class.java, Intent().putExtra("type", "set")).setup().get()
        pay.findViewById<EditText>(R.id.et_pay_password).setText("246810")
        pay.findViewById<EditText>(R.id.et_confirm_pay_password).setText("246810")
        pay.findViewById<View>(R.id.tv_pay_password_queren).performClick()
        // The screen finishes only after the request succeeds, so finishing marks the save.
        waitFor("the pay password") { pay.isFinishing }
        assertEquals(1, IsPaypwsPref.getValue())

        val safety = Robolectric.buildActivity(AccountOrSafetyActivity::class.java).setup().get()
        waitFor("the account details") { safety.findViewById<TextView>(R.id.tv_phone).text.toString() == "13800000023" }
        safety.findViewById<View>(R.id.btn_pay_password).performClick()
        // Reads the intent the button started, without launching it.
        val next = shadowOf(safety).nextStartedActivity
        assertEquals(SettingPayPasswrodActivity::class.java.name, next.component?.className)
        assertEquals("edit", next.getStringExtra("type"))
    }
}
