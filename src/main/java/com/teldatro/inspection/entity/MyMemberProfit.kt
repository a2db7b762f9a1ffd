/*
 * Immutable record of one member's profit; every property is nullable, and total_amount is stored
 * as a String.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class MyMemberProfit(
   val member_id : Int ?,
   val user_name : String ?,
   val phone : String ?,
   val create_time : String ?,
   val total_amount : String ?,
   val user_photo : String ?
)
