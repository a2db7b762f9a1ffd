package com.teldatro.inspection.entity

import androidx.annotation.Keep

// Moved here from CustomerServiceDetailActivity, so that ConfigApi needs no screen.
@Keep
data class QuesDetailEntity(val content: String, val ques_type: Int, val ques_type_text: String)
