/*
 * Describes one advert with nullable fields, except category_name, which is non-null and typed Any
 * so it can take any value.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class AdvertsEnity(
    val advert_id: Int?,
    val advert_title: String?,
    val category_name: Any,
    val end_time: String?,
    val picture_url: String?,
    val picture_url_text: String?,
    val position_id: Int?,
    val jump: String?,
    val start_time: String?,
    val url_address: String?
)
