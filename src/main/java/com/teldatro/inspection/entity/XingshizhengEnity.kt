/*
 * Immutable holder of vehicle record fields; every property is nullable, so absent values stay
 * null.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class XingshizhengEnity(
    val addr: String?,
    val config_str: String?,
    val engine_num: String?,
    val img_path: String?,
    val issue_date: String?,
    val model: String?,
    val owner: String?,
    val plate_num: String?,
    val register_date: String?,
    val request_id: String?,
    val success: Boolean?,
    val use_character: String?,
    val vehicle_type: String?,
    val vin: String?
)
