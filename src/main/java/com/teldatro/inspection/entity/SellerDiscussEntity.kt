/*
 * Holds one seller discussion record with reply fields and nested image entries; every property,
 * the list and its elements are nullable, so readers must null-check each level.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class SellerDiscussEntity(
    val bill_type: Int?,
    val bill_type_text: String?,
    val bss_content: String?,
    val bss_time: String?,
    val discuss_id: Int?,
    val images: List<Image?>?,
    val is_images: Int?,
    val member_id: Int?,
    val nick_name: String?,
    val order_id: Int?,
    val product_star: String?,
    val reply_nr: String?,
    val reply_tm: String?,
    val seller_id: Int?,
    val server_star: String?,
    val user_photo: String?
) {
    @Keep
    data class Image(
        val photo_id: Int?,
        val photo_url: String?,
        val photo_url_full: String?
    )
}
