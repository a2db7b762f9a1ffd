package com.teldatro.inspection.entity

import androidx.annotation.Keep

// Moved here from CustomerServiceDetailActivity, so that ConfigApi needs no screen.
@Keep
data class QuesListEntity(
    val ques_id: Int?,
    val ques_title: String?,
    val ques_type: Int?,
    val ques_type_text: String?
)
