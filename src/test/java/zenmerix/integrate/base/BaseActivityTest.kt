/*
 * A BaseActivity subclass is checked end to end: its @ContentLayout layout becomes the content,
 * initConfig then onPostInit run once each, the title bar exists, and AppManager keeps it as the
 * top activity until it is destroyed.
 */
package zenmerix.integrate.base

import android.os.Bundle
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import zenmerix.integrate.BaseApplication
import zenmerix.integrate.R
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.ContentLayout

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class BaseActivityTest {

    @ContentLayout(R.layout.load_state_empty)
    class Screen : BaseActivity() {
        val steps = ArrayList<String>()
        override fun initConfig(savedInstanceState: Bundle?) { steps.add("initConfig") }
        override fun onPostInit(savedInstanceState: Bundle?) { steps.add("onPostInit") }
    }

    @Test
    fun aScreenStartsWithItsLayoutTitleBarAndInitStepsAndLeavesTheStackWhenDestroyed() {
        val controller = Robolectric.buildActivity(Screen::class.java).setup()
        val screen = controller.get()
        assertEquals(listOf("initConfig", "onPostInit"), screen.steps)
        assertNotNull(screen.findViewById(R.id.tv_nodata))
        assertNotNull(screen.titleBar)
        assertEquals(screen, AppManager.instance.activityTop)

        screen.showTipLoading("加载中")
        // showTipLoading's message is only in the view tree after the main looper runs its queued
        // work.
        ShadowLooper.idleMainLooper()
        assertEquals("加载中", screen.window.decorView.findViewById<TextView>(R.id.tv_message).text.toString())

        controller.pause().stop().destroy()
        // The whole shared stack must be empty, so no activity from earlier steps may still be in
        // it.
        assertTrue(AppManager.instance.activityStack.isEmpty())
    }
}
