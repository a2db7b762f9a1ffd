/*
 * Holds app version details entirely as nullable Strings, so is_update and version_code arrive
 * unparsed and may be null.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class UpdateVersionEntity(
    val apk_url: String?,
    val apk_url_text: String?,
    val app_id: String?,
    val app_name: String?,
    val app_type: String?,
    val is_update: String?,
    val update_log: String?,
    val version: String?,
    val version_code: String?,
    val version_size: String?
)
