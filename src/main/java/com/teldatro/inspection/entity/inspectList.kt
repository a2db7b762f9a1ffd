/*
 * Holds one gold transfer order row, with every field a nullable String, including flags such as
 * bill_type.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class inspectList(
val gold_id: String?, // 订单id
val bill_type: String?, // 0转入1转出
val create_time: String?,
val gold_num: String?,
val then_value: String?,
val gold_pid: String?, //父级订单id
val ss_status: String?, //0成功1失败
val type_name: String?,
val buy_status: String?,
)
