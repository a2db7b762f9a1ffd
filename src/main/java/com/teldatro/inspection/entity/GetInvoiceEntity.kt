/*
 * Carries invoice details as seven nullable strings, kept by @Keep through code shrinking.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class GetInvoiceEntity(
    val acct: String?,
    val address: String?,
    val kai: String?,
    val phone: String?,
    val shui: String?,
    val tai: String?,
    val type: String?
)
