package com.teldatro.inspection.modules.main.fragment

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.teldatro.inspection.R
import com.teldatro.inspection.backend.BackendStandIn
import com.teldatro.inspection.modules.WebActivity
import com.teldatro.inspection.modules.account.waitFor
import com.teldatro.inspection.modules.fuel.FuelActivity
import com.teldatro.inspection.modules.main.MainActivity
import com.teldatro.inspection.modules.shopping.ShopMallDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home tab shows the stand-in's home page; a grid item opens its page or its service list, the middle banner its goods. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Before
    fun standIn() {
        BackendStandIn.startShared()
    }

    @Test
    fun theHomeGridOpensWebItemsInWebActivityAndServiceItemsInTheirListScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = main.findViewById<RecyclerView>(R.id.recycler_function_view)
        waitFor("the home grid") { grid.adapter!!.itemCount == 6 }
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1000)
        // the banners and the grid's icons show the stand-in's pictures
        val banner = main.findViewById<BGABanner>(R.id.banner_view).getItemView<ImageView>(0)
        val icon = grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.iv_image)
        waitFor("the pictures") { banner.drawable is BitmapDrawable && icon.drawable is BitmapDrawable }

        Thread.sleep(450) // the launcher drops a start within 400 ms of the previous one (double taps)
        clickItem(grid, 5) // 违章查询: web 1, url
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("https://api.service.example/h5/weizhang.html", web.getStringExtra("url"))

        Thread.sleep(450) // the launcher drops a start within 400 ms of the previous one (double taps)
        clickItem(grid, 2) // 加油: type 3
        assertEquals(FuelActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        Thread.sleep(450) // the launcher drops a start within 400 ms of the previous one (double taps)
        main.findViewById<BGABanner>(R.id.banner_mid_view).getItemView<View>(0).performClick() // advert 2
        var goods: Intent? = null
        waitFor("the goods page") { goods = shadowOf(main).nextStartedActivity; goods != null }
        assertEquals(ShopMallDetailsActivity::class.java.name, goods!!.component!!.className)
        assertEquals("2", goods!!.getStringExtra("good_id"))
    }

    @Test
    fun aDeepLinkPathNamingAServiceOpensItsListOnceTheHomeIsReady() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("teldatro://inspection/3"))
        Thread.sleep(450) // the launcher drops a start within 400 ms of the previous one (double taps)
        val main = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        assertEquals(FuelActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    private fun clickItem(list: RecyclerView, position: Int) {
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }
}
