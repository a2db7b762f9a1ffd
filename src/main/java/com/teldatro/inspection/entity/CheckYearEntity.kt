/*
 * Holds one record of nullable text and integer fields; @Keep stops code shrinking from removing
 * or renaming the class.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class CheckYearEntity(
    val check_price: String?,
    val class_id: Int?,
    val describ: String?,
    val elding: Int?,
    val enabled: Int?,
    val reduce: String?,
    val show_xh: Int?,
    val year: Int?,
    val tips:String?,
    val year_id: Int?,
    val year_name: String?

)
