/*
 * Signs a member in and opens the profile from the Me tab's header. It then changes the nickname
 * on the change-name screen that the profile starts, and opens a fresh profile to check that the
 * saved name loads.
 */
package com.teldatro.inspection.modules.me

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.NickNamePref
import com.teldatro.inspection.modules.account.meTab
import com.teldatro.inspection.modules.account.open
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A nickname changed from the profile (the Me tab's header) is saved and shown on the profile. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @Test
    fun changedNicknameIsSavedAndShownOnTheProfile() {
        signIn("13800000022")
        val opened = meTab().open(R.id.layout_user)
        val profile = Robolectric.buildActivity(UserInfoActivity::class.java, opened).setup().get()
        // Waits until the member id reads the signed-in phone, which shows that the profile data
        // has arrived.
        waitFor { profile.findViewById<TextView>(R.id.tv_member_id).text.toString().takeIf { it == "13800000022" } }
        profile.findViewById<View>(R.id.btn_nick_name).performClick()
        val intent = shadowOf(profile).nextStartedActivity
        val change = Robolectric.buildActivity(ChangeNameActivity::class.java, intent).setup().get()
        change.findViewById<EditText>(R.id.edit_text).setText("小明")
        // The save action is the text in the title bar's menu, not a button in the layout.
        change.titleBar!!.getMenuTextView().performClick()
        // NickNamePref is read only after the screen has finished, at which point the save is
        // taken to be done.
        waitFor { change.isFinishing.takeIf { it } }
        assertEquals("小明", NickNamePref.getValue())

        // Built without an intent, as a new screen, so the nickname it shows must come from the
        // saved data and not from the earlier instance.
        val again = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        waitFor { again.findViewById<TextView>(R.id.tv_nick_name).text.toString().takeIf { it == "小明" } }
    }
}
