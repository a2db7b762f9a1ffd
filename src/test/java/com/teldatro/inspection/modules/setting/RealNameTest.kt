/*
 * Walks real-name certification for a signed-in member: a first commit without ID photos only
 * gives a tip, then both photos are handed back as picker results and a second commit runs the
 * face check. The check's failure shows up as an ErrorToast log entry, and RealNameStatus stays 0.
 */
package com.teldatro.inspection.modules.setting

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.RealNameStatus
import com.teldatro.inspection.modules.account.latestTip
import com.teldatro.inspection.modules.account.signedIn
import com.teldatro.inspection.modules.account.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Real-name certification runs the face check (the stand-in reports failure), so nothing is submitted. */
@RunWith(RobolectricTestRunner::class)
class RealNameTest {

    /**
     * Builds a result intent shaped like the picker's: a one-item selection list under
     * PictureConfig.EXTRA_RESULT_SELECTION holding the given path.
     */
    private fun picked(path: String) = Intent().putParcelableArrayListExtra(
        PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(LocalMedia().apply { this.path = path }))

    @Test
    fun failedFaceCheckSubmitsNothing() {
        signedIn("13800000024")
        val screen = Robolectric.buildActivity(RealNameCertificationActivity::class.java, Intent().putExtra("type", "name")).setup().get()
        screen.findViewById<EditText>(R.id.edit_real_name).setText("张三")
        screen.findViewById<EditText>(R.id.edit_card_id).setText("110101199003078515")
        screen.findViewById<View>(R.id.btn_commit).performClick()
        // With name and ID number filled but no photos, the first commit stops at the front-photo
        // tip.
        waitFor("the tip") { latestTip() == "请上传身份证正面照片" } // an SDK may toast meanwhile

        // the picker answers request 1 (front) and 2 (back), as PictureSelector does
        shadowOf(screen).callOnActivityResult(1, Activity.RESULT_OK, picked("/sdcard/front.jpg"))
        shadowOf(screen).callOnActivityResult(2, Activity.RESULT_OK, picked("/sdcard/back.jpg"))
        screen.findViewById<View>(R.id.btn_commit).performClick()
        // The failure is awaited in the log under the ErrorToast tag, where its message starts
        // with 刷脸失败.
        waitFor("the face check") { ShadowLog.getLogsForTag("ErrorToast").any { it.msg.startsWith("刷脸失败") } }
        // Nothing was submitted, so the member is still not certified.
        assertEquals(0, RealNameStatus.getValue())
    }
}
