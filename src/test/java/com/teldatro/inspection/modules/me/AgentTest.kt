package com.teldatro.inspection.modules.me

import android.widget.TextView
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.RealNameStatus
import com.teldatro.inspection.modules.me.agent.AgentActivity
import com.teldatro.inspection.modules.me.agent.MyMemberActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 19: the agent page shows the earnings the server reports and hands the member counts to "my members". */
@RunWith(RobolectricTestRunner::class)
class AgentTest {
    @Test
    fun agentPageShowsEarningsAndOpensMyMembers() {
        signIn("13800000019")
        RealNameStatus.setValue(1)
        val agent = Robolectric.buildActivity(AgentActivity::class.java).setup().get()
        waitFor { agent.agentInfo }
        assertEquals("￥320.00", agent.findViewById<TextView>(R.id.tv_agent_cumulative).text.toString())

        agent.findViewById<android.view.View>(R.id.btn_my_member).performClick()
        val members = shadowOf(agent).nextStartedActivity
        assertEquals(MyMemberActivity::class.java.name, members.component?.className)
        assertEquals("8", members.getStringExtra("direct_num"))
    }
}
