/*
 * Holds a record whose nullable fields are all strings; year_id is text here, unlike the Int in
 * CheckYearEntity.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class CheckoDataEntnity(
    val accounts:String?,
    val amount: String?,
    val cash: String?,
    val payable: String?,
    val preferen: String?,
    val profit: String?,
    val quan: String?,
    val rebate: String?,
    val year_id: String?,
    val year_name: String?
)
