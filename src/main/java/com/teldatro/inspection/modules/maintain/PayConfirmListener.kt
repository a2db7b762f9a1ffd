/*
 * Confirm-button handler for the pay dialog. It closes the dialog, then calls the activity's pay
 * with the package id, or -1 when that id is null. Both amounts are rounded half-up to two
 * decimals, so 12.345 becomes "12.35" and 10 becomes "10.00". The flow-charge flag is always 1.
 */
package com.teldatro.inspection.modules.maintain

import com.flyco.dialog.listener.OnBtnClickL
import java.math.BigDecimal
import java.math.RoundingMode

internal class PayConfirmListener(
    private val shareDialog: ShareDialogCoroutine,
    val dialog: com.flyco.dialog.widget.NormalDialog
) : OnBtnClickL {
    override fun onBtnClick() {
        dialog.dismiss()
        shareDialog.activity.pay(
            shareDialog.packId?.toInt() ?: -1,
            BigDecimal(shareDialog.salesPrice.toString())
                .setScale(2, RoundingMode.HALF_UP)
                .toString(),
            BigDecimal(shareDialog.preferen.toString())
                .setScale(2, RoundingMode.HALF_UP)
                .toString(),
            1
        )
    }
}
