/*
 * Holds two nullable image strings.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

/**
 * Keeps the class from being removed or renamed by code shrinking.
 */
@Keep
data class SingleUpLoad(
    val full_img:String?,
    val img:String?
)
