/*
 * Carries an order reply's code and message, and success is the string "1".
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class limitDoOrderEntity(
    val code: String?,//成功返回1
    val msg: String?
    )
