/*
 * Robolectric tests of the agent (推广员) area reached from the Me tab, each signing a member in
 * first. The main test makes the member an agent and opens the agent page. It then opens each of
 * the page's screens from the intent the page started, and checks that the page's figures equal
 * sums computed from those screens' loaded rows. waitFor runs the main looper until each
 * asynchronous load yields a value. A second test follows a member who is no agent through the
 * share web page to the purchase screen. Two more recreate activities and check that their
 * fragments come back.
 */
package com.teldatro.inspection.modules.me

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.flyco.dialog.widget.NormalDialog
import com.teldatro.inspection.backend.Accounts
import com.teldatro.inspection.entity.AgentTypePref
import com.chad.library.adapter.base.BaseQuickAdapter
import com.teldatro.inspection.entity.EarnDetailItem
import com.teldatro.inspection.modules.OrderPayTestSupport.latestToast
import com.teldatro.inspection.modules.OrderPayTestSupport.launch
import com.teldatro.inspection.modules.fuel.MyEarnActivity
import com.teldatro.inspection.modules.me.agent.AgentImgActivity
import com.teldatro.inspection.modules.me.agent.AgentSigningActivity
import com.teldatro.inspection.modules.me.agent.AgentWebFragment
import com.teldatro.inspection.modules.me.agent.MyAgentActivity
import com.teldatro.inspection.modules.OrderPayTestSupport.tap
import com.teldatro.inspection.modules.OrderPayTestSupport.tapRow
import com.teldatro.inspection.modules.WebActivity
import com.teldatro.inspection.modules.WebJSInterface
import com.teldatro.inspection.modules.me.agent.BuyAgentActivity
import org.robolectric.shadows.ShadowDialog
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.RealNameStatus
import com.teldatro.inspection.modules.account.meTab
import com.teldatro.inspection.modules.account.open
import com.teldatro.inspection.modules.account.allowNextLaunch
import com.teldatro.inspection.modules.me.agent.AgentActivity
import com.teldatro.inspection.modules.me.agent.AgentCodeActivity
import com.teldatro.inspection.widget.AgientCodeView
import com.teldatro.inspection.modules.me.agent.MyMemberActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

/**
 * The agent page (the Me tab's 推广员) shows figures that add up the rows its screens list (提现's earnings,
 * 我的推广, 我的会员) and its contract's picture; a member who is no agent buys a level from the agent share page.
 */
