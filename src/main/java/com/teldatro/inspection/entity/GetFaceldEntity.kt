/*
 * Pairs the signed request fields in Post with the returned Result, so both can be read from one
 * object.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class GetFaceldEntity(
    val post: Post?,
    val result: Result?
) {
    @Keep
    data class Post(
        val appId: String?,
        val orderNo: String?,
        val randomStr: String?,
        val sign: String?,
        val userId: String?
    )

    /**
     * Every field is nullable, so success needs a null check before it is trusted.
     */
    @Keep
    data class Result(
        val bizSeqNo: String?,
        val faceId: String?,
        val orderNo: String?,
        val success: Boolean?,
        val transactionTime: String?
    )
}
