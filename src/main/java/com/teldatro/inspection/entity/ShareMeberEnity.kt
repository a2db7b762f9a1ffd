/*
 * Holds member share data (title, content, URL, qrcode and photo), all as nullable Strings.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class ShareMeberEnity(
    val code: String?,
    val content: String?,
    val qrcode: String?,
    val share_url: String?,
    val title: String?,
    val user_photo: String?
)
