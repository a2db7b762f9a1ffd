/*
 * Holds the full detail of one order: almost every field is a nullable String or Int, so any value
 * may be absent, and related groups sit in the nested data classes below. @Keep stops code
 * shrinking from removing or renaming these classes and members, so property names stay exactly as
 * written. Every field up to cash has no default and must be supplied, while later ones default to
 * null and may be omitted. Because accept_pay is a var inside a data class, changing it changes
 * the instance's equals, hashCode and toString.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

/**
 * 订单详情实体类
 */
@Keep
data class OrderDetailEntity(
    val accounts: String?,
    val amount: String?,
    val create_time: String?,
    val credit_amount: String?,
    val distance: String?,
    val final_mode: Any?,
    val final_sn: Any?,
    val is_bss: Int?,
    val item_id: Int?,
    val item_name: String?,
    val member_id: Int?,
    val member_price: String?,
    val store_price: String?,
    val oil_gun: String?,
    val oil_litre: String?,
    val order_id: Int?,
    val payment: String?,
    val case_name: String?,
    val case_num: String?,
    val order_info: String?,
    val order_sn: String?,
    val order_status: Int?,
    val affirm_time: String?,
    val jiuyuan_status: String?,
    val jiuyuan_type: String?,
    val jiuyuan_name: String?,
    val ower_name: String?,
    val pay_mode: Int?,
    val youdou: String?,
    val pay_time: String?,
    val kd_company: String?,
    val kd_sn: String?,
    val payable: String?,
    val preferen: String?,
    val profit: String?,
    val quan: String?,
    val rebate: String?,
    val check_code: String?,
    val seller_addres: String?,
    val seller_id: Int?,
    val seller_name: String?,
    val seller_price: String?,
    val site_id: Int?,
    val order_status_name: String?,
    val user_name: String?,
    val family_address: String?,
    val meal_pic_full: String?,
    val goods_name: String?,
    val buy_num: String?,
    val user_phone: String?,
    val real_name: String?,
    val phone: String?,
    val vehicle_sn: String?,
    val yuyue_date: String?,
    val start_time: String?,
    val pack_name: String?,
    val end_time: String?,
    val driverId: String?,
    val driver_name: String?,
    val driver_pic: String?,
    val driver_phone: String?,
    val collectionfee_text: List<KeyValue>?,
    val totalDistance: String?,
    val from_address: String?,
    val orderStateCode: String?,
    val to_address: String?,
    val origin: String?,
    val target: String?,
    val id_accident: String?,
    val detail: List<CanyinDetain>?,
    val eat_time: String?,
    val desk_no: String?,
    val room_name: String?,
    val order_type: String?,
    val actInfo: ActInfo?,
    val people_num: String?,
    val remark: String?,
    val haveAct: Boolean?,
    val pay_mode_text: String?,
    val liebianInfo: LieBianInfo?,
    val pay_amount: String?,
    val cash: String?,
    // Read by the pay confirm screen (accept_pay is set there from accept_pay_arr).
    val bill_amount: String? = null,
    val brokerage_fee_arr: BrokerageFee? = null,
    val vehicle_licence_number: String? = null,
    val bill_no: String? = null,
    val bill_time: String? = null,
    val accept_pay_arr: List<String>? = null,
    var accept_pay: String? = null,
    // Read by the order detail screen.
    val transId: String? = null,
    val merchantInfo: MerchantInfo? = null,
) {
    // brokerage_fee_arr holds a single one of these rather than a list. The amount is kept as a
    // nullable string, so a reader must parse it and handle null.
    @Keep
    data class BrokerageFee(
        val amount: String?,
    )

    // All money fields here (costMoney, totalPrice, realPayAmount, money, discountAmount) are
    // strings, so any arithmetic or comparison needs parsing and a fallback for null or
    // non-numeric text.
    @Keep
    data class MerchantInfo(
        val shopName: String?,
        val merchantName: String?,
        val itemName: String?,
        val costMoney: String?,
        val skuName: String?,
        val totalPrice: String?,
        val realPayAmount: String?,
        val money: String?,
        val discountAmount: String?,
        val outTradeNo: String?,
        val orderPayTime: String?,
        val applyFlag: String?,
        val serviceType: String?,
        val wxEvent: String?,
        val state: String?,
        val deviceCode: String?,
        val sellerId: Int?,
        val isEvaluate: Int?,
    )

    // Nothing here ties this object to the outer haveAct flag; either can be null or set
    // independently of the other.
    @Keep
    data class ActInfo(
        val info_id: String?,
        val title: String?,
    )

    // value is the only non-nullable property in this file, so constructing an entry in Kotlin
    // requires a value even when key is null.
    @Keep
    data class KeyValue(
        val key: String?,
        val value: String,
    )

    // Each entry of the outer detail list holds one item's name and its price as a string.
    @Keep
    data class CanyinDetain(
        val meal_name: String?,
        val seal_price: String?,
    )

    // Counts such as num and cha_num and the is_cdz flag are strings, so numeric or boolean checks
    // on them need parsing first.
    @Keep
    data class LieBianInfo(
        val info_id: String?,
        val bonus_id: String?,
        val amount: String?,
        val num: String?,
        val cha_num: String?,
        val order_sn: String?,
        val status: String?,
        val tips: String?,
        val tips1: String?,
        val is_cdz: String?,
    )
}
