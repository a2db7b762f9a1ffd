/*
 * Opens settings the way the Me tab's 设置 button does and follows its entries: binding a bank card,
 * logging out, checking for an update and changing the WeChat account name. Each test signs a
 * different member in first, sets the preferences a case depends on (real-name status, name,
 * WeChat code), then reads the intents the screen started or the preferences and broadcast left
 * behind. allowNextLaunch is called before every later tap in a test that should start a screen.
 */
package com.teldatro.inspection.modules.setting

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.RealNameStatus
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.UserNamePref
import com.teldatro.inspection.entity.WeixinCodePref
import com.teldatro.inspection.modules.account.allowNextLaunch
import com.teldatro.inspection.modules.account.latestTip
import com.teldatro.inspection.modules.account.meTab
import com.teldatro.inspection.modules.account.open
import com.teldatro.inspection.modules.account.signedIn
import com.teldatro.inspection.modules.account.waitFor
import com.teldatro.inspection.modules.main.fragment.MainMeFragment2
import com.teldatro.inspection.modules.me.ChangeNameActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Settings, and the profile's entry there that changes the WeChat account name. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /** Settings as the Me tab's 设置 button opens it. */
    private fun settings(me: MainMeFragment2 = meTab()) =
        Robolectric.buildActivity(SettingActivity::class.java, me.open(R.id.btn_setting)).setup().get()

    /**
     * Finds the view by id under the receiver and clicks it; on a window's decor view this reaches
     * any view of the screen.
     */
    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun bankCardNeedsRealNameThenIsBoundWithSmsCode() {
        signedIn("13800000025")
        val screen = settings()
        screen.window.decorView.click(R.id.btn_bank_car)
        // Without real-name certification, the bank-card entry sends the member to certify first.
        assertEquals(RealNameCertificationActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)

        // Once certified, with a name on record, the same entry opens the card screen, which shows
        // that name as the card holder.
        RealNameStatus.setValue(1)
        UserNamePref.setValue("王小明")
        allowNextLaunch()
        screen.window.decorView.click(R.id.btn_bank_car)
        assertEquals(AddBrakCarActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        val card = Robolectric.buildActivity(AddBrakCarActivity::class.java).setup().get()
        assertEquals("王小明", card.findViewById<TextView>(R.id.tv_bank_name).text.toString())
        card.findViewById<EditText>(R.id.et_bank_num).setText("6222020200112233445")
        allowNextLaunch()
        card.window.decorView.click(R.id.tv_new_withdraw_bank_tixian)
        // The number screen is started for a result and carries the entered card number in its
        // cardnum extra.
        val number = shadowOf(card).nextStartedActivityForResult.intent
        assertEquals("6222020200112233445", number.getStringExtra("cardnum"))

        val bank = Robolectric.buildActivity(AddBrakCardNumberActivity::class.java, number).setup().get()
        bank.findViewById<EditText>(R.id.et_bank_name).setText("中国工商银行")
        bank.findViewById<EditText>(R.id.et_bank_wangdian).setText("北京分行")
        bank.findViewById<EditText>(R.id.et_bank_yanzheng).setText("1234")
        bank.window.decorView.click(R.id.tv_new_withdraw_bank_tixian)
        // The number screen finishes once the card is bound with the branch and SMS code.
        waitFor("the bank card") { bank.isFinishing }
    }

    @Test
    fun logoutDropsTheLoginButKeepsThePhone() {
        signedIn("13800000026")
        val me = meTab()
        // A signed-in member's Me tab hides its login entry.
        assertEquals(View.GONE, me.requireView().findViewById<View>(R.id.tv_login).visibility)
        val screen = settings(me)
        screen.window.decorView.click(R.id.btn_login_out)
        // Logout clears the token but keeps the phone in PhonePref.
        assertEquals(null, TokenPref.getValue())
        assertEquals("13800000026", PhonePref.getValue())
        val sent = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last()
        // The last broadcast announces the change with user_change_type 0.
        assertEquals(0, sent.getIntExtra("user_change_type", -1))
        // The Me tab updates after the broadcast, so its login entry is awaited, and the name is
        // then hidden.
        waitFor("the Me tab to show 登录/注册") { me.requireView().findViewById<View>(R.id.tv_login).visibility == View.VISIBLE }
        assertEquals(View.GONE, me.requireView().findViewById<View>(R.id.tv_name).visibility)
    }

    @Test
    fun aboutChecksForAnUpdate() {
        signedIn("13800000027")
        val screen = settings()
        allowNextLaunch()
        screen.window.decorView.click(R.id.btn_about)
        val about = Robolectric.buildActivity(AboutActviity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        about.window.decorView.click(R.id.btn_update)
        // latestTip is awaited because the version check answers asynchronously.
        waitFor("the version check") { latestTip() == "您的版本已是最新版本" }
    }

    @Test
    fun wechatAccountIsChangedOnTheNameScreen() {
        signedIn("13800000022")
        // The stored WeChat code is what the name screen is opened with, as its name extra.
        WeixinCodePref.setValue("wx-22")
        val screen = settings()
        screen.window.decorView.click(R.id.btn_wechat_account)
        val next: Intent = shadowOf(screen).nextStartedActivity
        assertEquals(ChangeNameActivity::class.java.name, next.component?.className)
        assertEquals("wx-22", next.getStringExtra("name"))
        assertEquals("wechat", next.getStringExtra("type"))
    }
}
