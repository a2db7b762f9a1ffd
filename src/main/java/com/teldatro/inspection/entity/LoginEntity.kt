/*
 * Holds one member's login data as immutable properties, among them a token, profile, bank and
 * payment fields, and coordinate pairs stored as strings. Every property is nullable except
 * comp_address and family_address, which are typed Any and so must be non-null.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class LoginEntity(
    val agent_type: Int?,
    val bank_card: String?,
    val bank_name: String?,
    val bank_site: String?,
    val c_latitude: String?,
    val c_longitude: String?,
    val card_back: String?,
    val card_front: String?,
    val comp_address: Any,
    val erweima: String?,
    val f_latitude: String?,
    val f_longitude: String?,
    val family_address: Any,
    val invitecode: String?,
    val is_pws: Int?,
    val is_real: Int?,
    val is_sign: Int?,
    val member_id: Int?,
    val nick_name: String?,
    val payment_code: String?,
    val phone: String?,
    val region_id: Int?,
    val region_name: String?,
    val token: String?,
    val service_tel: String?,
    val user_name: String?,
    val user_photo: String?,
    val user_sex: Int?,
    val seller_id: String?,
    val vehicle_sn: String?,
    val weixin_code: String?,
    val is_paypws: Int?,
    val user_photo_short: String?,
    val zhifub_code: String?
)
