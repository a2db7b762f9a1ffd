package com.teldatro.inspection.entity

import androidx.annotation.Keep

/**
 * All three fields are nullable, so data may be null whatever T is.
 */
@Keep
data class BaseResponse<T>(
    val code: Int?,
    val msg: String?,
    val data: T?
)
