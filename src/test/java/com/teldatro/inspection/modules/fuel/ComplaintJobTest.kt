package com.teldatro.inspection.modules.fuel

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.teldatro.inspection.R
import com.teldatro.inspection.backend.CarServices
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.UserNamePref
import com.teldatro.inspection.modules.OrderPayTestSupport.latestToast
import com.teldatro.inspection.modules.OrderPayTestSupport.launch
import com.teldatro.inspection.modules.OrderPayTestSupport.waitUntil
import com.teldatro.inspection.modules.account.freshStart
import com.teldatro.inspection.utils.pickerDialog.ComplaintTypeDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 28: a complaint about a fuel station is sent with its kind and text. */
@RunWith(RobolectricTestRunner::class)
class ComplaintJobTest {
    @Test
    fun aComplaintOfTheChosenKindReachesTheServerAndTheScreenCloses() {
        freshStart()
        TokenPref.setValue("token")
        UserNamePref.setValue("张三")
        PhonePref.setValue("13800000000")
        MemberIdPref.setValue(7)
        val screen = launch(ComplaintActivicty::class.java) { putExtra("seller_id", 301); putExtra("seller_name", "加油站1") }
        // The kinds arrive from the server; until then the picker does not open.
        var picker: ComplaintTypeDialog? = null
        waitUntil("the complaint kinds") {
            screen.findViewById<LinearLayout>(R.id.ll_type).performClick()
            picker = screen.supportFragmentManager.findFragmentByTag("complaint") as ComplaintTypeDialog?
            picker?.dialog != null
        }
        picker!!.dialog!!.findViewById<TextView>(R.id.btn_done).performClick()
        assertEquals("服务态度", screen.findViewById<TextView>(R.id.tv_type).text.toString())
        screen.findViewById<EditText>(R.id.edit_comment).setText("少加了油")

        screen.titleBar!!.getMenuTextView().performClick()
        waitUntil("the screen to close") { screen.isFinishing }
        val complaint = CarServices.complaints.last()
        assertEquals("1", complaint["lodge_type"])
        assertEquals("少加了油", complaint["content"])
        assertEquals("301", complaint["seller_id"])
        assertEquals("加油站1", complaint["seller_name"])
        assertEquals("张三", complaint["user_name"])
        assertEquals("7", complaint["member_id"])
    }

    @Test
    fun withoutAStoredNameNothingIsSent() {
        freshStart()
        UserNamePref.setValue(null)
        val before = CarServices.complaints.size
        val screen = launch(ComplaintActivicty::class.java) { putExtra("seller_id", 301) }
        screen.findViewById<TextView>(R.id.tv_type).text = "服务态度"
        screen.findViewById<EditText>(R.id.edit_comment).setText("少加了油")
        screen.titleBar!!.getMenuTextView().performClick()
        waitUntil("the name notice") { latestToast() == "请先完善您的姓名" }
        assertEquals(before, CarServices.complaints.size)
    }
}
