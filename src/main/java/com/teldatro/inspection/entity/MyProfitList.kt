/*
 * One row of profit data with all properties nullable; amount and guanlifei are Strings and need
 * parsing before arithmetic.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class MyProfitList(
   val member_id : Int ?,
   val user_name : String ?,
   val user_tel : String ?,
   val create_time : String ?,
   val amount : String ?,
   val guanlifei : String ?,
   val level : String ?,
   val head : String ?
)
