/*
 * Holds the nullable fields of a recharge response: signed payment parameters, a timestamp and an
 * order number.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class CreateRechargeEntity(
    val str: String?,
    val appid: String?,
    val noncestr: String?,
    val `package`: String?,
    val partnerid: String?,
    val prepayid: String?,
    val sign: String?,
    val timestamp: Int?,
    val order_no:String?
)