@RunWith(RobolectricTestRunner::class)
class AgentTest {
    @Test
    fun agentPageShowsEarningsAndOpensMyMembersAndTheInvitation() {
        signIn("13800000019")
        // Level 1 is what the authorisation letter below reports as 高级推广员.
        Accounts.makeAgent("13800000019", 1)
        RealNameStatus.setValue(1)
        val me = meTab()
        // The agent type arrives asynchronously and decides which screen the agent button opens:
        // this page here, the share web page with 0 in the second test.
        waitFor { AgentTypePref.getValue() }
        // open returns the intent the button started, so the agent page is built with the same
        // extras the app would give it.
        val agent = Robolectric.buildActivity(AgentActivity::class.java, me.open(R.id.btn_agent)).setup().get()
        // Waits until agentInfo is set, since the figures read below come from it.
        waitFor { agent.agentInfo }

        // The authorisation letter names the member and its level.
        agent.findViewById<View>(R.id.btn_authorization).performClick()
        // nextStartedActivity removes the intent it returns, so each tap below is read exactly
        // once, in order.
        val letter = shadowOf(agent).nextStartedActivity
        assertEquals("13800000019", letter.getStringExtra("shouquan_phone"))
        assertEquals("高级推广员", letter.getStringExtra("shouquan_membertype"))

        // 累计 and 今日 add up the earnings 提现 lists (all, and today's).
        tap(agent.findViewById(R.id.ll_agent_withdrawal))
        val earn = launch(MyEarnActivity::class.java, shadowOf(agent).nextStartedActivity)
        // The unchecked cast names the adapter's row type so that the amounts and dates can be
        // read.
        @Suppress("UNCHECKED_CAST") val earnings = earn.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<EarnDetailItem, *>
        // takeIf keeps the wait going while the list is still empty.
        val earned = waitFor { earnings.data.takeIf { it.isNotEmpty() } }
        // yuan sums the rows exactly; for example, rows of 10.50 and 2.25 must give ￥12.75 on the
        // cumulative label.
        assertEquals(yuan(earned.map { it.amount }), agent.text(R.id.tv_agent_cumulative))
        // Today's rows are those whose create_time equals LocalDate.now() in its ISO yyyy-MM-dd
        // form.
        assertEquals(yuan(earned.filter { it.create_time == "${LocalDate.now()}" }.map { it.amount }), agent.text(R.id.tv_agent_today))

        // 我的推广 adds up its agents' rows and counts those brought in directly.
        tap(agent.findViewById(R.id.btn_my_agent))
        val agents = launch(MyAgentActivity::class.java, shadowOf(agent).nextStartedActivity)
        val brought = waitFor { agents.adapter.data.takeIf { it.isNotEmpty() } }
        assertEquals(yuan(brought.map { it.amount }), agents.text(R.id.tv_my_agent_total))
        // Direct agents are rows whose level reads 直接, and the label appends 人 to their count:
        // three such rows give 3人.
        assertEquals("${brought.count { it.level == "直接" }}人", agents.text(R.id.tv_my_agent_direct))

        // 推广合同 shows the picture of the member's own contract.
        tap(agent.findViewById(R.id.btn_agent_contract))
        val contract = launch(AgentImgActivity::class.java, shadowOf(agent).nextStartedActivity)
        // The drawable only casts to BitmapDrawable once the contract picture has loaded, so the
        // wait proves that a picture arrived.
        waitFor { contract.findViewById<ImageView>(R.id.iv_contract).drawable as? BitmapDrawable }

        tap(agent.findViewById(R.id.btn_my_member))
        val members = shadowOf(agent).nextStartedActivity
        assertEquals(MyMemberActivity::class.java.name, members.component?.className)
        // Each tab lists its own members; the counts and the total add up their rows.
        val list = Robolectric.buildActivity(MyMemberActivity::class.java, members).setup().get()
        // toList copies the rows, so the later tab switches, which change the adapter's data,
        // cannot alter this snapshot.
        val direct = waitFor { list.adapter.data.toList().takeIf { it.isNotEmpty() } }
        assertEquals("${direct.size}人", list.text(R.id.tv_member_direct))
        tap(list.findViewById(R.id.btn_member_indirect))
        // The wait ends when the first row's name shows that the indirect tab's rows have replaced
        // the direct ones.
        val indirect = waitFor { list.adapter.data.toList().takeIf { it.first().user_name!!.startsWith("间推会员") } }
        tap(list.findViewById(R.id.btn_member_recharge))
        val recharged = waitFor { list.adapter.data.toList().takeIf { it.first().user_name!!.startsWith("充值会员") } }
        // The total covers the rows of all three tabs together.
        assertEquals(yuan((direct + indirect + recharged).map { it.total_amount }), list.text(R.id.tv_my_member_total))

        // 邀请会员: the member's own code under the QR code of its invitation page
        allowNextLaunch()
        agent.findViewById<View>(R.id.btn_invitation).performClick()
        val invite = Robolectric.buildActivity(AgentCodeActivity::class.java, shadowOf(agent).nextStartedActivity).setup().get()
        val card = invite.findViewById<AgientCodeView>(R.id.agent_code_view)
        // qrText decodes the rendered bitmap with ZXing, so the check reads what a scanner would
        // read.
        val link = qrText(waitFor { card.qrCode })
        // The link must end in code=M followed by digits; if it does not, the failure message
        // shows the link.
        assertTrue(link, link.matches(Regex("https://www.example.com/invite\\?type=0&code=M\\d+")))
        // The text under the code repeats what follows code= in the link: code=M42 would give
        // 我的邀请码：M42.
        assertEquals("我的邀请码：" + link.substringAfter("code="), card.scan)
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Adds the amount strings as BigDecimal, so no rounding occurs and the inputs' scale is kept
     * (1.50 + 2.25 gives ￥3.75); a null amount throws at !!.
     */
    private fun yuan(amounts: List<String?>) = "￥" + amounts.sumOf { it!!.toBigDecimal() }

    @Test
    fun aMemberWhoIsNoAgentBuysALevelUpToThePayStep() {
        signIn("13800000119")
        val me = meTab()
        waitFor { AgentTypePref.getValue() } // 0: no agent yet
        val share = Robolectric.buildActivity(WebActivity::class.java, me.open(R.id.btn_agent)).setup().get()
        // With no agent type, the agent button opens this share web page instead of the agent
        // page.
        assertEquals("https://api.service.example/h5/active/agentShare.html", share.intent.getStringExtra("url"))
        // Posts the upgrade route through the JS bridge as the page itself would, which starts the
        // purchase screen.
        WebJSInterface(share).postMessage("""{"route":"agentUpgrade"}""")
        val buy = Robolectric.buildActivity(BuyAgentActivity::class.java, shadowOf(share).nextStartedActivity).setup().get()
        val ways = buy.findViewById<RecyclerView>(R.id.recycler_pay_way_view)
        // Waits until all three pay ways are listed before row 1 is tapped.
        waitFor { ways.adapter?.itemCount?.takeIf { it == 3 } }
        tapRow(ways, 1) // 支付宝
        buy.findViewById<View>(R.id.check_box).performClick()
        buy.findViewById<View>(R.id.btn_login).performClick()

        // 立即开通 asks to confirm; its second button orders the level and hands the order to Alipay, which is not paid here
        val confirm = ShadowDialog.getLatestDialog() as NormalDialog
        // The button is reached by its position in the dialog's content view: the root's last
        // child, then that child's child at index 2.
        val content = confirm.window!!.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (content.getChildAt(content.childCount - 1) as ViewGroup).getChildAt(2).performClick()
        // The purchase ends in the 购买失败 toast, and afterwards the agent level is still 0 and the
        // purchase screen stays open.
        waitFor { latestToast()?.takeIf { it == "购买失败" } }
        assertEquals(0, AgentTypePref.getValue())
        assertFalse(buy.isFinishing)
    }

    @Test
    fun theSigningScreenComesBackAfterARotation() {
        signIn("13800000019")
        val signing = Robolectric.buildActivity(AgentSigningActivity::class.java).setup()
        // recreate puts the activity through a configuration change, so the fragment can only be
        // there if the fragment manager restored it.
        signing.recreate()
        assertTrue(signing.get().supportFragmentManager.fragments.any { it is AgentWebFragment })
    }

    @Test
    fun theLevelsOnSaleComeBackAfterARotation() {
        signIn("13800000118")
        val buy = Robolectric.buildActivity(BuyAgentActivity::class.java).setup()
        // Reads tv_agent_name from each fragment that has a view, which gives one name per level
        // page.
        fun names() = buy.get().supportFragmentManager.fragments.mapNotNull { it.view?.findViewById<TextView>(R.id.tv_agent_name)?.text?.toString() }
        // Waiting for two names ensures that both level pages are built before the rotation.
        waitFor { names().takeIf { it.size == 2 } }
        buy.recreate()
        waitFor { names().takeIf { it == listOf("保证金", "升级费") } } // each level's money name
    }
}
