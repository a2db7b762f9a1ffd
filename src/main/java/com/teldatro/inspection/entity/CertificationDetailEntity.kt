/*
 * Immutable data holder of nullable fields, with is_real and member_id as Int and the rest as
 * String.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class CertificationDetailEntity(
    val card_back: String?,
    val card_front: String?,
    val erweima: String?,
    val is_real: Int?,
    val member_id: Int?,
    val user_card: String?,
    val user_name: String?,
    val user_photo: String?
)
