/*
 * Pairs two non-null string lists, s_region and s_letter; either list may be empty.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class CarSimpleEntity(
    val s_region: List<String>,

    val s_letter: List<String>
)
