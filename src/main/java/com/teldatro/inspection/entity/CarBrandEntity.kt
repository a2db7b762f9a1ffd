/*
 * Carries brand fields as a serializable data class; an omitted brand_id defaults to -1 and
 * inde_show to 0.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CarBrandEntity(
    val brand_id: Int? = -1,
    val brand_logo: String?,
    val brand_logo_url: String?,
    val brand_name: String?,
    val brand_zm: String?,
    val inde_show: Int? = 0
) : Serializable
