/*
 * Immutable holder for share data; every property is nullable, and @Keep keeps shrinkers from
 * renaming them.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class MealShare(
    val description: String?,
    val miniprogramType: Int?,
    val path: String?,
    val thumbData: String?,
    val title: String?,
    val userName: String?,
    val code: String?,
    val webpageUrl: String?
)
