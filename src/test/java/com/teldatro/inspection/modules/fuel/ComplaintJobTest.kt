/*
 * Covers the fuel station's complaint and review screens, checked against the recorded requests.
 * complain() is the shared path: it opens the complaint screen for station 301, waits for the
 * kinds and picks the first one, fills in the text, runs the caller's extra step and submits. It
 * then returns the parameters recorded last. The stored name, phone and member id set beforehand
 * are what the sent fields are compared with. The review test reads back through the station
 * page's review fragment.
 */
package com.teldatro.inspection.modules.fuel

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldatro.inspection.R
import com.teldatro.inspection.backend.CarServices
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.NickNamePref
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.SellerDiscussEntity
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.UserNamePref
import com.teldatro.inspection.modules.OrderPayTestSupport.latestToast
import com.teldatro.inspection.modules.OrderPayTestSupport.launch
import com.teldatro.inspection.modules.OrderPayTestSupport.waitUntil
import com.teldatro.inspection.modules.account.freshStart
import com.teldatro.inspection.modules.account.signedIn
import com.teldatro.inspection.modules.common.CommentActivity
import com.teldatro.inspection.modules.common.fragment.SellerDiscussFragment
import com.teldatro.inspection.utils.pickerDialog.ComplaintTypeDialog
import zenmerix.integrate.widget.SmoothCheckBox
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A complaint about a fuel station is sent with its kind and text; a review of an order shows among the station's reviews. */
@RunWith(RobolectricTestRunner::class)
class ComplaintJobTest {
    @Test
    fun aComplaintOfTheChosenKindReachesTheServerAndTheScreenCloses() {
        freshStart()
        TokenPref.setValue("token")
        UserNamePref.setValue("张三")
        PhonePref.setValue("13800000000")
        // The stored member id is sent as the string "7" in member_id.
        MemberIdPref.setValue(7)
        val complaint = complain()
        assertEquals("1", complaint["lodge_type"])
        assertEquals("少加了油", complaint["content"])
        assertEquals("301", complaint["seller_id"])
        assertEquals("加油站1", complaint["seller_name"])
        assertEquals("张三", complaint["user_name"])
        assertEquals("7", complaint["member_id"])
        assertEquals("13800000000", complaint["relation_tel"])
    }

    @Test
    fun anAnonymousComplaintCarriesNoNameOrPhone() {
        freshStart()
        TokenPref.setValue("token")
        UserNamePref.setValue("张三")
        PhonePref.setValue("13800000000")
        // The anonymity box is ticked after the text is filled in and before the submit. Name and
        // phone stay stored but go out as empty strings.
        val complaint = complain { findViewById<SmoothCheckBox>(R.id.radio_anonymity).performClick() }
        assertEquals("", complaint["user_name"])
        assertEquals("", complaint["relation_tel"])
    }

    /** Sends a complaint of the first kind about station 301, [before] done on the screen first; what the server got. */
    private fun complain(before: ComplaintActivicty.() -> Unit = {}): Map<String, String> {
        val screen = launch(ComplaintActivicty::class.java) { putExtra("seller_id", 301); putExtra("seller_name", "加油站1") }
        // The kinds arrive from the server; until then the picker does not open.
        var picker: ComplaintTypeDialog? = null
        // Retries the click on every poll and succeeds once the fragment tagged "complaint" has a
        // dialog; the block's last expression is the wait condition.
        waitUntil("the complaint kinds") {
            screen.findViewById<LinearLayout>(R.id.ll_type).performClick()
            picker = screen.supportFragmentManager.findFragmentByTag("complaint") as ComplaintTypeDialog?
            picker?.dialog != null
        }
        // Confirming without moving the picker takes the first kind, 服务态度, which is sent as
        // lodge_type "1".
        picker!!.dialog!!.findViewById<TextView>(R.id.btn_done).performClick()
        assertEquals("服务态度", screen.findViewById<TextView>(R.id.tv_type).text.toString())
        screen.findViewById<EditText>(R.id.edit_comment).setText("少加了油")
        // The caller's step runs after the kind and text are set, just before the submit.
        screen.before()

        // The title bar's menu text acts as the submit button.
        screen.titleBar!!.getMenuTextView().performClick()
        waitUntil("the screen to close") { screen.isFinishing }
        // Reads the last entry of CarServices.complaints, a map of the sent fields as strings.
        return CarServices.complaints.last()
    }

    @Test
    fun withoutAStoredNameNothingIsSent() {
        freshStart()
        UserNamePref.setValue(null)
        // The count taken before submitting lets the final check prove that no complaint was
        // added.
        val before = CarServices.complaints.size
        val screen = launch(ComplaintActivicty::class.java) { putExtra("seller_id", 301) }
        // The kind text is written straight into the view instead of going through the picker.
        screen.findViewById<TextView>(R.id.tv_type).text = "服务态度"
        screen.findViewById<EditText>(R.id.edit_comment).setText("少加了油")
        screen.titleBar!!.getMenuTextView().performClick()
        // With no stored name, the submit stops at this notice.
        waitUntil("the name notice") { latestToast() == "请先完善您的姓名" }
        assertEquals(before, CarServices.complaints.size)
    }

    @Test
    fun aReviewSentShowsFirstAmongTheStationsReviews() {
        signedIn("13800000028")
        NickNamePref.setValue("小李")
        val review = launch(CommentActivity::class.java) { putExtra("seller_id", 302); putExtra("order_id", 3001); putExtra("bill_type", 3) }
        review.findViewById<EditText>(R.id.edit_comment).setText("加油很快")
        review.titleBar!!.getMenuTextView().performClick()
        waitUntil("the screen to close") { review.isFinishing }

        val station = launch(FuelDetailActivity::class.java) { putExtra("seller_id", 302); putExtra("seller_type", 3) }
        // Each poll looks up the fragment, its list and its adapter again, since any of them may
        // not exist yet. The wait passes once the first review is the one just sent.
        waitUntil("the station's reviews") {
            val list = station.supportFragmentManager.fragments.filterIsInstance<SellerDiscussFragment>().single()
                .view?.findViewById<RecyclerView>(R.id.recycler_view)
            ((list?.adapter as BaseQuickAdapter<*, *>?)?.data?.firstOrNull() as SellerDiscussEntity?)?.bss_content == "加油很快"
        }
    }
}
