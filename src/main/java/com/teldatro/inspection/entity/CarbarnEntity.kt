/*
 * Holds one vehicle record as a data class whose fields are all nullable, so a missing value is
 * simply null; is_default is the only var, so it alone can be changed after construction.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class CarbarnEntity(
    val brand_id: Int?,
    val brand_img: String?,
    val brand_name: String?,
    val ccbf_img: Any?,
    val ccbf_imgs: String?,
    val ccbz_img: Any?,
    val ccbz_imgs: String?,
    val class_id: Int?,
    val class_name: String?,
    var is_default: Int?,
    val is_xny: Int?,
    val jqxz_img: Any?,
    val jqxz_imgs: String?,
    val member_id: Int?,
    val model_id: Int?,
    val model_name: String?,
    val region_id: Int?,
    val region_name: String?,
    val ur_phone: String?,
    val user_name: String?,
    val vehicle_id: Int?,
    val vehicle_sn: String?,
    val vehicle_type: Any?,
    val cover_img: String?,
    val vin_code: String?
)
