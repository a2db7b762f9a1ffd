/*
 * Feeds decoded codes straight into the scanner's ZXingView and checks how QrCodeActivity handles
 * them: an order-detail code starts OrderDetailActivity with the order id from the code's query
 * and bill type 8, and a code it does not know shows a dialog.
 */
package com.teldatro.inspection.modules.scan

import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.teldatro.inspection.R
import com.teldatro.inspection.modules.order.OrderDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** A scanned restaurant-order code opens that order; anything else is refused. */
@RunWith(RobolectricTestRunner::class)
class ScanTest {

    @Test
    fun aFoodOrderCodeOpensTheOrderAsARestaurantOrder() {
        val scanner = Robolectric.buildActivity(QrCodeActivity::class.java).setup().get()
        Thread.sleep(450) // the launcher drops a start within 400 ms of the previous one (double taps)
        scanner.findViewById<ZXingView>(R.id.zxing_view)
            .deliverResult("https://api.service.example/h5/foodOrderDetail.html?order_id=57&order_type=1")

        // Read right after deliverResult with no looper idling, so the start happens within the
        // delivery itself.
        val order = shadowOf(scanner).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, order.component!!.className)
        assertEquals(8, order.getIntExtra("bill_type", -1))
        assertEquals(57, order.getIntExtra("order_id", -1))
    }

    @Test
    fun anUnknownCodeIsRefusedWithADialog() {
        val scanner = Robolectric.buildActivity(QrCodeActivity::class.java).setup().get()
        scanner.findViewById<ZXingView>(R.id.zxing_view).deliverResult("https://example.com/else")
        // Idling the main looper first runs any queued work, so a dialog shown from a posted task
        // is found too.
        ShadowLooper.idleMainLooper()
        assertNotNull(ShadowDialog.getLatestDialog())
    }
}
