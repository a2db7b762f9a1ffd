/*
 * Immutable, Serializable record of one car model's ids, names, images, prices and status.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Only brand_id and model_id have defaults, both -1; every other field must be passed, though any
 * may be null.
 */
@Keep
data class CarModelEntity(
    val brand_id: Int? = -1,
    val car_name: String?,
    val cover_img: String?,
    val cover_img_url: String?,
    val guide_price: String?,
    val market_price: String?,
    val model_id: Int? = -1,
    val model_name: String?,
    val production: String?,
    val status: Int?,
    val tech_param: String?
) : Serializable
