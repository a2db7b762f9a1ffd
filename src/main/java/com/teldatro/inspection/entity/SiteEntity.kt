/*
 * Pairs a site with its region; both ids and site_name are non-null, and the other fields can be
 * null.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class SiteEntity(
    val region_id: Int,
    val region_name: String?,
    val site_code: String?,
    val site_id: Int,
    val site_name: String
)
