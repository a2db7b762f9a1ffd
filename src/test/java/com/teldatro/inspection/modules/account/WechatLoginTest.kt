/*
 * Covers WeChat sign-in and binding a phone number. Tapping the WeChat button on LoginActivity
 * must end with a tip starting "授权失败", and no token is stored. BindingPhoneActivity, started with
 * an openId extra, then takes a phone number and code. After its login tap, the screen must finish
 * with the token and phone number stored.
 */
package com.teldatro.inspection.modules.account

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.TokenPref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** WeChat sign-in (no WeChat client here, so it reports failure) and binding a phone to a WeChat account. */
@RunWith(RobolectricTestRunner::class)
class WechatLoginTest {

    @Test
    fun wechatSignInReportsFailureAndBindingAPhoneLogsIn() {
        freshStart()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.btn_login_wechat).performClick()
        waitFor("the failure") { latestTip().orEmpty().startsWith("授权失败") } // an SDK may toast meanwhile
        assertEquals(null, TokenPref.getValue())

        // The openId extra is what the binding screen links the phone number to.
        val bind = Robolectric.buildActivity(BindingPhoneActivity::class.java, Intent().putExtra("openId", "wx-open-3"))
            .setup().get()
        bind.findViewById<EditText>(R.id.edit_phone).setText("13800000003")
        bind.findViewById<EditText>(R.id.edit_code).setText("123456")
        bind.findViewById<View>(R.id.btn_login).performClick()
        waitFor("the phone to be bound") { bind.isFinishing }
        // Binding logs the member in: the token is "token-" followed by the bound phone number,
        // and the phone number is saved too.
        assertEquals("token-13800000003", TokenPref.getValue())
        assertEquals("13800000003", PhonePref.getValue())
    }
}
