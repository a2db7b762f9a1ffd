/*
 * Holds four nullable String values, with no defaults, parsing or checks.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class BeginParamEitity(val pop:String?,val passlogin:String?,val phonelogin:String?,val yilogin:String?)
