/*
 * Holds five nullable groups of amounts, each a pair of nullable strings, nested as separate data
 * classes inside one preview object.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class AccountPreviewEntity(
    val bouns: Bouns?,
    val dou: Dou?,
    val gold: Gold?,
    val integral: Integral?,
    val recharge: Recharge?
) {
    @Keep
    data class Recharge(
        val balance: String?,
        val total_recharge: String?
    )

    @Keep
    data class Dou(
        val youdou: String?,
        val leiji: String?
    )

    @Keep
    data class Bouns(
        val able_bouns: String?,
        val total_bouns: String?
    )

    @Keep
    data class Integral(
        val integral_balance: String?,
        val total_integral: String?
    )

    @Keep
    data class Gold(
        val gold_money: String?,
        val yestoday: String?
    )
}
