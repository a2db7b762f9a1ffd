/*
 * Holds seven nullable String fields; unlike ZhbjListEntity, it does not implement Serializable.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class foodCheckInfoEntity(
    val beizhu: String?,
    val jcrs: String?,
    val new_desk_id: String?,
    val new_room_id: String?,
    val new_time: String?,
    val time: String?,
    val zhbj: String?
)
