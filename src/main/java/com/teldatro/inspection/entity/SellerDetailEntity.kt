/*
 * Immutable data holders describe one seller's detail: a Base record, lists of Img, OilType and
 * CaseNames entries, and a count and a text field. The nested classes only carry values and have
 * no behaviour of their own. Every property is nullable except case_names, so callers must handle
 * absent values for everything else.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SellerDetailEntity(
    val base: Base?,
    val img: List<Img>?,
    val oil_type: List<OilType>?,
    val canyin_num: Int?,
    val describe_info: String?,
    val case_names: List<CaseNames>
) {
    /**
     * CaseNames is the only nested type that implements Serializable, so its instances can be
     * written out, for example into a Bundle. Prices and counts here are Strings and must be
     * parsed before any arithmetic.
     */
    @Keep
    data class CaseNames(
        val active_date: String?,
        val active_price: String?,
        val best_group: String?,
        val best_num: String?,
        val case_id: Int?,
        val case_mode: String?,
        val case_name: String?,
        val case_pic: String?,
        val case_pic_full: String?,
        val create_time: String?,
        val is_commend: String?,
        val is_hot: String?,
        val is_show: String?,
        val member_price: String?,
        val rebate: String?,
        val remark: String?,
        val is_sign: String?,
        val is_cuxiao: String?,
        val sale_num: String?,
        val seller_id: Int?,
        val show_xh: String?,
        val store_price: String?
    ): Serializable

    /**
     * Latitude, longitude, distance and scores are Strings here, while flags such as is_show are
     * Int. In CaseNames is_show is a String, so the same name needs different handling in each
     * class.
     */
    @Keep
    data class Base(
        val auditing: Int?,
        val auto_print: Int?,
        val bbs_num: Int?,
        val show_inv: String?,
        val brand_type: String?,
        val business: String?,
        val environ_sign: Int?,
        val is_show: Int?,
        val jiuyuan_server: Int?,
        val latitude: String?,
        val longitude: String?,
        val order_num: Int?,
        val print_code: String?,
        val print_num: Int?,
        val print_voice: Int?,
        val cy_mode: String?,
        val is_renqi: String?,
        val seller_addres: String?,
        val seller_id: Int?,
        val seller_intro: String?,
        val seller_logo: String?,
        val seller_logo_full: String?,
        val seller_name: String?,
        val seller_type: Int?,
        val serve_brand: String?,
        val serve_tag: String?,
        val serve_tel: String?,
        val site_id: Int?,
        val warrant_sign: Int?,
        val xiche_server: Int?,
        val distance: String?,
        val all_score: String?,
        val manner: String?,
        val mass: String?,
        val show_md: String?,
        val seller_intro_html: String?,
        val work_time: String?
    )

    /**
     * One photo entry, and any of its fields may be null.
     */
    @Keep
    data class Img(
        val photo_id: Int?,
        val photo_url: String?,
        val photo_url_full: String?
    )

    /**
     * Identifiers such as item_id and pack_id are Int, but every price is a String. show_xh is Int
     * here and String in CaseNames, so code comparing the two must convert one of them.
     */
    @Keep
    data class OilType(
        val item_id: Int?,
        val item_name: String?,
        val low_reduce: String?,
        val price_id: Int?,
        val sale_price: String?,
        val guoji_price: String?,
        val top_reduce: String?,
        val member_price: String?,
        val member_zk: String?,
        val pack_desc: String?,
        val pack_goods: String?,
        val pack_icon: String?,
        val pack_id: Int?,
        val pack_name: String?,
        val pack_type: Int?,
        val sales_price: String?,
        val seller_id: Int?,
        val show_xh: Int?,
        val enabled: Int?,
        val bonus_type: String?,
        val bonus_name: String?,
        val describ: String?,
        val pack_icon_text: String?,
        val shop_price: String?
    )
}
