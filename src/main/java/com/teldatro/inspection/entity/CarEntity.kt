package com.teldatro.inspection.entity

import androidx.annotation.Keep

/**
 * 车辆实体
 */
@Keep
data class CarEntity(
    val add_time: String?,
    val address: String?,
    val brand_id: Int= -1,
    val brand_name: String?,
    val brand_img: String?,
    val buy_date: String?,
    val ccbf_img: String?,
    val ccbz_img: String?,
    val class_id: Int?= -1,
    val class_name: String?,
    val fdj_code: String?,
    val is_buy: Int= 0,
    val is_default: Int,
    val rz_status: Int?,
    val ccbz_imgs: String?,
    val front_pic_full: String?,
    val front_pic: String?,
    val is_xny: Int= 0,
    val must: Int?,
    val is_zuiyou: String?,
    val jqxz_img: String?,
    val member_id: Int= -1,
    val mileage: String?,
    val model_id: Int= -1,
    val model_name: String?,
    val oil_id: Int= 0,
    val pingu_price: String?,
    val region_id: Int= -1,
    val region_name: String?,
    val sell_price: String?,
    val site_id: Int?,
    val user_name: String?,
    val vehicle_id: Int= -1,
    val vehicle_sn: String?,
    val vehicle_type: String?,
    val vin_code: String?,
    val cover_img: String?,
    val is_handle: Int?,
    val ur_phone: String?,
)
