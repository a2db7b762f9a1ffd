package com.teldatro.inspection.entity

import androidx.annotation.Keep

// Moved here from CustomerServiceActivity, so that ConfigApi needs no screen.
@Keep
data class CustomerServiceEntity(val status: Int?, val status_text: String?)
