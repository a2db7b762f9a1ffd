/*
 * Holds a wallet recharge offer: an activity title, a tip and a list of recharge items. Every
 * field is nullable.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class WalletRechargeEntity(
    val act_title: String?,
    val tip: Tip?,
    val list: List<WalletRechargeItem>?
) {

    @Keep
    data class Tip(
        val tip1: String?,
        val second: Double?
    )

    /**
     * start_time and end_time stay as unparsed strings, while amount is an Int and gold_num is a
     * Double.
     */
    @Keep
    data class WalletRechargeItem(
        val act_icon: String?,
        val act_title: String?,
        val amount: Int?,
        val bill_type: Int?,
        val charge_id: Int?,
        val pay_desc: String?,
        val end_time: String?,
        val gold_num: Double?,
        val start_time: String?
    )
}
