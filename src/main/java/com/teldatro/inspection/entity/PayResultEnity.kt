/*
 * Immutable payment-result record nesting optional Tan and Advert records, all kept through code
 * shrinking by @Keep.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class PayResultEnity(val yhq: String?, val tan: Tan?, val is_show: Int?, val show_type: Int?, val title: String?,
                          val advert: Advert?) {

    /**
     * Of all the fields in this file, value alone is non-nullable; the rest may be null.
     */
    @Keep
    data class Tan (val jcj: String?, val num: String?,val value: String)

    @Keep
    data class Advert(val advert_id: String?, val picture_url: String?, val url_address: String?,
                      val show_type: String?, val advert_title: String?)
}
