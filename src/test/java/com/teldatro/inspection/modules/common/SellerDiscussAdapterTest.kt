/*
 * Checks SellerDiscussAdapter on its own, hosted in a bare activity. The test binds the adapter to
 * a list, adds one header, sets two reviews and lays the list out, then reads the rows and taps a
 * picture. The listener collects each tap as a pair of picture index and data index for the final
 * check.
 */
package com.teldatro.inspection.modules.common

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.SellerDiscussEntity
import com.teldatro.inspection.modules.common.adapter.SellerDiscussAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The seller-review list of the seller detail screens (check car, maintain, wash, fuel, restaurant):
 * reviewers show by their first character only, and a tapped picture reports its index in the review
 * and the review's index in the data, whatever header the screen put above the list.
 */
@RunWith(RobolectricTestRunner::class)
class SellerDiscussAdapterTest {

    @Test
    fun aReviewShowsItsMaskedReviewerAndATappedPictureReportsWhereItIs() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val taps = mutableListOf<Pair<Int, Int>>()
        // Starts with null data; the reviews are supplied later through setNewData.
        val adapter = SellerDiscussAdapter(null)
        adapter.setClickListener { index, _, row -> taps += index to row }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        // The adapter is bound to the list before the header is added, so the header takes adapter
        // position 0.
        adapter.bindToRecyclerView(list)
        adapter.addHeaderView(TextView(activity).apply { text = "商家评分" })
        adapter.setNewData(listOf(
            review(nick = null, images = emptyList()),
            review(nick = "王小明", images = listOf("https://img.example/a.jpg", "https://img.example/b.jpg"))))
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        // With the header at position 0, data entries 0 and 1 sit at adapter positions 1 and 2.
        val first = list.findViewHolderForAdapterPosition(1)!!.itemView
        val second = list.findViewHolderForAdapterPosition(2)!!.itemView
        // A null nickname shows only the two asterisks. "王小明" keeps just its first character,
        // giving "王**" below.
        assertEquals("**", first.findViewById<TextView>(R.id.tv_name).text.toString())
        // A review without images hides its picture list entirely.
        assertEquals(View.GONE, first.findViewById<View>(R.id.recycler_picture_view).visibility)
        assertEquals("王**", second.findViewById<TextView>(R.id.tv_name).text.toString())

        val pictures = second.findViewById<RecyclerView>(R.id.recycler_picture_view)
        pictures.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Tapping picture 1 of the review at adapter position 2 reports row 1, so the header is
        // not counted.
        assertEquals(listOf(1 to 1), taps)
    }

    /**
     * is_images follows the image list, 0 when it is empty and 1 otherwise. Each Image gets its
     * list index and the URL twice.
     */
    private fun review(nick: String?, images: List<String>) = SellerDiscussEntity(
        bill_type = 1, bill_type_text = null, bss_content = "服务很好", bss_time = "2020-06-01",
        discuss_id = 1, images = images.mapIndexed { i, url -> SellerDiscussEntity.Image(i, url, url) },
        is_images = if (images.isEmpty()) 0 else 1, member_id = 1, nick_name = nick, order_id = 1,
        product_star = "3.5", reply_nr = null, reply_tm = null, seller_id = 7, server_star = "4.0",
        user_photo = null)
}
