/*
 * Wraps a single nullable string, test, in an immutable data class.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class Indextanchuang(
    val test: String?
)
