/*
 * Describes one service entry with nullable text fields and integer move and type.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class MeServiceEntity( val icon: String?,  val move: Int, val name: String?, val remind: String?, val type: Int)
