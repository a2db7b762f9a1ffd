/*
 * Drives the message centre under Robolectric, checking which pager page it opens on and what each
 * of its two tabs shows. The first test sets a token and launches with a position extra. It then
 * polls the system fragment's adapter until two rows arrive and lays the list out by hand so that
 * row views exist. Finally it clicks a row's button and reads the activity the click would start.
 * The second test launches with no token and reads the prompt from the frame around the order
 * fragment's view.
 */
package com.teldatro.inspection.modules.message

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import androidx.viewpager.widget.ViewPager
import com.teldatro.inspection.R
import com.teldatro.inspection.backend.BackendStandIn
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.modules.WebActivity
import com.teldatro.inspection.modules.account.waitFor
import com.teldatro.inspection.modules.message.fragment.MessageOrderFragment
import com.teldatro.inspection.modules.message.fragment.MessageSystemFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The message centre opens on the tab a push names and lists that kind from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {

    @Before
    fun standIn() {
        // Runs before each test, so the API calls the screens make on launch have a backend to
        // answer them.
        BackendStandIn.startShared()
    }

    @Test
    fun systemMessagesListFromTheServerAndOpenTheirPage() {
        // Set before the activity is built; the second test shows that without a token the order
        // list asks for a login instead of loading.
        TokenPref.setValue("token")
        val intent = Intent(RuntimeEnvironment.getApplication(), MessageActivity::class.java).putExtra("position", 1)
        val screen = Robolectric.buildActivity(MessageActivity::class.java, intent).setup().get()
        // The position extra of 1 must leave the pager on its second page.
        assertEquals(1, screen.findViewById<ViewPager>(R.id.view_pager).currentItem)

        val system = screen.supportFragmentManager.fragments.first { it is MessageSystemFragment }
        val list = system.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        // The list loads asynchronously, so the test polls with waitFor rather than asserting at
        // once.
        waitFor("the two system messages") { adapter.data.size == 2 }
        // Measuring and laying the list out on a 1080 by 2000 box binds its rows, so
        // findViewHolderForAdapterPosition(1) below returns a holder instead of null.
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)

        Thread.sleep(450) // the launcher drops a start within 400 ms of the previous one (double taps)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.btn_3).performClick()
        // nextStartedActivity reads the intent the click passed to startActivity; Robolectric
        // records it without launching anything.
        val page = shadowOf(screen).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        assertEquals("https://api.service.example/h5/message1.html", page.getStringExtra("url"))
    }

    @Test
    fun withoutATokenTheOrderMessagesAskForALogin() {
        val screen = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        val orders = screen.supportFragmentManager.fragments.first { it is MessageOrderFragment }
        // the load states sit beside the list, in the frame that LoadUtils puts around it
        val prompt = (orders.requireView().parent as View).findViewById<TextView>(R.id.tv_nodata)
        assertEquals("请登录", prompt.text.toString())
    }
}
