/*
 * Carries one oil order record as a plain data holder: every field is a nullable String with no
 * default, so amounts, prices and litres stay text that callers must null-check and parse
 * themselves.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class BeforOilOrderEntity(
    val accounts: String?,
    val amount: String?,
    val bonus_id: String?,
    val create_time: String?,
    val credit_amount: String?,
    val distance: String?,
    val emp_id: String?,
    val final_mode: String?,
    val final_sn: String?,
    val is_bss: String?,
    val item_id: String?,
    val item_name: String?,
    val member_id: String?,
    val member_price: String?,
    val oil_gun: String?,
    val oil_litre: String?,
    val order_id: String?,
    val order_info: String?,
    val order_sn: String?,
    val order_status: String?,
    val pay_mode: String?,
    val pay_time: String?,
    val payable: String?,
    val preferen: String?,
    val print_num: String?,
    val profit: String?,
    val rebate: String?,
    val seller_addres: String?,
    val seller_id: String?,
    val seller_name: String?,
    val seller_price: String?,
    val serial_no: String?,
    val site_id: String?,
    val top_reduce: String?,
    val user_name: String?,
    val user_phone: String?,
    val vehicle_sn: String?,
    val youdou: String?,
    val pay_amount: String?,
)
