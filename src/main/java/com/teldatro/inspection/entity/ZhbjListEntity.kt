/*
 * Holds nullable lists of desk and room records whose fields are all nullable Strings; the nested
 * classes are Serializable too, so the whole tree can be Java-serialized.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ZhbjListEntity(
    val desk_list: List<Desk>?,
    val room_list: List<Room>?
): Serializable {
    @Keep
    data class Desk(
        val desk_id: String?,
        val desk_no: String?,
        val enabled: String?,
        val floor: String?,
        val people: String?,
        val qrcode: String?,
        val seller_id: String?
    ): Serializable

    @Keep
    data class Room(
        val enabled: String?,
        val people: String?,
        val qrcode: String?,
        val room_id: String?,
        val room_name: String?,
        val room_pic: String?,
        val room_size: String?,
        val seller_id: String?
    ): Serializable
}
