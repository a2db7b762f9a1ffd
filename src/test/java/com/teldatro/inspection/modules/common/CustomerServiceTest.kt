/*
 * Drives the Me tab's customer-service path end to end. The Me fragment starts the service screen,
 * a question type starts the question screen, and the service screen's call and feedback buttons
 * start the dialer and the feedback form. The test launches each next screen from the intent the
 * previous one started. The data checks rely on the replies the test expects, such as three
 * question types and a one-line answer.
 */
package com.teldatro.inspection.modules.common

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldatro.inspection.R
import com.teldatro.inspection.backend.MeArea
import com.teldatro.inspection.entity.ServiceTelPref
import com.teldatro.inspection.modules.OrderPayTestSupport.latestToast
import com.teldatro.inspection.modules.OrderPayTestSupport.launch
import com.teldatro.inspection.modules.OrderPayTestSupport.nextStarted
import com.teldatro.inspection.modules.OrderPayTestSupport.tap
import com.teldatro.inspection.modules.OrderPayTestSupport.tapRow
import com.teldatro.inspection.modules.OrderPayTestSupport.waitUntil
import com.teldatro.inspection.modules.account.FeedbackActivity
import com.teldatro.inspection.modules.account.signedIn
import com.teldatro.inspection.modules.main.MainActivity
import com.teldatro.inspection.modules.main.fragment.MainMeFragment2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Me tab's customer service: a question type lists its questions, a question opens its answer; 电话客服 dials the
 * number the member's detail gave; feedback is sent.
 */
@RunWith(RobolectricTestRunner::class)
class CustomerServiceTest {
    /**
     * Reads the adapter's data list, which holds only the entries and no header rows; the star
     * projection fits adapters of any row type.
     */
    private fun rows(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data

    /** The row views of [list], laid out on a phone-sized screen. */
    private fun row(list: RecyclerView, position: Int): View {
        // Measuring and laying out at exactly 1080 by 1920 makes the list create its view holders;
        // without this the lookup finds none and the !! throws. Calling it again after the data
        // changes lays out the new rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun aQuestionOpensItsAnswerAndFeedbackIsSent() {
        signedIn("13800000027")
        val main = launch(MainActivity::class.java)
        main.findViewById<RadioButton>(R.id.tab_main_me).performClick()
        // single() fails the test unless switching tabs added exactly one MainMeFragment2.
        val me = main.supportFragmentManager.fragments.filterIsInstance<MainMeFragment2>().single()
        tap(me.requireView().findViewById(R.id.btn_service))
        val service = launch(CustomerServiceActivity::class.java, nextStarted(main))

        val types = service.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("the question types") { rows(types).size == 3 }
        tapRow(types, 1)
        val questions = launch(CustomerServiceDetailActivity::class.java, nextStarted(service))
        assertEquals("订单与支付", questions.titleBar!!.getTitle().toString())
        val talk = questions.findViewById<RecyclerView>(R.id.recycler_view)
        // The question screen's first row is itself a list of questions, so one data row is
        // expected before any question is asked.
        waitUntil("the questions") { rows(talk).size == 1 }
        // Taps the second question inside that nested list. The conversation then grows by the
        // question and its answer: 1 + 2 = 3 rows.
        tapRow(row(talk, 0) as RecyclerView, 1)
        waitUntil("the answer") { rows(talk).size == 3 }
        assertEquals("退款多久到账？", row(talk, 1).findViewById<TextView>(R.id.tv_text).text.toString())
        assertEquals("退款1-3个工作日原路退回。", row(talk, 2).findViewById<TextView>(R.id.tv_text).text.toString())

        // The dialed number is expected to come from the member's detail, so the call button is
        // only tapped once ServiceTelPref holds a value.
        waitUntil("the member's detail") { ServiceTelPref.getValue() != null }
        tap(service.findViewById(R.id.btn_call))
        assertEquals("tel:4008001234", nextStarted(service).data.toString())

        tap(service.findViewById<View>(R.id.btn_feedback))
        val feedback = launch(FeedbackActivity::class.java, nextStarted(service))
        feedback.findViewById<EditText>(R.id.edit_opinion).setText("希望增加夜间检车")
        feedback.findViewById<EditText>(R.id.edit_phone).setText("13912345678")
        tap(feedback.findViewById(R.id.btn_commit))
        // The feedback screen finishing is taken as the sign that the send completed.
        waitUntil("the thanks") { feedback.isFinishing }
        assertEquals("感谢您反馈宝贵的意见", latestToast())
        // MeArea.feedback records each sent feedback as a phone-to-text pair, so the last pair is
        // this send.
        assertEquals("13912345678" to "希望增加夜间检车", MeArea.feedback.last())
    }
}
