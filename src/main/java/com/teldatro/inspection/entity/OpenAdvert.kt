/*
 * Holds one advert record as immutable values; every field is nullable, so any may be missing.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class OpenAdvert(val advert_id: String?,
                      val advert_title: String?,
                      val category_name: String?,
                      val jump: String?,
                      val pay_num: String?,
                      val is_advert: String?,
                      val picture_url: String?,
                      val picture_url_text: String?,
                      val second: String?,
                      val on: Int?,
                      val url_address: String?)
