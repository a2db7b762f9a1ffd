package com.teldatro.inspection.modules.me

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.NickNamePref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 22: a nickname changed on the edit screen is saved and shown on the profile. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @Test
    fun changedNicknameIsSavedAndShownOnTheProfile() {
        signIn("13800000022")
        val intent = Intent(RuntimeEnvironment.getApplication(), ChangeNameActivity::class.java)
            .putExtra("type", "nickname").putExtra("name", "").putExtra("title", "修改昵称")
        val change = Robolectric.buildActivity(ChangeNameActivity::class.java, intent).setup().get()
        change.findViewById<EditText>(R.id.edit_text).setText("小明")
        change.titleBar!!.getMenuTextView().performClick()
        waitFor { change.isFinishing.takeIf { it } }
        assertEquals("小明", NickNamePref.getValue())

        val profile = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        waitFor { profile.findViewById<TextView>(R.id.tv_nick_name).text.toString().takeIf { it.isNotEmpty() } }
        assertEquals("小明", profile.findViewById<TextView>(R.id.tv_nick_name).text.toString())
    }
}
