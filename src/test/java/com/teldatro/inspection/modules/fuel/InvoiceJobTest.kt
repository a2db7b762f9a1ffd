/*
 * Follows an invoice title through the fuel order form. The form's invoice button starts the title
 * screen, and the title typed there comes back as an activity result and is shown on the form. The
 * paid order then carries the invoice flag, and reopening the title screen shows the saved title.
 * The steps depend on their order, since each one reuses the same form and the first invoice
 * intent.
 */
package com.teldatro.inspection.modules.fuel

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.teldatro.inspection.R
import com.teldatro.inspection.backend.Orders
import com.teldatro.inspection.modules.OrderPayTestSupport.launch
import com.teldatro.inspection.modules.OrderPayTestSupport.nextStarted
import com.teldatro.inspection.modules.OrderPayTestSupport.waitUntil
import com.teldatro.inspection.modules.account.signedIn
import com.teldatro.inspection.modules.pay.WriteInvoiceActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An invoice title is written for the fuel order form, goes with the order and is there the next time. */
@RunWith(RobolectricTestRunner::class)
class InvoiceJobTest {
    @Test
    fun theInvoiceTitleChosenIsShownAndTheOrderAsksForAnInvoice() {
        signedIn("13800000029")
        val form = launch(FuelCreateOrderActivity::class.java) { putExtra("seller_id", 301) }
        waitUntil("the station") { form.findViewById<TextView>(R.id.tv_name).text.toString() == "加油站1" }

        form.findViewById<View>(R.id.btn_invoice).performClick()
        val invoice = nextStarted(form)
        assertEquals(WriteInvoiceActivity::class.java.name, invoice.component?.className)
        // The title screen is launched with the exact intent the form started, so its result can
        // be matched to that request later.
        val write = launch(WriteInvoiceActivity::class.java, invoice)
        // Selects the company kind before the title and tax number are typed.
        write.findViewById<View>(R.id.ll_firm).performClick()
        write.findViewById<EditText>(R.id.edit_title).setText("河北某公司")
        write.findViewById<EditText>(R.id.edit_num).setText("91130100MA0000000X")
        write.findViewById<View>(R.id.btn_commit).performClick()
        waitUntil("the title saved") { write.isFinishing }
        // Robolectric does not return a result on its own; this delivers the title screen's result
        // code and data to the form for that intent.
        shadowOf(form).receiveResult(invoice, shadowOf(write).resultCode, shadowOf(write).resultIntent)
        assertEquals("河北某公司", form.findViewById<TextView>(R.id.tv_invoice).text.toString())
        // The invoice icon becomes visible once a title is set.
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.iv_invoice).visibility)

        form.findViewById<EditText>(R.id.edit_money).setText("100")
        waitUntil("the litres") { form.findViewById<TextView>(R.id.tv_oil_mass).text.toString() == "14.08" }
        // A successful fix is handed to the form's location listener, because without a location
        // the pay button starts nothing.
        FuelLocationListener(AMapLocationClient(form), form).onLocationChanged(AMapLocation("gps").apply {
            latitude = 38.0; longitude = 114.5; errorCode = AMapLocation.LOCATION_SUCCESS
        })
        form.findViewById<Button>(R.id.btn_pay).performClick()
        val order = Orders.order(nextStarted(form).getIntExtra("order_id", -1))!!
        // is_inv "1" marks that the order asks for an invoice.
        assertEquals("1", order.params["is_inv"])

        // Reusing the first intent opens the title screen again; the title is expected to appear
        // without being typed.
        val again = launch(WriteInvoiceActivity::class.java, invoice)
        waitUntil("the saved title") { again.findViewById<EditText>(R.id.edit_title).text.toString() == "河北某公司" }
    }
}
