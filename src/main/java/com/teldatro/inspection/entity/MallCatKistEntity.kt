/*
 * Category entry whose id, order and visibility flag are all nullable strings.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class MallCatKistEntity(
    val sort_id: String?,
    val show_xh: String?,
    val is_show: String?,
    val sort_name: String?
)
