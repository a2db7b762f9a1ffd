package com.teldatro.inspection.modules.account

import android.Manifest
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.modules.main.SelectCityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Log in with a phone number and the SMS code; a new account then picks its city. */
@RunWith(RobolectricTestRunner::class)
class SmsLoginTest {

    @Test
    fun codeLoginStoresTheAccountAndOpensCitySelection() {
        freshStart()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS)
        // the Me tab's header opens the SMS-code login when no quick login is set up
        val me = meTab()
        val opened = me.open(R.id.layout_user)
        assertEquals(LoginActivity::class.java.name, opened.component?.className)
        val screen = Robolectric.buildActivity(LoginActivity::class.java, opened).setup().get()
        screen.findViewById<EditText>(R.id.edit_phone).setText("13800000002")
        val codeButton = screen.findViewById<Button>(R.id.btn_code)
        codeButton.performClick()
        waitFor("the code to be sent") { codeButton.text.contains("秒") }

        screen.findViewById<EditText>(R.id.edit_code).setText("4321")
        screen.findViewById<Button>(R.id.btn_login).performClick()
        waitFor("the login") { screen.isFinishing }

        assertEquals("token-13800000002", TokenPref.getValue())
        assertEquals("13800000002", PhonePref.getValue())
        assertTrue(MemberIdPref.getValue() > 0)
        assertEquals(SelectCityActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        // the Me tab hears of the login and shows the member in place of 登录/注册
        waitFor("the member on the Me tab") { me.requireView().findViewById<View>(R.id.tv_login).visibility == View.GONE }
        assertEquals("138****0002", me.requireView().findViewById<TextView>(R.id.tv_member_id).text.toString())
    }
}
