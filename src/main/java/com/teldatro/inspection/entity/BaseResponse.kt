package com.teldatro.inspection.entity

import androidx.annotation.Keep
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * All three fields are nullable, so data may be null whatever T is.
 */
@Keep
data class BaseResponse<T>(
    val code: Int?,
    val msg: String?,
    val data: T?
)

/**
 * okHttp转换
 */
internal fun String.toRequestBody(): RequestBody = RequestBody.create(MediaType.parse("text/plain"), this)
