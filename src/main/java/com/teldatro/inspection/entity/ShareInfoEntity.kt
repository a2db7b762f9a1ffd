/*
 * Holds share details for one info item, such as title, text, seller, images and time range; every
 * field is a nullable String, ids and times included.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class ShareInfoEntity(
    val active_id: String?,
    val big_img: String?,
    val big_img_full: String?,
    val create_time: String?,
    val end_time: String?,
    val erweima: String?,
    val erweima_full: String?,
    val info_id: String?,
    val info_title: String?,
    val seller_id: String?,
    val seller_name: String?,
    val start_time: String?,
    val text: String?
)
