/*
 * Holds five nullable Tip entries, all sharing the same Tip shape.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class MemberTips(
    val cheliang: Tip?,
    val daili: Tip?,
    val lingquan: Tip?,
    val yangchequan: Tip?,
    val yaoqing: Tip?
) {
    @Keep
    data class Tip(
        val name: String?,
        val tip1: String?,
        val tip2: String?,
        val tip3: String?,
        val on: String?
    )
}
