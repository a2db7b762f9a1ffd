/*
 * Asks the seller API for this seller's desk and room lists, filtered by the typed contact phone,
 * and picks the desk and room whose ids match the given codes. It stores the matched ids, or "0"
 * when there is no match, and shows the match on the desk-number label. The third callback hides
 * the loading tip and then calls refreshAfterLoad.
 */
package com.teldatro.inspection.modules.restaurant

import android.widget.TextView
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.showErrorToast
import com.teldatro.inspection.R
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.entity.ZhbjListEntity
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetch rooms and tables from API.
 * @param deskCode Desk id to look up in the desk list
 * @param roomCode Room id to look up in the room list
 */
private suspend fun RestaurantCreateOrderActivity.fetchRoomsTables(deskCode: String, roomCode: String) {
    val api = SellerApi.factory.get()
    // A missing extra gives -1, which is still sent.
    val sellerId = intent.getIntExtra("seller_id", -1)
    val phone = findViewById<TextView>(R.id.edit_order_contact_phone).text.toString()
    val roomsAndTablesRequest = api.getZhbjList(sellerId, phone)
    request(roomsAndTablesRequest, { data: ZhbjListEntity?, code: Int ->
        if (data != null) {
            // With duplicate ids the last match wins; a null list gives null.
            val desk = data.desk_list?.lastOrNull { it.desk_id == deskCode }
            val room = data.room_list?.lastOrNull { it.room_id == roomCode }

            setDeskId(desk?.desk_id ?: "0")
            setRoomId(room?.room_id ?: "0")

            if (desk != null || room != null) {
                // Switches to the main thread because the label is changed here.
                withContext(Dispatchers.Main) {
                    findViewById<TextView>(R.id.tv_desk_num)
                        .setTextColor(getResColor(R.color.textVital))

                    // A desk match takes precedence over a room match, so floor "2F" with desk_no
                    // "08" shows "2F08".
                    findViewById<TextView>(R.id.tv_desk_num).text = when {
                        desk != null -> "${desk.floor.orEmpty()}${desk.desk_no ?: "未知"}"
                        room != null -> room.room_name
                        else -> ""
                    }
                }
            }
        }
    }, { err: LoadResult ->
        showErrorToast(err.message)
    }, {
        hideTipLoading()
        refreshAfterLoad()
    })
}
