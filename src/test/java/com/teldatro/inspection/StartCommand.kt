package com.teldatro.inspection

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import androidx.viewpager.widget.ViewPager
import com.teldatro.inspection.backend.BackendStandIn
import com.teldatro.inspection.modules.spash.AdvertisementActivity
import com.teldatro.inspection.modules.spash.GuideActivity
import com.teldatro.inspection.modules.spash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): the app under Robolectric, its host, against the backend stand-in
 * (stubs/server). App starts, then SplashActivity, and each screen it opens in turn; the guide of a
 * first launch is paged to its end and its button tapped, and MainActivity's tabs are clicked
 * through; then a returning start shows the splash, its launch advert and MainActivity again.
 * Every screen is drawn to `-Dout` (target/screens) as a PNG and named on the console.
 * `-Dscreen=<activity class>` opens that screen instead of the splash, with
 * `-Dextras=key=value,key:int=1,key:long=1,key:bool=true` as its extras. `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartCommand {

    private val out = File(System.getProperty("out") ?: "target/screens").apply { mkdirs() }
    private var shots = 0

    @Test
    fun start() {
        BackendStandIn.startShared()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE
        )
        val screen = System.getProperty("screen")?.takeIf { it.isNotBlank() }
        var next: Intent? = Intent().setClassName(RuntimeEnvironment.getApplication(), screen ?: SplashActivity::class.java.name)
        System.getProperty("extras")?.split(',')?.filter { '=' in it }?.forEach {
            val (name, type) = (it.substringBefore('=') + ":").split(':')
            val value = it.substringAfter('=')
            when (type) {
                "int" -> next!!.putExtra(name, value.toInt())
                "long" -> next!!.putExtra(name, value.toLong())
                "bool" -> next!!.putExtra(name, value.toBoolean())
                else -> next!!.putExtra(name, value)
            }
        }
        var screens = 0
        var returning = screen != null // after the first start from the splash comes a returning one (its launch advert)
        while (next != null && screens++ < 12) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, next).setup().get()
            settle(3_000)
            shoot(activity)
            if (type.simpleName == "MainActivity") {
                for (tab in listOf(R.id.tab_main_order, R.id.tab_main_check_car, R.id.tab_main_me, R.id.tab_main_home)) {
                    activity.findViewById<RadioButton>(tab).performClick()
                    settle(2_000)
                    shoot(activity, activity.findViewById<RadioButton>(tab).text.toString())
                }
            }
            if (type == GuideActivity::class.java) { // the user pages to the end and taps the button
                val pager = activity.findViewById<ViewPager>(R.id.view_pager)
                pager.currentItem = pager.adapter!!.count - 1
                settle(1_000)
                shoot(activity, "last")
                activity.findViewById<View>(R.id.btn_next).performClick()
            }
            next = if (type == SplashActivity::class.java || type == AdvertisementActivity::class.java) awaitStarted(activity)
                else shadowOf(activity).nextStartedActivity
            if (next == null && !returning) {
                returning = true
                next = Intent().setClassName(RuntimeEnvironment.getApplication(), SplashActivity::class.java.name)
            }
        }
    }

    /** Runs the main looper while the app's requests to the stand-in come back. */
    private fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun awaitStarted(from: Activity): Intent? {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(from).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun shoot(activity: Activity, part: String = "") {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(out, "%02d-%s%s.png".format(++shots, activity.javaClass.simpleName, if (part.isEmpty()) "" else "-$part"))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${activity.javaClass.name} $part -> $file")
    }
}
